/*
 * Holds one member card's figures for a bar checkout receipt: the card number and grade, what was
 * paid by points, stored value, cash and coupon, the points and cash granted, and the points and
 * stored-value balances left afterwards. It is a plain mutable holder with no logic or checks, and
 * BillBeanBean carries a list of these through its memberInfoList.
 */
package com.galnovik.mobilepos.aceprint.model;

// 吧台小票打印会员消费信息
public class CheckoutMemberInfo {
    /**
     * memberNo and membergrade are the only reference fields, and both stay null until their
     * setters are called.
     */
    private String memberNo;// 	消费卡号
    private String membergrade;//  	消费卡等级
    /**
     * Every money and point figure is a double that starts at 0.0, so a figure that is never set
     * reads back as zero rather than failing. No rounding is applied here, so values are returned
     * exactly as they were set.
     */
    private double coinConsume ;// 	积分支付金额
    private double storeConsume ;//  储值支付金额
    private double freeCoin ;// 	赠送积分
    private double coinOp ;//  	积分余额
    private double storeOp ;//      储值余额
    private double cashConsume; //现金付款
    private double couponconsume ;// 优惠券支付金额
    private double freeCash        ;// 赠送金额

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getMembergrade() {
        return membergrade;
    }

    public void setMembergrade(String membergrade) {
        this.membergrade = membergrade;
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

    public double getCoinOp() {
        return coinOp;
    }

    public void setCoinOp(double coinOp) {
        this.coinOp = coinOp;
    }

    public double getStoreOp() {
        return storeOp;
    }

    public void setStoreOp(double storeOp) {
        this.storeOp = storeOp;
    }

    public double getCashConsume() {
        return cashConsume;
    }

    public void setCashConsume(double cashConsume) {
        this.cashConsume = cashConsume;
    }

    public double getCouponconsume() {
        return couponconsume;
    }

    public void setCouponconsume(double couponconsume) {
        this.couponconsume = couponconsume;
    }

    public double getFreeCash() {
        return freeCash;
    }

    public void setFreeCash(double freeCash) {
        this.freeCash = freeCash;
    }
}
