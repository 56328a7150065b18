package com.galnovik.mobilepos.ui.activity.cashier;

/**
 * 支付结果回调
 */

public interface PayCancelResultCallback {
	/**
	 * 支付结果回调
	 *
	 * @param isSuccess 是否成功
	 */
	void onCallback(boolean isSuccess);
}
