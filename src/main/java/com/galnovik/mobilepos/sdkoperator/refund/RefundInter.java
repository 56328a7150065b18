/*
 * Contract each refund type implements: refund() starts the refund, and results reach the callback
 * given to setRefundCallback.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

import com.galnovik.mobilepos.sdkoperator.RefundCallback;

public interface RefundInter {
    void refund(String p_out_bill_no, int p_pay_amount, String p_out_refund_no, int p_refund_amount);
    void  setRefundCallback(RefundCallback callback);
}
