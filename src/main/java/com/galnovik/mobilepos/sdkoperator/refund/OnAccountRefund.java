/*
 * Cancels an on-account (credit gateway) settlement by sending "gzDealCancel" to
 * MyApp.gatewayCreditApiUrl. The bill number comes from MyApp.p_out_bill_no rather than from the
 * refund() argument, and the organisation number comes from the licence. The reply is parsed with
 * Gson into GzDealCommitResult; code 1000 or 1004 counts as success, and every other outcome is
 * reported as failure.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCancelBizContent;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCommitResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.LicenseCheck;

public class OnAccountRefund extends BaseRefund implements RefundInter  {

    /**
     * All four arguments are ignored, so MyApp.p_out_bill_no must already hold the bill to cancel
     * before this is called.
     */
    @Override
    public void refund(String p_out_bill_no, int p_pay_amount, String p_out_refund_no, int p_refund_amount) {
        gzDealCancel();
    }

    private void callback(boolean result, String msg){
        if (mCallback != null){
            mCallback.onRefund(result, msg, false, true, "", -1);
        }
    }

    /**
     * 挂账交易结账撤销
     */
    public void gzDealCancel(){
        // The licence string is parsed on every call just to obtain ognno for the request body.
        LicenseCheck licenseCheck = new LicenseCheck(MyApp.licenseString);
        String ognno = licenseCheck.getLicenseBean().getOgnno();
        GzDealCancelBizContent content = new GzDealCancelBizContent();
        content.setBillno(MyApp.p_out_bill_no);
        content.setOgnno(ognno);

        ApiRequest jsonRequest = new ApiRequest<>(
                content,
                "gzDealCancel",
                MyApp.gatewayCreditApiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("refund", "挂账res:" + response);
                        // Gson gives null for a null or empty body, which falls to the "no data"
                        // failure below.
                        GzDealCommitResult commitResult = MyApp.getGson().fromJson(response, GzDealCommitResult.class);
                        if (commitResult != null){
                            // Both codes are treated as a successful cancel, and the server's
                            // message is passed through unchanged.
                            if (commitResult.getCode() == 1000 || commitResult.getCode() == 1004){
                                callback(true, commitResult.getMsg());
                            } else {
                                callback(false, commitResult.getMsg());
                            }
                        } else {
                            callback(false, "接口返回数据");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any transport error is reported as a generic network failure; the Volley
                        // error detail is dropped.
                        callback(false, "网络异常");
                    }
                }
        );
        MyApp.getRequestQueue().add(jsonRequest);
    }
}
