/*
 * Coupon list for dish coupons that runs every selection rule of the cash coupon adapter
 * unchanged.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

import android.content.Context;

import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;

import java.util.List;

/**
 * 会员支付选菜品券列表，每行对应一份菜品上的一张券；选中规则与代金券相同，另一类已选券为代金券。
 */
public class MemberPaySelectGiftAdapter extends MemberPaySelectCouponsAdapter {

    /**
     * The chosen cash coupons become otherSelected, so a dish coupon is checked for mixing against
     * them.
     */
    public MemberPaySelectGiftAdapter(Context context, List<CouponsInfo> list, List<Integer> selectedIndex,
                                      List<CouponsInfo> cashCouponsSelected, CouponsSelectedChangeListener listener) {
        super(context, list, selectedIndex, cashCouponsSelected, listener);
    }
}
