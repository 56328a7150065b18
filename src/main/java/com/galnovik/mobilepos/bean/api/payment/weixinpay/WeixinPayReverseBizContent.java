/*
 * Request content for a reverse call. It carries the same out_trade_no, out_bill_no and
 * pay_type_info fields as the order-query content, without paymentBusinessUuId. Values are stored
 * exactly as given.
 */
package com.galnovik.mobilepos.bean.api.payment.weixinpay;

public class WeixinPayReverseBizContent {
    private String out_trade_no;     //商户系统的订单号（与微信交互订单号）
    private String out_bill_no;//	商户系统内部的资金流水单号	String(32)	Y	1415757673
    private int pay_type_info;//	支付方式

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
