/*
 * Callback that delivers the reason entered to confirm a free order.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

/**
 * 免单原因确认接口
 */

public interface FreeReasonOnSubmitHandler {

    void freeReasonOnSubmit(String reason);
}
