/*
 * Runs the payment step for a table's bill. A member deal goes through dealPreview, then an
 * optional password or SMS check, then dealCommit, which pays by the method in
 * rb_pay_checked_index. That method is a bank card on one of two terminal SDKs chosen by device
 * type, a scanned mobile code, or a direct payment item. Successful paths rebuild
 * m_nonMemeberPaymentList from payments cached in a private file plus one item for the remaining
 * amount, then call postCheckout. Most failures end in dealCancel, which undoes the member deal,
 * cached group-buy coupons, a mobile payment and a completed card payment as each applies. Calls
 * share state through fields and static MyApp values, above all MyApp.biz_id, which scan handling
 * rewrites with a prefix before paying.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import cn.weipass.pos.sdk.Scanner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableBitmap;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealcancel.dealCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealcommit.dealCommitBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.DiyGiftCouponPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.ProductsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewResultCoupons;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.GTimer;
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.common.WshApiResultResItemNotList;
import com.galnovik.mobilepos.sdkoperator.OnPayFailedCallback;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import com.galnovik.mobilepos.sdkoperator.PayManager;
import com.galnovik.mobilepos.sdkoperator.JalraRixPayManager;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PayActivity extends InputActivity {
    /**
     * m_tableno is also part of the payment cache file name, so it has to be set before any cache
     * read, write or delete.
     */
    protected String m_remarks, m_discountreason, m_uid, m_uname, m_uno, m_ugrade, m_ugradename, m_freeRemark, m_tableno;
    protected int m_disType, m_discountid;
    /**
     * Bill total in yuan. Every remaining-amount calculation subtracts from it, and it is unboxed
     * there, so it must be non-null before a checkout path runs.
     */
    protected Double mAmount;
    protected float mCash;
    /**
     * Payment items for the next checkout. Each checkout path clears it and refills it before
     * postCheckout reads it.
     */
    protected ArrayList<CheckOutBizContentPaymentListItem> m_nonMemeberPaymentList;
    protected String mTradeTime, mOutTradeNo;
    protected boolean isMember;

    /**
     * Gates card reversal in dealCancel: a card is only reversed when rb_pay_checked_index is 0
     * and this flag is true.
     */
    private boolean cardPaySuccessed = false;
    /**
     * Set true once dealCommit answers, including on its network error. Set false by a successful
     * dealCancel and by a successful checkout in PayCheckOutResultListener.
     */
    protected volatile Boolean m_isDealCommited = false;
    /**
     * Biz id last sent to dealCommit. dealCancel prefers it over MyApp.biz_id because scan
     * handling rewrites MyApp.biz_id after the commit.
     */
    private String m_dealCommitBizId;
    protected Boolean m_isMemberPay = false;

    protected String m_cashier_id = "-1";

    /**
     * Member deductions in yuan. payCardSuccessCheckout, mobilePay and dealCommit subtract all of
     * them from mAmount to get the amount left for the chosen method.
     */
    protected Double m_coupons = 0.0, m_credit = 0.0, m_balance = 0.0, m_gift = 0.0;
    protected Double m_coupons2 = 0.0, m_credit2 = 0.0, m_balance2 = 0.0; // 由dealPreview返回
    /**
     * Filled from the dealPreview response: the total of type-1 coupons (amount times count) and
     * the returned receive_credit.
     */
    protected Double m_freeCoupons = 0.0, m_freeCredit = 0.0;
    /**
     * Payment method selector as the branches read it: 0 card, 1 item with pmid 3, 2 and 3 scanned
     * mobile codes, 12 item with pmid 801 carrying member data. convertWshPaymentMode maps it for
     * dealPreview.
     */
    int rb_pay_checked_index = 1;
    protected double qrPayAmount = 0;
    /**
     * Used as the pmid of the item that payCardSuccessCheckout adds for a card payment.
     */
    protected int SELECTED_PMID_UNIONPAY = 4;
    protected int mPaymentMode = -1;
    protected float storedAmount = 0.0F;
    protected int jalraRixScanFlag = -1;
    /**
     * Parsed from the res object of a successful dealCommit response, defaulting to 0 when a key
     * is absent.
     */
    private int stored_pay = 0, stored_sale_pay = 0;
    protected List<String> m_selectedCouponsDishesNoArray;

    protected int selectedActivityType1Count = 0;

    protected boolean m_isChargeAccountPay = false; // 是充值账户支付

    private PayHttpHelper payHttpHelper;
    private PayManager payManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payManager = PayManager.getInstance();
        payHttpHelper = PayHttpHelper.getInstance();
        // The list is created here, so every checkout path depends on onCreate having run first.
        m_nonMemeberPaymentList = new ArrayList<>();
        GTimer.getInstance().stopTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request 100 is started by dealPreview when the member must enter a password or SMS
            // code.
            case 100:
                if(resultCode==RESULT_OK){//result验证成功，调用dealCommit接口。
                    // The entered password or SMS code is passed to dealCommit together with the
                    // current MyApp.biz_id.
                    String verify_code=data.getStringExtra("pwdorsms");
                    dealCommit(MyApp.biz_id,verify_code);
                }else if (resultCode==RESULT_CANCELED){//用户取消输密码。

                    // On cancel only the loading view is hidden; no dealCancel request is sent for
                    // the previewed deal.
                    hideLoading();
                }
                break;
            case Constants.SCANNIN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult_Array = "";
                    // Device type 9 returns its scan as a list of maps under "data". Only the
                    // VALUE of the first map is taken, because the loop breaks after one pass.
                    if (Common.getDeviceType(getBaseContext()) == 9) {
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("data");
                        for (HashMap<String, Object> list1 : list) {
                            scanResult_Array = list1.get("VALUE").toString();// 返回为String
                            break;
                        }
                    } else
                        scanResult_Array = bundle.getString("result");

                    // dealCancel here also reverses any member deal and cached coupons, not only
                    // the mobile payment.
                    if ("cancel".equals(scanResult_Array)) {//二维码扫描过程中点击了返回键
                        Log.d("biz_id", MyApp.biz_id);
                        Log.d("qrmobilepay", "按了返回键或二维码未识别成功");
                        dealCancel();// 取消原交易。
                    } else {
                        // The auth code's payment type picks the prefix, for example biz_id "123"
                        // becomes "10123" for type 1 and "20123" otherwise.
                        // buildMobilePayOutTradeNo then reshapes the prefixed id.
                        if (payHttpHelper.getMobilePaymentTypeByAuthCode(scanResult_Array) == 1) {
                            MyApp.biz_id = "10" + MyApp.biz_id;
                        } else {
                            MyApp.biz_id = "20" + MyApp.biz_id;
                        }
                        MyApp.biz_id = Common.buildMobilePayOutTradeNo(MyApp.biz_id);
                        // Snapshot of the final id, so qrMobilePay gets the id as it was when this
                        // scan was handled.
                        String tmpBizId = MyApp.biz_id;
                        Log.d("biz_id", MyApp.biz_id);
                        Log.d("mobilepay-2-bizid",MyApp.biz_id);
                        qrMobilePay(tmpBizId, scanResult_Array, getBillFromCache().getBlId(), getBillFromCache().getPaymentChannel());
                    }
                }
                break;// 支付宝/微信二维码切换过程
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing isWaiting makes any timer tick already queued return without querying, and
        // cancelling stops further ticks.
        isWaiting = false;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds an id from the current time in milliseconds followed by a random number from 100 to
     * 999. For example, t = 1000 and i = 457 give "1000457".
     */
    protected String createBizId() {
        Random r = new Random();
        int i = r.nextInt(900) + 100;// 3位随机数。
        long t = System.currentTimeMillis();
        return t + "" + i;
    }

    /**
     * 刷卡支付方法
     **/
    protected void payCard() {
        // Loading stays visible until a callback or the status query hides it.
        showLoading();
        // The card trade number is MyApp.biz_id at this moment. searchPayCardResult later queries
        // by MyApp.biz_id, so both must stay equal until the query returns.
        MyApp.cardOutTradeNO = MyApp.biz_id;
        mTradeTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); // 交易时间。
        Log.d("cardpay",
                String.format("交易码:%s,交易金额:%f", MyApp.cardOutTradeNO, qrPayAmount));
        Common.log("paycard",
                String.format("1.开始刷卡支付。交易码:%s,交易金额:%f", MyApp.cardOutTradeNO, qrPayAmount));
        switch (Common.getDeviceType(this)) {
            case 3:
            case 4:
                // Device types 3 and 4 take the amount as a string in fen: 12.34 yuan rounds to
                // "1234". The result arrives in wPosPayCallback.
                new JalraRixPayManager(this).doXiaoFei(String.valueOf(Math.round(qrPayAmount * 100)), wPosPayCallback);
                break;
            case 1:
                // Device type 1 pays through PayManager. The result arrives in callback, and a
                // signing failure arrives in onPayFailedCallback.
                payManager.paySwipCard(this, qrPayAmount, MyApp.cardOutTradeNO, MyApp.tordeRelCallbackUrl, mTradeTime, "",
                        callback, onPayFailedCallback);
                break;
        }
    }

    /**
     * @apiNote 刷卡支付响应
     */
    JalraRixPayManager.WPosPayCallback wPosPayCallback = new JalraRixPayManager.WPosPayCallback() {
        /**
         * 刷卡结果回调
         *
         * @param isSuccess                 是否成功
         * @param msg                       描述信息
         * @param retrievalReferenceNumber  流水号
         * @param extra                     附加信息
         */
        @Override
        public void onPayResult(final boolean isSuccess, final String msg, final String retrievalReferenceNumber,
                                final String extra) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // Recorded before dealCancel runs, so a failed card payment is not reversed.
                    cardPaySuccessed = isSuccess;
                    if (isSuccess) {
                        // The retrieval reference number is kept as cardRcTradeNo. cancelPayCard
                        // on device types 3 and 4 reverses by it, and the checkout serial number
                        // includes it.
                        MyApp.cardRcTradeNo = retrievalReferenceNumber;
                        payCardSuccessCheckout();
                    } else {
                        showCenterToast(msg);
                        dealCancel();
                    }
                }
            });
        }

        /**
         * 撤销结果回调
         *
         * @param isSuccess   是否成功
         * @param msg         描述信息
         */
        @Override
        public void onCancelResult(boolean isSuccess, final String msg) {
            // Receives the outcome of doXiaoFeiCheXiao started by cancelPayCard. It only reports
            // the message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showCenterToast(msg);
                }
            });
        }
    };

    private ITradeCallback callback = new ITradeCallback() {

        @Override
        public void onTradeSuccess(ParcelableMap map) {
            // Set before the server query, so a failed query's dealCancel also reverses this card
            // payment.
            cardPaySuccessed = true;
            Log.d(TAG, "交易成功");
            StringBuffer sb = new StringBuffer();
            for (String key : map.getMap().keySet()) {
                Log.d(TAG, key + ":" + map.get(key));
                sb.append(key + ":" + map.get(key) + ",");
            }
            // The SDK's "cbTradeNo" entry becomes cardRcTradeNo for a later cancelTrading call and
            // for the checkout serial number.
            MyApp.cardRcTradeNo = map.get("cbTradeNo");

            Common.log("paycard",
                    String.format("2.1.刷卡交易成功,onTradeSuccess,RcTradeNo:%s,transactionId:%s,cardOutTradeNO:%s,ParcelableMap[%s]",
                            MyApp.cardRcTradeNo, MyApp.transactionId, MyApp.cardOutTradeNO,
                            sb.toString()));
            // Blocks the calling thread for two seconds before the server status query is started.
            SystemClock.sleep(2000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // The card SDK reported success, but checkout waits for the server to confirm
                    // the trade.
                    searchPayCardResult();
                }
            });
        }

        @Override
        public void onTradeSuccessWithSign(ParcelableMap map, ParcelableBitmap bitmap) {
            // Same handling as onTradeSuccess; the signature bitmap is not used.
            cardPaySuccessed = true;
            Log.d(TAG, "交易成功");
            StringBuffer sb = new StringBuffer();
            for (String key : map.getMap().keySet()) {
                Log.d(TAG, key + ":" + map.get(key));
                sb.append(key + ":" + map.get(key) + ",");
            }
            MyApp.cardRcTradeNo = map.get("cbTradeNo");
            Common.log("paycard",
                    String.format("2.2.刷卡交易成功,onTradeSuccess,RcTradeNo:%s,transactionId:%s,cardOutTradeNO:%s,ParcelableMap[%s]",
                            MyApp.cardRcTradeNo, MyApp.transactionId, MyApp.cardOutTradeNO,
                            sb.toString()));
            SystemClock.sleep(2000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    Common.log("paycard-支付成功-查询交易状态","开始调用searchPayCardResult");
                    searchPayCardResult();
                }
            });
        }

        @Override
        public void onTradeFail(final ErrorMsg msg) {
            // Cleared first so dealCancel does not try to reverse a card payment that failed.
            cardPaySuccessed = false;
            Log.d("onTradeFail", msg.getErrorMsg());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    dealCancel();
                    hideLoading();
                    Log.d(TAG, msg.getErrorMsg() + "[" + msg.getErrorCode() + "]" + PayActivity.this.getClass().getSimpleName());
                    Common.log("paycard",
                            String.format("3.4.刷卡失败!ErrorMsg:%s,ErrorCode:%s", msg.getErrorMsg(),
                                    msg.getErrorCode()));
                    showCenterToast(msg.getErrorMsg());
                }
            });
        }
    };

    /**
     * Called by paySwipCard when signing fails. The payment never started, so dealCancel only
     * undoes the member deal, coupons and other payments.
     */
    private OnPayFailedCallback onPayFailedCallback = new OnPayFailedCallback() {

        @Override
        public void onPayFailed(String msg) {
            Log.d("cardpay", msg);
            hideLoading();
            showCenterToast(msg);
            dealCancel();
            Common.log("paycard", String.format("3.2.1.生成签名错误，已执行撤销。%s", msg));
        }
    };

    /**
     * Confirms a card payment with the server by MyApp.biz_id. Code "B0000" leads to checkout. Any
     * other code, unreadable JSON or a network error calls dealCancel, which also reverses the
     * card because cardPaySuccessed is already true.
     */
    private void searchPayCardResult() {
        showLoading();
        payHttpHelper.payCardQueryOrder(MyApp.biz_id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d("paycard", response);
                Common.log("paycard",
                        String.format("3.刷卡交易成功，查询服务器端交易状态结果:%s", response));
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing code becomes "-1" and so counts as not successful.
                    String code = jObj.optString("code", "-1");
                    if (code.equals("B0000")) {
                        cardPaySuccessed = true;
                        payCardSuccessCheckout();
                    } else {
                        dealCancel();

                        Common.log("paycard", "3.1.1.查询交易状态，未成功，已执行撤销。");
                    }
                } catch (JSONException e) {
                    dealCancel();

                    Common.log("paycard", "3.1.2.查询交易状态，解析JSON失败，已执行撤销。" + e.getMessage());
                } catch (Exception e) {
                    dealCancel();

                    Common.log("paycard", "3.1.3.查询交易状态，解析JSON异常，已执行撤销。" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                dealCancel();

                Common.log("paycard", "3.1.4.查询交易状态，网络错误，已执行撤销。");
            }
        });
    }

    /**
     * 取消交易。
     */
    protected void cancelPayCard() {
        Log.d("cardpay",
                String.format("cardpay_out_trade_no:%s,card_pay_rc_trade_no:%s,amount:%f",
                        MyApp.cardOutTradeNO, MyApp.cardRcTradeNo, qrPayAmount));
        Common.log("paycard",
                String.format("3.3.1.刷卡交易撤销。cardpay_out_trade_no:%s,card_pay_rc_trade_no:%s,amount:%f",
                        MyApp.cardOutTradeNO, MyApp.cardRcTradeNo, qrPayAmount));
        // Device types 3 and 4 reverse by reference number with the card-pay callback. Type 1 also
        // needs transactionId and the out trade number.
        switch (Common.getDeviceType(this)) {
            case 3:
            case 4:
                new JalraRixPayManager(this).doXiaoFeiCheXiao(MyApp.cardRcTradeNo, wPosPayCallback);
                break;
            case 1:
                payManager.cancelTrading(this, qrPayAmount, MyApp.transactionId, MyApp.cardOutTradeNO,
                        MyApp.cardRcTradeNo, cancelCallback, onCancelSignFailed);
                break;
        }

    }

    /***
     * 取消交易
     *
     * @param amount
     * @param transactionIdString
     * @param outTradeNo
     * @param cardRcTradeNo
     */
    protected void cancelPayCard(double amount, String transactionIdString, String outTradeNo,
                                 String cardRcTradeNo) {
        // Lets a caller reverse a specific earlier card trade instead of the values held in MyApp.
        payManager.cancelTrading(this, amount, transactionIdString, outTradeNo, cardRcTradeNo, cancelCallback,
                onCancelSignFailed);
    }

    /**
     * Reports card reversal results only; neither success nor failure changes any payment state.
     */
    private ITradeCallback cancelCallback = new ITradeCallback() {

        @Override
        public void onTradeSuccess(ParcelableMap map) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showCenterToast("刷卡支付撤销成功1");
                }
            });
        }

        @Override
        public void onTradeSuccessWithSign(ParcelableMap map, ParcelableBitmap signBitmap) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showCenterToast("刷卡支付撤销成功2");
                }
            });

        }

        @Override
        public void onTradeFail(final ErrorMsg errorMsg) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showCenterToast(errorMsg.getErrorMsg());
                }
            });
        }
    };

    /**
     * Called when the reversal request cannot be signed; it only shows the message.
     */
    private OnPayFailedCallback onCancelSignFailed = new OnPayFailedCallback() {

        @Override
        public void onPayFailed(String msg) {
            showCenterToast(msg);
        }
    };

    /**
     * 刷卡成功后的自动结账。
     */
    private void payCardSuccessCheckout(){
        Common.log("paycard","4.刷卡交易成功，查询交易状态成功；开始结账。");
        // Cleared so a repeated checkout attempt does not carry items from an earlier one.
        m_nonMemeberPaymentList.clear();
        Double liushuiPaySum = 0.0;
        List<CheckOutBizContentPaymentListItem> liushuiPaymentList = getAlreadyPayCheckOutBizContentPaymentList();
        // Payments already recorded in the cache file are sent again and their sum is taken off
        // the remainder. A missing cache gives null and adds nothing.
        if (liushuiPaymentList != null && liushuiPaymentList.size() > 0) {
            m_nonMemeberPaymentList.addAll(liushuiPaymentList);
            for (CheckOutBizContentPaymentListItem item : liushuiPaymentList) {
                liushuiPaySum += item.getPrice();
            }
        }
        CheckOutBizContentPaymentListItem itemMoziyuan = new CheckOutBizContentPaymentListItem();
        // Remainder for the card. For example, mAmount 100, cached 30, coupons 10, balance 20 and
        // credit and gift 0 give 40.00 after rounding half up to two decimals.
        BigDecimal bg = new BigDecimal(mAmount - liushuiPaySum - m_credit - m_coupons - m_balance - m_gift);

        itemMoziyuan.setPmid(SELECTED_PMID_UNIONPAY);
        itemMoziyuan.setPmtype(7);
        itemMoziyuan.setPrice(bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        itemMoziyuan.setChangeamount(0d);
        // Serial number joins biz_id, the card reference number and transactionId with commas, for
        // example "B1,R7,T3".
        itemMoziyuan.setSerialno(String.format("%s,%s,%s", MyApp.biz_id, MyApp.cardRcTradeNo, MyApp.transactionId));
        itemMoziyuan.setCashierid(null);
        itemMoziyuan.setMembername("");
        itemMoziyuan.setMembergrade("");
        itemMoziyuan.setMemberno("");

        m_nonMemeberPaymentList.add(itemMoziyuan);

        postCheckout();
    }

    /**
     * 二维码付款: 使用此方法
     */
    protected void qrMobilePay(String biz_id, String auth_code, int blId,int paymentChannel) {
        // 会员支付时，检查支付码类型与所选支付方式是否匹配。
        int paymentType = -1;
        // Only for member payments: the code's type must match the chosen method, type 1 with
        // index 3 and type 2 with index 2. A type-1 code under index 2 is rejected and the deal is
        // cancelled.
        if (m_isMemberPay) {
            paymentType = payHttpHelper.getMobilePaymentTypeByAuthCode(auth_code);
            boolean m_isQrCodeMatched = false;
            if ((paymentType == 1 && rb_pay_checked_index == 3)
                    || (paymentType == 2 && rb_pay_checked_index == 2)) {
                m_isQrCodeMatched = true;
            }

            if (!m_isQrCodeMatched) {
                hideLoading();
                showCenterToast("请扫描匹配的支付码。");
                dealCancel();
                return;
            }
        }

        showLoading();
        Log.d("mobilepay-3", "payManager.paySwipQRCode,总金额："+mAmount+"，移动支付金额："+qrPayAmount);
        Common.log("qrpay", String.format("1.移动支付开始,支付类型:%d,auth_code:%s，总金额:%f,移动支付金额:%f---弃用的类。",paymentType,auth_code,mAmount,qrPayAmount));
        // The response goes to paySuccessCallback and a transport failure goes to
        // payErrorCallback.
        payManager.paySwipQRCode(biz_id, auth_code, qrPayAmount, MyApp.p_out_bill_no, (MyApp.p_pay_type_info-1),
                -99999,blId,paymentChannel, paySuccessCallback,payErrorCallback);

    }

    /**
     * Scans with the built-in scanner. jalraRixScanFlag is -2 while a scan is pending and 0 once a
     * code was read.
     */
    protected void doJalraRixQrCodeScanPay() {
        // Marked pending before scanning; the listener sets 0 only when a code is read.
        jalraRixScanFlag = -2;
        JalraRixQrCodeScan scan = JalraRixQrCodeScan.getInstance();
        scan.scan(this, new Scanner.OnResultListener() {

            @Override
            public void onResult(int code, String msg) {
                // code: 0 识别成功，1 识别失败，2 返回按钮。
                // msg：成功时，表示识别结果字串
                if (0 == code) {
                    jalraRixScanFlag = 0;
                    // Same prefixing as the scanner-activity path in onActivityResult, so the
                    // trade number encodes the code type.
                    if (payHttpHelper.getMobilePaymentTypeByAuthCode(msg) == 1) {
                        MyApp.biz_id = "10" + MyApp.biz_id;
                    } else {
                        MyApp.biz_id = "20" + MyApp.biz_id;
                    }
                    MyApp.biz_id = Common.buildMobilePayOutTradeNo(MyApp.biz_id);
                    Log.d("biz_id", MyApp.biz_id);
                    Log.d("mobilepay-2-bizid",MyApp.biz_id);
                    qrMobilePay(MyApp.biz_id, msg, getBillFromCache().getBlId(), getBillFromCache().getPaymentChannel());
                } else if (1 == code) {
                    // A failed scan or the back button only shows a toast; MyApp.biz_id is left
                    // unprefixed.
                    showCenterToast("扫码失败，请重试。");
                    Log.d("wangscan", "扫码失败");
                } else if (2 == code) {
                    showCenterToast("返回按钮");
                    Log.d("wangscan", "返回按钮。。。");
                } else {
                    showCenterToast("未知，" + code + "," + msg);
                    Log.d("wangscan", "未知，" + code + "," + msg);
                }
            }
        });
    }

    private Response.Listener<String> paySuccessCallback = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            Log.d("res", response);
            Log.d("mobilepay-4-res", response);
            Common.log("qrpay", String.format("2.移动支付接口返回:%s", response));
            hideLoading();
            try {
                JSONObject jObj = new JSONObject(response);
                // getString throws when code or msg is missing, which goes to the catch and
                // cancels the deal.
                String code = jObj.getString("code");
                String msg = jObj.getString("msg");
                payResultOperate(code, msg);

            } catch (JSONException e) {
                e.printStackTrace();
                dealCancel();
            }

        }

        private void payResultOperate(String code, String msg) {
            Log.d(TAG, code);
            // Alipay-style codes are mapped first, so one set of branches serves both. For
            // example, "10003" becomes "USERPAYING" and starts polling.
            code = convertAlipayCodeToWeixinPayCode(code);
            Log.d(TAG, code);
            Common.log("qrpay", String.format("3.移动支付接口返回后处理,code:%s", code));
            Log.d("mobilepay-5","code:"+code+",message:"+msg);
            // "0" is the only immediate success; it builds the checkout list and posts it.
            if ("0".equalsIgnoreCase(code)) {
                mobilePay();
                Log.d("mobilepay-6", "移动支付成功。。。。！！");
            } else if ("BUSINESSFAILED".equalsIgnoreCase(code)) { // 支付失败。

                showCenterToast("移动支付失败(" + msg + ")");

                dealCancel();
            } else if ("USERPAYING".equalsIgnoreCase(code)
                    || "BANKERROR".equalsIgnoreCase(code)
                    || "SYSTEMERROR".equalsIgnoreCase(code)) { // 正在支付。
                // These codes mean the result is not final yet, so the trade is polled instead of
                // cancelled.
                startSearchBiz();// 启动定时器。
            } else if ("ORDERNOTEXIST".equalsIgnoreCase(code)) {
                showCenterToast(msg);

                dealCancel();
            } else {// 其他错误
                showCenterToast("移动支付失败,请重新扫码(" + msg + ")");

                dealCancel();
            }
        }

    };

    private Response.ErrorListener payErrorCallback = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            hideLoading();
            dealCancel();
            showCenterToast("网络错误，请检查网络。");
        }

    };

    /**
     * Counts USERPAYING answers during polling. With ticks every five seconds, a limit of 1000
     * allows about 5000 seconds of waiting.
     */
    private int waitCount = 0; // 当前第几次查询
    private int waitMaxCount = 1000; // 最大循环次数
    /**
     * Set by the polling response. The next timer tick sees it, stops the timer and checks out, so
     * checkout comes up to five seconds after the answer.
     */
    private boolean isSearchSuccessed = false;
    private Timer timer;
    private boolean isWaiting = false;

    private Response.Listener<String> circleSearchSuccessCallback = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("res", response);
            Common.log("qrpay", String.format("5.移动支付查询结果,%s", response));
            try {
                JSONObject jObj = new JSONObject(response);
                String code = jObj.optString("code");
                String msg = jObj.optString("msg");
                int paytype = 1;
                String tradeState = "USERPAYING"; // 订单当前状态。

                // Keys absent from the response fall back to "-2" and "-1", which mark them as
                // missing. trade_state sets paytype 2 and trade_status sets paytype 1.
                if (!"-2".equals(jObj.optString("trade_state", "-2"))) {
                    tradeState = jObj.optString("trade_state");
                    paytype = 2; // 有trade_state。
                }
                // Checked second, so when both keys are present trade_status wins. When neither is
                // present, tradeState stays "USERPAYING" with paytype 1, which passes through the
                // conversion unchanged and keeps polling.
                if (!"-1".equals(jObj.optString("trade_status", "-1"))) {
                    tradeState = jObj.optString("trade_status");
                    paytype = 1; // 有trade_status。
                }

                operate(code, msg, paytype, tradeState);
            } catch (JSONException e) {
                e.printStackTrace();
                stopSearch(e.toString());
            }
        }

        // 轮询。处理。
        public void operate(String code, String msg, int paytype, String tradeStateTemp) {
            String tradeState = tradeStateTemp;
            // Only trade_status values are mapped. For example, "TRADE_FINISHED" becomes "SUCCESS"
            // and "WAIT_BUYER_PAY" becomes "USERPAYING".
            if (paytype == 1) { // 将状态值转换为统一格式。
                tradeState = convertMobilePayTradeState(tradeStateTemp);
            }

            // Only a flag is set here; the timer task performs the checkout on its next tick.
            if ("SUCCESS".equalsIgnoreCase(tradeState)) {
                isSearchSuccessed = true;

            } else if ("USERPAYING".equalsIgnoreCase(tradeState)) {
                // 继续请求
                if (waitCount < waitMaxCount) {

                    // Counted per USERPAYING answer; on the answer after the limit is reached,
                    // polling stops.
                    waitCount++;
                    Common.log("qrpay", String.format("4.0.移动支付查询开始,第%d次查询", waitCount));
                } else {
                    stopSearch("支付超时，请重新扫码支付。");

                    Common.log("qrpay",
                            String.format("4.1.移动支付查询结束,第%d次查询,达到最大等待查询%d次", waitCount, waitMaxCount));

                }
            } else if ("PAYERROR".equalsIgnoreCase(tradeState)) {

                stopSearch("支付失败，请重新扫码支付。");

            } else {
                // Every state other than SUCCESS, USERPAYING and PAYERROR, such as "CLOSED", also
                // ends polling with a reversal.
                stopSearch("支付失败，请重新扫码支付。");

                Common.log("qrpay", String.format(
                        "6.移动支付查询停止,message:%s(result:%s,tpey:%d,state:%s)", msg, code, paytype, tradeState));

            }
        }

        // Ends polling: stops the timer, resets the flags so queued ticks return early, then
        // undoes the trade with dealCancel.
        private void stopSearch(String msg) {
            hideLoading();
            timer.cancel();
            resetPayState();

            dealCancel();

            showCenterToast(msg);

        }
    };

    private void searchPayResultInPaying() {
        Common.log("qrpay", String.format("4.移动支付查询开始,第%d次查询", waitCount));
        // Queries by MyApp.biz_id. The answer goes to circleSearchSuccessCallback and a network
        // failure goes to toExpErrorCallback.
        payHttpHelper.mobilePayOrderQuery(MyApp.biz_id, "", circleSearchSuccessCallback, toExpErrorCallback);
    }
    /**
     * 启动定时器。
     */
    private void startSearchBiz() {

        // Flags are reset before scheduling so a new poll does not inherit a success or count from
        // an earlier one.
        isWaiting = true;
        waitCount = 0;

        timer = new Timer();
        // The first query runs five seconds after scheduling and then every five seconds on the
        // Timer's own thread, so UI work is posted with runOnUiThread.
        timer.schedule(new TimerTask() {
            public void run() {
                // isWaiting is cleared by resetPayState and onDestroy, so ticks that still fire
                // after those do nothing.
                if (!isWaiting) {
                    return;
                }

                if (!isSearchSuccessed) {
                    searchPayResultInPaying();
                } else {
                    // 重置参数
                    resetPayState();
                    // The Timer is cancelled from inside its own task, so no further tick runs
                    // after this checkout.
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            mobilePay();
                        }
                    });

                }
            }
        }, 5000, 5000);
        showLoading();
    }

    /**
     * Clears the polling flags. The caller cancels the timer separately.
     */
    private void resetPayState() {
        isSearchSuccessed = false;
        isWaiting = false;
        waitCount = 0;
    }

    private Response.ErrorListener toExpErrorCallback = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            hideLoading();

            // Polling is stopped only if it was running, so this listener can also serve a single
            // query without a Timer.
            if (isWaiting) {
                resetPayState();
                if (timer != null) {
                    timer.cancel();
                }
            }

            dealCancel();

            showCenterToast("网络错误，" + error.toString());
            // 无网络或超时时没有networkResponse
            Common.log("qrpay", String
                    .format("7.移动支付，交易查询失败。network-statusCode:"
                            + (error.networkResponse == null ? -1 : error.networkResponse.statusCode)));
        }
    };

    /**
     * Same pattern as the card checkout: cached payments plus one item for the remainder after
     * member deductions.
     */
    private void mobilePay() {
        Log.d("mobilepay-7", "开始结账");
        m_nonMemeberPaymentList.clear();
        Double liushuiPaySum = 0.0;
        // 体现流水
        List<CheckOutBizContentPaymentListItem> liushuiPaymentList = getAlreadyPayCheckOutBizContentPaymentList();
        if (liushuiPaymentList != null && liushuiPaymentList.size() > 0) {
            m_nonMemeberPaymentList.addAll(liushuiPaymentList);
            for (CheckOutBizContentPaymentListItem item : liushuiPaymentList) {
                liushuiPaySum += item.getPrice();
            }
        }
        // 当前支付结果。
        CheckOutBizContentPaymentListItem itemMoziyuan = new CheckOutBizContentPaymentListItem();
        // The pmid comes from the prefixed trade number, so MyApp.biz_id must still hold the "10"
        // or "20" form set after the scan.
        int selected_pmid_third = payHttpHelper.getMobilePaymentTypeByTradeNo(MyApp.biz_id);
        // For example, mAmount 58.8 with nothing cached and m_balance 8.8 gives a mobile item of
        // 50.00.
        BigDecimal bg = new BigDecimal(mAmount - liushuiPaySum - m_credit - m_coupons - m_balance - m_gift);
        itemMoziyuan.setPmid(selected_pmid_third);
        itemMoziyuan.setPmtype(3);
        itemMoziyuan.setPrice(bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        itemMoziyuan.setChangeamount(0.0);
        itemMoziyuan.setSerialno(MyApp.biz_id);
        itemMoziyuan.setCashierid(null);
        itemMoziyuan.setMembername("");
        itemMoziyuan.setMembergrade("");
        itemMoziyuan.setMemberno("");

        m_nonMemeberPaymentList.add(itemMoziyuan);
        // Index 0 is the first cached payment when there is one; otherwise it is the item just
        // added.
        Log.d("mobilepay-8", "移动支付列表,pmid:"+m_nonMemeberPaymentList.get(0).getPmid()+",sno:"+m_nonMemeberPaymentList.get(0).getSerialno());
        postCheckout();
    }

    /**
     * Pays the whole rest of the bill with the chosen method. Only cached payments are subtracted,
     * not the member deductions.
     */
    protected void otherPay(PaymentListItem bind) {
        m_nonMemeberPaymentList.clear();
        List<CheckOutBizContentPaymentListItem> liushuiPaymentList = getAlreadyPayCheckOutBizContentPaymentList();
        Double alreadyPayTotal = 0.0;
        if (liushuiPaymentList != null && liushuiPaymentList.size() > 0) {
            m_nonMemeberPaymentList.addAll(liushuiPaymentList);
            // 已经流水的消费金额。
            for (CheckOutBizContentPaymentListItem itemz : liushuiPaymentList) {
                alreadyPayTotal += itemz.getPrice();
            }
        }
        // For example, mAmount 88.5 with 20 already paid gives 68.50.
        double tPrice = new BigDecimal(mAmount - alreadyPayTotal).setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();

        CheckOutBizContentPaymentListItem item = new CheckOutBizContentPaymentListItem();
        item.setSerialno("");
        item.setMemberno("");
        item.setCashierid(null);
        item.setMembergrade("");
        item.setPmid(bind.getPmid());
        item.setPmtype(bind.getPmtype());
        item.setChangeamount(0.0);
        item.setPrice(tPrice);
        m_nonMemeberPaymentList.add(item);
        postCheckout();
    }

    /**
     * Confirms the member deal, then pays any remainder by rb_pay_checked_index. It uses the
     * field, not a value passed in.
     */
    private void dealCommit(final String biz_id, String verify_code) {
        showLoading();
        dealCommitBizContent wbiz = new dealCommitBizContent();

        wbiz.setBiz_id(biz_id);
        // Remembered so dealCancel can cancel this exact id even after scanning rewrites
        // MyApp.biz_id.
        m_dealCommitBizId = biz_id;
        wbiz.setVerify_code(verify_code);

        ApiRequest req = new ApiRequest<dealCommitBizContent>(wbiz, "dealCommit", MyApp.apiUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("dealCommit", response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String code = jObj.optString("code");
                            if (code.equals("0")) {
                                // Success needs both code "0" at the top level and errcode 0
                                // inside list. A missing list leaves the response unhandled.
                                JSONObject jObjRes = jObj.optJSONObject("list");
                                if (jObjRes != null) {
                                    if (jObjRes.optInt("errcode", -1) == 0) {
                                        Log.d("dealCommit", "结账开始");
                                        JSONObject jObjSubRes = jObjRes.optJSONObject("res");
                                        if (jObjSubRes != null) {
                                            stored_pay = Integer.parseInt(jObjSubRes.optString("stored_pay", "0"));
                                            stored_sale_pay = Integer
                                                    .parseInt(jObjSubRes.optString("stored_sale_pay", "0"));
                                        }
                                        // Marked committed before the payment step, since the
                                        // member part is already booked even if the following
                                        // payment fails.
                                        m_isDealCommited = true;
                                        // Indexes 2 and 3 pay by scanning. The result comes back
                                        // through doJalraRixQrCodeScanPay's listener or through
                                        // onActivityResult.
                                        if (rb_pay_checked_index > 1 && rb_pay_checked_index < 4) {
                                            // 扫码支付。
                                            if (Common.getDeviceType(PayActivity.this) == 3) {
                                                doJalraRixQrCodeScanPay();
                                            } else {
                                                startQRCodeScanForResult(3);
                                            }
                                        } else if (rb_pay_checked_index == 1) {
                                            m_nonMemeberPaymentList.clear();
                                            // The remainder after member deductions is floored at
                                            // 0. A bill fully covered by member funds posts
                                            // checkout with no extra item.
                                            double temp = mAmount - m_credit - m_coupons - m_balance - m_gift;
                                            if (temp < 0) {
                                                temp = 0;
                                            }
                                            if (temp > 0) {
                                                BigDecimal bg = new BigDecimal(temp);
                                                CheckOutBizContentPaymentListItem item = new CheckOutBizContentPaymentListItem();
                                                item.setPmid(3);
                                                item.setPmtype(1);
                                                item.setPrice(
                                                        bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                                item.setChangeamount(0.0);
                                                item.setSerialno(MyApp.biz_id);
                                                item.setCashierid(null);
                                                item.setMembername("");
                                                item.setMembergrade("");
                                                item.setMemberno("");
                                                m_nonMemeberPaymentList.add(item);
                                            }
                                            postCheckout();
                                        } else if (rb_pay_checked_index == 0) {// 刷卡支付。
                                            // Card payment starts only after the member deal is
                                            // committed, so a card failure's dealCancel undoes the
                                            // member part as well.
                                            payCard();
                                        } else if (rb_pay_checked_index == 12) {
                                            m_nonMemeberPaymentList.clear();
                                            double temp = mAmount - m_credit - m_coupons - m_balance - m_gift;
                                            if (temp < 0) {
                                                temp = 0;
                                            }
                                            if (temp > 0) {
                                                BigDecimal bg = new BigDecimal(temp);
                                                CheckOutBizContentPaymentListItem item = new CheckOutBizContentPaymentListItem();
                                                // Like index 1, but the item carries the cashier id
                                                // and the member number, name and grade.
                                                item.setPmid(801);
                                                item.setPmtype(2);
                                                item.setPrice(
                                                        bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                                item.setChangeamount(0.0);
                                                item.setSerialno(MyApp.biz_id);
                                                item.setCashierid(m_cashier_id);
                                                item.setMembername(m_uname);
                                                item.setMembergrade(m_ugradename);
                                                item.setMemberno(m_uno);
                                                m_nonMemeberPaymentList.add(item);
                                            }
                                            postCheckout();
                                        }
                                    } else {
                                        hideLoading();
                                        // errcode other than 0: the message is shown and nothing
                                        // is committed or cancelled.
                                        showCenterToast(jObjRes.optString("errmsg", "未知错误。"));
                                    }
                                }
                            } else {
                                Log.d("dealCommit", jObj.optString("code") + jObj.optString("msg"));
                                hideLoading();
                                showCenterToast(jObj.optString("msg", "会员消费失败。"));
                            }
                        } catch (JSONException e) {
                            hideLoading();
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                hideLoading();
                error.printStackTrace();

                // The flag is set even when the commit's outcome is unknown because the request
                // failed.
                m_isDealCommited = true;
                showCenterToast("网络错误，请重试");
            }
        });

        MyApp.getRequestQueue().add(req);
    }

    /**
     * Sends the member deal for preview and, if no verification is needed, commits it at once. The
     * rb_pay_checked_index parameter shadows the field and is used only for the payment mode and a
     * log. dealCommit later branches on the field, which this method does not set.
     */
    protected void dealPreview(final String biz_id, long consume_amount, String shid, String activity_ids, String cno,
                               String verify_code, ArrayList<String> deno_coupons, Double coupons,
                               Double credit, Double balance, Double payment_amount, Double gift_amount,
                               ArrayList<String> gift_coupons_ids, List<DiyGiftCouponPayInfo> diy_gift_coupon_pay, final int rb_pay_checked_index) {
        Log.d("biz_id", MyApp.biz_id);

        Log.d("bizcontent", String.format("coupons:%f,credit:%f,balance:%f", coupons, credit, balance));


        showLoading();

        dealPreviewBizContent wbiz = new dealPreviewBizContent();
        wbiz.setShop_id(shid);
        // Comma-separated ids become an array, for example "5,9" gives ["5","9"]. A null or empty
        // value sends an empty array.
        if (PzStringUtils.IsNullOrEmpty(activity_ids))
            wbiz.setActivity_ids(new String[]{});
        else
            wbiz.setActivity_ids(activity_ids.split(","));
        wbiz.setBiz_id(biz_id);
        wbiz.setCashier_id(Common.getCashierId());
        wbiz.setCno(cno);
        if (deno_coupons != null && deno_coupons.size() > 0)
            wbiz.setDeno_coupon_ids(deno_coupons.toArray(new String[deno_coupons.size()]));
        else
            wbiz.setDeno_coupon_ids(new String[]{});
        if (gift_coupons_ids != null && gift_coupons_ids.size() > 0)
            wbiz.setGift_coupons_ids(gift_coupons_ids.toArray(new String[gift_coupons_ids.size()]));
        else
            wbiz.setGift_coupons_ids(new String[]{});
        // Consume amount is the sum of all parts in yuan. For example, credit 10, balance 20.5,
        // coupons 5, gift 0 and payment 14.5 give 50, sent as 5000 fen.
        Double add = Double.valueOf(credit + balance + coupons + gift_amount + payment_amount);
        // Rounding to two decimals before intValue absorbs binary error: 0.29 * 100 is
        // 28.999999999999996, rounds to 29.00 and gives 29.
        wbiz.setConsume_amount(
                new BigDecimal(add * 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).intValue());
        wbiz.setPayment_amount(new BigDecimal(payment_amount * 100.0)
                .setScale(2, BigDecimal.ROUND_HALF_UP).intValue());

        // Credit is sent as whole units, truncated rather than scaled: 12.9 becomes 12.
        wbiz.setSub_credit(credit.intValue());
        wbiz.setSub_balance(
                new BigDecimal(balance * 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).intValue());
        wbiz.setPayment_mode(convertWshPaymentMode(rb_pay_checked_index));
        // Passing null skips the per-product coupon price lookup in getWshProducts.
        wbiz.setProducts(getWshProducts(null));
        wbiz.setCount_num(1);
        wbiz.setDiy_gift_coupon_pay(diy_gift_coupon_pay);

        ApiRequest req = new ApiRequest<dealPreviewBizContent>(wbiz, "dealPreview", MyApp.apiUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("dealPreview", response);
                        hideLoading();

                        Gson gson = MyApp.getGson();

                        Type userType = new TypeToken<WshApiResult<WshApiResultResItemNotList<dealPreviewResult>>>() {
                        }.getType();

                        WshApiResult<WshApiResultResItemNotList<dealPreviewResult>> bind = gson.fromJson(response,
                                userType);

                        if (bind != null) {
                            if (bind.getList() != null) {
                                if (bind.getList().getErrcode() == 0) {
                                    if (bind.getList().getRes() != null) {
                                        dealPreviewResult resTmp = bind.getList().getRes();
                                        double couponAmount = 0;
                                        // Only coupons of type 1 count, at amount times count: two
                                        // coupons of 5 give 10.
                                        for (dealPreviewResultCoupons coupon : resTmp.getCoupons()) {
                                            if (coupon.getType() == 1) {
                                                couponAmount += ArithHelper.mul(coupon.getAmount(),
                                                        String.valueOf(coupon.getNum()));
                                            }
                                        }

                                        // 赋值dealPreview结果信息
                                        m_coupons2 = 0d;
                                        m_credit2 = (double) resTmp.getCredit();
                                        // The response balance is in fen and is converted to yuan:
                                        // 2050 becomes 20.5.
                                        m_balance2 = (double) resTmp.getBalance() / 100.0;
                                        m_freeCoupons = couponAmount;
                                        m_freeCredit = (double) resTmp.getReceive_credit();

                                        // Password takes priority over SMS. Either opens the input
                                        // screen with request 100, and onActivityResult then
                                        // commits with the entered code.
                                        if (bind.getList().getRes().getVerify_password()) {
                                            Log.d("验证类型", "密码");
                                            Intent intent_enter_credential = new Intent(PayActivity.this, MemberPayInputPwdActivity.class);
                                            intent_enter_credential.putExtra("checktype", 0);
                                            startActivityForResult(intent_enter_credential, 100);
                                        } else if (bind.getList().getRes().getVerify_sms()) {
                                            Log.d("验证类型", "短信");
                                            Intent intent_enter_credential = new Intent(PayActivity.this, MemberPayInputPwdActivity.class);
                                            intent_enter_credential.putExtra("checktype", 1);
                                            startActivityForResult(intent_enter_credential, 100);
                                        } else {
                                            Log.d("验证类型", "不用验证:" + rb_pay_checked_index);
                                            // Commits MyApp.biz_id rather than the biz_id that was
                                            // previewed.
                                            dealCommit(MyApp.biz_id, "");
                                        }

                                    } else {
                                        showCenterToast(bind.getList().getErrmsg());
                                    }
                                } else {

                                    showCenterToast(bind.getList().getErrmsg());
                                }

                            } else {
                                showCenterToast(bind.getMsg());
                            }
                        } else {
                            showCenterToast("接口未返回有效信息。");
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                hideLoading();
                error.printStackTrace();
                showCenterToast("网络错误，情检查网络");
            }
        });

        MyApp.getRequestQueue().add(req);
    }

    protected void dealCancel() {
        // Only member payments send a server dealCancel. The steps after it run for every caller
        // and start their requests in parallel, each showing and hiding the loading view on its
        // own.
        if (m_isMemberPay) {

            showLoading();

            dealCancelBizContent bizContent = new dealCancelBizContent();
            Log.d("biz_id-MyApp.biz_id", MyApp.biz_id);
            // Every "ali" and then every "w" is removed from the id, for example "ali123" becomes
            // "123".
            final String m_biz_id = (m_dealCommitBizId != null ? m_dealCommitBizId : MyApp.biz_id).replace("ali", "").replace("w", "");
            Log.d("biz_id", String.format("MyApp.biz_id:%s,m_biz_id:%s", MyApp.biz_id, m_biz_id));
            bizContent.setBiz_id(m_biz_id);
            bizContent.setCashier_id(Common.getCashierId());

            ApiRequest<dealCancelBizContent> req = new ApiRequest<dealCancelBizContent>(bizContent,
                    "dealCancel", MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    hideLoading();
                    Log.d("res", response);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        if ("0".equals(jObj.optString("code"))) {
                            JSONObject jListObj = jObj.optJSONObject("list");
                            if (jListObj != null) {
                                if (jListObj.optInt("errcode", -1) == 0) {

                                    showCenterToast("撤销成功。");
                                    // Only a confirmed cancel clears the committed flag; failures
                                    // leave it set.
                                    m_isDealCommited = false;
                                } else {
                                    String errmsgString = jListObj.optString("errmsg", "撤销失败，未知错误。");
                                    showCenterToast(errmsgString);
                                }
                            } else {
                                showCenterToast("接口返回信息不完整。");
                            }
                        } else {
                            String errmsgString2 = jObj.optString("msg", "未知错误。");
                            showCenterToast("撤销会员消费失败，" + errmsgString2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    error.printStackTrace();
                    hideLoading();
                    showCenterToast("网络错误，撤销会员消费失败。");
                }
            });
            MyApp.getRequestQueue().add(req);
        }
        // Every cached payment with pmtypeid 4 gets its own cancel request.
        cancelCouponList();// 团购券撤销。
        // Any index above 1, including 12, triggers a mobile reversal of MyApp.biz_id.
        if (rb_pay_checked_index > 1) {// 移动支付撤销。
            mobilePayCancel();
        }
        if (rb_pay_checked_index == 0 && cardPaySuccessed) { // 刷卡支付撤销。(刷卡成功才需要撤销操作)
            cancelPayCard();
        }
    }

    /**
     * Reverses a mobile trade by the given id. The result only produces a toast, and a failed
     * reversal is not retried.
     */
    protected void mobilePayCancel(final String tmpBizId) {
        showLoading();

        payHttpHelper.mobilePayReverse(tmpBizId, 0, "", -10,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("res", response);
                        hideLoading();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String code = jObj.getString("code");
                            if (code.equals("0")) {
                                showCenterToast("移动支付退款成功。");
                            } else {
                                showCenterToast(jObj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showCenterToast(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        hideLoading();
                        showCenterToast("网络错误，请重试。");
                    }
                });
    }

    /**
     * 取消移动支付的交易。
     */
    protected void mobilePayCancel() {
        mobilePayCancel(MyApp.biz_id);
    }

    /**
     * Receives the checkout state gathered by postCheckout(). In this class the body only shows a
     * toast.
     */
    protected void postCheckout(final String biz_id, final String tableno_hua, final String m_uno, final String m_uid, final String m_uname,
                                final String m_ugradename, final String m_cashier_id, final Double m_coupons, final Double m_credit,
                                final Double m_balance, final String m_freeRemark, final String m_remarks, final String m_discountreason,
                                final ArrayList<CheckOutBizContentPaymentListItem> m_nonMemeberPaymentList,
                                final Double m_coupons2, final Double m_credit2, final Double m_balance2,
                                final Double m_freeCoupons, final Double m_freeCredit, final int periodTimeID) {

        showCenterToast("已弃用！！！");

    }

    /**
     * The period time id is fetched asynchronously, and the fields are read when it arrives, so
     * changes made in the meantime are included.
     */
    protected void postCheckout() {
        new PeriodTime().getPeriodTime(new GetPeriodTimeIDCallback() {

            @Override
            public void onGettedPeriodTimeID(int periodTimeId) {
                postCheckout(MyApp.biz_id, m_tableno, m_uno, m_uid, m_uname, m_ugradename, m_cashier_id, m_coupons,
                        m_credit, m_balance, m_freeRemark, m_remarks, m_discountreason, m_nonMemeberPaymentList,
                        m_coupons2, m_credit2, m_balance2, m_freeCoupons, m_freeCredit, periodTimeId);
            }
        });
    }

    /**
     * 将移动支付的交易状态转换为统一格式。
     *
     * @param mobilePayTradeState
     * @return
     */
    private String convertMobilePayTradeState(String mobilePayTradeState) {
        // Known Alipay states first map to a number. Unknown strings keep -1 and are returned
        // unchanged, for example "USERPAYING" stays "USERPAYING".
        int value = -1;
        switch (mobilePayTradeState) {
            case "TRADE_SUCCESS":
                value = 0;
                break;
            case "WAIT_BUYER_PAY":
                value = 1;
                break;
            case "TRADE_FINISHED":
                value = 2;
                break;
            case "TRADE_CLOSED":
                value = 3;
                break;
        }
        // TRADE_SUCCESS and TRADE_FINISHED both end as "SUCCESS", WAIT_BUYER_PAY as "USERPAYING",
        // and TRADE_CLOSED as "CLOSED".
        switch (value) {
            case 0:
                mobilePayTradeState = "SUCCESS";
                break;
            case 1:
                mobilePayTradeState = "USERPAYING";
                break;
            case 2:
                mobilePayTradeState = "SUCCESS";
                break;
            case 3:
                mobilePayTradeState = "CLOSED";
                break;
        }
        return mobilePayTradeState;
    }

    /**
     * 支付宝、微信公共支付码回调后，统一转换为微信支付的Code
     *
     * @param code
     * @return
     */
    private String convertAlipayCodeToWeixinPayCode(String code) {

        // Only these three codes are mapped. "0" and WeChat-style codes pass through unchanged, so
        // payResultOperate handles both sources.
        switch (code) {
            case "20000":
                code = "SYSTEMERROR";
                break;
            case "10003":
                code = "USERPAYING";
                break;
            case "40004":
                code = "BUSINESSFAILED";
                break;
        }
        return code;
    }

    /**
     * Turns the cached payment results into checkout items. Returns null when there is no cache
     * and an empty list when no entry has pmid 1 or more.
     */
    protected List<CheckOutBizContentPaymentListItem> getAlreadyPayCheckOutBizContentPaymentList() {
        List<PaymentResultListItemEntity> paymentResultList = getPaymentResultList();
        List<CheckOutBizContentPaymentListItem> resList = null;

        if (paymentResultList != null) {
            resList = new ArrayList<CheckOutBizContentPaymentListItem>();

            for (int i = 0; i < paymentResultList.size(); i++) {
                // Entries with pmid below 1 are left out of the checkout list.
                if (paymentResultList.get(i).getPmid() >= 1) {
                    CheckOutBizContentPaymentListItem item = new CheckOutBizContentPaymentListItem();
                    item.setSerialno(PzStringUtils.IsNullOrEmpty(paymentResultList.get(i).getCouponcode()) ? ""
                            : paymentResultList.get(i).getCouponcode());// 结账时用
                    // Coupons of this pmid also carry their coupon id, serial id and order id into
                    // the checkout.
                    if (paymentResultList.get(i).getPmid() == Constants.PMID_TIKTALKCOUPON) {
                        item.setCouponId(paymentResultList.get(i).getCouponId());
                        item.setSerialid(paymentResultList.get(i).getSerialId());
                        item.setDporderid(paymentResultList.get(i).getDporderid());
                    }
                    item.setMemberno("");
                    item.setCashierid(null);
                    item.setMembergrade("");
                    item.setPmid(paymentResultList.get(i).getPmid());
                    item.setDishesno(paymentResultList.get(i).getDishesno());
                    item.setUuid(paymentResultList.get(i).getUuid());
                    item.setPmtype(paymentResultList.get(i).getPmtypeid());
                    item.setChangeamount(0d);
                    // Coupon due goes to fen by rounding: 0.29 * 100 is 28.999999999999996 and
                    // becomes 29.
                    item.setStoredpay(paymentResultList.get(i).getCoupondue() != null
                            ? ((int) Math.round(paymentResultList.get(i).getCoupondue().doubleValue() * 100.0)) : 0);
                    // Amount in yuan. Callers add these prices up and subtract the sum from
                    // mAmount.
                    item.setPrice(paymentResultList.get(i).getAmount());
                    resList.add(item);
                }
            }
        }

        return resList;
    }

    @Override
    protected List<PaymentResultListItemEntity> getPaymentResultList() { // 读取文件
        // For example, table "A1", bill "B9" and paylines 2 give "pm_cache_A1_B9_2". Read, write
        // and delete must build the same name.
        String fileNameString = String.format("pm_cache_%s_%s_%d", m_tableno, MyApp.p_billid, MyApp.p_paylines);
        String content = readPaymentResultFile(fileNameString);
        if (!PzStringUtils.IsNullOrEmpty(content)) {
            return MyApp.getGson().fromJson(content, new TypeToken<List<PaymentResultListItemEntity>>() {
            }.getType());
        }
        // Null when the file is missing or empty, because a failed read returns an empty string.
        return null;
    }

    /**
     * Reads the whole list, inserts the item and writes the whole file back.
     */
    protected void addPaymentResultListItem(PaymentResultListItemEntity item) { // 写入文件
        List<PaymentResultListItemEntity> paymentResultListList = getPaymentResultList();
        if (paymentResultListList == null) {
            paymentResultListList = new ArrayList<PaymentResultListItemEntity>();
            paymentResultListList.add(item);
        } else {
            // The item goes in before the last existing entry, not at the end: [a, b] plus c gives
            // [a, c, b]. An empty list takes it at index 0.
            paymentResultListList.add(paymentResultListList.size() > 0 ? (paymentResultListList.size() - 1) : 0, item);
        }
        String jsonString = MyApp.getGson().toJson(paymentResultListList);
        writePaymentResultFile(jsonString);
    }

    protected void deletePaymentResultList() {
        // The received amount is reset together with the cache, so both start from zero for the
        // next bill.
        MyApp.receivedAmount = 0.0;
        // Built with the files directory path, which is the same location that openFileOutput and
        // openFileInput use for the bare name.
        String fileNameString = String.format("%s/pm_cache_%s_%s_%d", getFilesDir().getAbsolutePath(), m_tableno,
                MyApp.p_billid, MyApp.p_paylines);
        Log.d("bizContent", fileNameString);
        File filez=new File(fileNameString);
        if(filez.exists()){
            filez.delete();
            Log.d("bizContent", "删除文件"+fileNameString);
        }else Log.d("bizContent", fileNameString+"文件不存在");
    }

    protected void writePaymentResultFile(String content) {
        // 保存到文件。
        String fileNameString = String.format("pm_cache_%s_%s_%d", m_tableno, MyApp.p_billid, MyApp.p_paylines);
        try {
            // Mode 0 is private and replaces the existing content. Write errors are only printed,
            // so the cache can stay unchanged without the caller knowing.
            FileOutputStream outputStream = this.openFileOutput(fileNameString, 0);
            byte[] bytes = content.getBytes("UTF-8");
            try {
                outputStream.write(bytes);
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String readPaymentResultFile(String fileNameString) {
        String res = "";
        try {
            FileInputStream inputStream = openFileInput(fileNameString);
            // available() is used as the file size for this local file. Any failure, including a
            // missing file, leaves the empty string.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            res = new String(bytes, "UTF-8");
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 遍历已经支付的团购券，依次撤销团购券。
     */
    private void cancelCouponList() {
        List<PaymentResultListItemEntity> couponList = getPaymentResultList();
        if (couponList != null && couponList.size() > 0) {
            for (PaymentResultListItemEntity itemz : couponList) {
                // Only pmtypeid 4 entries are cancelled here. Other cached payments are left in
                // the file.
                if (itemz.getPmtypeid() == 4) {
                    couponCancel(itemz.getCouponcode());
                }
            }
        }
    }

    /**
     * 团购券撤销
     *
     * @param couponcode
     */
    private void couponCancel(String couponcode) {
        // The license's ognno is sent as the ename.
        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();
        CouponCancelBizContent bizContent = new CouponCancelBizContent();
        bizContent.setCouponcode(couponcode);
        bizContent.setEid("");
        bizContent.setEname(ognno);
        bizContent.setType(1);
        bizContent.setDeal_price(0.0);
        showLoading();
        ApiRequest<CouponCancelBizContent> req = new ApiRequest<CouponCancelBizContent>(bizContent,
                "mt.cancel", MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("coupon-cancel", response);
                hideLoading();
                if (!PzStringUtils.IsNullOrEmpty(response)) {
                    Gson gson = MyApp.getGson();
                    CouponCancelResult bindTemp = gson.fromJson(response, CouponCancelResult.class);

                    if (bindTemp != null) {
                        if (bindTemp.getCode().equals("0")) {
                            if (bindTemp.getInfo()!=null && bindTemp.getInfo().getMessage()!=null)
                                showCenterToast(bindTemp.getInfo().getMessage());
                            else
                                showCenterToast("团购券撤销成功。");
                        } else {

                            showCenterToast(bindTemp.getMsg());
                        }
                    }
                } else {
                    showCenterToast("接口未返回信息。");
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                Log.d("coupon-cancel-err", "接口返回错误");
                showCenterToast("接口返回错误");
            }
        });

        MyApp.getRequestQueue().add(req);
    }

    /**
     * 获取商品对应的优惠券及其价格
     */

    private int getDenoForProducts(ArrayList<String> deno_coupons_id, String dishesno, List<CouponsInfo> couponInfos) {
        // The output list is cleared first, so it ends up holding only the coupons matched for
        // this dish.
        deno_coupons_id.clear();

        int price = -999;

        // A coupon matches when its first product equals the dish number. When several match, all
        // ids are collected and the last one's price wins.
        for (CouponsInfo couponsInfo : couponInfos) {
            if (couponsInfo.getProducts() != null && couponsInfo.getProducts().length > 0
                    && couponsInfo.getProducts()[0].equals(dishesno)) {
                deno_coupons_id.add(couponsInfo.getCoupon_id());
                try {
                    // A failed conversion is ignored and keeps the price of an earlier match, or
                    // -999 if there was none.
                    price = ArithHelper.yuanToFen(couponsInfo.getToWshDemo());
                } catch (Exception e) {
                }
            }

        }

        // -999 means no usable coupon price, and the caller then keeps the list price.
        return price;

    }

    /**
     * 获取服务器接口需要的产品参数
     */
    protected List<ProductsInfo> getWshProducts(List<CouponsInfo> couponInfos) {
        // Builds the product list for dealPreview from the cached bill. Lines with the same dish
        // number are merged into one entry.
        List<ProductsInfo> products = new ArrayList<ProductsInfo>();
        // 优惠券看是否需要
        ArrayList<String> deno_coupons_id = new ArrayList<String>();

        MenuByTableResult temp = getBillFromCache();
        if (temp != null && (temp.getList() != null && temp.getList().size() > 0)) {
            for (MenuByTableMenuList v1 : temp.getList()) {
                // Lines with a non-empty back-bill id are skipped along with package master and
                // free lines, so only billed items are counted.
                if (PzStringUtils.IsNullOrEmpty(v1.getBackbilldetailedid())) {//不计算退货退送商品=null
                    if (v1.getPackagezfflag() > 0) {// 是否是套餐主商品：1=是
                        continue;
                    }
                    if (v1.getFreeflag() == 1) {
                        continue;
                    }
                    boolean flag = false;
                    List<String> tags = new ArrayList<String>();
                    for (ProductsInfo product : products) {
                        // On a match the counts are added and formatted with up to two decimals,
                        // for example "1.5" plus 2 gives "3.5". The existing price is kept.
                        if (product.getNo().equals(v1.getDishesno())) {//有相同编号
                            product.setNum(String.valueOf(new DecimalFormat("0.##").format(Double.parseDouble(product.getNum()) + v1.getCount())));
                            if (v1.getRemark() != null && v1.getRemark().length() > 0) {//有备注
                                tags.addAll(Arrays.asList(product.getTags()));//加入去添加这项备注
                                // Remarks split on "/", a full-width semicolon or ";". For
                                // example, "a/b;c" gives three tags, and each is added only if
                                // missing.
                                for (String remark : v1.getRemark().split("/|；|;")) {
                                    boolean hasExist = false;
                                    for (String remarkTemp : tags) {
                                        if (remarkTemp.equals(remark)) {
                                            hasExist = true;
                                            break;
                                        }
                                    }
                                    if (!hasExist) {
                                        tags.add(remark);//加入备注
                                    }
                                }
                                product.setTags(tags.toArray(new String[tags.size()]));

                            }
                            flag = true;
                        }

                    }
                    // The first line of each dish number sets the price for all merged lines.
                    if (!flag) {//没相同编号
                        double temprice = DishesUtil.getPracticesTotalAmount(v1);//加入做法
                        ProductsInfo pr = new ProductsInfo();
                        pr.setId(String.valueOf(v1.getDishesid()));
                        pr.setNo(v1.getDishesno());
                        pr.setName(v1.getDishesname());
                        // Unit price in fen is the base price plus the practices' total: 10 plus
                        // 2.5 gives 1250.
                        pr.setPrice(ArithHelper.yuanToFen(ArithHelper.add(v1.getPricea(), temprice)));
                        // 优惠券部分
                        if (couponInfos != null && couponInfos.size() > 0) {// 查询是否存在团购价。
                            int price = -999;
                            price = getDenoForProducts(deno_coupons_id, v1.getDishesno(), couponInfos);// 获取优惠券的价格

                            // A coupon price replaces the list price. The coupon ids are attached
                            // and the scratch list is cleared for the next dish.
                            if (price != -999) {
                                pr.setPrice(price);
                            }
                            if (deno_coupons_id.size() > 0) {
                                pr.setCoupons_ids(deno_coupons_id.toArray(new String[deno_coupons_id.size()]));
                                deno_coupons_id.clear();
                            }
                        }
                        pr.setNum(new DecimalFormat("0.##").format(v1.getCount()));
                        pr.setIs_activity(2);
                        if (v1.getRemark() != null && v1.getRemark().length() > 0) {
                            pr.setTags(v1.getRemark().split("/|；|;"));
                        } else {
                            pr.setTags(new String[]{});
                        }

                        products.add(pr);

                    }
                }
            }
        }
        return products;
    }

    protected List<ProductsInfo> getWshProductsV2(List<CouponsInfo> couponInfos) {
        // Delegates to PaymentHelper with the same cached bill.
        return PaymentHelper.getWshProductsV2(couponInfos, getBillFromCache());
    }

    /**
     * Maps the selector for dealPreview: 0 to 2, 2 to 3, 3 to 4, 12 stays 12. Index 1 and any
     * other value become 1.
     */
    int convertWshPaymentMode(int mode) {// dealpreview时使用
        switch (mode) {
            case 0:
                mode = 2;
                break;
            case 2:
                mode = 3;
                break;
            case 3:
                mode = 4;
                break;
            case 12:
                mode = 12;
                break;
            case 1:
            default:
                mode = 1;
                break;
        }
        return mode;
    }

}
