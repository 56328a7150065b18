/*
 * Holds one entry of a member's charge history: payment type and time, cancel and store-card
 * flags, charge and award amounts, ids and a remark. Most amounts arrive as Strings, while the
 * award amount and flags are ints.
 */
package com.galnovik.mobilepos.bean.api.member;

public class QmChargeListResult {
    private String payType;
    /**
     * An int flag; like isstorecard, it reads 0 when the data did not set it.
     */
    private int isCancel;
    private String totalFee;//充值总金額
    private String payTime;
    private String chargeId;
    private String uno;
    private String fee;//充值金額
    private String bizId;
    /**
     * The award amount is an int, unlike the String totalFee and fee, so fractional award values
     * cannot be held here.
     */
    private int awardFee;
    private int isstorecard;

    private String remark;
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getUno() {
        return uno;
    }

    public void setUno(String uno) {
        this.uno = uno;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public int getAwardFee() {
        return awardFee;
    }

    public void setAwardFee(int awardFee) {
        this.awardFee = awardFee;
    }

    public int getIsstorecard() {
        return isstorecard;
    }

    public void setIsstorecard(int isstorecard) {
        this.isstorecard = isstorecard;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
