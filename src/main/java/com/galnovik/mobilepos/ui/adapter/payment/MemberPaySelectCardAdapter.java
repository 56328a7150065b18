/*
 * Reuses the member card row from the search adapter and adds a count of usable coupons for each
 * card: a coupon group counts when its threshold does not exceed the amount eligible for coupons,
 * and all of its ids add to the total.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.ui.adapter.member.MemberSearchSelCardAdapter;

import java.util.List;

/**
 * 会员支付选卡列表：在会员卡行的基础上，显示本单金额下可用的优惠券张数。
 */
public class MemberPaySelectCardAdapter extends MemberSearchSelCardAdapter {

    private final List<UserAccount> userAccountList;
    /**
     * Amount compared against each coupon's enable_amount, kept apart from the full amount the
     * base row uses.
     */
    private final double fullAmountForCoupons;

    public MemberPaySelectCardAdapter(Context context, List<UserAccount> userAccountList, String shopid,
                                      double fullAmountForCoupons, double fullAmount,
                                      MenuByTableResult bill, List<String> otherCardUsedCouponsDishes) {
        super(context, userAccountList, shopid, fullAmount, bill);
        this.userAccountList = userAccountList;
        this.fullAmountForCoupons = fullAmountForCoupons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tvCoupons = view.findViewById(R.id.tv_item_coupons);
        int count = 0;
        UserAccount userAccount = userAccountList.get(position);
        if (userAccount != null && userAccount.getCoupons() != null) {
            for (CouponsInfo coupon : userAccount.getCoupons()) {
                // Each CouponsInfo groups several coupon ids; e.g. thresholds 100 and 200 against
                // 120, with 3 and 2 ids, give a count of 3.
                if (coupon.getEnable_amount() <= fullAmountForCoupons && coupon.getCoupon_ids() != null) {
                    count += coupon.getCoupon_ids().length;
                }
            }
        }
        // With no usable coupon the label is hidden rather than showing zero.
        tvCoupons.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvCoupons.setText(String.format("可用券 %d 张", count));
        return view;
    }
}
