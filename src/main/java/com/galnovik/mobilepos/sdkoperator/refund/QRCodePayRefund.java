/*
 * Refunds a QR-code payment through PayHttpHelper.mobilePayRefund, with this object acting as both
 * the response listener and the error listener. onResponse reads a common envelope and then any
 * provider sections present, in this order: alipay, top-level settlement fields, bizData, icbcpay.
 * A later section overrides the result and the refunded amount set by an earlier one. Definite
 * outcomes go straight to the callback. Unknown outcomes (no body, an unparseable body, or a
 * transport error) start RefundQueryTask, which polls the refund status in the background. That
 * task relies on mOutTradeNo and mOutRefundNo, which refund() stores first.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.bean.api.payment.QRCodePayRefundQueryResult;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodePayRefund extends BaseRefund implements RefundInter, Response.Listener<String>, Response.ErrorListener {

    private static final String WEIXIN_REFUND_ERROR = "ERROR";
    private static final String WEIXIN_REFUND_SYSTEMERROR = "SYSTEMERROR";
    private static final String WEIXIN_REFUND_TRADE_OVERDUE = "OVERDUE";
    private static final String WEIXIN_REFUND_NOTENOUGH = "NOTENOUGH";
    private static final String WEIXIN_REFUND_ORDERNOTEXIST = "ORDERNOTEXIST";

    /**
     * These are kept so a later status query uses the same trade and refund numbers as the
     * original request.
     */
    private String mOutTradeNo = "";
    private String mOutRefundNo = "";

    /**
     * These are forwarded unchanged to mobilePayRefund; the constructor always overwrites the
     * defaults.
     */
    private String paymentBusinessUuId = "";
    private int paymentGateway = -10;

    public QRCodePayRefund(String paymentBusinessUuId, int paymentGateway) {
        this.paymentBusinessUuId = paymentBusinessUuId;
        this.paymentGateway = paymentGateway;
    }

    @Override
    public void refund(String p_out_bill_no, int p_pay_amount, String p_out_refund_no, int p_refund_amount) {
        mOutTradeNo = p_out_bill_no;
        mOutRefundNo = p_out_refund_no;
        PayHttpHelper.getInstance().mobilePayRefund(p_out_bill_no, p_pay_amount, p_out_refund_no, p_refund_amount, paymentBusinessUuId, paymentGateway, this, this);
    }

    /**
     * A transport error means the refund may or may not have happened, so the status is queried
     * instead of reporting failure.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        RefundQueryTask queryTask = new RefundQueryTask();
        queryTask.execute(mOutTradeNo, mOutRefundNo);
    }

    @Override
    public void onResponse(String response) {
        // flag "0" means success, "2" a definite failure and "1" an unknown outcome; successAmount
        // -1 means no amount was reported.
        String msg = "";
        String flag = "0";
        int successAmount = -1;
        boolean result = false;
        if (response != null) {
            Common.log("refund", "qrcode-refund-res:" + response);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                msg = jsonObject.optString("msg", "");
                // A missing code defaults to "-1", which marks the reply as a definite failure
                // (flag "2").
                String code = jsonObject.optString("code", "-1");
                if(code.equals("0")) {
                    result = true;
                } else {
                    result = false;
                    flag = "2";
                }
                JSONObject jsonAlipay = jsonObject.optJSONObject("alipay");
                if (jsonAlipay != null) {
                    JSONObject jsonRefundResponse = jsonAlipay.optJSONObject("alipay_trade_refund_response");
                    if (jsonRefundResponse!= null) {
                        double alipaySuccessAmountYuan = -1;

                        try {
                            // The "-1" default fails the check below, so a missing fee keeps
                            // successAmount at -1; a fee of "0" passes and is converted.
                            alipaySuccessAmountYuan = Double.parseDouble(jsonRefundResponse.optString("send_back_fee", "-1"));
                            if (alipaySuccessAmountYuan > -1) {
                                // 支付宝返回值的单位是元，转换成以分为单位返回给调用方
                                successAmount = ArithHelper.yuanToFen(alipaySuccessAmountYuan);
                            }
                        } catch (NumberFormatException e) {
                            // 金额无法解析时保持 -1
                        }

                        String submsg = jsonRefundResponse.optString("sub_msg", "");
                        if (submsg.length() > 0) {
                            // For example, sub_msg "X", code "40004" and msg "Failed" give
                            // "X(40004:Failed)".
                            msg = String.format("%s(%s:%s)", submsg, code, msg);
                        }
                    }
                }

                // When present, this fen amount replaces any amount taken from the alipay section.
                int wxSuccessAmount = jsonObject.optInt("settlement_refund_fee", -1);
                String return_code = jsonObject.optString("return_code", "");
                String recall = jsonObject.optString("recall", "");

                if (wxSuccessAmount > -1) {
                    successAmount = wxSuccessAmount; // 以微信返回的退款金额为准
                }

                // A missing bizData gives an empty string and is skipped; a malformed one is
                // swallowed and leaves jsonObjectBizData null.
                String bizData = jsonObject.optString("bizData");
                JSONObject jsonObjectBizData = null;
                if(!PzStringUtils.IsNullOrEmpty(bizData)) {
                    try {
                        jsonObjectBizData = new JSONObject(bizData);
                    } catch(JSONException e) {

                    }
                }
                if(jsonObjectBizData != null) {
                    int bzSuccessAmount = jsonObjectBizData.optInt("receiptRefundAmount", -1);
                    int refundStatus = jsonObjectBizData.optInt("refundStatus", 0);
                    // Here the result is set from refundStatus (1 or 4 means success), overriding
                    // the top-level code, while flag keeps whatever value it already had.
                    if (refundStatus == 1 || refundStatus == 4) {
                        result = true;
                    } else {
                        result = false;
                    }
                    if (bzSuccessAmount > -1) {
                        successAmount = bzSuccessAmount; // 以bizData中的退款金额为准
                    }
                }

                // The icbcpay section is read last, so its return_code and real_reject_amt win
                // over everything read before; for example, msg "ok" with return_code 0 becomes
                // "ok[return_code:0]".
                JSONObject jsonIcbcpayResponse = jsonObject.optJSONObject("icbcpay");
                if (jsonIcbcpayResponse != null) {
                    int returnCode = jsonIcbcpayResponse.optInt("return_code", -1);
                    int realRejectAmount = jsonIcbcpayResponse.optInt("real_reject_amt", -1);

                    if (realRejectAmount > -1) {
                        successAmount = realRejectAmount;
                    }

                    if (returnCode == 0) {
                        result = true;
                    } else {
                        result = false;
                    }

                    msg = String.format("%s[return_code:%d]", msg, returnCode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                msg = String.format("JSON解析失败。%s", e.getMessage());
                // Only a body that could not be parsed at all becomes unknown; an error after
                // parsing keeps the result and flag reached so far.
                if (jsonObject == null) {
                    // 返回内容无法解析，结果未知
                    flag = "1";
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg = String.format("异常。%s", e.getMessage());
                if (jsonObject == null) {
                    flag = "1";
                }
            } catch (Throwable e) {
                e.printStackTrace();
                msg = String.format("错误。%s", e.getMessage());
                if (jsonObject == null) {
                    flag = "1";
                }
            }

        } else {
            // A null body leaves the outcome unknown, so it also leads to the status query.
            msg = "结果未知。";
            result = false;
            flag = "1";
        }

        // On success the callback gets the flag and amount; on failure, flag "1" triggers polling,
        // and any other flag reports a definite failure.
        if (result) {
            if (mCallback != null) {
                mCallback.onRefund(result, msg, true, true, flag, successAmount);
            }
        } else {
            if (flag.equals("1")) {
                RefundQueryTask queryTask = new RefundQueryTask();
                queryTask.execute(mOutTradeNo, mOutRefundNo);
            } else {
                if (mCallback != null) {
                    mCallback.onRefund(result, msg, true, false, flag, successAmount);
                }
            }
        }
    }

    /**
     * Each instance is executed once with params[0] as the trade number and params[1] as the
     * refund number.
     */
    private class RefundQueryTask extends

            AsyncTask<String, Integer, QRCodePayRefundQueryResult> {

        /**
         * The counter belongs to this task instance, so every new query gets a fresh budget of 5
         * polls.
         */
        private int mMaxRetryCount = 5;

        @Override
        protected QRCodePayRefundQueryResult doInBackground(String... params) {
            QRCodePayRefundQueryResult queryResult = null;
            // A null result stops polling at once. Status "1" waits 5 seconds and polls again, and
            // any other status stops. After five "1" replies (about 25 seconds) the last reply,
            // still "1", is returned.
            while (mMaxRetryCount > 0) {
                Log.d("refund-query-count:", "" + mMaxRetryCount);
                queryResult = PayHttpHelper.getInstance().qrcodePayRefundQuery(params[0], params[1]);
                if (queryResult == null) {
                    break;
                } else {
                    if (queryResult.getRefund_status().equals("1")) {
                        SystemClock.sleep(5000);
                        mMaxRetryCount--;
                    } else {
                        if (queryResult.getCode().equals("0")) {
                            String status = queryResult.getRefund_status();
                            if (status.equals("0")) {
                            }
                        }
                        break;
                    }
                }
            }
            return queryResult;
        }

        @Override
        protected void onPostExecute(QRCodePayRefundQueryResult queryResult) {
            if (mCallback != null) {
                if (queryResult != null) {
                    if (queryResult.getCode().equals("0") && queryResult.getRefund_status().equals("0")) {
                        mCallback.onRefund(true, queryResult.getMsg(), true, true, "0", queryResult.getRefund_receipt_amount());
                    } else {
                        mCallback.onRefund(false, queryResult.getMsg(), true, false, queryResult.getRefund_status(), -1);
                    }
                } else {
                    mCallback.onRefund(false, "退款失败，请在相关后台进行退款。", true, false, "", -1);
                }
            }
        }
    }
}
