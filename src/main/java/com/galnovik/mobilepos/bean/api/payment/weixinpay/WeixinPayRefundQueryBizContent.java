/*
 * Request content for a refund query, holding one refund number string and an int pay type;
 * strings stay null and the int stays 0 until set.
 */
package com.galnovik.mobilepos.bean.api.payment.weixinpay;

public class WeixinPayRefundQueryBizContent {
    private String out_refund_no; //商户系统内部的退款单号
    private int pay_type_info;//	微信、支付宝、刷卡  	String(2)	Y	见 支付方式代码说明

    public String getOut_refund_no() {
        return out_refund_no;
    }

    public void setOut_refund_no(String out_refund_no) {
        this.out_refund_no = out_refund_no;
    }

    public int getPay_type_info() {
        return pay_type_info;
    }

    public void setPay_type_info(int pay_type_info) {
        this.pay_type_info = pay_type_info;
    }
}
