/*
 * One-method listener receiving a checkout's result code plus reprint, table, member and epno
 * values.
 */
package com.galnovik.mobilepos.bean.api.payment.checkout;

/********
 * 这个不是 回调 支付结果
 */
public interface CheckOutResultListener {
    void onCheckOutResult(Boolean ifCanReprint, String resultCode, String tableNumComment, Boolean isVip, String epno);
}
