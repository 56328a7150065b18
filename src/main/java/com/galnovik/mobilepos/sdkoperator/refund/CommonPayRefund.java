/*
 * Reports success immediately with an empty message, not partial, without contacting any channel.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

/**
 * 无线上通道的支付方式退款：支付项整笔移除，款项由收银员线下退还。
 */
public class CommonPayRefund extends BaseRefund {
    @Override
    public void refund(String p_out_bill_no, int p_pay_amount, String p_out_refund_no, int p_refund_amount) {
        report(true, "", false, true);
    }
}
