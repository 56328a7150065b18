package com.galnovik.mobilepos.ui.adapter.checkout;

import android.content.Context;

import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;

import java.util.List;

/** Tenders of the grade-upgrade screen: the same rows as the top-up screen's. */
public class MemberGradePaytypeAdapter extends MemberChargePaytypeAdapter {
    public MemberGradePaytypeAdapter(Context context, List<PaymentListItem> list) {
        super(context, list);
    }
}
