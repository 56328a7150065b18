/*
 * Request content for an order query, holding three string identifiers and an int pay type.
 * Callers fill it through plain accessors that neither validate nor default anything. The
 * underscore field names carry straight into accessor names such as getOut_trade_no.
 */
package com.galnovik.mobilepos.bean.api.payment.weixinpay;

public class WeixinPayOrderQueryBizContent {

    private String paymentBusinessUuId;//	支付宝、微信支付→总单UUID；平台支付→子单UUID
    private String out_trade_no;     //商户系统的订单号（与微信交互订单号）
    private String out_bill_no     ;//	商户系统内部的资金流水单号	String(32)	Y	1415757673
    /**
     * Primitive int, so an unset pay type reads as 0; no range is checked here.
     */
    private int pay_type_info;//	支付方式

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
