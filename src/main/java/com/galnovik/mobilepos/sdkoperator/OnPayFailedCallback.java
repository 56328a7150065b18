/*
 * Callback PayManager uses to report why a card payment or void could not start.
 */
package com.galnovik.mobilepos.sdkoperator;

public interface OnPayFailedCallback {
    void onPayFailed(String msg);
}
