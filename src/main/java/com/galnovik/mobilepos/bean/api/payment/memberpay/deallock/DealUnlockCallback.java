/*
 * Single-method callback through which a deal-unlock attempt reports a boolean status.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.deallock;

/**
 * 交易解锁 结果回调
 */
public interface DealUnlockCallback {
    public void onDealUnlockCallback(boolean status);
}
