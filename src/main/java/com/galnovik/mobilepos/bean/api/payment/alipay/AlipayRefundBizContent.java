/*
 * Holds the request fields for refunding a payment: the trade and request reference numbers, the
 * refund amount, a bill number, a pay_type_info code and a paymentBusinessUuId. Each member is a
 * plain getter or setter with no validation, so the caller alone decides which fields are filled
 * before the object is sent.
 */
package com.galnovik.mobilepos.bean.api.payment.alipay;

public class AlipayRefundBizContent {
    private String out_trade_no;
    private String out_request_no;
    /**
     * Stored as a binary double, so a decimal amount may not be held exactly; for example 0.1 +
     * 0.2 gives 0.30000000000000004 in Java, and any rounding to cents has to happen wherever the
     * value is produced or formatted.
     */
    private double refund_amount;
    private String out_bill_no;
    private int pay_type_info;
    private String paymentBusinessUuId;

    public String getPaymentBusinessUuId() {
        return paymentBusinessUuId;
    }

    public void setPaymentBusinessUuId(String paymentBusinessUuId) {
        this.paymentBusinessUuId = paymentBusinessUuId;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getOut_request_no() {
        return out_request_no;
    }

    public void setOut_request_no(String out_request_no) {
        this.out_request_no = out_request_no;
    }

    public double getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(double refund_amount) {
        this.refund_amount = refund_amount;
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
