/*
 * No-argument callback invoked when third-party discount validation succeeds.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

/**
 * 第三方优惠卷校验成功回调
 */

public interface ValidThirdDsCallback {
    void onValidThirdDsCallback();
}
