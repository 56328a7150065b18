/*
 * Serializable result holding a string and an int money value with plain accessors; money holds
 * only whole numbers and reads as 0 when absent.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptbatch;

import java.io.Serializable;

/**
 * 储值卡预存开发票结果
 */
public class chargeReceiptbatchResult implements Serializable {
    private String biz_id;
    private int money;

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
