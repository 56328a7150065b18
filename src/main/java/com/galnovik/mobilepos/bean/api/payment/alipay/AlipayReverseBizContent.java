/*
 * Holds the request fields for reversing a payment: a bill number, a trade number and a
 * pay_type_info code, with no paymentBusinessUuId field, unlike the query and refund contents
 * beside it.
 */
package com.galnovik.mobilepos.bean.api.payment.alipay;

public class AlipayReverseBizContent {
    private String out_bill_no;
    private String out_trade_no;
    private int pay_type_info;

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
