/*
 * Builds request bodies for the payment gateway and member API, queues them on the app's shared
 * Volley queue, and turns the replies into booleans, parsed results or callbacks. Every request
 * goes through send, which wraps the body and method name in an ApiRequest. The synchronous
 * variants pass a RequestFuture to send and wait in sendSync, getting null on failure. The mobile
 * pay type is inferred from the trade-number prefix or the auth-code digits, and sceneOf maps it
 * to a pay-center scene. The operator number and MyApp globals such as p_pay_type_info and
 * p_out_bill_no are read at call time, so they must be set before the matching request.
 */
package com.galnovik.mobilepos.sdkoperator;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.DiscountBizContent;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
import com.galnovik.mobilepos.bean.api.payment.QRCodePayRefundQueryResult;
import com.galnovik.mobilepos.bean.api.payment.alipay.AlipayRefundBizContent;
import com.galnovik.mobilepos.bean.api.payment.icbcpay.QrCodeRejectBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountApiResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountBizContent;
import com.galnovik.mobilepos.bean.api.payment.paycenter.PayCenterPrePayBizContent;
import com.galnovik.mobilepos.bean.api.payment.paycenter.PayCenterQueryOrderBizContent;
import com.galnovik.mobilepos.bean.api.payment.paycenter.PayCenterRefundBizContent;
import com.galnovik.mobilepos.bean.api.payment.weixinpay.WeixinPayRefundBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.promotion.utils.ArithHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Client of the payment gateway (pzgateway.do pay center, alipay.do, weixin.do, icbcpay.do,
 * unionPay.do). Mobile pay types: 1 Alipay, 2 WeChat, 11 ICBC e-pay, 24 UnionPay QR, 100006
 * digital currency, 100007 CCB; the merchant trade number starts with the type's two-digit prefix.
 * The methods returning a value block on the reply and must not run on the main thread.
 */
public class PayHttpHelper {
    private static final String TAG = "PayHttpHelper";
    private static PayHttpHelper instance;

    /**
     * Lazily created shared instance; the class holds no per-call fields, so one instance serves
     * every caller.
     */
    public static synchronized PayHttpHelper getInstance() {
        if (instance == null) {
            instance = new PayHttpHelper();
        }
        return instance;
    }

    /** Type of a customer's pay code, -1 when unknown. */
    public int getMobilePaymentTypeByAuthCode(String authCode) {
        // Only codes of 16 to 24 digits are classified; null, shorter or longer codes, and codes
        // with other characters are unknown.
        if (authCode == null || !authCode.matches("\\d{16,24}")) {
            return -1;
        }
        // The first two digits pick the wallet. For example, "134567..." gives 13 and so WeChat,
        // "28..." gives Alipay, "62..." gives UnionPay QR, and "01..." parses to 1 for digital
        // currency. Heads such as 20 or 99 fall through to -1.
        int head = Integer.parseInt(authCode.substring(0, 2));
        if (head >= 10 && head <= 15) return Constants.PMID_WEIXIN;
        if (head >= 25 && head <= 30) return Constants.PMID_ALIPAY;
        if (head == 62) return Constants.PMID_YUNSHANFU;
        if (head == 1) return Constants.PMID_SZHB_QRCODE;
        return -1;
    }

    /** Type of a merchant trade number from its prefix (see Common.buildMobilePayRefundOutTradeNo). */
    public int getMobilePaymentTypeByTradeNo(String outTradeNo) {
        // Null or one-character numbers have no prefix to read.
        if (outTradeNo == null || outTradeNo.length() < 2) {
            return -1;
        }
        // The two-character prefix is compared with the Constants prefixes; an unmatched prefix
        // gives -1.
        switch (outTradeNo.substring(0, 2)) {
            case Constants.ALIPAY_OUT_TRADE_NO_PREFIX: return Constants.PMID_ALIPAY;
            case Constants.WEIXINPAY_OUT_TRADE_NO_PREFIX: return Constants.PMID_WEIXIN;
            case Constants.ICBC_E_PAY_OUT_TRADE_NO_PREFIX: return Constants.PMID_ICBC_E_PAY;
            case Constants.YUNSHANFU_OUT_TRADE_NO_PREFIX: return Constants.PMID_YUNSHANFU;
            case Constants.JIANHANGZHIFU_OUT_TRADE_NO_PREFIX: return Constants.PMID_CCB_QRCODE;
            case Constants.SHUZIHUOBI_OUT_TRADE_NO_PREFIX: return Constants.PMID_SZHB_QRCODE;
            default: return -1;
        }
    }

