/*
 * Volley error callback for the cashier lookup request: it hides the activity's loading indicator,
 * shows a centered network-error toast and prints the stack trace.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CashierErrorListener implements Response.ErrorListener {

    final MemberPayNextActivity activity;

    CashierErrorListener(MemberPayNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.hideLoading();
        activity.showCenterToast("获取收银员失败，网络错误。");
        error.printStackTrace();
    }
}
