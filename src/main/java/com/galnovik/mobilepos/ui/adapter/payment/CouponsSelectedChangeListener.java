/*
 * Callback fired when a member's coupon is selected or deselected, carrying the coupon, its
 * position and the member id.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;

/**
 * 会员信息-优惠券选择状态改变处理接口
 */

public interface CouponsSelectedChangeListener {

    void onCouponsSelectedChange(Boolean isSelect, CouponsInfo couponsInfo, int position, String memberId);
}
