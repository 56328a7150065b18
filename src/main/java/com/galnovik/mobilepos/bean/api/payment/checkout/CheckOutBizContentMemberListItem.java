/*
 * Carries one member's consumption figures for a paid bill: cash, coin, stored-value, gift and
 * coupon amounts, plus the matching op amounts and identity fields. All but two accessors are
 * plain field reads or writes. setGiftConsume also copies its value into couponconsume, and
 * getMembergrade turns null into an empty string.
 */
package com.galnovik.mobilepos.bean.api.payment.checkout;

import java.io.Serializable;

/**
 * 支付成功上传到 mtypelist 中的对象
 */
public class CheckOutBizContentMemberListItem implements Serializable {
    //1-储值支付 0-非储值
    private int cashConsumeStoredpay;
    //1-储值支付 0-非储值
    private int giftConsumeStoredpay;
    private String membergrade;
    private double freeCoin;
    private double freeCash;
    private String memberno;
    private String membername;
    private double cashConsume;
    private double coinConsume;
    private double storeConsume;
    private double coinOp;
    private double cashOp;//会员补款金额
    private double storeOp;
    private double gzConsume;
    private double giftConsume;//优惠券消费使用次数
    private double couponconsume;

    /**
     * 0 by default, which the flag codes read as non-stored-value.
     */
    public int getCashConsumeStoredpay() {
        return cashConsumeStoredpay;
    }

    public void setCashConsumeStoredpay(int cashConsumeStoredpay) {
        this.cashConsumeStoredpay = cashConsumeStoredpay;
    }

    public int getGiftConsumeStoredpay() {
        return giftConsumeStoredpay;
    }

    public void setGiftConsumeStoredpay(int giftConsumeStoredpay) {
        this.giftConsumeStoredpay = giftConsumeStoredpay;
    }

    public double getGzConsume() {
        return gzConsume;
    }

    public void setGzConsume(double gzConsume) {
        this.gzConsume = gzConsume;
    }

    public double getGiftConsume() {
        return giftConsume;
    }

    /**
     * Writes the same value into giftConsume and couponconsume so both getters agree. Call order
     * matters: setCouponconsume(3) followed by setGiftConsume(1) leaves getCouponconsume() at 1,
     * while the reverse order leaves giftConsume at 1 and couponconsume at 3.
     */
    public void setGiftConsume(double giftConsume) {
        this.giftConsume = giftConsume;
        this.couponconsume = giftConsume;
    }

    public double getCouponconsume() {
        return couponconsume;
    }

    /**
     * Changes couponconsume alone and leaves giftConsume as it was, so in this class it is the
     * only way to make the two differ.
     */
    public void setCouponconsume(double couponconsume) {
        this.couponconsume = couponconsume;
    }

    public String getMemberno() {
        return memberno;
    }

    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    /**
     * Never returns null: an unset or null grade comes back as "", so callers can use the result
     * directly, while the field itself may still hold null.
     */
    public String getMembergrade() {
        return membergrade == null ? "" : membergrade;
    }

    public void setMembergrade(String membergrade) {
        this.membergrade = membergrade;
    }


    public double getCashConsume() {
        return cashConsume;
    }

    public void setCashConsume(double cashConsume) {
        this.cashConsume = cashConsume;
    }

    public double getCoinConsume() {
        return coinConsume;
    }

    public void setCoinConsume(double coinConsume) {
        this.coinConsume = coinConsume;
    }

    public double getStoreConsume() {
        return storeConsume;
    }

    public void setStoreConsume(double storeConsume) {
        this.storeConsume = storeConsume;
    }

    public double getFreeCoin() {
        return freeCoin;
    }

    public void setFreeCoin(double freeCoin) {
        this.freeCoin = freeCoin;
    }

    public double getFreeCash() {
        return freeCash;
    }

    public void setFreeCash(double freeCash) {
        this.freeCash = freeCash;
    }


    public double getCoinOp() {
        return coinOp;
    }

    public void setCoinOp(double coinOp) {
        this.coinOp = coinOp;
    }

    public double getCashOp() {
        return cashOp;
    }

    public void setCashOp(double cashOp) {
        this.cashOp = cashOp;
    }

    public double getStoreOp() {
        return storeOp;
    }

    public void setStoreOp(double storeOp) {
        this.storeOp = storeOp;
    }
}
