/*
 * Describes one charge record: type, member number, business and charge ids, fee and total fee, an
 * award fee, pay type and time, a cancel flag and a list of ChargeRuleGiftInfo gifts. Fee and
 * totalFee are strings while awardFee is an int, so any arithmetic across them needs parsing
 * first.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.List;
import java.io.Serializable;

public class ChagerListResult implements Serializable {
    private String type;
    private String uno;
    private String bizId;
    private String chargeId;
    /**
     * Fee is text, e.g. "50", and must go through Integer.parseInt or Double.parseDouble before it
     * can be added to awardFee. Null makes those calls throw NullPointerException, and a blank
     * string makes them throw NumberFormatException.
     */
    private String fee;
    private String totalFee;
    private int awardFee;
    private String payType;
    private String payTime;
    /**
     * The getter is named isIsCancel, so JavaBeans introspection reports this as a property named
     * isCancel, not cancel.
     */
    private boolean isCancel;
    /**
     * The getter returns the stored gift list itself; it stays null until set.
     */
    private List<ChargeRuleGiftInfo> awardCoupon;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUno() {
        return uno;
    }

    public void setUno(String uno) {
        this.uno = uno;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public int getAwardFee() {
        return awardFee;
    }

    public void setAwardFee(int awardFee) {
        this.awardFee = awardFee;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public boolean isIsCancel() {
        return isCancel;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public List<ChargeRuleGiftInfo> getAwardCoupon() {
        return awardCoupon;
    }

    public void setAwardCoupon(List<ChargeRuleGiftInfo> awardCoupon) {
        this.awardCoupon = awardCoupon;
    }
}
