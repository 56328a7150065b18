/*
 * Fixes the generic type CouponQueryTradeDetailsResult of
 * List<CouponQueryTradeDetailsResultDataItem> so Gson keeps the element type at runtime, and holds
 * the activity passed to its constructor.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponQueryTradeDetailsResult;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponQueryTradeDetailsResultDataItem;

import java.util.List;

class CouponQueryTradeDetailsTypeToken extends TypeToken<CouponQueryTradeDetailsResult<List<CouponQueryTradeDetailsResultDataItem>>> {
    final CouponConsumeActivity couponConsumeActivity;

    CouponQueryTradeDetailsTypeToken(CouponConsumeActivity couponConsumeActivity) {
        this.couponConsumeActivity = couponConsumeActivity;
    }
}
