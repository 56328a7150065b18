/*
 * Drives card payments, card voids, QR code payments, card reading and trade detail display
 * through CashboxProxy and PayHttpHelper. Card payment and void follow the same two steps:
 * payCardGetSign requests a signature, and only when the JSON reply carries code "0" does the
 * Volley listener pass msg as an MD5 sign to CashboxProxy. Failures on that path go to
 * OnPayFailedCallback, while the trade result goes to the caller's ITradeCallback. Amounts arrive
 * in yuan and are sent as whole fen strings, and shared state lives in MyApp: transactionId,
 * tordeRelCallbackUrl and canPay.
 */
package com.galnovik.mobilepos.sdkoperator;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torderel.cashbox.minisdk.CashboxProxy;
import com.torderel.cashbox.minisdk.PayType;
import com.torderel.cashbox.minisdk.SignType;
import com.torderel.cashbox.minisdk.callback.IAuthCallback;
import com.torderel.cashbox.minisdk.callback.IFetchCardInfoCallback;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.exception.ConfigErrorException;
import com.torderel.cashbox.minisdk.model.Config;
import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.torderel.cashbox.minisdk.model.PrintPreference;
import com.torderel.cashbox.minisdk.model.TradingNo;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.common.Common;

import org.json.JSONObject;

public class PayManager {
    private final String TAG = getClass().getSimpleName() + "debug";
    /**
     * Created eagerly, so the null check in getInstance always finds an instance already set.
     */
    private static PayManager sPayManager = new PayManager();

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (sPayManager == null) {
            synchronized (String.class) {
                if (sPayManager == null) {
                    sPayManager = new PayManager();
                }
            }
        }
        return sPayManager;
    }

    /**
     * 初始化CashboxProxy
     *
     * @param context
     * @param orderTitle     订单标题
     * @param merchantName   商户名称
     * @param iboxMchtNo     商户号
     * @param operatorNo     操作员号
     * @param Md5key         md5key
     */
    public void initCashboxProxy(final Context context,
                                 String orderTitle, String merchantName, String iboxMchtNo, String operatorNo, String Md5key) {
        // The receipt preferences and Md5key go into the static Config.config, which is replaced
        // on every call and then handed to CashboxProxy.initAppInfo.
        PrintPreference postPreferenceModel = new PrintPreference();
        postPreferenceModel.setDisplayTordeRelSaleSlip(1);
        postPreferenceModel.setMerchantName(merchantName);
        postPreferenceModel.setOperatorNo(operatorNo);
        postPreferenceModel.setOrderTitle(orderTitle);
        Config.config = new Config(Md5key, postPreferenceModel);
        Config.config.setIboxMchtNo(iboxMchtNo);
        try {
            // Sign-in success and failure are only logged, and a ConfigErrorException is printed
            // and swallowed, so callers learn of neither outcome.
            CashboxProxy.getInstance(context).initAppInfo(Config.config, new IAuthCallback() {
                @Override
                public void onAuthSuccess() {
                    Log.d(TAG, "签到成功");
                }

                @Override
                public void onAuthFail(ErrorMsg errorMsg) {
                    Log.d("initCashboxProxy-", "签到失败:" + errorMsg.getErrorCode() + " ," + errorMsg.getErrorMsg() + "请重新登录");
                }
            });
        } catch (ConfigErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷卡付款
     * @param context
     * @param orderAmount  支付的价格（元）
     * @param outTradeNo    订单号
     * @param callbackUrl   回调地址
     * @param printOrder    未使用
     * @param extra         未使用
     * @param tradeCallback 回调
     * @param payFailedCallback 获取签名失败时的回调
     */
    public void paySwipCard(final Context context, final Double orderAmount, final String outTradeNo, final String callbackUrl, final String printOrder, final String extra, final ITradeCallback tradeCallback, final OnPayFailedCallback payFailedCallback) {

        // Amount in fen as text, e.g. 12.34 yuan becomes "1234".
        final String rOrderAmount = getAmount(orderAmount);
        // Millisecond timestamp used as this payment's transaction id; storing it in the shared
        // MyApp.transactionId overwrites the id of any earlier payment.
        final String transactionId = System.currentTimeMillis() + "";
        MyApp.transactionId = transactionId;
        //附加数据
        final ParcelableMap additionalMap = new ParcelableMap();
        additionalMap.put("transactionId", MyApp.transactionId);
        additionalMap.put("callbackUrl", callbackUrl);

        //获取签名请求成功时的回调
        final Response.Listener<String> resposeListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取sign结果" + "" + response);
                try {
                    JSONObject res = new JSONObject(response);
                    // A reply without code defaults to "-1", so only an explicit "0" starts the
                    // card trade; msg then holds the sign passed to startTrading as an MD5
                    // signature.
                    String errCode = res.optString("code", "-1");
                    String msg = res.optString("msg");
                    Log.d(TAG, msg);
                    if (errCode.equals("0")) {
                        if (msg != null) {
                            Log.d(TAG, "本地" + "sign:" + msg);
                            additionalMap.put("printOrder", outTradeNo);
                            Log.d("paycard-outtradeno", outTradeNo);
                            CashboxProxy.getInstance(context).startTrading(
                                    PayType.TYPE_CARD, rOrderAmount, outTradeNo, transactionId, SignType.TYPE_MD5,
                                    msg, additionalMap, tradeCallback
                            );
                        }
                    } else {
                        // Any other code reports a sign failure; the null check lets callers pass
                        // no failure callback.
                        if (payFailedCallback != null) {
                            payFailedCallback.onPayFailed("生成签名失败。");
                        }
                    }
                } catch (Exception e) {
                    // JSON parse errors and anything thrown while starting the trade land here and
                    // are reported as a parse failure with the exception message.
                    e.printStackTrace();
                    Log.d(TAG, "------------" + e.getMessage());
                    if (payFailedCallback != null) {
                        payFailedCallback.onPayFailed("生成签名结果解析失败。" + e.getMessage());
                    }
                }
            }
        };

        // Volley calls this when the sign request itself fails, such as no network or an HTTP
        // error status.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "" + error.toString());
                if (payFailedCallback != null) {
                    payFailedCallback.onPayFailed("网络错误，生成签名失败。");
                }
            }
        };

        // Only the sign request starts here; the card trade begins later, inside resposeListener.
        PayHttpHelper.getInstance()
                .payCardGetSign(outTradeNo, rOrderAmount, MyApp.transactionId, resposeListener, errorListener);
    }

    /**
     * 刷卡撤销
     * @param context
     * @param orderAmount   需要撤销的订单的金额
     * @param transactionId 原交易的transactionId
     * @param outTradeNo    想要撤销的订单的订单号
     * @param cbTradeNo     想要撤销的订单的交易流水号
     * @param tradeCallback 回调
     * @param payFailedCallback 获取签名失败时的回调
     */
    public void cancelTrading(final Context context, double orderAmount, String transactionId, final String outTradeNo,final String cbTradeNo  ,  final ITradeCallback tradeCallback,final OnPayFailedCallback payFailedCallback) {
        final String rOrderAmount = getAmount(orderAmount);
        //附加数据
        final ParcelableMap additionalMap = new ParcelableMap();
        // Uses the caller's transactionId of the original trade rather than a new timestamp, and
        // leaves MyApp.transactionId untouched.
        additionalMap.put("transactionId", transactionId);
        // callbackUrl comes from MyApp.tordeRelCallbackUrl here, not from a parameter as in
        // paySwipCard.
        additionalMap.put("callbackUrl", MyApp.tordeRelCallbackUrl);
        Common.log("paycard-cancel", String.format("开始撤销刷卡支付,amount:%s,transactionId:%s,outTradeNo:%s,cbTradeNo:%s", rOrderAmount, transactionId, outTradeNo, cbTradeNo));
        //获取签名请求成功时的回调
        final Response.Listener<String> resposeListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取sign结果" + "" + response);
                try {
                    JSONObject res = new JSONObject(response);
                    String errCode = res.optString("code", "-1");
                    String msg = res.optString("msg");
                    Log.d(TAG, msg);
                    // Same rule as paySwipCard: only code "0" proceeds, and msg becomes the MD5
                    // sign for voiding the trade named by outTradeNo and cbTradeNo.
                    if (errCode.equals("0")) {
                        if (msg != null) {
                            Log.d(TAG, "sign:" + msg);
                            // A ConfigErrorException from the void call is reported through
                            // payFailedCallback here, before the outer catch can see it.
                            try {
                                //调用撤销接口
                                CashboxProxy.getInstance(context).cancelTrading(rOrderAmount, transactionId, msg, SignType.TYPE_MD5, new TradingNo(outTradeNo, cbTradeNo), additionalMap,
                                       tradeCallback);
                            } catch (ConfigErrorException e) {
                                payFailedCallback.onPayFailed("生成签名失败。" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (payFailedCallback != null) {
                            // The server's msg is appended to the failure text, unlike in
                            // paySwipCard.
                            payFailedCallback.onPayFailed("生成签名失败。" + msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "------------" + e.getMessage());
                    if (payFailedCallback != null) {
                        payFailedCallback.onPayFailed("生成签名结果解析失败。" + e.getMessage());
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "" + error.toString());
                if (payFailedCallback != null) {
                    payFailedCallback.onPayFailed("网络错误，生成签名失败。");
                }
            }
        };

        // This overload takes a leading true and the cbTradeNo, which the payment sign request
        // does not send.
        PayHttpHelper.getInstance()
                .payCardGetSign(true, outTradeNo, cbTradeNo, rOrderAmount, transactionId, resposeListener, errorListener);
    }



    /**
     * 扫二维码付款
     * @param authCode      扫码付的二维码
     * @param orderAmount   支付的金额
     * @param outTradeNo    订单号
     * @param errorListener 请求失败时的回调
     */
    public void paySwipQRCode(String authCode, String orderTitle, Double orderAmount, String outTradeNo, final  int onlyScan, final int payType, int enterPayType, int verfiType, Response.Listener stringListener, Response.ErrorListener errorListener){
       // When MyApp.canPay is false nothing is sent and neither listener is called, so the caller
       // gets no response at all.
       if (MyApp.canPay){
           PayHttpHelper.getInstance().mobilePay(orderTitle,authCode, orderAmount, outTradeNo, onlyScan, payType, enterPayType, verfiType, stringListener, errorListener);
       }else {
           Log.d("specialdebug", "现在不能调用pay接口");
       }
    }

//----------------------------------内部方法-------------------------
    /**
     * 把元转成分
     * @param orderAmount
     * @return
     */
    private String getAmount(Double orderAmount) {
        String rOrderAmount = "";
        // Negative amounts become "0"; otherwise yuan times 100 is rounded to a whole fen, so
        // 19.99 gives 1999 even if the product lands a hair below it. A null orderAmount throws
        // when unboxed here.
        if (orderAmount >= 0) {
            double amount = orderAmount * 100;
            long longVal = Math.round(amount);
            rOrderAmount = String.valueOf(longVal);
        } else {
            rOrderAmount = "0";
        }
        return rOrderAmount;
    }

    /**
     * 把分转成元
     * @param amount
     * @return
     */
    private String toYuanAmount(String amount) {

        // Parses fen text and divides by 100, e.g. "150" becomes "1.5" and "100" becomes "1.0";
        // non-numeric text throws NumberFormatException.
        Double actualPayFen = Double.parseDouble(amount);
        String actualPayYuan = String.valueOf(actualPayFen / 100.0);
        return actualPayYuan;
    }

    /**
     * Card reading is delegated to CashboxProxy; the card info arrives through the callback, not
     * as a return value.
     */
    public void getMemberCardNo(Context context, IFetchCardInfoCallback callback) {
        CashboxProxy.getInstance(context).fetchCardInfo(callback);
    }


    public void openSlip(final  Context context, final String outTradeNo, final String cbTradeNo) {
        // A fresh timestamp serves as the transaction id for the trade detail view;
        // MyApp.transactionId is not changed.
        String transactionId = System.currentTimeMillis() + "";
        final ParcelableMap additionalMap = new ParcelableMap();
        additionalMap.put("transactionId", transactionId);


        final Response.Listener<String> signListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取sign结果" + response);
                // Text before the first "{" is dropped so that a prefixed reply still parses as
                // JSON.
                String responseStr = response.substring(response.indexOf("{"));
                try {
                    JSONObject res = new JSONObject(responseStr);
                    int errcode = res.optInt("errcode");
                    String errmsg = res.optString("errmsg");
                    // Success needs errcode 0 (optInt also yields 0 when it is missing) and errmsg
                    // "ok" in any case; the sign is read from res, not msg as in the payment
                    // flows.
                    if (errcode == 0 && "ok".equalsIgnoreCase(errmsg)) {

                        String msg = res.optString("res");
                        if (msg != null) {
                            additionalMap.put("printOrder", outTradeNo);
                            CashboxProxy.getInstance(context).showTradeDetail(transactionId, outTradeNo, cbTradeNo, SignType.TYPE_MD5, msg, additionalMap);
                        }
                    } else {
                        // Failures here are shown to the user as a short Toast rather than passed
                        // to a callback.
                        Toast.makeText(context, "生成签名失败,需要重新查询", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener signErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "" + error.toString());
                Toast.makeText(context, "网络连接失败,需要重新查询", Toast.LENGTH_SHORT).show();
            }
        };
    }
    /**
     * 获取S300设备的序列号
     * <p>
     * 非S300设备返回"false"
     *
     * @return
     */
    @Deprecated
    public static String getCashBoxSn(Context context) {
        // Only models z501, S300 and s300 read the system setting mpos_sn, which is null when the
        // setting is absent.
        if (isS300Device()) {
            return Settings.System.getString(context.getContentResolver(), "mpos_sn");
        }
        return "false";
    }
    private static boolean isS300Device() {
        return Build.MODEL.equals("z501") || Build.MODEL.equals("S300") || Build.MODEL.equals("s300");
    }


}
