/*
 * Volley success callback for the cashier lookup: it parses the JSON into the cashier-list result,
 * copies the first cashier's id into the activity and, when composite member pay is on, starts the
 * guarded member payment.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.util.Log;

import com.android.volley.Response;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.payment.memberpay.cashier.cashierList;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.common.WshApiResultResItem;

class CashierResponseListener implements Response.Listener<String> {

    final MemberPayNextActivity activity;

    CashierResponseListener(MemberPayNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("cashier", response);
        // Loading is hidden before parsing, so every branch below ends with either the payment
        // step or a toast.
        activity.hideLoading();
        WshApiResult<WshApiResultResItem<cashierList>> result = MyApp.getGson().fromJson(response, new CashierListResultType(this).getType());

        if (result != null) {
            // Only the first cashier is used; a null result, a null list or an empty res all show
            // the not-found toast.
            if (result.getList() != null && result.getList().getRes() != null && result.getList().getRes().size() > 0) {
                activity.cashier_id = result.getList().getRes().get(0).getCashier_id() + "";
                activity.m_cashier_id = activity.cashier_id;
                //组合会员支付时继续会员预交易
                if (MyApp.isCompositeMemberPay) {
                    activity.doMemberPayPrepayFinished();
                } else {
                    activity.showCenterToast("请使用组合支付。");
                }
            } else {
                activity.showCenterToast("收银员信息不存在。");
            }
        } else {
            activity.showCenterToast("收银员信息不存在。");
        }
    }
}
