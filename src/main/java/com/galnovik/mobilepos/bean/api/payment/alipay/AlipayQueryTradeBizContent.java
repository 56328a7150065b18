/*
 * Holds the request fields for querying a payment trade: two reference-number strings, a
 * pay_type_info code and a paymentBusinessUuId. Each member is a plain getter or setter with no
 * checks, so strings read as null and pay_type_info as 0 until a caller sets them.
 */
package com.galnovik.mobilepos.bean.api.payment.alipay;

public class AlipayQueryTradeBizContent {
    private String out_trade_no;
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
