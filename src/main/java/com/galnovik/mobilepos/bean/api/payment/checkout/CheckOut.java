/*
 * Submits a checkout to the server's "checkOut" call at MyApp.apiUrl and turns the reply into a
 * success flag, message, code and e-invoice details. Both methods rewrite a dsid of -1 to 0 when
 * MyApp.schemaOMP is 1, then queue an ApiRequest on the shared request queue. doCheckOut is
 * asynchronous and reports through a CheckOutResultListener. syncPostCheckOut first fills in the
 * printer and pack-order settings, then blocks until the reply arrives and returns a
 * PostCheckoutResultInfo, or null if no usable reply came back.
 */
package com.galnovik.mobilepos.bean.api.payment.checkout;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.payment.PostCheckoutResultInfo;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.Common;

import java.util.concurrent.ExecutionException;

public class CheckOut {
    /**
     * Fire-and-forget variant: it returns at once, and the listener is later called exactly once,
     * either from the response path or from the error path; a null callback means the outcome is
     * simply dropped.
     */
    @Deprecated
    public void doCheckOut(CheckOutBizContent bizContent, final CheckOutResultListener callback) {

        // dsid -1 is sent as 0
        if (MyApp.schemaOMP == 1) {
            // Together the two tests turn a dsid of -1 into 0 for every dstype; any other dsid is
            // sent unchanged.
            if (bizContent.getDstype() == 3 && bizContent.getDsid() == -1)
                bizContent.setDsid(0);
            if (bizContent.getDsid() == -1)
                bizContent.setDsid(0);
        }

        // The log call sits in its own try so that a failure while turning the content into JSON
        // only logs a message and the request is still sent.
        try {
            Common.log("checkout", String.format("结账提交的参数:%s", MyApp.getGson().toJson(bizContent, CheckOutBizContent.class)));
        } catch (Exception e) {
            Common.log("checkout", String.format("结账提交的参数,解析JSON失败:%s", e.getMessage()));
        }

        ApiRequest<CheckOutBizContent> request = new ApiRequest<CheckOutBizContent>(
                bizContent,
                "checkOut",
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("checkOut", response);
                        Common.log("checkout", String.format("结账接口返回结果:%s", response));

                        Boolean isSuccess = false;
                        String msg = "";
                        String retCode = "";
                        Boolean haveEinvoice = false;
                        String einvoiceUrl = "";

                        // If the body is not valid JSON, apiResult stays null and the listener
                        // receives isSuccess false with an empty message and code.
                        ApiResult apiResult = null;
                        try {
                            apiResult = MyApp.getGson().fromJson(response, ApiResult.class);
                        } catch (JsonSyntaxException e) {
                            Common.log("checkout", String.format("结账接口返回结果错误-1:%s", e.getMessage()));
                        }
                        if (apiResult != null) {
                            // Only code "0" counts as success here, while syncPostCheckOut also
                            // accepts "0010".
                            if ("0".equals(apiResult.getCode()))
                                isSuccess = true;
                            msg = apiResult.getMsg();
                            retCode = apiResult.getCode();
                            // The invoice URL is passed on only when the flag's text is exactly
                            // "1"; otherwise haveEinvoice stays false and the URL stays empty.
                            if (apiResult.getEinvoiceFlag() != null && apiResult.getEinvoiceFlag().toString().equals("1")) {
                                haveEinvoice = true;
                                einvoiceUrl = apiResult.getEinvoiceUrl();
                            }
                        }

                        if (callback != null)
                            callback.onCheckOutResult(isSuccess, msg, retCode, haveEinvoice, einvoiceUrl);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The listener is told of the failure before any logging, so a problem
                        // while logging cannot stop the callback.
                        if (callback != null)
                            callback.onCheckOutResult(false, "接口请求错误。", "", false, "");

                        error.printStackTrace();
                        try {
                            // networkResponse is null when no HTTP reply was received at all, and
                            // the NullPointerException that follows is caught here.
                            Log.e("ERROR", new String(error.networkResponse.data), error);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Blocks the calling thread in future.get() with no timeout. It returns null when the request
     * fails or when parsing the reply throws, and otherwise returns a filled result.
     */
    public PostCheckoutResultInfo syncPostCheckOut(CheckOutBizContent bizContent) {

        try {
            Common.log("结账-POST", MyApp.getGson().toJson(bizContent, CheckOutBizContent.class));
        } catch (Exception e) {}

        // A null or empty payment list returns a failure with code "-1" straight away, without any
        // network call.
        if(bizContent.getPaymentlist() == null || bizContent.getPaymentlist().size() == 0){
            PostCheckoutResultInfo pcri = new PostCheckoutResultInfo();
            pcri.setSuccess(false);
            pcri.setMsg("无支付方式，请重新支付并结账。");
            pcri.setCode("-1");
            pcri.setEinvoiceUrl("");
            pcri.setEinvoicePrice(0.0);
            pcri.setPrintQrCode(false);

            return pcri;
        }

        // dsid -1 is sent as 0
        if (MyApp.schemaOMP == 1) {
            if (bizContent.getDstype() == 3 && bizContent.getDsid() == -1)
                bizContent.setDsid(0);
            if (bizContent.getDsid() == -1)
                bizContent.setDsid(0);
        }

        // Sets printCafeteriaDeposit to 1 only on devices with a printer; on other devices the
        // caller's value is left as it is.
        if (Common.isDeviceHasPrinter(MyApp.getInstance()))
            bizContent.setPrintCafeteriaDeposit(1);

        // Always overwrites the caller's packordermode with the value from the system config.
        bizContent.setPackordermode(MyApp.getSysConfig().getPackordermode());

        // The same future is passed as both the success listener and the error listener, so get()
        // returns the body on success and throws ExecutionException on a request error.
        RequestFuture<String> future = RequestFuture.newFuture();

        ApiRequest<CheckOutBizContent> request = new ApiRequest<CheckOutBizContent>(
                bizContent,
                "checkOut",
                MyApp.apiUrl,
                future,
                future
        );
        MyApp.getRequestQueue().add(request);


        String response = null;
        String errStr = "";
        try {
            response = future.get(); // this will block
            Common.log("结账-RESULT", response);
        } catch (InterruptedException e) {
            // Restores the thread's interrupt flag that InterruptedException clears, so code
            // further up the call stack can still see it.
            Thread.currentThread().interrupt();
            e.printStackTrace();
            if (e.getMessage() != null)
                errStr = e.getMessage();
        } catch (ExecutionException e) {
            e.printStackTrace();
            if (e.getMessage() != null)
                errStr = e.getMessage();
        }

        PostCheckoutResultInfo pcri = null;
        if (response != null) {
            Log.d("checkOut", response);
            Common.log("checkout", String.format("结账接口返回结果:%s", response));

            try {
                // If fromJson throws, pcri is never created and the method returns null, just as
                // it does when there is no response.
                ApiResult apiResult = MyApp.getGson().fromJson(response, ApiResult.class);
                pcri = new PostCheckoutResultInfo();

                // These defaults are what the caller gets when the body parses to null or a field
                // is missing; for example, a reply with code "5" and no msg gives success false,
                // code "5" and message "结账失败".
                pcri.setSuccess(false);
                pcri.setMsg("结账失败");
                pcri.setCode("-1");
                pcri.setEinvoiceUrl("");
                pcri.setEinvoicePrice(0.0);
                pcri.setPrintQrCode(false);

                if (apiResult != null) {
                    // For example, code "0010" sets success to true and is also copied into the
                    // result's code below.
                    if ("0".equals(apiResult.getCode())||"0010".equals(apiResult.getCode())) // 0&0010 success
                        pcri.setSuccess(true);

                    if(apiResult.getMsg() != null){
                        pcri.setMsg(apiResult.getMsg());
                    }

                    if (apiResult.getCode() != null) {
                        pcri.setCode(apiResult.getCode());
                    }


                    if(apiResult.getPosdishesdata() != null) {
                        pcri.setPosdishesdata(apiResult.getPosdishesdata());
                    }

                    // The QR-code flag, URL and invoice price are set together, and only when the
                    // flag's text is "1"; otherwise they keep false, "" and 0.0.
                    if (apiResult.getEinvoiceFlag() != null && apiResult.getEinvoiceFlag().toString().equals("1")) {
                        pcri.setPrintQrCode(true);
                        pcri.setEinvoiceUrl(apiResult.getEinvoiceUrl());
                        pcri.setEinvoicePrice(apiResult.getEinvoicePrice());
                    }
                }

            } catch (JsonSyntaxException e) {
                if (e.getMessage() != null)
                    Common.log("checkout", String.format("结账接口返回结果错误-1:%s", e.getMessage()));

            } catch (JsonIOException e) {
                if (e.getMessage() != null)
                    Common.log("checkout", String.format("结账接口返回结果错误-2:%s", e.getMessage()));

            } catch (Exception e) {
                if (e.getMessage() != null)
                    Common.log("checkout", String.format("结账接口返回结果错误-3:%s", e.getMessage()));

            }
        } else {
            Common.log("checkout", String.format("结账接口返回结果错误:%s", errStr));
        }

        return pcri;
    }
}
