package com.galnovik.mobilepos.sdkoperator.refund;

import android.content.Context;

import com.galnovik.mobilepos.sdkoperator.RefundCallback;

/**
 * Common part of the refunds RefundManager creates: the context some need and the callback that
 * hears the outcome.
 */
public abstract class BaseRefund implements RefundInter {
    protected Context mContext;
    protected RefundCallback mCallback;

    @Override
    public void setRefundCallback(RefundCallback callback) {
        mCallback = callback;
    }

    /** Reports to the callback if one is set: success, message, partial refund, remove pay item. */
    protected void report(boolean success, String msg, boolean partial, boolean removeItem) {
        if (mCallback != null) {
            mCallback.onRefund(success, msg, partial, removeItem, "", -1);
        }
    }
}
