/*
 * Request body for recording a small-change adjustment on a bill: the bill id, the change amount
 * and a reason.
 */
package com.galnovik.mobilepos.bean.api.payment;

/**
 * 小额找零
 */
public class HandleChangeAmountBizContent {

    /**
     * 商户提交订单接口返回的，唯一订单编号
     */
    private String billId;

    /**
     * 找零金额
     */
    private double handleChangeAmount;

    /**
     * 原因
     */
    private String smallChangeReason;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public double getHandleChangeAmount() {
        return handleChangeAmount;
    }

    /**
     * A double cannot hold most decimal cents exactly, so 0.1 is stored as the nearest binary
     * value; any rounding is up to the caller.
     */
    public void setHandleChangeAmount(double handleChangeAmount) {
        this.handleChangeAmount = handleChangeAmount;
    }

    public String getSmallChangeReason() {
        return smallChangeReason;
    }

    public void setSmallChangeReason(String smallChangeReason) {
        this.smallChangeReason = smallChangeReason;
    }
}
