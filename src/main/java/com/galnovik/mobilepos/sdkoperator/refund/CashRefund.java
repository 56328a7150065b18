/*
 * Reports success at once, showing the refund in yuan: 1250 fen reads 12.50, marked partial.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

/**
 * 现金退款：由收银员当面退还，可部分退款（如找零）。
 */
public class CashRefund extends BaseRefund {
    @Override
    public void refund(String p_out_bill_no, int p_pay_amount, String p_out_refund_no, int p_refund_amount) {
        report(true, String.format("请退还现金%.2f元", p_refund_amount / 100.0), true, true);
    }
}
