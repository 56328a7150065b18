/*
 * Mutable holder for one quick card's number plus its balance and deposit; the cancel and
 * transaction-query results reuse it unchanged as subclasses.
 */
package com.galnovik.mobilepos.bean.api.payment.quickcardpay;

import java.io.Serializable;

/**
 * 快充卡信息：卡号与余额、押金(分)
 */
public class CardInfoResult implements Serializable {

    private String cardno;
    /**
     * An int in the smallest currency unit, so a balance of 12.50 is held as 1250.
     */
    private int balance;
    private int deposit;

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }
}
