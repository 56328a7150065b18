/*
 * Helpers that send requests through ApiRequest to MyApp.apiUrl on the shared queue. doAccredit
 * clears the global discount ceiling first. On a reply with code "0" it copies the limits into the
 * caller's bizContent and the ceiling into MyApp, then tells the callback. insertRefundRecords
 * drops records with non-positive amounts and posts the rest without reporting back. RefundType
 * maps refund kinds to integer codes.
 */
package com.galnovik.mobilepos.common;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.payment.InsertRefundRecordsBizContent;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;

/**
 * 单点登入API公用方法
 */

public class ApiCommon {
    public static void doAccredit(final AccreditBizContent bizContent, final AccreditCallback callback) {
        //初始化授信限额
        MyApp.AccreditDiscountceiling = -1;
        // This ApiRequest constructor defaults to POST.
        ApiRequest<AccreditBizContent> request = new ApiRequest<AccreditBizContent>(bizContent, "accredit", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStr) {
                Log.d("accredit1", jsonStr);
                boolean isSuccess = false;
                String message = "";
                // An empty body makes Gson return null, which the else branch reports as an
                // invalid reply.
                ApiResult result = MyApp.getGson().fromJson(jsonStr, ApiResult.class);
                if (result != null) {
                    if (result.getCode().equals("0")) {
                        isSuccess = true;
                        // The limits are written into the caller's own object, so the caller reads
                        // them from that same bizContent once the callback fires.
                        bizContent.setSinglegivelimit(result.getSinglegivelimit());
                        bizContent.setOrdergivelimit(result.getOrdergivelimit());
                        // The ceiling is set only on success; otherwise it stays at the -1 set
                        // above, so -1 means no ceiling was obtained.
                        MyApp.AccreditDiscountceiling = result.getDiscountceiling();
                    } else {
                        message = result.getMsg();
                    }
                } else {
                    message = "授权失败，接口未返回有效信息。";
                }
                if (callback != null)
                    callback.onAccredit(isSuccess, message);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (callback != null)
                    callback.onAccredit(false, "授权失败，网络错误，请重试。");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    public interface AccreditCallback {
        void onAccredit(boolean isSuccess, String message);
    }


    public static void insertRefundRecords(InsertRefundRecordsBizContent bizContent) {
        // A null request or an empty list sends nothing.
        if (bizContent != null && bizContent.getList() != null && bizContent.getList().size() > 0) {
            //删除实际退单金额小于等于0的退单记录
            for (int i = bizContent.getList().size() - 1; i >= 0; i--) {
                if (bizContent.getList().get(i).getAmount() <= 0) {
                    bizContent.getList().remove(i);
                }
            }
            // When every record was dropped, no request is made.
            if (bizContent.getList().size() == 0) return;
            ApiRequest<InsertRefundRecordsBizContent> request = new ApiRequest<InsertRefundRecordsBizContent>(bizContent, "insertRefundRecords", Request.Method.POST,
                    MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String jsonStr) {
                    // The reply is only logged; the caller gets no result either way.
                    Log.d("insertRefundRecords", jsonStr);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                }
            });
            MyApp.getRequestQueue().add(request);
        }
    }

    /**
     * 退单类型
     */
    public enum RefundType {
        /**
         * 微信、支付宝退款
         */
        ReverseRefund(1),
        /**
         * 做单退款，人工原路退款
         */
        ManualRefund(2);

        private int value = 0;

        private RefundType(int value) {
            this.value = value;
        }

        /**
         * This overloads the enum's built-in valueOf(String); any code other than 1 or 2 returns
         * null, so callers must check for it.
         */
        public static RefundType valueOf(int value) {
            switch (value) {
                case 1:
                    return ReverseRefund;
                case 2:
                    return ManualRefund;
                default:
                    return null;
            }
        }

        public int getValue() {
            return this.value;
        }
    }
}
