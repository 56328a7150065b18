/*
 * Callback delivering a member discount choice: activity-scheme flag, discount ratio text, scheme
 * results, card number, account and coupon type.
 */
package com.galnovik.mobilepos.sdkoperator;

import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;

import java.util.List;

public interface OnMemberDiscountCallback {
    void onMemberDiscount(boolean useActivityScheme, String discountRatio, List<DiscountschemeResult> discountschemeResultList
            , String memberCardNo, UserAccount userAccount, String couponsType);
}
