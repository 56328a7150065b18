/*
 * Request body for a WeChat refund that names the paid order, a new refund number, the order total
 * and the amount to return, plus the app's own payment and bill references. Field names keep the
 * WeChat Pay parameter spelling.
 */
package com.galnovik.mobilepos.bean.api.payment.weixinpay;

import java.io.Serializable;

/**
 * 微信退款请求参数(金额单位：分)
 */
public class WeixinPayRefundBizContent implements Serializable {

    private String out_trade_no;
    /**
     * Separate from out_trade_no; WeChat uses it to tell several refunds of one order apart.
     */
    private String out_refund_no;
    /**
     * Full amount of the original order in fen, for example 2350 for 23.50.
     */
    private int total_fee;
    /**
     * Amount to return now, also in fen; a partial refund of 5.00 on that order is 500, and
     * nothing here checks it against total_fee.
     */
    private int refund_fee;
    private String paymentBusinessUuId;
    private String out_bill_no;
    private int pay_type_info;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getOut_refund_no() {
        return out_refund_no;
    }

    public void setOut_refund_no(String out_refund_no) {
        this.out_refund_no = out_refund_no;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    public int getRefund_fee() {
        return refund_fee;
    }

    public void setRefund_fee(int refund_fee) {
        this.refund_fee = refund_fee;
    }

    public String getPaymentBusinessUuId() {
        return paymentBusinessUuId;
    }

    public void setPaymentBusinessUuId(String paymentBusinessUuId) {
        this.paymentBusinessUuId = paymentBusinessUuId;
    }

    public String getOut_bill_no() {
        return out_bill_no;
    }

    public void setOut_bill_no(String out_bill_no) {
        this.out_bill_no = out_bill_no;
    }

    public int getPay_type_info() {
        return pay_type_info;
    }

    public void setPay_type_info(int pay_type_info) {
        this.pay_type_info = pay_type_info;
    }
}
