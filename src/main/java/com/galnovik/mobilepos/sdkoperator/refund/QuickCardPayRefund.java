/*
 * Cancels a quick-card payment by posting "cardDealCancel" to MyApp.webUrl with the bill number,
 * the login's epno and an idtype of 1. The reply is parsed by Gson as
 * QuickCardApiResult<CardDealCancelResult>, and errcode 0 means success. Every outcome goes
 * through callback() with the same fixed extra arguments (false, true, empty flag, -1 amount), so
 * no refunded amount is reported.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealCancelParam;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealCancelResult;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.QuickCardApiResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;

public class QuickCardPayRefund extends BaseRefund implements RefundInter {
    /**
     * Only the bill number is used; the amounts and the refund number are ignored.
     */
    @Override
    public void refund(String p_out_bill_no, int p_pay_amount, String p_out_refund_no, int p_refund_amount) {
        quickCardPayCancel(p_out_bill_no);
    }

    private void callback(boolean result, String msg) {
        if (mCallback != null) {
            mCallback.onRefund(result, msg, false, true, "", -1);
        }

    }

    /**
     * 快充卡撤销
     */
    private void quickCardPayCancel(String p_out_bill_no) {
        CardDealCancelParam param = new CardDealCancelParam();
        // epno is read from the login data at send time, so a user must be logged in when this
        // runs.
        param.setBizid(p_out_bill_no);
        param.setEpid(MyApp.getLoginData().getEpno());
        param.setIdtype(1);

        ApiRequest cardDealCancelRequest = new ApiRequest<>(
                param,
                "cardDealCancel",
                MyApp.webUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null or empty body fails without any attempt to parse it.
                        if (response != null && response.length() > 0) {
                            Common.log("refund", "quickcard-refund-res:" + response);
                            try {
                                // The anonymous TypeToken subclass keeps the nested generic type
                                // so Gson can build the inner result; a plain class literal would
                                // lose it.
                                QuickCardApiResult<CardDealCancelResult> result = MyApp.getGson().fromJson(response,
                                        new TypeToken<QuickCardApiResult<CardDealCancelResult>>() {
                                        }.getType());
                                // If Gson returns null here, the call throws and ends in the
                                // generic Exception branch with message suffix 2.
                                if (result.getErrcode() == 0) {
                                    callback(true, "快充卡撤销成功");
                                } else {
                                    callback(false, result.getErrmsg());
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                callback(false, "接口返回错误，解析数据失败1");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback(false, "接口返回错误，解析数据失败2");
                            } catch (Throwable e) {
                                callback(false, "接口返回错误，解析数据失败3");
                            }
                        } else {
                            callback(false, "接口返回错误");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors get the same message as an empty reply, so the two
                        // cannot be told apart downstream.
                        callback(false, "接口返回错误");
                    }
                }

        );
        // Adding the request to the queue sends it; the result arrives later in the listeners
        // above.
        MyApp.getRequestQueue().add(cardDealCancelRequest);
    }
}
