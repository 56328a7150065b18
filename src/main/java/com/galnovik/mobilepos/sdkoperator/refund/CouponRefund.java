/*
 * Reports success immediately, not partial, with the pay item removed; no request is made.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

/**
 * 券类支付退款：券不能部分退回，支付项整笔移除（已核销的团购券需在撤销支付中单独撤销）。
 */
public class CouponRefund extends BaseRefund {
    @Override
    public void refund(String p_out_bill_no, int p_pay_amount, String p_out_refund_no, int p_refund_amount) {
        report(true, "券支付已移除", false, true);
    }
}
