/*
 * Callback that reports whether a discount cancellation succeeded, with a message.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

public interface CancelDiscountCallback {
    void onCancelDiscount(boolean success, String message);
}
