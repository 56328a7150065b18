package com.galnovik.mobilepos.ui.activity.cashier;

import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;

/**
 * 支付结果回调
 */

public interface PayResultCallback {
	/**
	 * 支付结果回调
	 *
	 * @param isPaidFinish  是否全部付完
	 * @param isPaid        本次是否有实际支付信息（比如支付成功）
	 * @param paidItem      组合支付实际支付的金额项回调
	 */
	void onCallback(boolean isPaidFinish, boolean isPaid, PaymentResultListItemEntity paidItem);
}