    /** Pay center scene of a mobile pay type, as the refund callers send it (3 Alipay, 13 WeChat, 20 QR). */
    private String sceneOf(int type) {
        // Any type other than Alipay or WeChat, including an unknown -1, gets scene 20.
        return type == Constants.PMID_ALIPAY ? "3" : type == Constants.PMID_WEIXIN ? "13" : "20";
    }

    /**
     * WeChat amount received by the merchant in yuan: total_fee less the merchant-funded
     * ("DISCOUNT") promotions listed in promotion_detail.
     */
    public String getWeixinReceiptAmount(String promotionDetail, int totalFee) {
        // Starts from the full total_fee in fen, so a missing, empty or unparsable
        // promotion_detail leaves the whole fee as the receipt.
        int receipt = totalFee;
        try {
            // Accepts either a bare JSON array or an object holding a promotion_detail array; a
            // null string throws at trim and ends in the catch.
            JSONArray items = promotionDetail.trim().startsWith("[") ? new JSONArray(promotionDetail)
                    : new JSONObject(promotionDetail).optJSONArray("promotion_detail");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // Only DISCOUNT entries are subtracted, and entries of any other type stay in the
                // receipt. Example: total_fee 1000 with a DISCOUNT entry of 200 and another entry
                // of 100 gives 800 fen, which is then converted by ArithHelper.fenToYuan.
                if ("DISCOUNT".equalsIgnoreCase(item.optString("type"))) {
                    receipt -= item.optInt("amount", 0);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "promotion_detail: " + e.getMessage());
        }
        return String.valueOf(ArithHelper.fenToYuan(receipt));
    }

    private static String operNo() {
        // Without a logged-in user, the operator number sent is an empty string.
        LoginSuccessBean login = MyApp.getLoginData();
        return login != null ? login.getEpno() : "";
    }

    /**
     * Wraps the body, method and URL in an ApiRequest and adds it to the app-wide Volley queue,
     * which delivers the listener calls.
     */
    private void send(Object biz, String method, String url, String tag, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        ApiRequest request = new ApiRequest<>(biz, method, url, listener, errorListener);
        // Only pay and query requests are tagged, with MTAG plus the trade number, so they can be
        // found or cancelled by that tag on the queue.
        if (tag != null) {
            request.setTag(tag);
        }
        MyApp.getRequestQueue().add(request);
    }

    /** Sends and waits for the reply; null on any failure. */
    private String sendSync(Object biz, String method, String url) {
        // The future acts as both listener and error listener, so a Volley error surfaces as an
        // exception from get.
        RequestFuture<String> future = RequestFuture.newFuture();
        send(biz, method, url, null, future, future);
        try {
            // Blocks the calling thread for up to 30 seconds; a timeout, interruption or request
            // error is logged and becomes null.
            return future.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            Common.log("gateway", String.format("%s 调用失败:%s", method, e.getMessage()));
            return null;
        }
    }

