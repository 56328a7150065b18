/*
 * Single-method callback that PaymentResultListAdapter calls from a row's cancel control.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

/**
 * 支付结果列表中点击“撤销”时回调，position 为该支付项在列表中的位置。
 */
public interface PaymentResultListOnCancelListener {
    void onCancel(int position);
}
