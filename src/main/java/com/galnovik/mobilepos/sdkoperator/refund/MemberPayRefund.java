/*
 * Reverses a member-card sale by posting a "dealCancel" request to MyApp.apiUrl through the app's
 * Volley queue, with the bill number as biz_id and the current cashier id. The work is
 * asynchronous: refund() only queues the request, and the success or error listener later turns
 * the reply into one call on the stored callback. Success needs both a top-level code of "0" and
 * an errcode of 0 inside the nested "list" object. Every other path, including parse errors and
 * network errors, reports failure.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealcancel.dealCancelBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberPayRefund extends BaseRefund implements RefundInter {

    /**
     * Both amounts are ignored because the cancel reverses the whole deal; the refund number
     * becomes cno, which only appears in log text.
     */
    @Override
    public void refund(String p_out_bill_no, int p_pay_amount, String p_out_refund_no, int p_refund_amount) {
        memberPayDealCancel(p_out_bill_no, p_out_refund_no);
    }

    /**
     * Every outcome here passes the same fixed extra arguments (false, true, empty flag, -1
     * amount), so callers never get a refunded amount from this path.
     */
    private void callback(boolean result, String msg) {
        if (mCallback != null) {
            mCallback.onRefund(result, msg, false, true, "", -1);
        }
    }

    /**
     * 会员卡消费交易撤销
     */
    public void memberPayDealCancel(final String biz_id, final String cno) {

        Common.log("refund-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销开始...", cno, biz_id));
        dealCancelBizContent dealCancelBizContent = new dealCancelBizContent();
        dealCancelBizContent.setBiz_id(biz_id);
        // The cashier id is read from Common at send time, so it reflects whoever is logged in
        // when refund() runs.
        dealCancelBizContent.setCashier_id(Common.getCashierId());

        // The request wraps the body object, the remote method name, the endpoint and both
        // listeners; nothing is sent until it is added to the queue below.
        ApiRequest jsonRequest = new ApiRequest<>(
                dealCancelBizContent,
                "dealCancel",
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null body is reported as a network failure rather than parsed.
                        if (response != null) {
                            Common.log("refund-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销结果：%s", cno, biz_id, response));
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optString yields "" when "code" is missing, so a reply without a
                                // code falls to the failure branch and uses "msg" as the reason.
                                if ("0".equals(jsonObject.optString("code"))) {
                                    JSONObject list = jsonObject.optJSONObject("list");
                                    if (list != null) {
                                        // A missing errcode defaults to -1, so a "list" object
                                        // without one counts as a failed cancel.
                                        int errcode = list.optInt("errcode", -1);
                                        if (errcode == 0) {
                                            callback(true, "会员交易撤销成功。");
                                        } else {
                                            callback(false, list.optString("errmsg", "会员交易撤销失败，未知错误。"));
                                        }
                                    } else {
                                        callback(false, "会员消费撤销结果未知，接口返回信息不完整。");
                                    }

                                } else {
                                    callback(false, "撤销会员消费失败，" + jsonObject.optString("msg", "未知错误。"));
                                }
                            } catch (JsonSyntaxException jsonSyntaxException) {
                                jsonSyntaxException.printStackTrace();
                                callback(false, "会员交易撤销结果解析失败。");
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                                callback(false, "会员交易撤销结果解析失败。");
                            }
                        } else {
                            callback(false, "网络错误，撤销会员交易失败。");
                            Common.log("checkout-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销结果未知，未接收到接口返回数据。", cno, biz_id));
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors leave the outcome unknown on the server side, but they
                        // are still reported to the callback as a plain failure.
                        Common.log("checkout-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销结果未知，未接收到接口返回数据。", cno, biz_id));
                        callback(false, "网络错误" + error.getMessage());
                    }
                }

        );
        // Queuing starts the request; the listeners above run later, after refund() has already
        // returned.
        MyApp.getRequestQueue().add(jsonRequest);
    }
}