    /** True for a reply whose code is "0" and whose bizData, when present, reports refundStatus 1 or 4. */
    private boolean refundSucceeded(String response) {
        // No reply counts as failure.
        if (response == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            // Example: {"code":"0"} with no bizData is success, and code "0" with bizData
            // {"refundStatus":4} is success. A refundStatus of 2, or an absent status read as 0,
            // is failure.
            if (!"0".equals(json.optString("code"))) {
                return false;
            }
            String bizData = json.optString("bizData");
            // bizData is read as a string; optString also returns an embedded object as text,
            // which then parses the same way.
            if (bizData.length() > 0) {
                int status = new JSONObject(bizData).optInt("refundStatus", 0);
                return status == 1 || status == 4;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 扫码支付下单（支付中心）
     *
     * @param authCode    付款码
     * @param outTradeNo  商户订单号
     * @param amount      金额（元）
     * @param billNo      账单号
     * @param payTypeInfo 业务标记（0 结账，1 会员充值 ...）
     * @param scanPayType 扫码支付方式（7 工银e支付）
     * @param blId        营业点
     * @param requestType 请求类型（支付通道）
     */
    public void mobilePay(String authCode, String outTradeNo, Double amount, String billNo, int payTypeInfo, int scanPayType,
                          int blId, int requestType, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Scan pay type 7 always means ICBC e-pay, whatever the trade number says. Otherwise the
        // type comes from the trade-number prefix, and it then drives both the scene and the
        // product name.
        int type = scanPayType == 7 ? Constants.PMID_ICBC_E_PAY : getMobilePaymentTypeByTradeNo(outTradeNo);
        PayCenterPrePayBizContent biz = new PayCenterPrePayBizContent();
        biz.setAuthCode(authCode);
        biz.setBizOrderNo(outTradeNo);
        // The amount arrives in yuan and is sent in fen via ArithHelper.yuanToFen.
        biz.setAmount(ArithHelper.yuanToFen(amount));
        biz.setOut_bill_no(billNo);
        biz.setPay_type_info(payTypeInfo);
        biz.setMchScanUserScene(String.valueOf(scanPayType));
        biz.setBlId(blId);
        biz.setScene(sceneOf(type));
        biz.setBaId(String.valueOf(requestType));
        biz.setOperNo(operNo());
        // The device serial number is sent in the client IP field.
        biz.setClientip(Common.getSn(MyApp.getInstance().getBaseContext()));
        biz.setProductName(Common.getMobilePayPmnameByPmid(type));
        Common.log("qrpay", String.format("mobilePay:%s,%s,%.2f", outTradeNo, billNo, amount));
        // The tag is MTAG plus the trade number, the same tag the asynchronous order query uses,
        // so both can be found together on the queue.
        send(biz, "payCenter.prePay", MyApp.gatewayApiUrl, "MTAG" + outTradeNo, listener, errorListener);
    }

    /**
     * Builds the body that both query variants share. The scene comes from the trade-number
     * prefix, and pay_type_info comes from the global MyApp.p_pay_type_info.
     */
    private PayCenterQueryOrderBizContent orderQuery(String outTradeNo, String baId) {
        PayCenterQueryOrderBizContent biz = new PayCenterQueryOrderBizContent();
        biz.setBizOrderNo(outTradeNo);
        biz.setPaymentBusinessUuId(baId);
        biz.setScene(sceneOf(getMobilePaymentTypeByTradeNo(outTradeNo)));
        biz.setPay_type_info(MyApp.p_pay_type_info);
        return biz;
    }

    /** 支付结果查询（同步），失败返回 null */
    public String mobilePayOrderQuery(String outTradeNo, String baId) {
        return sendSync(orderQuery(outTradeNo, baId), "payCenter.queryOrder", MyApp.gatewayApiUrl);
    }

    public void mobilePayOrderQuery(String outTradeNo, String baId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(orderQuery(outTradeNo, baId), "payCenter.queryOrder", MyApp.gatewayApiUrl, "MTAG" + outTradeNo, listener, errorListener);
    }

    /**
     * Pay-center refund body with the amount in fen; the operator and pay_type_info are read from
     * the session when the body is built.
     */
    private PayCenterRefundBizContent refundContent(String scene, String outTradeNo, String outRefundNo, int amount, String paymentBusinessUuId) {
        PayCenterRefundBizContent biz = new PayCenterRefundBizContent();
        biz.setScene(scene);
        biz.setBizOrderNo(outTradeNo);
        biz.setBizRefundOrderNo(outRefundNo);
        biz.setAmount(amount);
        biz.setPaymentBusinessUuId(paymentBusinessUuId);
        biz.setOperNo(operNo());
        biz.setPay_type_info(MyApp.p_pay_type_info);
        return biz;
    }

    /** A reversal refunds the whole trade under the trade's own number, as the WeChat and Alipay refunds of a reversed bill do. */
    private PayCenterRefundBizContent reverseContent(String outTradeNo, int amount, String paymentBusinessUuId, int paymentGateway) {
        // Because the refund number equals the trade number, repeating a reversal for the same
        // trade sends the same refund number again.
        int type = getMobilePaymentTypeByTradeNo(outTradeNo);
        PayCenterRefundBizContent biz = refundContent(sceneOf(type), outTradeNo, outTradeNo, amount, paymentBusinessUuId);
        biz.setBaId(String.valueOf(paymentGateway));
        return biz;
    }

    /**
     * 移动支付撤销（全额退款）
     *
     * @param amount              退款金额（分）
     * @param paymentBusinessUuId 支付中心业务号
     * @param paymentGateway      支付通道，-10 未知
     */
    public void mobilePayReverse(String outTradeNo, int amount, String paymentBusinessUuId, int paymentGateway,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(reverseContent(outTradeNo, amount, paymentBusinessUuId, paymentGateway), "payCenter.refund", MyApp.gatewayApiUrl, null, listener, errorListener);
    }

    /**
     * Blocking form: true only when refundSucceeded accepts the reply.
     */
    public boolean mobilePayReverse(String outTradeNo, int amount, String paymentBusinessUuId, int paymentGateway) {
        return refundSucceeded(sendSync(reverseContent(outTradeNo, amount, paymentBusinessUuId, paymentGateway), "payCenter.refund", MyApp.gatewayApiUrl));
    }

    /** 扫码支付退款（金额单位：分），结果由 listener 解析 */
    public void mobilePayRefund(String outTradeNo, int payAmount, String outRefundNo, int refundAmount, String paymentBusinessUuId,
                                int paymentGateway, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // payAmount is only logged; the gateway receives refundAmount under the separate refund
        // number.
        int type = getMobilePaymentTypeByTradeNo(outTradeNo);
        PayCenterRefundBizContent biz = refundContent(sceneOf(type), outTradeNo, outRefundNo, refundAmount, paymentBusinessUuId);
        biz.setBaId(String.valueOf(paymentGateway));
        Common.log("refund", String.format("qrcode-refund:%s,%s,%d/%d", outTradeNo, outRefundNo, refundAmount, payAmount));
        send(biz, "payCenter.refund", MyApp.gatewayApiUrl, null, listener, errorListener);
    }

    /** 扫码支付退款查询（同步），失败返回 null */
    public QRCodePayRefundQueryResult qrcodePayRefundQuery(String outTradeNo, String outRefundNo) {
        // The body carries only the scene and the trade and refund numbers, so a plain map is
        // enough.
        Map<String, String> biz = new HashMap<>();
        biz.put("scene", sceneOf(getMobilePaymentTypeByTradeNo(outTradeNo)));
        biz.put("bizOrderNo", outTradeNo);
        biz.put("bizRefundOrderNo", outRefundNo);
        String response = sendSync(biz, "payCenter.queryRefund", MyApp.gatewayApiUrl);
        try {
            // A null reply and JSON that Gson can't map both give null, so callers can't tell a
            // network failure from a bad reply.
            return response == null ? null : MyApp.getGson().fromJson(response, QRCodePayRefundQueryResult.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** 支付中心退款（同步，金额单位：分） */
    public boolean payCenterRefund(String scene, String outTradeNo, int amount, String paymentBusinessUuId) {
        // Unlike mobilePayRefund, the caller supplies the scene and no baId is set; the refund
        // number is the trade number.
        PayCenterRefundBizContent biz = refundContent(scene, outTradeNo, outTradeNo, amount, paymentBusinessUuId);
        return refundSucceeded(sendSync(biz, "payCenter.refund", MyApp.gatewayApiUrl));
    }

    /**
     * In the Alipay refund body the request number reuses the trade number. The bill number and
     * business flag come from MyApp globals, so these must describe the current bill.
     */
    private AlipayRefundBizContent alipayRefund(String outTradeNo, double amount, String paymentBusinessUuId) {
        AlipayRefundBizContent biz = new AlipayRefundBizContent();
        biz.setOut_trade_no(outTradeNo);
        biz.setOut_request_no(outTradeNo);
        // This endpoint takes the amount in yuan, unlike the pay-center refunds, which are in fen.
        biz.setRefund_amount(amount);
        biz.setOut_bill_no(MyApp.p_out_bill_no);
        biz.setPay_type_info(MyApp.p_pay_type_info);
        biz.setPaymentBusinessUuId(paymentBusinessUuId);
        return biz;
    }

    /** 支付宝退款（同步，金额单位：元） */
    public boolean alipayRefundTrade(String outTradeNo, double amount, String paymentBusinessUuId) {
        return refundSucceeded(sendSync(alipayRefund(outTradeNo, amount, paymentBusinessUuId), "alipay.trade.refund", MyApp.gatewayAlipayApiUrl));
    }

    public void alipayRefundTrade(String outTradeNo, double amount, String paymentBusinessUuId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(alipayRefund(outTradeNo, amount, paymentBusinessUuId), "alipay.trade.refund", MyApp.gatewayAlipayApiUrl, null, listener, errorListener);
    }

    /** 微信退款（同步） */
    public boolean weixinPayRefund(WeixinPayRefundBizContent bizContent) {
        return refundSucceeded(sendSync(bizContent, "weixin.refund", MyApp.gatewayWeixinPayApiUrl));
    }

    public void weixinPayRefund(WeixinPayRefundBizContent bizContent, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(bizContent, "weixin.refund", MyApp.gatewayWeixinPayApiUrl, null, listener, errorListener);
    }

    /** 工银e支付退款（同步）：icbcpay.return_code 为 0 时成功 */
    public boolean icbcQrCodeReject(QrCodeRejectBizContent bizContent) {
        // The operator is written into the caller's body before sending, so the object passed in
        // is changed.
        bizContent.setOper_id(operNo());
        String response = sendSync(bizContent, "icbcpay.qrcode.reject", MyApp.gatewayIcbcPayUrl);
        try {
            // Success needs an icbcpay object whose return_code is 0. A missing code reads as -1,
            // and any exception while reading the reply gives false.
            JSONObject icbcpay = new JSONObject(response).optJSONObject("icbcpay");
            return icbcpay != null && icbcpay.optInt("return_code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** 刷卡支付签名：应答 code 为 "0" 时 msg 为签名 */
    public void payCardGetSign(String outTradeNo, String amount, String transactionId, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A plain sale signature has no bank trade number, so an empty one is sent.
        payCardGetSign(false, outTradeNo, "", amount, transactionId, listener, errorListener);
    }

    /** 刷卡签名；isCancel 为撤销交易签名 */
    public void payCardGetSign(boolean isCancel, String outTradeNo, String cbTradeNo, String amount, String transactionId,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map<String, String> biz = new HashMap<>();
        biz.put("outTradeNo", outTradeNo);
        biz.put("cbTradeNo", cbTradeNo);
        biz.put("amount", amount);
        biz.put("transactionId", transactionId);
        // The same body serves both signatures; only the method name depends on isCancel.
        send(biz, isCancel ? "unionPay.cancelSign" : "unionPay.getSign", MyApp.gatewayUnionPayApiUrl, null, listener, errorListener);
    }

    /** 刷卡交易查询：应答 code 为 "B0000" 时交易成功 */
    public void payCardQueryOrder(String outTradeNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map<String, String> biz = new HashMap<>();
        biz.put("outTradeNo", outTradeNo);
        send(biz, "unionPay.queryOrder", MyApp.gatewayUnionPayApiUrl, null, listener, errorListener);
    }

    /**
     * 付款码换取用户标识。回调：成功与否、是否会员 uid、错误信息、付款码、openid
     */
    public void authcodeToOpenid(final String authCode, int type, final AuthcodeToOpendidCallback callback) {
        Map<String, Object> biz = new HashMap<>();
        biz.put("authCode", authCode);
        biz.put("type", type);
        // The scene is derived from the code's digits; for example, a code beginning 28 is Alipay
        // and gets scene 3, and an unrecognised code gets 20.
        biz.put("scene", sceneOf(getMobilePaymentTypeByAuthCode(authCode)));
        send(biz, "payCenter.authcodeToOpenid", MyApp.gatewayApiUrl, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply that isn't JSON reports failure with the parse message. A valid
                    // reply always passes its msg and openid through, even when code isn't "0".
                    boolean ok = "0".equals(json.optString("code"));
                    callback.onAuthcodeToOpenid(ok, json.optBoolean("isUid", false), json.optString("msg"), authCode, json.optString("openid"));
                } catch (Exception e) {
                    callback.onAuthcodeToOpenid(false, false, e.getMessage(), authCode, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onAuthcodeToOpenid(false, false, "网络错误", authCode, "");
            }
        });
    }

    /** 按 openid 查询会员账户。回调：成功与否、信息、付款码、门店 shop_id、账户列表 */
    public void memberGetUserAccount(String openid, final String authCode, final OnMemberGetUserAccountCallback callback) {
        WshUserAccountBizContent biz = new WshUserAccountBizContent();
        biz.setCno(openid);
        // The openid travels in the card-number field.
        biz.setIsOpenid(0);
        send(biz, "userAccount", MyApp.apiUrl, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    WshUserAccountApiResult result = MyApp.getGson().fromJson(response, WshUserAccountApiResult.class);
                    // Success needs code "0" and a list object; only then is the account list
                    // handed over, otherwise null.
                    boolean ok = result != null && "0".equals(result.getCode()) && result.getList() != null;
                    callback.onMemberGetUserAccountResult(ok, result != null ? result.getMsg() : "", authCode,
                            result != null ? result.getShop_id() : "", ok ? result.getList().getRes() : null);
                } catch (Exception e) {
                    callback.onMemberGetUserAccountResult(false, e.getMessage(), authCode, "", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onMemberGetUserAccountResult(false, "网络错误", authCode, "", null);
            }
        });
    }

    /** 会员可用的优惠方案。回调：成功与否、信息、方案列表、门店、账户、卡号 */
    public void getMemberDiscount(final String cardNo, final String shopId, final UserAccount userAccount, final OnMemberDiscountCallback callback) {
        // userAccount is dereferenced while the body is built, so it must not be null.
        DiscountBizContent biz = new DiscountBizContent();
        biz.setTableno(MyApp.tableNo);
        // The member's grade is sent as the guest number with guest flag 3, alongside the current
        // table and operator.
        biz.setGuestflag(3);
        biz.setGuestno(userAccount.getGrade());
        biz.setEpno(operNo());
        send(biz, "discountScheme", MyApp.apiUrl, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ApiResultWithList<DiscountschemeResult> result = MyApp.getGson().fromJson(response,
                            new TypeToken<ApiResultWithList<DiscountschemeResult>>() {
                            }.getType());
                    boolean ok = result != null && "0".equals(result.getCode());
                    // The shop, account and card number given by the caller are handed back
                    // unchanged with every outcome.
                    callback.onMemberDiscount(ok, result != null ? result.getMsg() : "", ok ? result.getList() : null, shopId, userAccount, cardNo);
                } catch (Exception e) {
                    callback.onMemberDiscount(false, e.getMessage(), null, shopId, userAccount, cardNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onMemberDiscount(false, "网络错误", null, shopId, userAccount, cardNo);
            }
        });
    }

    /** 会员方案是否适用：账户有效、方案等级不限或与会员等级相同、账单有金额 */
    public boolean memberDiscountAvailable(DiscountschemeResult discount, UserAccount userAccount, double totalConsume) {
        // Any null argument, an inactive account, or a bill total of zero or below rules the
        // scheme out.
        if (discount == null || userAccount == null || !userAccount.getInEffect() || totalConsume <= 0) {
            return false;
        }
        // A grade of 0 or below matches any member. Otherwise the grade number must equal the
        // account grade as text; for example, 2 matches "2" but not "02".
        return discount.getActivityGrade() <= 0 || String.valueOf(discount.getActivityGrade()).equals(userAccount.getGrade());
    }

    /** 支付方式 pmid 是否可与该方案同用（mutualpmid 为互斥的支付方式，逗号分隔） */
    public boolean pmidAvailable(int pmid, DiscountschemeResult discount) {
        // With no scheme or no exclusion list, any pay method may be combined.
        if (discount == null || discount.getMutualpmid() == null) {
            return true;
        }
        // Entries are trimmed before comparing, so "1, 24" with pmid 24 excludes it.
        for (String s : discount.getMutualpmid().split(",")) {
            if (s.trim().equals(String.valueOf(pmid))) {
                return false;
            }
        }
        return true;
    }
}
