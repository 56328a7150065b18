/*
 * Drives payment and checkout for a table bill: card payments through terminal SDKs chosen by
 * device type, scanned-code mobile payments with a background status poller, member-card deals
 * previewed and committed by blocking API calls, and a final synchronous checkout post. Recorded
 * payments live as a JSON list in a private file named from MyApp.p_tableno, p_billid and
 * p_paylines. The add, update and rounding methods rewrite that file, and
 * getAlreadyPayCheckOutBizContentPaymentList turns it into checkout lines. Worker threads reach
 * the UI through pHandler, ICBC results arrive on Payhandler, and MyApp statics such as biz_id,
 * out_trade_no and cardRcTradeNo carry trade numbers between steps.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableBitmap;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PCByExt2ForPaymentchannel;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.custom.view.LoadingDialog;
import com.galnovik.mobilepos.icbcdriver.TransResult;
import com.galnovik.mobilepos.sdkoperator.OnPayFailedCallback;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import com.galnovik.mobilepos.sdkoperator.PayManager;
import com.galnovik.mobilepos.sdkoperator.JalraRixPayManager;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.os.Bundle;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.common.GTimer;
import com.galnovik.mobilepos.sdkoperator.ICBCPayManager;
import com.galnovik.mobilepos.utils.PzDateUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import cn.weipass.pos.sdk.Scanner;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.bean.api.payment.PostCheckoutResultInfo;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOut;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutResult;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutUpdateBillCouponListItem;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.mobilepos.ui.activity.payment.PayFailedActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaySuccessActivity;
import com.galnovik.mobilepos.utils.PayUtil;
import java.math.BigDecimal;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.PromotionInfo;
import com.galnovik.mobilepos.bean.api.mealmark.BuffetTableBillQueryResult;
import com.galnovik.mobilepos.bean.api.payment.DishesCouponUsedInfo;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentMemberListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptstat.chargeReceiptstatResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.common.ComputeUtil;
import java.util.Iterator;
import android.view.View;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.cbl.member.CreditRule;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.polling.PollingApiRequest;
import com.galnovik.mobilepos.polling.PollingService;
import com.galnovik.mobilepos.ui.activity.payment.MemberPayInputVerifyActivity;
import java.io.Serializable;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import android.text.TextUtils;
import com.android.volley.toolbox.RequestFuture;
import com.galnovik.mobilepos.bean.api.payment.HandleChangeAmountBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.DiyGiftCouponPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.MyCrashHandler;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import com.google.gson.JsonObject;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealcancel.dealCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealcommit.dealCommitBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.deallock.DealUnlockBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewResultCoupons;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.common.WshApiResultResItemNotList;
import com.galnovik.mobilepos.print.PrintBill;
import com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptbatch.chargeReceiptbatchBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptbatch.chargeReceiptbatchResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptstat.chargeReceiptstatBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;

/**
 * Builds on ReadCardBasicActivity, whose inherited getBillFromCache, getPaymentResultList and
 * getPaymentsFromCache supply the cached bill, the recorded payment results and the configured
 * payment methods that nearly every flow here reads. Subclasses start payments through payCard,
 * doMobilePay or doJalraRixQrCodeScanPayVerification and finish with postCheckout.
 */
public class CashierActivity extends ReadCardBasicActivity {
  /**
   * The result argument comes from pHandler messages 100 to 103. It is 0 when checkout succeeded,
   * 1 for a validation or business failure (positive CheckOutResult code), 2 for progress text
   * posted during checkout, and 3 when postCheckoutForMultiPay returned a negative code such as a
   * lost server connection.
   */
  public interface OnCashierCheckoutListener{
        void onCashierCheckout(int result,String msg);
    }
    /**
     * Left null unless setOnCashierCheckoutListener is called; pHandler checks for null, so
     * checkout outcomes are then dropped without error.
     */
    private OnCashierCheckoutListener onCashierCheckoutListener;
  public String m_cashier_id;
    protected String m_tableno;


    protected ArrayList<CheckOutBizContentPaymentListItem> m_nonMemeberPaymentList;

    protected String m_ugrade;
    protected String m_ugradename;
    protected String m_uno;
    protected String m_uid;
    protected String m_uname;
    protected String m_remarks;
    /**
     * Amount due for the bill in yuan. Paid totals are compared against it to decide whether a
     * payment finished the bill, and getCheckOutBizContent and validPayAmount may add the deposit
     * on top of it.
     */
    protected double mAmount;
    protected String mTradeTime;
    protected String m_freeRemark;
    protected int m_disType;
    protected int m_discountid;
    protected String m_discountreason;
    protected List<String> m_selectedCouponsDishesNoArray;
    /**
     * Reset to false after a successful checkout post, which runs on the realcheckout worker
     * thread, so the field is volatile to keep that write visible to the UI thread.
     */
    protected volatile Boolean m_isDealCommited = false;
    protected Boolean m_isMemberPay = false;
    protected Double m_coupons = 0.0;
    protected Double m_credit = 0.0;
    protected Double m_balance = 0.0;
    protected Double m_gift = 0.0;

    protected Double m_coupons2 = 0.0;
    protected Double m_credit2 = 0.0;
    protected Double m_balance2 = 0.0;

    protected Double m_freeCoupons = 0.0;
    protected Double m_freeCredit = 0.0;
    /**
     * Read only by the dealCommit-stored log line in getAlreadyPayCheckOutBizContentPaymentList,
     * where locals of the same names hold the per-member values taken from MemberPayInfo.
     */
    private int stored_pay = 0;
    private int stored_sale_pay = 0;
    /**
     * Selected mobile-pay tab index. A scanned code of payment type 1 is accepted only when this
     * is 3, and type 2 only when this is 2, both in qrMobilePay for member charges and in
     * doJalraRixQrCodeScanPayVerification.
     */
    protected int rb_pay_checked_index = 2;
    /**
     * Amount in yuan of the card or mobile payment being taken. It is recorded on the result
     * entity and sent to the terminals; JalraRix gets it in fen as Math.round(qrPayAmount * 100).
     */
    protected double qrPayAmount = 0.00;
    /**
     * Default pmid and name that payCardSuccessCheckout stamps on a card payment result together
     * with pmtypeid 7; subclasses may replace them before calling payCard.
     */
    protected int SELECTED_PMID_UNIONPAY=4;
    protected String SELECTED_PMNAME_UNIONPAY="银行卡";

    protected PayManager payManager;

    /**
     * When false, addPaymentResultListItem ignores new results and the ICBC card calls send an
     * empty bill number, so payments are not recorded against a bill.
     */
    protected boolean mIsCheckout = true;
    /**
     * Passed straight to paySwipQRCode. The value 7 also makes doMobilePay treat the code as pmid
     * 11 regardless of what the auth code itself maps to.
     */
    protected int mScanQrCodePayType = 0;
    protected PayHttpHelper payHttpHelper;
    protected int selectedActivityType1Count = 0;
    /**
     * Copied into the checkout request. getCheckOutBizContent runs the member invoice query only
     * when this is 1 together with the system and member-balance invoice flags.
     */
    protected int invoiceflag = 0;
    /**
     * Bill used for deposit and meal-mark decisions. validateMealMarkOnCheckOutSync, dealPreview,
     * the getSnKey response handler and the deposit block of getCheckOutBizContent read it without
     * a null check, so it must be set before checkout starts.
     */
    MenuByTableResult mBill;
/**
 * Deposit amount to collect in yuan. The first cash-like payment line (pmtype 1, 12, 7 or 3) whose
 * price is at least this amount is marked as carrying the deposit.
 */
double yingShouYaJin;
    boolean isreverse = false;
    /**
     * Shared TransResult instance that ICBCPayManager fills and Payhandler reads when it handles
     * what 0 or 200.
     */
    private TransResult _icbcAppResult;

    /**
     * Set by payCard, doMobilePay and the scan flow before a payment starts. onCallback(paid,
     * finished, entity) reports each outcome, with finished true once the paid total reaches
     * mAmount.
     */
    private PayResultCallback payResultCallback;

    private PayCancelResultCallback payCancelResultCallback;

    /**
     * Set by the card outcome paths: the SDK callbacks, the JalraRix result, the ICBC handler and
     * a B0000 server query.
     */
    private boolean cardPaySuccessed = false;

    /**
     * Result callback for the PayManager swipe used on device type 1. Success does not record the
     * payment directly; it stores the terminal's cbTradeNo in MyApp.cardRcTradeNo and then asks
     * the server via searchPayCardResult, whose answer decides between recording the payment and
     * the card-failure screen.
     */
    private ITradeCallback callback = new ITradeCallback() {


        @Override
        public void onTradeSuccess(ParcelableMap parcelableMap) {
            cardPaySuccessed = true;

            Log.d(TAG, "交易成功");
            // Builds a "key:value," dump of every returned field for the paycard log.
            StringBuffer buffer = new StringBuffer();
            for (String key : parcelableMap.getMap().keySet()) {
                Log.d(TAG, key + ":" + parcelableMap.get(key));
                buffer.append(key);
                buffer.append(":");
                buffer.append(parcelableMap.get(key));
                buffer.append(",");
            }
            MyApp.cardRcTradeNo = parcelableMap.get("cbTradeNo");
            Common.log("paycard", String.format("2.1.刷卡交易成功,onTradeSuccess,RcTradeNo:%s,transactionId:%s,cardOutTradeNO:%s,ParcelableMap[%s]",
                    MyApp.cardRcTradeNo,MyApp.transactionId, MyApp.cardOutTradeNO,buffer.toString()));
            // Blocks the SDK callback thread for two seconds before the server query is handed to
            // the UI thread, so the query does not start the instant the terminal reports success.
            SystemClock.sleep(2000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    searchPayCardResult();
                }
            });
        }

        @Override
        public void onTradeSuccessWithSign(ParcelableMap parcelableMap, ParcelableBitmap parcelableBitmap) {
            cardPaySuccessed = true;

            Log.d(TAG, "交易成功");
            StringBuffer buffer = new StringBuffer();
            for (String key : parcelableMap.getMap().keySet()) {
                Log.d(TAG, key + ":" + parcelableMap.get(key));
                buffer.append(key);
                buffer.append(":");
                buffer.append(parcelableMap.get(key));
                buffer.append(",");
            }
            MyApp.cardRcTradeNo = parcelableMap.get("cbTradeNo");
            Common.log("paycard", String.format("2.2.刷卡交易成功,onTradeSuccess,RcTradeNo:%s,transactionId:%s,cardOutTradeNO:%s,ParcelableMap[%s]",
                    MyApp.cardRcTradeNo,MyApp.transactionId, MyApp.cardOutTradeNO,buffer.toString()));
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
        public void onTradeFail(ErrorMsg errorMsg) {
            cardPaySuccessed = false;
            Log.d("onTradeFail", errorMsg.getErrorMsg());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    Log.d(TAG, errorMsg.getErrorMsg() + "[" + errorMsg.getErrorCode() + "]" + CashierActivity.this.getClass().getSimpleName());

                    Common.log("paycard", String.format("3.4.刷卡失败!ErrorMsg:%s,ErrorCode:%s",
                            errorMsg.getErrorMsg(), errorMsg.getErrorCode()));
                    showCenterToast(errorMsg.getErrorMsg());
                }
            });
        }
    };

    /**
     * Given to paySwipCard for failures before the trade reaches the terminal; it hides loading
     * and shows the message without notifying payResultCallback.
     */
    private OnPayFailedCallback onPayFailedCallback = new OnPayFailedCallback() {
        @Override
        public void onPayFailed(String msg) {
            Log.d("cardpay", msg);
            hideLoading();
            showCenterToast(msg);
            Common.log("paycard", String.format("3.2.1.生成签名错误，已执行撤销。%s", msg));
        }
    };

    /**
     * Result callback for PayManager.cancelTrading. Success reports true and failure reports false
     * to payCancelResultCallback; the signed-success branch invokes the callback on the SDK's
     * calling thread, the other two on the UI thread.
     */
    private ITradeCallback cancelCallback = new ITradeCallback() {


        @Override
        public void onTradeSuccess(ParcelableMap parcelableMap) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCenterToast("刷卡支付撤销成功1");
                    if (payCancelResultCallback!=null) {
                        payCancelResultCallback.onCallback(true);
                    }
                }
            });

        }

        @Override
        public void onTradeSuccessWithSign(ParcelableMap parcelableMap, ParcelableBitmap parcelableBitmap) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCenterToast("刷卡支付撤销成功2");
                }
            });

            if (payCancelResultCallback!=null) {
                payCancelResultCallback.onCallback(true);
            }
        }

        @Override
        public void onTradeFail(final ErrorMsg errorMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCenterToast(errorMsg.getErrorMsg());
                    if (payCancelResultCallback!=null) {
                        payCancelResultCallback.onCallback(false);
                    }
                }
            });

        }
    };

    /**
     * Reports a failed cancellation (false) when cancelTrading cannot prepare the request.
     */
    private OnPayFailedCallback onCancelSignFailed = new OnPayFailedCallback() {
        @Override
        public void onPayFailed(final String s) {
            showCenterToast(s);
            if (payCancelResultCallback!=null) {
                payCancelResultCallback.onCallback(false);
            }
        }
    };

    /**
     * Shared by JalraRix sale and reversal, both run on devices 3 and 4. A successful sale is
     * recorded at once through payCardSuccessCheckout without the server query used on device 1,
     * with the retrieval reference number kept as MyApp.cardRcTradeNo.
     */
    JalraRixPayManager.WPosPayCallback wPosPayCallback = new JalraRixPayManager.WPosPayCallback() {
        @Override
        public void onPayResult(boolean isSuccess, String msg, String retrievalReferenceNumber, String amounOfTransactions) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    cardPaySuccessed = isSuccess;
                    if (isSuccess) {
                        MyApp.cardRcTradeNo = retrievalReferenceNumber;
                        payCardSuccessCheckout();
                    } else {
                        showCenterToast(msg);
                        // The failure entity reuses its fields to carry diagnostics: transactionId
                        // holds the reported transaction amount, cbTradeNo the reference number
                        // and outTradeNo the message text.
                        if (payResultCallback!=null){
                            PaymentResultListItemEntity re = new PaymentResultListItemEntity();
                            re.setTransactionId(amounOfTransactions);
                            re.setCbTradeNo(retrievalReferenceNumber);
                            re.setOutTradeNo(msg);
                            re.setAmount(qrPayAmount);
                            payResultCallback.onCallback(false,false,re);
                        }
                    }
                }
            });
        }

        @Override
        public void onCancelResult(boolean isSuccess, String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showCenterToast(msg);
                    if (payCancelResultCallback!=null) {
                        payCancelResultCallback.onCallback(isSuccess);
                    }
                }
            });
        }
    };

    /**
     * paymentBusinessUuId from the first mobile-pay response. It is sent with each status query
     * and ends up as the serial id of pmid 1 and 2 results through mobilePay's last argument.
     */
    private String baId;

    /**
     * Handles the first mobile-pay response. The top-level code is overridden by the icbcpay block
     * and then by bizData.transStatus, which is applied last and wins. The receipt amount comes
     * from the alipay block, then getWeixinReceiptAmount, then bizData. Any parse failure reports
     * (true, false, null) to payResultCallback.
     */
    private Response.Listener<String> paySuccessCallback = new Response.Listener<String>() {
        @Override
        public void onResponse(String res) {
            Log.d("res", res);
            Log.d("mobilepay-4-res",res);
            Common.log("qrpay", String.format("2.移动支付接口返回:%s",res));
            try{
            JSONObject jsonObject = new JSONObject(res);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("msg");
                baId = jsonObject.optString("paymentBusinessUuId");

                // Passes the raw top-level code to the inherited jump before any of the overrides
                // below change it.
                jump(code);
            String receipt_amount = "";
            String buyer_user_id = "";
            String trade_no = "";
            JSONObject alipay = jsonObject.optJSONObject("alipay");
            if(alipay!=null){
                Log.d("alipay_response","alipayJSON："+alipay.toString());
                JSONObject  alipay_trade_pay_response = alipay.optJSONObject("alipay_trade_pay_response");
                if(alipay_trade_pay_response!=null){
                    Log.d("alipay_response","alipay_trade_pay_response："+alipay_trade_pay_response.toString());
                    Log.d("alipay_response","receipt_amount:"+alipay_trade_pay_response.optString("receipt_amount"));
                    receipt_amount=alipay_trade_pay_response.optString("receipt_amount");
                    buyer_user_id = alipay_trade_pay_response.optString("buyer_user_id");
                    trade_no = alipay_trade_pay_response.optString("trade_no");
                }
            }

            // A non-empty promotion_detail replaces the receipt amount with
            // getWeixinReceiptAmount(promotion_detail, total_fee), where total_fee defaults to 0
            // when absent.
            String promotion_detail = jsonObject.optString("promotion_detail");
            if(promotion_detail!=null&&promotion_detail.length()>0){
                int total_fee = jsonObject.optInt("total_fee", 0);
               receipt_amount = payHttpHelper.getWeixinReceiptAmount(promotion_detail,total_fee);

            }
            // Maps pay_status: "-1" and "2" become BUSINESSFAILED, "0" becomes USERPAYING, and "1"
            // or any other value keeps the top-level code. The message gains the return code, e.g.
            // "msg[return_code:-1]" when return_code is absent.
            JSONObject icbcpay = jsonObject.optJSONObject("icbcpay");
            if(icbcpay!=null){
                String pay_status = icbcpay.getString("pay_status");
                if(pay_status.equals("-1")){
                    code = "BUSINESSFAILED";
                }else if(pay_status.equals("0")){
                    code = "USERPAYING";
                }else if(pay_status.equals("1")){
                    //支付成功
                }else if(pay_status.equals("2")){
                    code = "BUSINESSFAILED";
                }
                int return_code = icbcpay.optInt("return_code", -1);
                message = String.format("%s[return_code:%d]",message,return_code);
            }

            // transStatus mapping: 1 polls as USERPAYING, 4 becomes success "0", 5 BUSINESSFAILED,
            // and 2, 3, missing or unknown values SYSTEMERROR, which also polls. A bizData string
            // that is not valid JSON is ignored and the earlier code stands.
            String bizData = jsonObject.optString("bizData");
            int payType = 0;
            if(!PzStringUtils.IsNullOrEmpty(bizData)){
                JSONObject bizObj = null;
                try {
                    bizObj = new JSONObject(bizData);
                }catch(JSONException e){
                    // bizData 不是合法 JSON 时忽略
                }
                if(bizObj!=null){
                    int transStatus = bizObj.optInt("transStatus",-1);
                    switch (transStatus){
                        case 1:
                            code = "USERPAYING";
                            break;
                        case 2:
                        case 3:
                            code = "SYSTEMERROR";
                            break;
                        case 4:
                            code = "0";
                            break;
                        case 5:
                            code = "BUSINESSFAILED";
                            break;
                        default:
                            code = "SYSTEMERROR";
                            break;
                    }
                    int payChannel = bizObj.optInt("payChannel",-1);
                    payType = new PCByExt2ForPaymentchannel().getLocalChannel(payChannel);
                    // receiptAmount is in fen and converted with ArithHelper.fenToYuan; the -1
                    // default for a missing field keeps the amount found earlier.
                    int receiptAmount = bizObj.optInt("receiptAmount",-1);
                    if(receiptAmount>-1){
                        receipt_amount = String.valueOf(ArithHelper.fenToYuan(receiptAmount));
                    }
                    buyer_user_id = bizObj.optString("buyer");
                    trade_no = bizObj.optString("finalOrderNo");
                }
            }

            payResultOperate(code, message, receipt_amount, payType, buyer_user_id, trade_no,baId);

            }catch(JsonSyntaxException exp){
                exp.printStackTrace();
                Common.log("qrpay", String.format("出现问题%s",exp.toString()));
                showCenterToast("支付接口返回数据异常1，正在尝试查询交易状态，请稍后...");
                Common.log("qrpay", "支付接口返回数据异常1，正在尝试查询交易状态，请稍后...");
                payResultCallback.onCallback(true,false, null);
            }catch(JSONException exp1){
                exp1.printStackTrace();
                Common.log("qrpay", String.format("出现问题%s",exp1.toString()));
                showCenterToast("支付接口返回数据异常2，正在尝试查询交易状态，请稍后...");
                Common.log("qrpay", "支付接口返回数据异常2，正在尝试查询交易状态，请稍后...");
                payResultCallback.onCallback(true,false, null);
            }catch(Exception exp2){
                exp2.printStackTrace();
                Common.log("qrpay", String.format("出现问题%s",exp2.toString()));
                showCenterToast("支付接口返回数据异常3，正在尝试查询交易状态，请稍后...");
                Common.log("qrpay", "支付接口返回数据异常3，正在尝试查询交易状态，请稍后...");
                payResultCallback.onCallback(true,false, null);
            }

        }

        // Dispatches on the normalized code. "0" records the payment; BUSINESSFAILED and
        // ORDERNOTEXIST report failure and hide loading; USERPAYING, BANKERROR and SYSTEMERROR
        // start polling. Any other code both reports failure and starts polling, so a later poll
        // SUCCESS can still report the payment as paid.
        private void payResultOperate(String code, String message, String receipt_amount, int payType, String buyer_user_id, String trade_no, String id ) {
            Log.d(TAG,code);
            // Alipay codes become the shared names first, e.g. "10003" becomes USERPAYING and goes
            // to polling; "0" passes through unchanged.
            code = convertAlipayCodeToWeixinPayCode(code);
            Log.d(TAG,code);
            Common.log("qrpay", String.format("3.移动支付接口返回后处理,code:%s,message:%s,receipt_amount:%s",code,message,receipt_amount));
            if("0".equalsIgnoreCase(code)){
                mobilePay(receipt_amount, payType, buyer_user_id, trade_no,id);
                Log.d("mobilepay-6","移动支付成功。。。。！！");

            }else if("BUSINESSFAILED".equalsIgnoreCase(code)){

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCenterToast("支付失败("+message+")");
                    }
                });
                payResultCallback.onCallback(false,false,null);
                LoadingDialog.hide();
            }else if("USERPAYING".equalsIgnoreCase(code)||"BANKERROR".equalsIgnoreCase(code)||"SYSTEMERROR".equalsIgnoreCase(code)){

                startSearchBiz();
            }else if("ORDERNOTEXIST".equalsIgnoreCase(code)){

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCenterToast(message);
                    }
                });

                payResultCallback.onCallback(false,false,null);
                LoadingDialog.hide();
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCenterToast("请稍后，正在尝试重试...("+message+")");
                    }
                });
                payResultCallback.onCallback(false,false,null);
                startSearchBiz();
            }
        }
    };


    /**
     * A transport error on the pay request leaves the outcome unknown, so polling starts rather
     * than failure being reported.
     */
    private Response.ErrorListener payErrorCallback = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            startSearchBiz();
            showCenterToast("网络不给力，正在尝试重试，请稍后...");
        }
    };
    /**
     * Guards startSearchBiz so only one poller thread runs; clearing it makes SearchForMobileTask
     * exit after its current pass.
     */
    private volatile boolean isWaiting = false;
    /**
     * Counts USERPAYING or ORDER_NEW answers. At 1000 answers with a five-second sleep between
     * queries, polling gives up after roughly 83 minutes.
     */
    private volatile int waitCount = 0;
    private int waitMaxCount = 1000;

    /**
     * Counts failed or unparseable queries. Above 120 polling stops, which at five seconds apiece
     * is at least ten minutes of failures.
     */
    private volatile int retryCount = 0;
    private int retryMaxCount = 120;
    @Deprecated
    private Response.Listener<String> circleSearchSuccessCallback = new Response.Listener<String>() {
        @Override
        public void onResponse(String res) {
            Log.d("res", res);
            Common.log("qrpay", String.format("5.移动支付查询结果,%s",res));
            try {
                JSONObject jsonObject = new JSONObject(res);
                JSONObject alipayObject = jsonObject.optJSONObject("alipay");
                String receipt_amount = "";
                if(alipayObject!=null){
                    JSONObject paySuccess = alipayObject.optJSONObject("alipay_trade_query_response");
                    if(paySuccess !=null){
                        receipt_amount = paySuccess.optString("receipt_amount");
                    }
                }
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("msg");
                String trade_state = "USERPAYING";
                int payType = 2;
                String trade_state2 = jsonObject.optString("trade_state","-2");
                if(!trade_state2.equals("-2")){
                    payType = 2;
                    trade_state = jsonObject.optString("trade_state");
                }else{
                    payType = 1;
                    trade_state = "USERPAYING";
                }
                String trade_status = jsonObject.optString("trade_status","-1");
                if(!trade_status.equals("-1")){
                    payType = 1;
                    trade_state = jsonObject.optString("trade_status");
                }

                JSONObject icbcpay = jsonObject.optJSONObject("icbcpay");
                if(icbcpay!=null){
                    //pay_status  0支付中，1支付成功，2支付失败
                    trade_state = icbcpay.optString("pay_status");
                    payType = 11;
                }

                operate(code,message,payType,trade_state,receipt_amount);
            } catch(JsonSyntaxException se) {
            retryCount++;
            if(retryCount>retryMaxCount){
                String ms = String.format("查询支付状态异常，已重试%d次仍失败，请重新扫码支付。",retryCount);
                stopSearch(ms);
            }else{
                Common.log("qrpay", String.format("查询支付状态接口返回数据异常,已重试%d次，%s",retryCount,se.getMessage()));
            }

            }catch (JSONException e) {
            e.printStackTrace();
            retryCount++;
            if(retryCount>retryMaxCount){
                String ms = String.format("查询支付状态异常，已重试%d次仍失败，请重新扫码支付。",retryCount);
                stopSearch(ms);
            }else{
                Common.log("qrpay", String.format("查询支付状态接口返回数据异常,已重试%d次，%s", retryCount,e.getMessage()));
            }


        }catch (Exception e) {
                e.printStackTrace();
                retryCount++;
                if(retryCount>retryMaxCount){
                    String ms = String.format("查询支付状态异常，已重试%d次仍失败，请重新扫码支付。",retryCount);
                    stopSearch(ms);
                }else{
                    Common.log("qrpay", String.format("查询支付状态接口返回数据异常,已重试%d次，%s", retryCount,e.getMessage()));
                }

            }
        }

        // Clears polling state and hides the dialog; the empty string used on success suppresses
        // the toast.
        private void stopSearch(String ms) {
            resetPayState();
            LoadingDialog.hide();
            if(ms!=null&&ms.length()>0){
                showCenterToast(ms);
                Common.log("qrpay", ms);
            }
        }

        @Deprecated
        public void operate(String result, String message, int payType, String tradeState, String receipt_amount) {
            if(payType==1){
                tradeState = convertMobilePayTradeState(tradeState);
            }else if(payType==11){
                // Type 11 strings "0", "1" and "2" map to USERPAYING, SUCCESS and PAYERROR; any
                // other value stays as is and falls into the final failure branch.
                int t = -1;
                switch (tradeState){
                    case "0":
                        t = 0;
                        break;
                    case "1":
                        t = 1;
                        break;
                    case "2":
                        t = 2;
                        break;
                }

                switch (t){
                    case 0:
                        tradeState = "USERPAYING";
                        break;
                    case 1:
                        tradeState = "SUCCESS";
                        break;
                    case 2:
                        tradeState = "PAYERROR";
                        break;
                }
            }
            if("SUCCESS".equalsIgnoreCase(tradeState)){
                stopSearch("");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mobilePay(receipt_amount, 0, "","","-1");
                    }
                });
            }else if("USERPAYING".equalsIgnoreCase(tradeState)){
                //正在支付中，继续查询
                if(waitCount<waitMaxCount) {
                    waitCount++;
                    Common.log("qrpay", String.format("4.0.移动支付查询开始,第%d次查询",waitCount));
                }else{

                    String ms = "支付超时，请重新扫码支付。";
                    stopSearch(ms);
                    Common.log("qrpay", String.format("4.1.移动支付查询结束,第%d次查询,达到最大等待查询%d次",waitCount,waitMaxCount));
                }

            }else if("PAYERROR".equalsIgnoreCase(tradeState)){

                //支付错误
                String ms = "支付失败，请重新扫码支付。";
                stopSearch(ms);
                Common.log("qrpay", String.format("6.1 移动支付查询停止,message:%s(result:%s,tpey:%d,state:%s)",message,result,payType,tradeState));
            }else{

                //未知错误
                String ms = "支付失败，请重新扫码支付。";
                stopSearch(ms);
                Common.log("qrpay", String.format("6.2 移动支付查询停止,message:%s(result:%s,tpey:%d,state:%s)",message,result,payType,tradeState));
            }
        }

    };

    /**
     * Error handler for the asynchronous poll: each error counts as a retry, and above
     * retryMaxCount polling is reset and the cashier is asked to rescan.
     */
    @Deprecated
    private Response.ErrorListener toExpErrorCallback = new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            retryCount++;
            if(retryCount>retryMaxCount){
                resetPayState();
                showCenterToast("网络实在不给力，请重新扫码重试。");
                Common.log("qrpay", "交易查询失败，停止查询，重新扫码。");
            }else{
                Common.log("qrpay", String.format("7.移动支付，第%d次交易查询失败。biz_id:%s",retryCount, MyApp.biz_id));
            }
        }
    };

    /**
     * Receives ICBC card results. what 0 reads _icbcAppResult: result 0 records the payment
     * directly, anything else reports failure with the result code in cbTradeNo. what 1 carries
     * error text in obj and reports failure with cbTradeNo "1". what 200 reports a cancellation to
     * payCancelResultCallback, successful when the result is 0.
     */
    private Handler Payhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                hideLoading();
                // A result of 0 is success; the summary built below is only logged, with the card
                // number from get_shildedPan added to the log text.
                if (_icbcAppResult.get_result() == 0) {
                    String strMsg = "支付成功";
                    strMsg += "\n付款方式:" + _icbcAppResult.get_payType();
                    strMsg += "\n交易时间:" + _icbcAppResult.get_transTime();
                    strMsg += "\n商户名称:" + _icbcAppResult.get_custName();
                    strMsg += "\n商户号:" + _icbcAppResult.get_custNo();
                    strMsg += "\n终端号:" + _icbcAppResult.get_termNo();
                    strMsg += "\n交易顺序号:" + _icbcAppResult.get_transSequence();
                    strMsg += "\n交易金额:" + _icbcAppResult.get_amount() + "分";
                    strMsg += "\n清算金额:" + _icbcAppResult.get_retAmount() + "分";
                    strMsg += "\n检索参考号:" + _icbcAppResult.get_refNo();
                    Common.log("icbc-刷卡交易成功", strMsg + "\n银行卡号:" + _icbcAppResult.get_shildedPan());
                    cardPaySuccessed = true;
                    MyApp.cardRcTradeNo = _icbcAppResult.get_refNo();
                    payCardSuccessCheckout();
                } else {
                    Common.log("icbc-刷卡交易失败","支付失败，支付结果:["+_icbcAppResult.get_result()+"]，描述信息:["+_icbcAppResult.get_description()+"]");
                    cardPaySuccessed = false;
                    showCenterToast(_icbcAppResult.get_description());
                    if (payResultCallback!=null){
                        PaymentResultListItemEntity re = new PaymentResultListItemEntity();
                        re.setTransactionId("0");
                        re.setCbTradeNo(String.valueOf(_icbcAppResult.get_result()));
                        re.setOutTradeNo(_icbcAppResult.get_description());
                        re.setAmount(qrPayAmount);
                        payResultCallback.onCallback(false,false,re);
                    }
                }
            } else if (msg.what == 1) {
                hideLoading();
                Common.log("icbc-刷卡交易失败","支付失败，["+msg.obj+"]");
                cardPaySuccessed = false;
                showCenterToast(msg.obj + "");
                if (payResultCallback!=null){
                    PaymentResultListItemEntity re = new PaymentResultListItemEntity();
                    re.setTransactionId("0");
                    re.setCbTradeNo("1");
                    re.setOutTradeNo(msg.obj+"");
                    re.setAmount(qrPayAmount);
                    payResultCallback.onCallback(false,false,re);
                }
            }else if (msg.what==200){
                hideLoading();
                boolean resultFlag = _icbcAppResult.get_result()==0L;
                showCenterToast(_icbcAppResult.get_description());
                if (payCancelResultCallback!=null){
                    payCancelResultCallback.onCallback(resultFlag);
                }
            }
        }
    };

    /**
     * Main-thread relay for worker threads. 1 shows obj as a toast, 9 and 90 show and hide
     * loading, 100 to 103 forward to the checkout listener as results 0 to 3, 130 stops polling,
     * and 131 records a mobile payment found by polling.
     */
    private Handler pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showCenterToast(msg.obj.toString());
            } else if (msg.what == 9) {
                showLoading();
            } else if (msg.what == 90) {
                hideLoading();
            } else if (msg.what == 100) {
                if (onCashierCheckoutListener!=null) {
                    onCashierCheckoutListener.onCashierCheckout(0, msg.obj.toString());
                }
            } else if (msg.what == 101) {
                if (onCashierCheckoutListener!=null) {
                    onCashierCheckoutListener.onCashierCheckout(1, msg.obj.toString());
                }
            } else if (msg.what == 102) {
                if (onCashierCheckoutListener!=null) {
                    onCashierCheckoutListener.onCashierCheckout(2, msg.obj.toString());
                }
            } else if (msg.what == 103) {
                if (onCashierCheckoutListener!=null) {
                    onCashierCheckoutListener.onCashierCheckout(3, msg.obj.toString());
                }
            } else if (msg.what == 130) {
                handlerStopForSearch(msg.obj.toString());
            } else if (msg.what == 131) {
                // 格式: 金额_支付类型_买家_交易号_业务id
                String receipt_amount = msg.obj.toString();
                // Unpacks the 131 payload. "12.34_5_buyer_T1_abc" gives amount 12.34, channel 5,
                // buyer "buyer", trade "T1", id "abc". String.split drops trailing empty fields,
                // so "12.34_0_b__" yields three parts and leaves trade and id empty. A payload
                // without "_" is used whole as the amount, with channel 0.
                int payType = 0;
                String buyer_user_id = "";
                String trade_no = "";
                String id = "";
                if (receipt_amount != null && receipt_amount.length() > 0 && receipt_amount.indexOf("_") > -1) {
                    String[] parts = receipt_amount.split("_");
                    if (parts.length > 0) {
                        receipt_amount = parts[0];
                    }
                    if (parts.length > 1) {
                        try {
                            payType = Integer.parseInt(parts[1]);
                        } catch (NumberFormatException e) {
                            // 支付类型无法解析时保持 0
                        }
                    }
                    buyer_user_id = parts.length > 2 ? parts[2] : "";
                    trade_no = parts.length > 3 ? parts[3] : "";
                    id = parts.length > 4 ? parts[4] : "";
                }
                mobilePay(receipt_amount, payType, buyer_user_id, trade_no, id);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payManager = PayManager.getInstance();
        payHttpHelper = PayHttpHelper.getInstance();
        m_nonMemeberPaymentList = new ArrayList<CheckOutBizContentPaymentListItem>();
        GTimer.getInstance().stopTimer();
    }

    /**
     * Confirms a device-1 card trade with the server using MyApp.biz_id. Code B0000 records the
     * payment; any other code, a parse failure or a network error calls
     * payCardSuccessCheckout(false), which leaves the payment unrecorded and opens
     * CardPayFailedActivity.
     */
    private void searchPayCardResult() {
        showLoading();
        payHttpHelper.payCardQueryOrder(MyApp.biz_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d("paycard", response);
                Common.log("paycard", String.format("3.刷卡交易成功，查询服务器端交易状态结果:%s", response));
                try {
                    JSONObject jso = new JSONObject(response);
                    if (jso.optString("code", "-1").equals("B0000")) {
                        cardPaySuccessed = true;
                        //刷卡支付成功结账
                        payCardSuccessCheckout();
                    } else {
                        payCardSuccessCheckout(false);
                        Common.log("paycard", "3.1.1.查询交易状态，未成功，已执行撤销。");
                    }

                } catch (JSONException e) {
                    payCardSuccessCheckout(false);
                    Common.log("paycard", "3.1.2.查询交易状态，解析JSON失败，已执行撤销。" + e.getMessage());
                } catch (Exception e) {
                    payCardSuccessCheckout(false);
                    Common.log("paycard", "3.1.3.查询交易状态，解析JSON异常，已执行撤销。" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                payCardSuccessCheckout(false);
                Common.log("paycard", "3.1.4.查询交易状态，网络错误，已执行撤销。");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23234) {
            if (resultCode == RESULT_OK && data != null) {
                boolean payFinish = data.getBooleanExtra("pay_is_finish", false);
                PaymentResultListItemEntity entity = (PaymentResultListItemEntity) data.getSerializableExtra("pay_entity");
                if (payResultCallback != null) {
                    payResultCallback.onCallback(true, payFinish, entity);
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                List<MemberPayInfo> pwdorsmsList = (List<MemberPayInfo>) data.getSerializableExtra("pwdorsmsList");
                List<PaymentResultListItemEntity> paymentResultListItemEntityList = getPaymentResultList();
                // Copies each returned verify code onto the member payment with the same card
                // number and name, saves the list, and reruns checkout with isMemberCardVerifyed
                // true so memberPay commits the previewed deals instead of previewing again.
                if (pwdorsmsList != null && pwdorsmsList.size() > 0) {

                    for (PaymentResultListItemEntity entity : paymentResultListItemEntityList) {
                        if (entity.getPmtypeid() != 2) {
                            continue;
                        }
                        for (MemberPayInfo info : pwdorsmsList) {
                            MemberPayInfo memberPayInfo = entity.getMemberPayInfo();
                            if (info.getMemberCno().equals(memberPayInfo.getMemberCno()) && info.getMemberName().equals(memberPayInfo.getMemberName())) {
                                memberPayInfo.setVerify(info.getVerify());
                                break;
                            }
                        }
                    }
                    updatePaymentResultList(paymentResultListItemEntityList);
                    postCheckout(true);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled verification only hides loading; the previews stay on the saved
                // payments.
                hideLoading();
            }
        }
    }

    /**
     * The bill number comes from the cached bill only while checking out; otherwise an empty
     * string is sent. The result lands in the shared TransResult and is posted to Payhandler.
     */
    private void icbcCardPay(double amount) {
        String billno = "";
        if (mIsCheckout) {//结账
            MenuByTableResult menuByTableResult = getBillFromCache();
            if (menuByTableResult != null)
                if (menuByTableResult.getBillno() != null) {
                    billno = menuByTableResult.getBillno();
                }
        }
        _icbcAppResult = TransResult.getInstance();
        ICBCPayManager icbcpay = new ICBCPayManager();
        icbcpay.icbcCardPay(_icbcAppResult, Payhandler, billno, amount);
    }

    /**
     * Reverses outTradeNo on the ICBC terminal, using the same bill-number rule as icbcCardPay;
     * the outcome arrives on Payhandler as what 200.
     */
    private void icbcCardPayCancel(String outTradeNo) {
        String billno = "";
        if (mIsCheckout) {//结账
            MenuByTableResult menuByTableResult = getBillFromCache();
            if (menuByTableResult != null)
                if (menuByTableResult.getBillno() != null) {
                    billno = menuByTableResult.getBillno();
                }
        }
        _icbcAppResult = TransResult.getInstance();
        ICBCPayManager icbcpay = new ICBCPayManager();
        icbcpay.icbcCardPayCancel(_icbcAppResult, Payhandler, billno, outTradeNo);
    }

    /**
     * A null callback keeps the one set earlier. The out trade number is MyApp.biz_id, and the
     * trade time is a 14-digit yyyyMMddHHmmss local-time string.
     */
    protected void payCard(PayResultCallback payResultCallback) {
        if (payResultCallback != null) {
            this.payResultCallback = payResultCallback;
        }
        MyApp.cardOutTradeNO = MyApp.biz_id;
        mTradeTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Log.d("cardpay", String.format("交易码:%s,交易金额:%f", MyApp.cardOutTradeNO, qrPayAmount));
        Common.log("paycard", String.format("1.开始刷卡支付。交易码:%s,交易金额:%f", MyApp.cardOutTradeNO, qrPayAmount));

        // Routes by device type: 1 to the PayManager swipe, 3 and 4 to JalraRix, 7 to ICBC. Any
        // other type starts nothing and no callback fires.
        int deviceType = Common.getDeviceType(this);
        switch (deviceType) {
            case 1:
                payManager.paySwipCard(this, qrPayAmount, MyApp.cardOutTradeNO, MyApp.tordeRelCallbackUrl,
                        mTradeTime, "", callback, onPayFailedCallback);
                break;
            case 3:
            case 4:
                JalraRixPayManager jalraRixPayManager = new JalraRixPayManager(CashierActivity.this);
                // Rounding avoids losing a fen to floating point: 0.29 * 100 is
                // 28.999999999999996, which Math.round turns into 29 where a cast would give 28.
                jalraRixPayManager.doXiaoFei(String.valueOf(Math.round(qrPayAmount * 100)), wPosPayCallback);
                break;
            case 7:
                icbcCardPay(qrPayAmount);
                break;
            default:
                break;
        }


    }

    /**
     * Stores the cancel callback, then routes by the same device types as payCard. cardOutTradeNO
     * and cardpay_out_trade_no are used only by the device-1 PayManager reversal.
     */
    protected void cancelPayCard(double cardPrice, String cardOutTradeNO, String cardpay_out_trade_no, String card_pay_rc_trade_no, PayCancelResultCallback payCancelResultCallback) {
        Log.d("cardpay", String.format("cardpay_out_trade_no:%s,card_pay_rc_trade_no:%s,amount:%f", cardpay_out_trade_no, card_pay_rc_trade_no, cardPrice));
        Common.log("paycard", String.format("3.3.1.刷卡交易撤销。cardpay_out_trade_no:%s,card_pay_rc_trade_no:%s,amount:%f", cardpay_out_trade_no, card_pay_rc_trade_no, cardPrice));
        this.payCancelResultCallback = payCancelResultCallback;

        int deviceType = Common.getDeviceType(this);
        switch (deviceType) {
            case 1:
                payManager.cancelTrading(CashierActivity.this, cardPrice, cardOutTradeNO, cardpay_out_trade_no, card_pay_rc_trade_no, cancelCallback, onCancelSignFailed);
                break;
            case 3:
            case 4:
                JalraRixPayManager jalraRixPayManager = new JalraRixPayManager(CashierActivity.this);
                // The JalraRix reversal uses MyApp.cardRcTradeNo, not the trade numbers passed in,
                // while ICBC reverses card_pay_rc_trade_no.
                jalraRixPayManager.doXiaoFeiCheXiao(MyApp.cardRcTradeNo, wPosPayCallback);
                break;
            case 7:
                icbcCardPayCancel(card_pay_rc_trade_no);
                break;
            default:
                break;

        }
    }

    /**
     * Same scan flow without an extra scan-success listener.
     */
    protected void doJalraRixQrCodeScanPayVerification(PayResultCallback payResultCallback, int isMemberPay) {
        doJalraRixQrCodeScanPayVerification(payResultCallback, null, isMemberPay);
    }

    /**
     * Sends the QR pay request and hands the response to paySuccessCallback or payErrorCallback.
     * For member charges the scanned code's type must match the selected tab, otherwise a toast is
     * shown and no request or callback happens.
     */
    protected void qrMobilePay(String out_trade_no, String authCode, int isMemberPay, int mobilePayType, int sceneType) {

        int paymentTypeId = -1;
        if (m_isMemberPay) {
            paymentTypeId = payHttpHelper.getMobilePaymentTypeByAuthCode(authCode);
            // The empty body means the code type matches the tab and the method continues.
            if ((paymentTypeId == 1 && rb_pay_checked_index == 3) || (paymentTypeId == 2 && rb_pay_checked_index == 2)) {

            } else {
                showCenterToast("请扫描匹配的支付码。");
                return;
            }
        }


        String bill_Bum;

        // isMemberPay 0 uses the cached bill's number and falls back to MyApp.p_out_bill_no when
        // there is no bill; other values use p_out_bill_no directly.
        if (isMemberPay == 0) {
            try {
                bill_Bum = getBillFromCache().getBillno();
            } catch (NullPointerException e) {
                bill_Bum = MyApp.p_out_bill_no;
            } catch (Exception e) {
                bill_Bum = MyApp.p_out_bill_no;
            }
        } else {
            bill_Bum = MyApp.p_out_bill_no;
        }

        Log.d("mobilepay-3", "payManager.paySwipQRCode,总金额：" + mAmount + "，移动支付金额：" + qrPayAmount);
        Common.log("qrpay", String.format("1.移动支付开始,支付类型:%d,auth_code:%s，out_trade_no:%s,总金额:%f,移动支付金额:%f,isMemberCharge:%d,bill_no:%s", paymentTypeId, authCode, out_trade_no, mAmount, qrPayAmount, isMemberPay, bill_Bum));
        // Clearing the flag re-arms mobilePay's one-shot guard, and out_trade_no is what mobilePay
        // records as the trade number.
        MyApp.isMobilePaySuccessed = false;
        MyApp.out_trade_no = out_trade_no;
        payManager.paySwipQRCode(out_trade_no, authCode, qrPayAmount, bill_Bum, isMemberPay, mScanQrCodePayType, mobilePayType, sceneType, paySuccessCallback, payErrorCallback);
    }

    private void payCardSuccessCheckout() {
        payCardSuccessCheckout(true);
    }

    /**
     * Builds the card result. On success it records the payment, then compares the summed
     * already-paid list with mAmount to report finished or not. On failure nothing is recorded and
     * CardPayFailedActivity gets the entity plus a finish flag: with mAmount 100, 60 already paid
     * and a 40 card payment, 60 + 40 >= 100 gives true.
     */
    private void payCardSuccessCheckout(boolean paySuccess) {
        Common.log("paycard", "4.刷卡交易成功，查询交易状态成功；开始结账。");
        if (payResultCallback != null) {
            PaymentResultListItemEntity paymentResultListItemEntity = new PaymentResultListItemEntity();
            paymentResultListItemEntity.setPmid(SELECTED_PMID_UNIONPAY);
            paymentResultListItemEntity.setPmtypeid(7);
            paymentResultListItemEntity.setPmname(SELECTED_PMNAME_UNIONPAY);
            paymentResultListItemEntity.setOutTradeNo(MyApp.biz_id);
            paymentResultListItemEntity.setCbTradeNo(MyApp.cardRcTradeNo);
            paymentResultListItemEntity.setTransactionId(MyApp.transactionId);
            paymentResultListItemEntity.setPayTime(PzDateUtils.DateToString(new Date()));
            paymentResultListItemEntity.setAmount(qrPayAmount);
            if (paySuccess) {
                addPaymentResultListItem(paymentResultListItemEntity);
            }

            Double alreadyPayTotal = 0.00;
            List<CheckOutBizContentPaymentListItem> checkOutBizContentPaymentListItemList = getAlreadyPayCheckOutBizContentPaymentList();


            if (checkOutBizContentPaymentListItemList != null && checkOutBizContentPaymentListItemList.size() > 0) {
                for (CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem1 : checkOutBizContentPaymentListItemList) {
                    alreadyPayTotal += checkOutBizContentPaymentListItem1.getPrice();
                }
            }
            // Rounds the float sum to two places, so 0.1 + 0.2 = 0.30000000000000004 compares as
            // 0.3.
            alreadyPayTotal = Double.valueOf(getRoundDoubleValue(alreadyPayTotal));
            if (paySuccess) {
                if (alreadyPayTotal >= mAmount) {
                    payResultCallback.onCallback(true, true, paymentResultListItemEntity);
                } else {
                    payResultCallback.onCallback(true, false, paymentResultListItemEntity);
                }
            } else {
                Intent intent = new Intent(this, CardPayFailedActivity.class);
                intent.putExtra("pay_entity", paymentResultListItemEntity);
                intent.putExtra("pay_is_finish", alreadyPayTotal + paymentResultListItemEntity.getAmount() >= mAmount);
                startActivityForResult(intent, 23234);
            }

        } else {
            // Without a callback there is nobody to receive the result, so only a toast is shown.
            showCenterToast("无回调");
        }
    }

    /**
     * 王POS扫码付款验证
     */
    protected void doJalraRixQrCodeScanPayVerification(
            PayResultCallback payCallback,
            JalrarixOnScanSuccessListener scanSuccessListener,
            int payType) {
        // Replaces payResultCallback unconditionally, even with null, unlike payCard which keeps
        // the old callback when given null.
        payResultCallback = payCallback;
        JalraRixQrCodeScan.getInstance().scan(this, new Scanner.OnResultListener() {
            @Override
            public void onResult(int i, String authcode) {
                // Result 0 carries the auth code, and the optional listener sees it before
                // validation.
                if (i == 0) {//成功
                    if (scanSuccessListener != null) {
                        scanSuccessListener.onScanSuccess(authcode);
                    }
                    //移动支付扫描授权码后
                    int mpayType = payHttpHelper.getMobilePaymentTypeByAuthCode(authcode);
                    // Rejects codes that contradict the selected tab, then prepends a two-digit
                    // prefix chosen by payment type to MyApp.biz_id. The prefix goes onto whatever
                    // biz_id holds, so each scan needs a freshly created biz_id or the number
                    // gains two prefixes. Unsupported codes cancel pending requests and stop.
                    if (mpayType == 1 && rb_pay_checked_index != 3) {
                        cancelRequest();
                        LoadingDialog.hide();
                        showCenterToast("请用微信支付");
                        return;
                    } else if (mpayType == 2 && rb_pay_checked_index != 2) {
                        cancelRequest();
                        LoadingDialog.hide();
                        showCenterToast("请用支付宝支付");
                        return;
                    } else if (mpayType == 1) {//微信支付
                        MyApp.biz_id = "10" + MyApp.biz_id;
                    } else if (mpayType == 2) {
                        MyApp.biz_id = "20" + MyApp.biz_id;
                    } else if (mpayType == 11) {
                        MyApp.biz_id = "30" + MyApp.biz_id;
                    } else if (mpayType == 24) {
                        MyApp.biz_id = "62" + MyApp.biz_id;
                    } else if (mpayType == 100007) {
                        MyApp.biz_id = "33" + MyApp.biz_id;
                    } else if (mpayType == 100006) {
                        MyApp.biz_id = "34" + MyApp.biz_id;
                    } else {
                        cancelRequest();
                        LoadingDialog.hide();
                        showCenterToast("付款码无效或不支持");
                        Common.log("mpay", String.format("移动支付付款码不支持(付款码：%s，支付ID:%d，Err:2)", getHideAuthCode(authcode), mpayType));
                        return;
                    }
                    // buildMobilePayOutTradeNo finishes the trade number using payType, which is
                    // also passed to qrMobilePay as its isMemberPay argument.
                    MyApp.biz_id = Common.buildMobilePayOutTradeNo(MyApp.biz_id, payType);
                    Log.d("biz_id", MyApp.biz_id);
                    Log.d("mobilepay-2-bizid", MyApp.biz_id);
                    // With a cached bill, its blId and payment channel fill qrMobilePay's
                    // mobilePayType and sceneType; without one, -1 and 0 are sent.
                    if (getBillFromCache() == null) {
                        qrMobilePay(MyApp.biz_id, authcode, payType, -1, 0);
                    } else {
                        qrMobilePay(MyApp.biz_id, authcode, payType, getBillFromCache().getBlId(), getBillFromCache().getPaymentChannel());
                    }
                } else if (i == 1) {//失败
                    showCenterToast("扫码失败，请重试。");
                }
            }
        });
    }

    /**
     * One asynchronous query answered by circleSearchSuccessCallback and toExpErrorCallback, as
     * opposed to the thread-based loop used by startSearchBiz.
     */
    @Deprecated
    private void searchPayResultInPaying() {
        Common.log("qrpay", String.format("4.移动支付查询开始,第%d次查询，第%d次重试查询。", waitCount, retryCount));
        payHttpHelper.mobilePayOrderQuery(MyApp.biz_id, "", circleSearchSuccessCallback, toExpErrorCallback);
    }


    /**
     * 循环查询移动支付接口
     */
    private void startSearchBiz() {
        // Returning while a poll runs keeps a second pay response from starting a parallel poller;
        // counters restart from zero for a new poll.
        if (isWaiting) {
            return;
        }
        isWaiting = true;
        waitCount = 0;
        retryCount = 0;
        doSearchForMobilePay();
    }

    /**
     * 重置支付变量
     */
    protected void resetPayState() {
        // Clearing isWaiting is the stop signal for SearchForMobileTask. cancelRequest and the
        // poll stop paths call this.
        isWaiting = false;
        waitCount = 0;
        retryCount = 0;
    }

    /**
     * 实际轮循执行
     */
    private void doSearchForMobilePay() {
        Common.log("qrpay", String.format("4.移动支付查询开始,第%d次查询，第%d次重试查询。", waitCount, retryCount));
        new Thread(new SearchForMobileTask()).start();
    }

    /**
     * Sleeps five seconds before each query, so the first query runs about five seconds after
     * startSearchBiz. isWaiting is checked only before the sleep, so a stop that lands during the
     * sleep still lets that one query run. MyApp.biz_id is re-read for every query.
     */
    class SearchForMobileTask implements Runnable {
        @Override
        public void run() {
            while (isWaiting) {
                SystemClock.sleep(5000);
                searchForMobilePay(MyApp.biz_id);
            }
        }
    }

    /**
     * @param orderOUT_TRADE_NO 商户系统订单id
     */
    private void searchForMobilePay(String orderOUT_TRADE_NO) {
        // Blocking status query on the poller thread. An empty or null reply counts as a retry;
        // above retryMaxCount polling stops with a toast sent through pHandler.
        String responseStr = payHttpHelper.mobilePayOrderQuery(orderOUT_TRADE_NO, baId);
        int tradeType = 0;
        String code;
        String msg;
        String tradeState;
        String totalfee = "";
        int payITypeNo = 0;
        String buyerUserId = "";
        String tradeNo = "";
        if (responseStr != null && responseStr.length() > 0) {
            Log.d("res", responseStr);
            Common.log("qrpay", String.format("5.移动支付查询结果,%s", responseStr));
            try {
                JSONObject json = new JSONObject(responseStr);
                //收款总金额（根据是否有第三方优惠计算得到最终收款金额）
                JSONObject alipayJson = json.optJSONObject("alipay");
                // The alipay query block supplies the received amount, buyer id and trade number;
                // bizData below can replace all three.
                if (alipayJson != null) {
                    JSONObject resultJson = alipayJson.optJSONObject("alipay_trade_query_response");
                    if (resultJson != null) {
                        //实收总金额
                        totalfee = resultJson.optString("receipt_amount");
                        buyerUserId = resultJson.optString("buyer_user_id");
                        tradeNo = resultJson.optString("trade_no");
                    }
                }
                code = json.optString("code");
                msg = json.optString("msg");

                // A trade_state field means type 2 with that state; without it the type is 1 and
                // the state defaults to USERPAYING. trade_status, when present, switches to type 1
                // with that status, and an icbcpay block switches to type 11.
                tradeType = 2;
                if (!json.optString("trade_state", "-2").equals("-2")) {
                    tradeState = json.optString("trade_state");
                } else {
                    tradeType = 1;
                    tradeState = "USERPAYING";//默认等待
                }
                if (!json.optString("trade_status", "-1").equals("-1")) {
                    tradeType = 1;
                    tradeState = json.optString("trade_status");
                }
                JSONObject icbcPayJson = json.optJSONObject("icbcpay");
                if (icbcPayJson != null) {
                    tradeState = icbcPayJson.optString("pay_status");
                    tradeType = 11;
                }

                String promotion_detail = json.optString("promotion_detail");
                if (promotion_detail != null && promotion_detail.length() > 0) {
                    int total_fee = json.optInt("total_fee", 0);
                    totalfee = payHttpHelper.getWeixinReceiptAmount(promotion_detail, total_fee);
                }
                JSONObject bizDataJson = null;
                String bizDataStr = json.optString("bizData");
                if (!PzStringUtils.IsNullOrEmpty(bizDataStr)) {
                    try {
                        bizDataJson = new JSONObject(bizDataStr);
                    } catch (JSONException e) {
                        // bizData 无法解析时按无 bizData 处理
                    }
                }
                // Unlike the first pay response, transStatus here maps 2 to PAYERROR, 3 to NOTPAY
                // and 5 to REFUND; NOTPAY and REFUND then reach the final failure branch of
                // operateForSearch.
                if (bizDataJson != null) {
                    int bizStatus = bizDataJson.optInt("transStatus", -1);
                    switch (bizStatus) {
                        case 1:
                            tradeState = "USERPAYING";//等待中
                            break;
                        case 2:
                            tradeState = "PAYERROR";
                            break;
                        case 3:
                            tradeState = "NOTPAY";
                            break;
                        case 4:
                            tradeState = "SUCCESS";//支付完成
                            break;
                        case 5:
                            tradeState = "REFUND";
                            break;
                        default:
                            tradeState = "PAYERROR";
                            break;
                    }
                    int payChannel = bizDataJson.optInt("payChannel", -1);
                    payITypeNo = new PCByExt2ForPaymentchannel().getLocalChannel(payChannel);
                    int receiptAmount = bizDataJson.optInt("receiptAmount", -1);
                    if (receiptAmount > -1) {
                        totalfee = String.valueOf(ArithHelper.fenToYuan(receiptAmount));
                    }
                    buyerUserId = bizDataJson.optString("buyer");
                    tradeNo = bizDataJson.optString("finalOrderNo");
                }
                // Parse errors below count as retries toward retryMaxCount instead of ending the
                // poll at once.
                operateForSearch(code, msg, tradeType, tradeState, totalfee, payITypeNo, buyerUserId, tradeNo, baId);
            } catch (JsonSyntaxException es) {
                retryCount++;
                if (retryCount > retryMaxCount) {
                    stopForSearch(String.format("查询支付状态异常，已重试%d次仍失败，请重新扫码支付。", retryCount));
                } else {
                    Common.log("qrpay", String.format("查询支付状态接口返回数据异常,已重试%d次，%s", retryCount, es.getMessage()));
                }
            } catch (JSONException ej) {
                ej.printStackTrace();
                retryCount++;
                if (retryCount > retryMaxCount) {
                    stopForSearch(String.format("查询支付状态异常，已重试%d次仍失败，请重新扫码支付。", retryCount));
                } else {
                    Common.log("qrpay", String.format("查询支付状态接口返回数据异常,已重试%d次，%s", retryCount, ej.getMessage()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                retryCount++;
                if (retryCount > retryMaxCount) {
                    stopForSearch(String.format("查询支付状态异常，已重试%d次仍失败，请重新扫码支付。", retryCount));
                } else {
                    Common.log("qrpay", String.format("查询支付状态接口返回数据异常,已重试%d次，%s", retryCount, e.getMessage()));
                }
            }
        } else {
            retryCount++;
            if (retryCount > retryMaxCount) {
                resetPayState();
                showCenterToastForHandler("网络实在不给力，请重新扫码重试。");
                Common.log("qrpay", "交易查询失败，停止查询，重新扫码。");
            } else {
                Common.log("qrpay", String.format("7.移动支付，第%d次交易查询失败。biz_id:%s-out_trade_no:%s", retryCount, MyApp.biz_id, orderOUT_TRADE_NO));
            }
        }
    }

    /**
     * Runs on the poller thread. Type 1 states are normalized, and type 11 "0", "1" and "2" become
     * USERPAYING, SUCCESS and PAYERROR. SUCCESS stops polling and posts message 131 so mobilePay
     * runs on the main thread. The failure callbacks below run on this polling thread, not the UI
     * thread.
     */
    private void operateForSearch(String code, String msg, int tradeType, String tradeState, String totalfee, int payITypeNo, String buyerUserId, String tradeNo, String bizId) {
        if (tradeType == 1) {
            tradeState = convertMobilePayTradeState(tradeState);
        } else if (tradeType == 11) {
            switch (tradeState) {
                case "0":
                    tradeState = "USERPAYING";
                    break;
                case "1":
                    tradeState = "SUCCESS";
                    break;
                case "2":
                    tradeState = "PAYERROR";
                    break;
            }
        }
        //支付成功
        if ("SUCCESS".equalsIgnoreCase(tradeState)) {
            //取消轮循
            stopForSearch("");
            // The poller may query once more before the reset from message 130 reaches it; a
            // second SUCCESS is then ignored by mobilePay's isMobilePaySuccessed guard.
            mobilePayForSearch(buyerUserId, payITypeNo, tradeNo, totalfee, bizId);
            return;
        }
        //用户支付中
        if ("USERPAYING".equalsIgnoreCase(tradeState) || "ORDER_NEW".equalsIgnoreCase(tradeState)) {
            /**
             * 移动支付轮循查询
             */
            if (waitCount < waitMaxCount) {
                // Pending answers only count up; polling continues until waitMaxCount is reached.
                waitCount++;
                Common.log("qrpay", String.format("4.0.移动支付查询开始,第%d次查询", waitCount));
            } else {
                //不再轮循接口
                stopForSearch("支付超时，请重新扫码支付。");
                //取消等待界面
                payResultCallback.onCallback(false, false, null);
                Common.log("qrpay", String.format("4.1.移动支付查询结束,第%d次查询,达到最大等待查询%d次", waitCount, waitMaxCount));
            }
            return;
        }
        //支付失败
        if ("PAYERROR".equalsIgnoreCase(tradeState)) {
            //取消轮循
            stopForSearch("支付失败，请重新扫码支付。");
            Common.log("qrpay", String.format("6.1 移动支付查询停止,message:%s(result:%s,tpey:%d,state:%s)", msg, code, tradeType, tradeState));
            //取消等待界面
            payResultCallback.onCallback(false, false, null);
            return;
        }
        // Any state not handled above, such as CLOSED, NOTPAY or REFUND, ends polling as a
        // failure.
        stopForSearch("支付失败，请重新扫码支付。");
        Common.log("qrpay", String.format("6.2 移动支付查询停止,message:%s(result:%s,tpey:%d,state:%s)", msg, code, tradeType, tradeState));
        //取消等待界面
        payResultCallback.onCallback(false, false, null);
    }

    /**
     * Posting message 130 keeps the reset, the dialog hide and the toast on the main thread;
     * isWaiting stays true until the handler runs.
     */
    private void stopForSearch(String msg) {
        Message message = new Message();
        message.what = 130;
        message.obj = msg;
        pHandler.sendMessage(message);
    }

    private void handlerStopForSearch(String msg) {
        resetPayState();
        LoadingDialog.hide();
        if (msg != null && msg.length() > 0) {
            showCenterToast(msg);
            Common.log("qrpay", msg);
        }
    }

    /**
     * Posts message 131 so mobilePay, which touches the callback and the UI, runs on the main
     * thread.
     */
    private void mobilePayForSearch(String buyerUserId, int payITypeNo, String out_transction_id, String totalfee, String out_pay_id) {
        Message message = new Message();
        message.what = 131;
        // Fields are joined with '_' in a fixed order: amount, channel, buyer, transaction id, pay
        // id. A value that itself contains '_' makes the string ambiguous to split.
        message.obj = String.format("%s_%d_%s_%s_%s", totalfee, payITypeNo, buyerUserId, out_transction_id, out_pay_id);
        pHandler.sendMessage(message);
    }

	/**
	 * 隐藏付款码中间4位
	 * @param authCode
	 * @return
	 */
	private String getHideAuthCode(String authCode){
		// Keeps the first five digits and masks the next four: "123456789012345678" becomes
		// "12345****012345678". A code with fewer than nine consecutive digits is returned
		// unchanged.
		return authCode.replaceAll("(\\d{5})\\d{4}(\\d*)", "$1****$2");
	}

    /**
     *
     * @param authCode  支付码
     * @param payResultCallback   回调方法
     * @param outTradeNoType 商户单号类型
     * @param requestType  请求类型
     */
    protected void doMobilePay(String authCode, PayResultCallback payResultCallback, int outTradeNoType, int requestType){
		// tmAuthCode is the form of the code that the log lines print.
		String tmAuthCode=authCode;
    	int paymentType = payHttpHelper.getMobilePaymentTypeByAuthCode(authCode);
		if (paymentType != 100007 || paymentType != 100006)
			tmAuthCode = getHideAuthCode(authCode);
		Log.d("mpay","付款码："+tmAuthCode);
		this.payResultCallback = payResultCallback;
		// pmid decides the biz_id prefix. Unsupported codes show a toast through pHandler and
		// return without touching biz_id or calling payResultCallback.
		int pmid = payHttpHelper.getMobilePaymentTypeByAuthCode(authCode);

		 // Scan pay type 7 forces pmid 11, which gives the "30" prefix whatever the code itself
		 // maps to.
		 if (this.mScanQrCodePayType == 7) {
			 pmid = 11;
		 }

		// 按支付方式给商户单号加前缀
		if(pmid==1){
			MyApp.biz_id = "10" + MyApp.biz_id;
		}
		else if (pmid == 11) {
			MyApp.biz_id = "30" + MyApp.biz_id;
		}
		else if(pmid==2){
			MyApp.biz_id = "20" + MyApp.biz_id;
		}
        else if(pmid ==24){
            MyApp.biz_id = "62" + MyApp.biz_id;
        }
		else if(pmid ==100007) {
			MyApp.biz_id = "33" + MyApp.biz_id;
		} else if (pmid == 100006) {
			MyApp.biz_id = "34" + MyApp.biz_id;
		} else {
			Common.log("mpay", String.format("移动支付付款码不支持(付款码：%s，支付ID:%d，Err:1)", tmAuthCode, pmid));
			showCenterToastForHandler("付款码无效或不支持");
			return;
		}


        // outTradeNoType finishes the trade number and is also passed to qrMobilePay as its
        // isMemberPay argument, which decides the bill-number source.
        MyApp.biz_id = Common.buildMobilePayOutTradeNo(MyApp.biz_id, outTradeNoType);

        Log.d("biz_id", MyApp.biz_id);
        Log.d("mobilepay-2-bizid", MyApp.biz_id);

        // blId is -1 without a cached bill; requestType travels as qrMobilePay's sceneType.
        int blId = -1;
        if(getBillFromCache() != null){
        	blId = getBillFromCache().getBlId();
		}
        qrMobilePay(MyApp.biz_id, authCode, outTradeNoType, blId, requestType);
    }

    /**
     *
     * @param authCode  付款码
     * @param requestType  请求类型
     * @param payResultCallback   回调方法
     */
    protected void doMobilePay(String authCode, int requestType, PayResultCallback payResultCallback){
		// Shortcut with outTradeNoType 0, which makes qrMobilePay take the bill number from the
		// cached bill.
		doMobilePay(authCode, payResultCallback,0, requestType);
	}

    /**
     *  @param outTradeNo 订单号
     * @param orderId   条码(付款码)或订单号
     * @param mPayType 支付方式
     * @param requestType  请求类型
     * @param payCancelResultCallback  回调方法
     */
	protected void doMobilePayCancel(String outTradeNo, int mPayType, String orderId, int requestType,  PayCancelResultCallback payCancelResultCallback){
		// Asynchronous refund or reversal. Code "0" counts as success unless bizData holds a
		// refundStatus other than 1 or 4; status 2, for example, reports false with that code in
		// the message. A missing or non-JSON bizData counts as success.
		showLoading();

		this.payCancelResultCallback = payCancelResultCallback;

		payHttpHelper.mobilePayReverse(outTradeNo, mPayType, orderId, requestType, response -> {
			Common.log("移动支付撤销", String.format("移动支付撤销：%s", response));

			hideLoading();
			try {
				JSONObject jsonObj = new JSONObject(response);
				if(jsonObj.getString("code").equals("0")){
					boolean isCancelSuccess = true;
					String msg = "";

					String bizDataString = jsonObj.optString("bizData");
					JSONObject  bizData = null;
					if(!PzStringUtils.IsNullOrEmpty(bizDataString)){
						try {
							bizData = new JSONObject(bizDataString);
						}catch (JSONException ex){

						}
					}

					if (bizData != null){
						int refundStatus = bizData.optInt("refundStatus", 0);
						if (refundStatus == 1 || refundStatus == 4)
							isCancelSuccess = true;
						else {
							msg = String.format("退款失败【状态码：%d】", refundStatus);
							isCancelSuccess = false;
						}
					}

					msg = isCancelSuccess ? "退款成功" : msg;

					// The message prefix is chosen by whether the trade number maps to type 11.
					showCenterToast(String.format("%s%s。", payHttpHelper.getMobilePaymentTypeByTradeNo(outTradeNo)==11?"工银e支付":"移动支付", msg));

					if (this.payCancelResultCallback != null)
						this.payCancelResultCallback.onCallback(isCancelSuccess);
				}else{
					String apiCode = jsonObj.getString("code");
					// API codes 9001, 9002 and 9003 broadcast an intent for MainActivity with
					// usingtable 1 before the failure is handled.
					if ("9001".equals(apiCode) || "9002".equals(apiCode) || "9003".equals(apiCode)) {
						Intent intent = new Intent(MyApp.getInstance().getBaseContext(), MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("usingtable", 1);
						MyApp.getInstance().sendBroadcast(intent);
					}

					// On failure only type-2 trade numbers report false to the callback; other
					// types just show the message. JSON errors and network errors also only show a
					// toast and leave the callback uncalled.
					if(payHttpHelper.getMobilePaymentTypeByTradeNo(outTradeNo) == 2) {
						if (this.payCancelResultCallback != null)
							this.payCancelResultCallback.onCallback(false);
					}else {
						showCenterToast(jsonObj.getString("msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showCenterToast(e.getMessage());
			}
		}, error -> {
			error.printStackTrace();
			hideLoading();
			showCenterToast("网络错误，请重试。");
		});
	}
    protected boolean doMobilePayCancel(String orderId,int mPayType, String tradeno,int requestType){
        // Blocking variant that returns PayHttpHelper's result, for callers already off the main
        // thread.
        return  payHttpHelper.mobilePayReverse(orderId, mPayType,  tradeno, requestType);
    }



	/**
	 * 支付请求中，取消
	 */
	protected void cancelRequest(){
        // Stops polling and drops queued Volley requests tagged "MTAG" plus the current biz_id;
        // requests under other tags keep running.
        resetPayState();

        if (MyApp.biz_id != null && MyApp.biz_id.length() > 0) {
            MyApp.getRequestQueue().cancelAll("MTAG" + MyApp.biz_id);
        }
	}

    /**
     * 移动支付成功后记录支付结果
     *
     * @param couponDue
     * @param payChannel
     * @param bizData
     * @param tradeNo
     * @param hexQRCode
     */
    private void mobilePay(String couponDue, int payChannel, String bizData, String tradeNo, String hexQRCode){
        // One-shot guard, re-armed by qrMobilePay, that keeps a repeated SUCCESS from recording
        // the same payment twice.
        if (MyApp.isMobilePaySuccessed)
            return;

        // The recorded trade number is MyApp.out_trade_no, or biz_id when out_trade_no is null; a
        // mismatch between the two is only logged.
        String biz_id = MyApp.out_trade_no;

        if (MyApp.biz_id == null || MyApp.out_trade_no == null) {
            if (MyApp.biz_id == null)
                Common.log("qrpay", "商户订单号异常，biz_id = null");

            if (MyApp.out_trade_no == null) {
                Common.log("qrpay", "商户订单号异常，out_trade_no = null");
                biz_id = MyApp.biz_id;
            }
        } else if (!MyApp.biz_id.equals(MyApp.out_trade_no))
            Common.log("qrpay", String.format("商户订单号不一致===> biz_id:%s,out_trade_no:%s", MyApp.biz_id, MyApp.out_trade_no));

        if (payResultCallback != null) {
            PaymentResultListItemEntity mpayResultItem = new PaymentResultListItemEntity();
            // pmid is derived from the trade number's prefix. Channel 0 is replaced by the PayUtil
            // channel type: PZChannel gives 1, MEITUANChannel gives 2, and anything else stays 0.
            mpayResultItem.setPmid(payHttpHelper.getMobilePaymentTypeByTradeNo(biz_id));

            if(payChannel == 0) {
                PayUtil.ChannelTypeEnum channelType = PayUtil.getChannelType(mpayResultItem.getPmid(), -2);
                if (channelType == PayUtil.ChannelTypeEnum.PZChannel) {
                    payChannel = 1;
                } else if (channelType == PayUtil.ChannelTypeEnum.MEITUANChannel) {
                    payChannel = 2;
                }
            }
            mpayResultItem.setPayChannel(payChannel);

            // pmid 11 records as pmtypeid 7, the same type as card payments; all other mobile
            // payments record as 3.
            mpayResultItem.setPmtypeid(mpayResultItem.getPmid() == 11 ? 7 : 3);
            mpayResultItem.setPmname(Common.getMobilePayPmnameByPmid(mpayResultItem.getPmid()));
            mpayResultItem.setOutTradeNo(biz_id);
            mpayResultItem.setAmount(qrPayAmount);

            // Only pmid 1 and 2 keep the pay id as serial id and a payment gateway of 0 for
            // PZChannel, 1 otherwise.
            if(mpayResultItem.getPmid() == 1 || mpayResultItem.getPmid() == 2) {
                mpayResultItem.setSerialId(hexQRCode);
                mpayResultItem.setPaymentGateway(PayUtil.getChannelType(mpayResultItem.getPmid(), -2) == PayUtil.ChannelTypeEnum.PZChannel ? 0 : 1);
            }



            // 支付后，接收的数据有效性判断 —— 实际支付金额
            if(mpayResultItem.getPmid() == 1)
                mpayResultItem.setEffectiveAmount(MyApp.p_alipayprice != null ? MyApp.p_alipayprice.doubleValue() : 0.0);

            // MyApp.p_alipayprice is read once for a pmid 1 result, then cleared so the next
            // payment cannot reuse it.
            if(mpayResultItem.getPmid() == 1)
                MyApp.p_alipayprice = null;

            // 有券抵扣的现金金额
            if (couponDue != null && couponDue.length() > 0) {
                // couponDue is the amount actually received after third-party discounts. A
                // negative value, an empty string or null falls back to the payment amount, and
                // addPaymentResultListItem turns coupondue into storedpay in fen.
                mpayResultItem.setCoupondue(new BigDecimal(couponDue));
                if (mpayResultItem.getCoupondue().doubleValue() < 0.0)
                    mpayResultItem.setCoupondue(new BigDecimal(mpayResultItem.getAmount().doubleValue()));
            }
            else
                mpayResultItem.setCoupondue(new BigDecimal(mpayResultItem.getAmount().doubleValue()));


            // 买家信息
            mpayResultItem.setBuyer(bizData);
            // 商户订单号
            mpayResultItem.setFinalOrderNo(tradeNo);

            addPaymentResultListItem(mpayResultItem);


            MyApp.isMobilePaySuccessed = true;

            Double haveReceivePrice = 0.0;
            List<CheckOutBizContentPaymentListItem> currentPaymentList = getAlreadyPayCheckOutBizContentPaymentList();
            if (currentPaymentList != null && currentPaymentList.size() > 0) {
                for (CheckOutBizContentPaymentListItem paymentItem : currentPaymentList) {
                    haveReceivePrice = ArithHelper.add(haveReceivePrice, paymentItem.getPrice());
                }
            }

            // Deposit is subtracted when the bill collects one: received 130, deposit 30 and
            // mAmount 100 give rp 100, which finishes the bill.
            double rp = mBill != null && mBill.getCollect_deposit() == 1 && mBill.getIsNeedDeposit() == 1 ? (haveReceivePrice - mBill.getDeposit_amount()) : haveReceivePrice;

            if (getRoundDoubleValue(rp) >= mAmount) { // 再加上当前收到的，判断是否收了所有的款项
                payResultCallback.onCallback(true, true, mpayResultItem);
            } else {
                payResultCallback.onCallback(true, false, mpayResultItem);
            }
        } else {
            showCenterToast("无回调");
        }


    }

    /**
     * 多种支付方式结账（同步提交）
     *
     * @param tableNo
     * @param billNo
     * @param remark
     * @param invoiceInfo
     * @param checkoutType
     * @param memberPayFlag
     * @return
     */
    protected CheckOutResult postCheckoutForMultiPay(String tableNo, String billNo, String remark, String invoiceInfo, int checkoutType, boolean memberPayFlag){
        // Blocking checkout run on the realcheckout worker thread. Order: login check, member
        // commit, request build, coupon filter, meal-mark check, post. It returns code 0 on
        // success, a positive code for business or validation failures and a negative one for
        // failures worth retrying.
        showLoading();
        Log.d("tableno", tableNo + "=================");
        Log.d("amount", mAmount + "----------------------");

        if (MyApp.getLoginData() == null || PzStringUtils.IsNullOrEmpty(MyApp.getLoginData().getEpno())) {
            return new CheckOutResult(1, "登录信息不完整，请重新登录。");
        }

        String epno = MyApp.getLoginData().getEpno();
        // The "dcb" marker for devices without a printer travels in the request's computerip
        // field.
        String deviceType = !Common.isDeviceHasPrinter(this) ? "dcb" : "";
        List<CheckOutBizContentPaymentListItem> thirdPartyPaymentList = getThirdPartyPaymentList();

        // 第三方支付中是否含有会员支付
        boolean hasMemberPayment = false;
        if (thirdPartyPaymentList != null && thirdPartyPaymentList.size() > 0) {
            for (CheckOutBizContentPaymentListItem paymentItem : thirdPartyPaymentList) {
                if (paymentItem.getPmtype() == 2) {
                    hasMemberPayment = true;
                    break;
                }
            }
        }

        List<PaymentResultListItemEntity> paymentResultList = getPaymentResultList();
        // Member deals are committed here only when the bill's third-party list has no member
        // line. A false memberPay result, including the case where a verification screen was
        // opened, ends checkout with -1.
        if (!hasMemberPayment && !memberPay(memberPayFlag, paymentResultList)) {
            return new CheckOutResult(-1, "会员交易失败，请重试！");
        }

        // Arguments fill the request by position: billNo becomes freeremark, remark becomes
        // remarks and invoiceInfo becomes discountreason, while hasMemberPayment selects the
        // member-list branch.
        CheckOutBizContent checkOutBizContent = getCheckOutBizContent(tableNo, billNo, remark, invoiceInfo, checkoutType, epno, deviceType,
                thirdPartyPaymentList, hasMemberPayment, paymentResultList);

        // 只保留本次结账中会员支付对应的券
        List<CheckOutUpdateBillCouponListItem> couponList = new ArrayList<>();
        // Keeps only the stored member coupons whose member number matches a member (pmtype 2)
        // payment line of this request.
        if (!MyApp.memberPaymentCouponList.isEmpty()) {
            for (CheckOutUpdateBillCouponListItem coupon : MyApp.memberPaymentCouponList) {
                for (CheckOutBizContentPaymentListItem paymentItem : checkOutBizContent.getPaymentlist()) {
                    if (paymentItem.getPmtype() == 2 && coupon.getMemberno().equals(paymentItem.getMemberno())) {
                        couponList.add(coupon);
                        break;
                    }
                }
            }
        }
        checkOutBizContent.setCouponlist(couponList);

        // 1 means meal-mark dishes are missing and blocks checkout; -1 means a meal-mark lookup
        // failed.
        int mealMarkStatus = validateMealMarkOnCheckOutSync(tableNo);
        if (mealMarkStatus == 1) {
            return new CheckOutResult(1, "未点餐标内菜品，不允许结账");
        }
        if (mealMarkStatus == -1) {
            return new CheckOutResult(-1, "服务器连接失败，请重试");
        }

        PostCheckoutResultInfo info = new CheckOut().syncPostCheckOut(checkOutBizContent);
        if (info == null) {
            return new CheckOutResult(-1, "服务器连接失败，请重试");
        }

        // On success the deposit slip is printed, the commit flag reset and the payment cache file
        // deleted before PaySuccessActivity opens.
        if (info.getSuccess()) {
            MealMarkBLL.printDeposit(mBill, 1, epno);
            m_isDealCommited = false;
            deletePaymentResultList();

            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("paymoney", mAmount);
            intent.putExtra("yajin", yingShouYaJin);
            intent.putExtra("bizcontent", checkOutBizContent);
            intent.putExtra("isreversre", isBackBill(mBill));
            intent.putExtra("checkouttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            intent.putExtra("isPrintQrCode", info.isPrintQrCode());
            intent.putExtra("einvoiceUrl", info.getEinvoiceUrl());
            intent.putExtra("einvoicePrice", info.getEinvoicePrice());
            intent.putExtra("posdishesdata", info.getPosdishesdata());
            startActivity(intent);
            return new CheckOutResult(0, info.getMsg());
        }

        // Code "0010" opens PayFailedActivity; other failures are only logged. Both return code 1.
        if (info.getCode().equals("0010")) {
            Intent intent = new Intent(this, PayFailedActivity.class);
            intent.putExtra("errorMsg", info.getMsg());
            intent.putExtra("code", info.getCode());
            startActivity(intent);
        } else {
            Common.log("checkout", "结账失败。错误代码：" + info.getCode() + "，错误消息：" + info.getMsg());
        }
        return new CheckOutResult(1, info.getMsg());
    }

    /**
     * Returns -1 when either meal-mark lookup fails and 0 when the table is no meal mark or
     * already has payments. It returns 1 when the bill has a packaged meal-mark item (ismealmark
     * 1, packageflag 1) but the counts of ismealmark 2 items sum to zero.
     */
    int validateMealMarkOnCheckOutSync(String menubybarcode) {
        // 查询是否为餐码
        Boolean isMealMark = MealMarkBLL.isMealMark(menubybarcode);
        if (isMealMark == null)
            return -1;
        // 存在餐码的情况
        if (isMealMark) {
            // 获取餐码信息
            BuffetTableBillQueryResult buffetTableBill = MealMarkBLL.buffetTableBillQuery(menubybarcode);
            if (buffetTableBill == null)
                return -1;
            // 餐码支付次数必须为0
            if (buffetTableBill.getPaynum() == 0) {
                // 套餐点费时
                boolean hasPackage = false;
                double countMealMark = 0;
                for (MenuByTableMenuList menu : mBill.list) {
                    if (menu.getIsmealmark() == 1 && menu.getPackageflag() == 1) {
                        hasPackage = true;
                    }
                }
                if (hasPackage) {
                    for (MenuByTableMenuList menu : mBill.list) {
                        if (menu.getIsmealmark() == 2) {
                            countMealMark = ComputeUtil.add(countMealMark, menu.getCount());
                        }
                    }
                    if (countMealMark == 0) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 获取结账数据
     */
    public CheckOutBizContent getCheckOutBizContent(String tableno,
                                                    String freeremark, String remarks, String discountreason,
                                                    int ptid, String epno, String computerip,
                                                    List<CheckOutBizContentPaymentListItem> Paymentlist,
                                                    boolean isCollect_deposit,
                                                    List<PaymentResultListItemEntity> remainResults) {

        // Assembles the checkout request from the current fields, MyApp settings and the
        // already-paid payment lines. It may run the blocking invoice calls and posts progress
        // text as message 102.
        CheckOutBizContent request = new CheckOutBizContent();
        request.setTableno(tableno);
        request.setEpno(epno);
        double amount = mAmount;
        // Deposit is added only when the bill total equals mAmount: total 100, mAmount 100 and
        // deposit 20 send 120.
        if (mBill != null && mBill.getTotalconsume() == mAmount
                && mBill.getCollect_deposit() == 1 && !isBackBill(mBill)
                && mBill.getIsNeedDeposit() == 1) {
            amount += mBill.getDeposit_amount();
        }
        request.setAmount(amount);// 收银总额
        request.setComputerip(computerip);
        request.setDiscountreason(discountreason);
        request.setDsid(m_discountid);
        request.setDstype(MyApp.p_dis_type);
        request.setFreeremark(freeremark);
        request.setRemarks(remarks);
        request.setInvoice(0);
        request.setChangeprice(MyApp.manualRounding);
        request.setMemberpricetype(MyApp.p_memberpricetype);
        request.setReservebalance(MyApp.p_reservebalance);

        // 会员卡支付列表
        List<CheckOutBizContentMemberListItem> memberlist = null;
        List<MemberPayInfo> mMemberPayInfos = null;
        List<String> cpqIds = new ArrayList<String>();
        List<DishesCouponUsedInfo> couponsused = new ArrayList<DishesCouponUsedInfo>();
        // postCheckoutForMultiPay passes hasMemberPayment here. Without third-party member lines
        // the member list comes from the recorded results; with them it is rebuilt from the
        // third-party lines.
        if (!isCollect_deposit) {
            if (remainResults != null && remainResults.size() > 0) {
                for (PaymentResultListItemEntity item : remainResults) {
                    if (item.getPmtypeid() == 2) {
                        // Created on the first member payment, so it stays null and is sent as
                        // null when there is none.
                        if (memberlist == null) {
                            mMemberPayInfos = new ArrayList<MemberPayInfo>();
                            memberlist = new ArrayList<CheckOutBizContentMemberListItem>();
                        }
                        MemberPayInfo mMemberPayInfo = item.getMemberPayInfo();
                        mMemberPayInfos.add(mMemberPayInfo);
                        // Request-level member fields are overwritten for every member payment, so
                        // the last one found wins.
                        request.setMemberno(mMemberPayInfo
                                .getMemberCno());// 会员卡号
                        request.setMembername(mMemberPayInfo
                                .getMemberName());
                        request.setMembergrade(mMemberPayInfo.getMemberGradeName());
                        if (MyApp.p_membergrade != null) {
                            // A non-numeric MyApp.p_membergrade is ignored and membertypeid stays
                            // unset.
                            try {
                                request.setMembertypeid(Integer
                                        .parseInt(MyApp.p_membergrade));// 会员类型
                            } catch (Exception e) {
                            }
                        }
                        request.setSerialno(mMemberPayInfo.getMemberPayDealPreviewBizContent().getBiz_id());
                        request.setMemberphone(mMemberPayInfo
                                .getMemberphone());
                        // 类别券
                        if (mMemberPayInfo.getCpqList() != null && mMemberPayInfo.getCpqList().size() > 0) {
                            // Category coupon ids and used dish coupons from every member payment
                            // are collected into one list each.
                            cpqIds.addAll(mMemberPayInfo.getCpqList());
                        }

                        // 所有优惠券集合
                        if (mMemberPayInfo.getGiftList() != null
                                && mMemberPayInfo.getGiftList().size() > 0) {
                            for (CouponsInfo gift : mMemberPayInfo.getGiftList()) {
                                DishesCouponUsedInfo cou = new DishesCouponUsedInfo();
                                cou.setDishesno(gift.getProductsInfo().getNo());
                                cou.setPrice(gift.getProductsInfo().getOldPrice() + "");
                                cou.setPractice(gift.getProductsInfo().getPracticeIds());
                                cou.setTopping(gift.getProductsInfo().getToppingIds());
                                cou.setBilldetailedid(gift.getProductsInfo().getBilldetailedid());
                                couponsused.add(cou);
                            }
                        }

                        CheckOutBizContentMemberListItem memberItem = new CheckOutBizContentMemberListItem();
                        memberItem.setMembername(mMemberPayInfo
                                .getMemberName());
                        memberItem.setMemberno(mMemberPayInfo
                                .getMemberCno());
                        memberItem.setMembergrade(mMemberPayInfo
                                .getMemberGradeName());
                        memberItem.setCashConsume(mMemberPayInfo
                                .getCouponsAmount());

                        memberItem.setCashOp(mMemberPayInfo
                                .getRemainingCouponsAmount());
                        memberItem.setCoinConsume(mMemberPayInfo
                                .getCreditAmount());
                        memberItem.setCoinOp(mMemberPayInfo
                                .getRemainingCreditAmount());
                        memberItem.setStoreConsume(mMemberPayInfo
                                .getBalanceAmount());
                        memberItem.setStoreOp(mMemberPayInfo
                                .getRemainingBalanceAmount());
                        // 赠送现金券
                        memberItem.setFreeCash(mMemberPayInfo
                                .getReceiveCouponsAmount());
                        // 赠送积分
                        memberItem.setFreeCoin(mMemberPayInfo
                                .getReceiveCreditAmount());
                        // 钢珠消费
                        memberItem.setGzConsume(mMemberPayInfo
                                .getGzAmount());
                        // 赠送卷消费
                        memberItem.setGiftConsume(mMemberPayInfo
                                .getGiftAmount());
                        memberItem.setGiftConsumeStoredpay(mMemberPayInfo
                                .getGiftStoredpay());
                        memberItem.setCashConsumeStoredpay(mMemberPayInfo
                                .getCouponsStoredpay());
                        memberlist.add(memberItem);
                    }
                }
            }
        } else {
            if (Paymentlist != null && Paymentlist.size() > 0) {
                memberlist = new ArrayList<CheckOutBizContentMemberListItem>();
                for (CheckOutBizContentPaymentListItem item : Paymentlist) {
                    if (item.getPmtype() == 2) {
                        // Lines are merged per member number. pmid 1002, 802, 1001 and 1003 set
                        // cash, gift, coin and store consumption; a later line with the same pmid
                        // replaces the earlier value instead of adding to it.
                        boolean has = false;
                        for (CheckOutBizContentMemberListItem memberItem : memberlist) {
                            if (memberItem.getMemberno().equals(
                                    item.getMemberno())) {
                                has = true;
                                break;
                            }
                        }
                        if (has) {
                            for (CheckOutBizContentMemberListItem memberItem : memberlist) {
                                if (memberItem.getMemberno().equals(
                                        item.getMemberno())) {
                                    if (item.getPmid() == 1002)
                                        memberItem.setCashConsume(item
                                                .getPrice());
                                    if (item.getPmid() == 802)
                                        memberItem.setGiftConsume(item
                                                .getPrice());
                                    if (item.getPmid() == 1001) {
                                        memberItem.setCoinConsume(item
                                                .getPrice());
                                    }
                                    if (item.getPmid() == 1003)
                                        memberItem.setStoreConsume(item
                                                .getPrice());
                                    break;
                                }
                            }
                        } else {
                            request.setMemberno(item.getMemberno());// 会员卡号
                            request.setMembername(item.getMembername());
                            request.setMembergrade(item.getMembergrade());
                            if (MyApp.p_membergrade != null) {
                                try {
                                    request.setMembertypeid(Integer
                                            .parseInt(MyApp.p_membergrade));// 会员类型
                                } catch (Exception e) {
                                }
                            }
                            request.setSerialno(item.getSerialno());
                            request.setMemberphone(item.getMemberphone());
                            CheckOutBizContentMemberListItem memberItem = new CheckOutBizContentMemberListItem();
                            memberItem.setMembername(item.getMembername());
                            memberItem.setMemberno(item.getMemberno());
                            memberItem.setMembergrade(item.getMembergrade());
                            if (item.getPmid() == 1002)
                                memberItem.setCashConsume(item.getPrice());
                            if (item.getPmid() == 802)
                                memberItem.setGiftConsume(item.getPrice());
                            if (item.getPmid() == 1001) {
                                memberItem.setCoinConsume(item.getPrice());
                            }
                            if (item.getPmid() == 1003)
                                memberItem.setStoreConsume(item.getPrice());
                            // Remaining-balance and gift fields are zero here because the
                            // third-party lines do not carry them.
                            memberItem.setCashOp(0);
                            memberItem.setCoinOp(0);
                            memberItem.setStoreOp(0);
                            // 赠送现金券
                            memberItem.setFreeCash(0);
                            // 赠送积分
                            memberItem.setFreeCoin(0);
                            // 钢珠消费
                            memberItem.setGzConsume(0);
                            memberlist.add(memberItem);
                        }
                    }
                }
            }
        }

        // The already-paid list includes the third-party lines too, so they are not added a second
        // time.
        List<CheckOutBizContentPaymentListItem> paymentListItems = new ArrayList<CheckOutBizContentPaymentListItem>();
        // 已支付的付款方式
        List<CheckOutBizContentPaymentListItem> aPaylists = getAlreadyPayCheckOutBizContentPaymentList();
        if (aPaylists != null && aPaylists.size() > 0) {
            paymentListItems.addAll(aPaylists);
        }
        request.setPaymentlist(paymentListItems);
        request.setMemberlist(memberlist);
        request.setPtid(ptid);
        request.setCpqList(cpqIds);
        request.setCouponsused(couponsused);
        request.setInvoiceflag(invoiceflag);
        // 发票查询逻辑
        if (mMemberPayInfos != null
                && mMemberPayInfos.size() > 0) {
            int balanceInvoiceFlag = MyApp.Member_Balance_InvoiceFlag;
            // Invoices are queried only when the system, the request and the member-balance
            // invoice flags are all 1; otherwise every member line gets invoice price 0.
            if (MyApp.getSysConfig().getInvoiceflag() == 1
                    && invoiceflag == 1
                    && balanceInvoiceFlag == 1) {
                // Only yzorwsh 1, 4 or 5 may query. Other logins take stored_sale_pay as the
                // invoice price without any call.
                boolean canQueryInvoice = MyApp.getLoginData() != null
                        && (MyApp.getLoginData().getYzorwsh() == 1
                        || MyApp.getLoginData().getYzorwsh() == 4 || MyApp
                        .getLoginData().getYzorwsh() == 5);
                for (MemberPayInfo mMemberPayInfo : mMemberPayInfos) {
                    // -1 marks a member whose invoice price is not yet settled. A settled value is
                    // saved through updatePaymentResultList below, so a repeated checkout reuses
                    // it instead of issuing again.
                    if (mMemberPayInfo.getInvoiceprice() == -1) {
                        // 查询或开票失败时保持为-1
                        int currentCanInvoicePrice = -1;
                        if (!canQueryInvoice) {
                            currentCanInvoicePrice = mMemberPayInfo
                                    .getStored_sale_pay();
                        } else if (mMemberPayInfo.getStored_sale_pay() > 0) {
                            checkoutCallback(102, String.format(
                                    "%s发票查询...", mMemberPayInfo.getMemberCno()));
                            chargeReceiptstatResult mResult = doChargeReceiptstat(
                                    mMemberPayInfo.getMemberCno(),
                                    mMemberPayInfo
                                            .getMemberPayDealPreviewBizContent().getShop_id());
                            if (mResult == null) {
                                checkoutCallback(102, String.format(
                                        "%s发票查询失败!", mMemberPayInfo.getMemberCno()));
                            } else {
                                int tempPrice = 0;
                                // Issues the smaller of the sale amount and the shop total:
                                // stored_sale_pay 5000 with shop_total 3000 issues 3000. A failed
                                // query or issue leaves -1, and a result of zero or less sets 0.
                                if (mMemberPayInfo.getStored_sale_pay() > mResult
                                        .getShop_total()) {
                                    tempPrice = mResult.getShop_total();
                                } else {
                                    tempPrice = mMemberPayInfo
                                            .getStored_sale_pay();
                                }
                                if (tempPrice > 0) {
                                    checkoutCallback(102,
                                            String.format("%s开发票...", mMemberPayInfo.getMemberCno()));
                                    if (doChargeReceiptbatch(
                                            mMemberPayInfo.getMemberCno(), tempPrice,
                                            mMemberPayInfo
                                                    .getMemberPayDealPreviewBizContent().getShop_id())) {
                                        currentCanInvoicePrice = tempPrice;
                                    } else {
                                        checkoutCallback(102,
                                                String.format("%s开发票失败!", mMemberPayInfo.getMemberCno()));
                                    }
                                } else {
                                    currentCanInvoicePrice = 0;
                                }
                            }
                        } else {
                            currentCanInvoicePrice = 0;
                        }
                        mMemberPayInfo.setInvoiceprice(currentCanInvoicePrice);
                    }
                    // Copies the member's invoice price to each of that member's pmtype 2 lines.
                    for (CheckOutBizContentPaymentListItem item : request
                            .getPaymentlist()) {
                        if (item.getPmtype() == 2
                                && item.getMemberno().equals(
                                mMemberPayInfo.getMemberCno())) {
                            item.setInvoiceprice(mMemberPayInfo
                                    .getInvoiceprice());
                        }
                    }
                }
                updatePaymentResultList(remainResults);
            } else {
                for (CheckOutBizContentPaymentListItem item : request.getPaymentlist()) {
                    if (item.getPmtype() == 2) {
                        item.setInvoiceprice(0);
                    }
                }
            }
        }

        if (MyApp.p_expandid != null && MyApp.p_expandid.length() > 0) {
            request.setExpandid(MyApp.p_expandid);
            request.setExpandtempletid(MyApp.p_expandtempletid);
            // The string is a comma list with the discount first and dish ids after it:
            // "12.5,A1,B2" gives discount 12.5 and dishes [A1, B2]. A non-numeric first entry
            // leaves the discount 0, and a single entry leaves the dish list null.
            if (MyApp.p_selected_coupons_products_ext != null && MyApp.p_selected_coupons_products_ext.length() > 0) {
                double expandDiscount = 0;
                List<String> selected_coupons_products = null;
                String[] selected_coupons_products_datas = MyApp.p_selected_coupons_products_ext.split(",");
                if (selected_coupons_products_datas.length > 0) {
                    try {
                        expandDiscount = Double.parseDouble(selected_coupons_products_datas[0]);
                    } catch (NumberFormatException e) {
                    }
                }
                if (selected_coupons_products_datas.length > 1) {
                    selected_coupons_products = new ArrayList<String>();
                    for (int j = 1; j < selected_coupons_products_datas.length; j++) {
                        selected_coupons_products.add(selected_coupons_products_datas[j]);
                    }
                }
                request.setExpanddishs(selected_coupons_products);
                request.setExpanddiscount(expandDiscount);

            }
        }

        // Filters MyApp.promotionDiscountInfo in place to promotions with a positive discount
        // before serializing it, so the shared object stays filtered afterwards.
        if (MyApp.schemaOMP == 1 && MyApp.promotionDiscountInfo != null) {
            if (MyApp.promotionDiscountInfo.getPromotions() != null && MyApp.promotionDiscountInfo.getPromotions().size() > 0) {
                List<PromotionInfo> mtInfos = new ArrayList<>();
                for (PromotionInfo info : MyApp.promotionDiscountInfo.getPromotions()) {
                    if (info.getPromoDiscountPrice() > 0) {
                        mtInfos.add(info);
                    }
                }
                MyApp.promotionDiscountInfo.setPromotions(mtInfos);
            }
            request.setDiscountInfos(MyApp.getGson().toJson(MyApp.promotionDiscountInfo));
        }

        checkoutCallback(102, "正在结账，请稍后...");
        // Marks the first cash-like line able to cover the deposit. doubleToLongBits ordering
        // matches numeric ordering only for non-negative values.
        if (mBill.getCollect_deposit() == 1 && !isreverse
                && mBill.getIsNeedDeposit() == 1) {
            for (CheckOutBizContentPaymentListItem item : request
                    .getPaymentlist()) {
                if (item.getPmtype() == 1 || item.getPmtype() == 12 ||
                        item.getPmtype() == 7 || item.getPmtype() == 3) {
                    if (Double.doubleToLongBits(item.getPrice()) >= Double
                            .doubleToLongBits(yingShouYaJin)) {
                        item.setPay_deposit(1);
                        item.setDeposit_amount(yingShouYaJin);
                        break;
                    }
                }
            }
            Common.log("cashieractivity", "yajin-" + 2491 + "-"
                    + yingShouYaJin);
        }
        // The used deposit is the bill's deposit_amount, or when that is zero or less the sum of
        // the lines' deposit amounts: 0 on the bill and 30 on a marked line gives 30 and
        // collect_deposit 1.
        if (mBill != null && mBill.getCollect_deposit() == 1 && !isreverse
                && mBill.getIsNeedDeposit() == 1) {
            double payinfo_yj = mBill.getDeposit_amount();
            if (mBill.getDeposit_amount() <= 0) {
                for (CheckOutBizContentPaymentListItem item : request.getPaymentlist()) {
                    payinfo_yj = ArithHelper.add(payinfo_yj, item.getDeposit_amount());
                }
            }
            if (payinfo_yj <= 0) {
                request.setCollect_deposit(0);
                request.setDepositmoney(mBill.getDepositmoney());// 收银结账时押金金额
                request.setDeposit_amount(0);// 收银结账时押金使用的金额
                request.setDeposittype(mBill.getDeposittype());// 收银结账时押金的类型
            } else {
                request.setCollect_deposit(1);
                request.setDeposittype(mBill.getDeposittype());// 收银结账时押金的类型
                request.setDeposit_amount(payinfo_yj);// 收银结账时押金使用的金额
                request.setDepositmoney(mBill.getDepositmoney());// 收银结账时押金金额
            }
        }

        return request;
    }

    /**
     * Parses the cached bill's payinfo JSON. It returns null without a bill or with an empty
     * payinfo, which callers treat as no third-party lines.
     */
    public List<CheckOutBizContentPaymentListItem> getThirdPartyPaymentList() {
        MenuByTableResult currentBill = getBillFromCache();
        if (currentBill != null && currentBill.getPayinfo() != null && currentBill.getPayinfo().length() > 0) {
            return MyApp.getGson().fromJson(currentBill.getPayinfo(), new TypeToken<List<CheckOutBizContentPaymentListItem>>() {
            }.getType());
        }
        return null;
    }

    /**
     * Checks that paid money fits the due amount: cash-like paid money minus change may not exceed
     * the due amount, and paid money plus discount-type amounts may not fall below it. Example:
     * mAmount 100 with 80 cash and a type-4 coupon of 30 gives 80 <= 100 and 110 >= 100, which
     * passes; 110 cash fails.
     */
    private boolean validPayAmount() {
        boolean result = false;
        boolean invaildCreditAmount = false;
        double yingShouAmount = 0.00, youhuiAmount = 0.00;
        List<PaymentResultListItemEntity> mPaymentResultListForSend = getPaymentResultList();
        if (mPaymentResultListForSend != null && mPaymentResultListForSend.size() > 0) {

            for (PaymentResultListItemEntity item : mPaymentResultListForSend) {

                //跳过类型为 -200 的支付项
                if (item.getPmtypeid() == -200) {
                    continue;
                }

                //如果支付方式为现金,并且金额与找零金额一致，验证不通过
                if (item.getPmtypeid() == 1 && item.getAmount() > 0 && item.getChangeamount() > 0 && item.getAmount() == item.getChangeamount()) {
                    // A cash line whose change equals its amount received nothing, so validation
                    // fails immediately.
                    invaildCreditAmount = true;
                    break;
                }

                //统计应该支付的金额
                if (item.getPmtypeid() != 8 && item.getPmtypeid() != 4 && item.getPmtypeid() != 2) {
                    // Types 8, 4 and 2 are excluded here because they are counted elsewhere:
                    // member money below, types 8 and 4 as discount.
                    yingShouAmount = ArithHelper.add(yingShouAmount, ArithHelper.sub(item.getAmount(), item.getChangeamount()));
                }


                // Member balance, credit, gift and gz count as paid money, while member coupons
                // count as discount.
                if (item.getPmtypeid() == 2 && item.getMemberPayInfo() != null) {
                    yingShouAmount = ArithHelper.add(yingShouAmount, item.getMemberPayInfo().getBalanceAmount());
                    yingShouAmount = ArithHelper.add(yingShouAmount, item.getMemberPayInfo().getCreditAmount());
                    yingShouAmount = ArithHelper.add(yingShouAmount, item.getMemberPayInfo().getGiftAmount());
                    yingShouAmount = ArithHelper.add(yingShouAmount, item.getMemberPayInfo().getGzAmount());
                    youhuiAmount = ArithHelper.add(youhuiAmount, item.getMemberPayInfo().getCouponsAmount());
                    invaildCreditAmount = false;
                }


                if (item.getPmtypeid() == 8 || item.getPmtypeid() == 4) {
                    youhuiAmount = ArithHelper.add(youhuiAmount, item.getAmount());
                }
                invaildCreditAmount = false;
            }
        } else {
            invaildCreditAmount = false;
        }
        if (invaildCreditAmount)
            return false;

        BigDecimal decimal = new BigDecimal(yingShouAmount);
        // Rounding to two places keeps float noise from failing the comparison below.
        yingShouAmount = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        Log.d("amount-vlaid", String.format("yzfje:%f,qje:%f", yingShouAmount, youhuiAmount));
        double amount;
        amount = this.mAmount;
        // When the bill collects a deposit and is no back bill, the due amount grows by the
        // deposit and some cash-like line must be at least the deposit, else a toast asks for it.
        if (mBill != null) {//押金操作

            if (mBill.getCollect_deposit() == 1//收取押金
                    && mBill.getIsNeedDeposit() == 1
                    && !isBackBill(mBill)) {

                double depositAmount;
                depositAmount = mBill.getDeposit_amount();
                if (depositAmount != 0) {
                    amount = amount + depositAmount;

                    boolean contailPayDeposit = false;

                    for (int i = 0; i < mPaymentResultListForSend.size(); i++) {
                        PaymentResultListItemEntity m = mPaymentResultListForSend.get(i);

                        if (
                                (m.getPmtypeid() == 1 || m.getPmtypeid() == 3 || m.getPmtypeid() == 12
                                        || m.getPmtypeid() == 7)
                                        && Double.doubleToLongBits(m.getAmount()) >= Double.doubleToLongBits(depositAmount)
                                ) {//包含押金

                            contailPayDeposit = true;


                        }
                    }
                    Common.log("memberpay", "cashdeskv2--2595-" + depositAmount + "---" + amount +
                            mBill.getDeposittype() + mBill.getCollect_deposit() + mBill.getCollect_deposit() + contailPayDeposit);
                    if (!contailPayDeposit) {
                        showCenterToast("请支付押金");
                        return false;
                    }
                }


            }
        }
        //已支付金额不能大于应收，且已支付金额加优惠不能小于应收

        if (yingShouAmount > amount) {
            result = false;
        } else {
            result = ArithHelper.add(yingShouAmount, youhuiAmount) < amount ? false : true;
        }

        return result;
    }

    private boolean validMember() {
        // Only applies when a member discount is in use (p_dis_type 3 with a positive
        // p_discountid). A member payment must then be made with the card p_cno_valid, matched by
        // card number or qcno.
        if (MyApp.p_dis_type != 3 || MyApp.p_discountid <= 0)
            return true;
        boolean isVaild = false;

        List<PaymentResultListItemEntity> mPaymentResultListForSend = getPaymentResultList();
        if (mPaymentResultListForSend != null && mPaymentResultListForSend.size() > 0) {

            for (PaymentResultListItemEntity item : mPaymentResultListForSend) {
                if (isVaild)
                    break;

                if (item.getPmtypeid() == 2 && item.getMemberPayInfo() != null) {
                    if (item.getMemberPayInfo().getMemberPayDealPreviewBizContent() != null
                            && (item.getMemberPayInfo().getMemberCno().equals(MyApp.p_cno_valid)
                            || (item.getMemberPayInfo().getQcno() != null && item.getMemberPayInfo().getQcno().equals(MyApp.p_cno_valid)))) {
                        isVaild = true;

                        break;
                    }


                }
            }
        }
        return isVaild;
    }

    /**
     * Checkout always starts with the server session-key check, which leads to realcheckout.
     */
    private void postCheckout(boolean isMemberCardVerifyed) {
        //验证本地snkey和服务器的获取结果
        getSnKeyforchekout(isMemberCardVerifyed);
    }

    /**
     * Asks the server for the session key. A code "0" answer matching MyApp.localSnKey or the
     * fixed literal next to it continues to the deposit checks; any other answer opens a dialog
     * that exits the app.
     */
    private void getSnKeyforchekout(boolean isMemberCardVerifyed) {
        showLoading();

        checkoutCallback(102, "正在验证...");
        PollingService.getSnKeyBizContent getSnKeyBizContent = new PollingService.getSnKeyBizContent();
        getSnKeyBizContent.setEpno(MyApp.getLoginData().getEpno());

        PollingApiRequest request = new PollingApiRequest<>(
                getSnKeyBizContent,
                "getSnKey",
                MyApp.apiUrl,
                MyApp.licenseString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responeString) {

                        hideLoading();

                        Common.log("loop-polling--接口返回", responeString);

                        try {
                            JSONObject result = new JSONObject(responeString);
                            String code = result.optString("code", "1");
                            String msg = result.optString("msg", "");
                            if (code.equals("0")) {
                                // With a deposit required, checkout needs a positive bill
                                // deposit_amount or a positive yingShouYaJin; otherwise checkout
                                // is refused and the listener gets result 1.
                                if (msg.equals(MyApp.localSnKey) || msg.equals("abcFFF")) {
                                    //收取押金 && 未冲账 && 需要押金
                                    if (mBill.getCollect_deposit() == 1 && !isreverse && mBill.getIsNeedDeposit() == 1) {
                                        //如果押金大于0,则正常结账
                                        if (mBill.getDeposit_amount() > 0) {
                                            realcheckout(isMemberCardVerifyed);

                                        } else {//押金不大于0时,按应收押金判断
                                            if (yingShouYaJin > 0) {
                                                realcheckout(isMemberCardVerifyed);

                                            } else {//否则提示押金金额异常

                                                showCenterToast("押金金额异常，请到电脑端POS上结账");
                                                checkoutCallback(101, "押金金额异常，请到电脑端POS上结账");
                                            }
                                        }
                                    } else {//不涉及收押金,直接结账
                                        realcheckout(isMemberCardVerifyed);

                                    }

                                } else {

                                    SelectionDialog.showSelectionDialog(CashierActivity.this, "", "您的工号在其他设备登录或班次发生了变化，请重新登录", "我知道了", "",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MyApp.getInstance().exit();
                                                }
                                            }, null, true, R.layout.selection_dialog_red_alert);

                                }
                            } else {

                                SelectionDialog.showSelectionDialog(CashierActivity.this, "", "您的工号在其他设备登录或班次发生了变化，请重新登录", "我知道了", "",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MyApp.getInstance().exit();
                                            }
                                        }, null, true, R.layout.selection_dialog_red_alert);
                            }
                        } catch (JSONException e) {
                            hideLoading();
                            e.printStackTrace();
                            // A malformed reply reports result 1 so the caller can retry.
                            checkoutCallback(101, "验证失败，请重试");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        error.printStackTrace();
                        checkoutCallback(101, "网络错误，验证失败，请重试");
                    }
                });
        MyApp.getRequestQueue().add(request);

    }

    /**
     * Runs validation and the blocking checkout on a new thread, in the order member card,
     * amounts, duplicate coupons, post. The result code maps to messages 100, 101 or 103, and
     * message 90 hides loading on every path.
     */
    private void realcheckout(boolean isMemberCardVerifyed) {
        checkoutCallback(102, "");
        showLoading();
        //post结账数据
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (!validMember()) {
                    String s = String.format("不可取消使用会员优惠的卡%s",
                            MyApp.p_cno_valid != null && !MyApp.p_cno_valid.isEmpty()
                                    ? String.format("(%s)", MyApp.p_cno_valid)
                                    : "\n请在“账单详情”界面重新选择会员卡或取消使用会员");
                    checkoutCallback(101, s);
                } else if (!validPayAmount()) {
                    showCenterToastForHandler("已支付金额不能大于或小于实收金额，请调整已支付款项。");
                    checkoutCallback(101, "已支付金额不能大于或小于实收金额，请调整已支付款项。");
                } else if (existsRepeatedCouponcode()) {
                    showCenterToastForHandler("团购券有重复的券码，请撤销补录的券码");
                    checkoutCallback(101, "团购券有重复的券码，请撤销补录的券码");
                } else {
                    CheckOutResult result = postCheckoutForMultiPay(MyApp.p_tableno, m_freeRemark, m_remarks, m_discountreason, 0, isMemberCardVerifyed);
                    int state = result.getCode();
                    String msg = result.getMsg();
                    checkoutCallback(state == 0 ? 100 : (state > 0 ? 101 : 103), msg);
                }
                pHandler.sendEmptyMessage(90);
            }
        }).start();
    }

    /**
     * Entry point for subclasses; false makes memberPay preview member deals before committing
     * them.
     */
    protected void postCheckout() {
        postCheckout(false);

    }

    /**
     * 处理数据正式结算前先处理会员支付费用
     */
    protected boolean memberPay(boolean dealPreviewed, List<PaymentResultListItemEntity> paymentResultListForSend) {
        //只提交
        if (dealPreviewed) {
            // With dealPreviewed true (after the verification screen) previewed deals are
            // committed in list order. The first failure clears that member's verify code so it
            // must be entered again, and commits already made stay done.
            boolean isSuccess = true;
            for (PaymentResultListItemEntity item : paymentResultListForSend) {

                if (item.getPmtypeid() != 2) {//跳过
                    continue;
                }

                MemberPayInfo memberPayInfo = item.getMemberPayInfo();
                if (!memberPayInfo.isDealCommitSuccessed()) {

                    Log.d("dealCommit-0", memberPayInfo.getStored_pay() + "," + memberPayInfo.getStored_sale_pay());

                    int dealCommitResult = dealCommit(memberPayInfo);//调用提交

                    Log.d("dealCommit-1", memberPayInfo.getStored_pay() + "," + memberPayInfo.getStored_sale_pay());


                    if (dealCommitResult == -1 || dealCommitResult == 1) {//提交失败
                        isSuccess = false;

                        //清除SecurityCode
                        memberPayInfo.setVerify("");
                        break;
                    }
                }

            }

            updatePaymentResultList(paymentResultListForSend);

            return isSuccess;
        }

        // CreditRule picks the member payments to process. Each uncommitted one is previewed with
        // its index, and only index 0 gets the DIY gift coupon in dealPreview. The first failed
        // preview stops the loop.
        List<PaymentResultListItemEntity> memberPayList = new CreditRule(getBillFromCache(), paymentResultListForSend, getPaymentsFromCache()).rule();
        //开始预操作
        boolean previewResult = true;
        if (memberPayList != null && memberPayList.size() > 0) {
            for (int i = 0; i < memberPayList.size(); i++) {
                PaymentResultListItemEntity entity = memberPayList.get(i);
                if (!entity.getMemberPayInfo().isDealCommitSuccessed()) {
                    previewResult = dealPreview(entity, i);
                    if (!previewResult) {
                        break;
                    }
                }
            }
        }

        updatePaymentResultList(paymentResultListForSend);

        if (!previewResult) {//只要有一个预操作失败,直接返回
            return false;
        }


        if (previewResult) {//全部预操作成功
            //开始实际提交操作
            //1.首先做全部卡密码验证

            List<MemberPayInfo> infoList = new ArrayList<>();

            // Members whose preview demands a password or SMS and who have no code yet are sent to
            // the verification screen; false is returned and onActivityResult restarts checkout
            // after entry.
            boolean needInputSecurityCode = false;

            for (PaymentResultListItemEntity entity : memberPayList) {
                if (!entity.getMemberPayInfo().isDealCommitSuccessed()) {
                    if (entity.getMemberPayInfo().getVerifyType() > 0 && PzStringUtils.IsNullOrEmpty(entity.getMemberPayInfo().getVerify())) {

                        infoList.add(entity.getMemberPayInfo());
                        needInputSecurityCode = true;
                    }
                }
            }

            if (needInputSecurityCode) {
                memberPayVerify(infoList);
                return false;
            }

            //2.验证都通过后,提交全部
            boolean commitResult = true;
            // Commits every uncommitted deal and stops at the first non-zero result, clearing that
            // member's verify code. Results are saved either way.
            for (PaymentResultListItemEntity entity : memberPayList) {

                if (!entity.getMemberPayInfo().isDealCommitSuccessed() && dealCommit(entity.getMemberPayInfo()) != 0) {


                    //清除SecurityCode
                    entity.getMemberPayInfo().setVerify("");
                    commitResult = false;

                    break;
                }
            }
            updatePaymentResultList(paymentResultListForSend);

            if (!commitResult) {
                memberPayListCancel();
                showCenterToastForHandler("会员交易失败，请重试！");
            }

            return commitResult;


        }

        return true;
    }

    /**
     * Request code 100 routes the returned codes to onActivityResult.
     */
    private void memberPayVerify(List<MemberPayInfo> infoList) {
        Intent intent = new Intent(this, MemberPayInputVerifyActivity.class);
        intent.putExtra("list", (Serializable) infoList);
        startActivityForResult(intent, 100);
    }

    protected String createBizId() {
        return Common.createBizId();
    }

    protected String convertMobilePayTradeState(String orderState) {
        int tmpStat = -1;

        //TRADE_SUCCESS -> SUCCESS
        //WAIT_BUYER_PAY -> USERPAYING
        //TRADE_CLOSED -> CLOSED
        //TRADE_FINISHED -> SUCCESS
        //其他状态原样返回
        switch (orderState) {

            case "WAIT_BUYER_PAY":
                tmpStat = 1;
                break;

            case "TRADE_SUCCESS":
                tmpStat = 0;
                break;

            case "TRADE_CLOSED":
                tmpStat = 3;
                break;

            case "TRADE_FINISHED":
                tmpStat = 2;
                break;
            default:
                break;
        }

        String result = orderState;
        switch (tmpStat) {
            case 0:
                result = "SUCCESS";
                break;
            case 1:
                result = "USERPAYING";
                break;
            case 2:
                result = "SUCCESS";
                break;
            case 3:
                result = "CLOSED";
                break;
            case -1:
            default:
                break;
        }

        return result;
    }

    /**
     * Codes other than the three listed pass through unchanged, so "0" still means success and
     * unknown codes reach the retry branch of payResultOperate.
     */
    protected String convertAlipayCodeToWeixinPayCode(String resultCode) {

        String resultString = "";
        switch (resultCode) {

            case "10003":
                resultString = "USERPAYING";
                break;
            case "20000":
                resultString = "SYSTEMERROR";
                break;
            case "40004":
                resultString = "BUSINESSFAILED";
                break;
            default:
                resultString = resultCode;
                break;

        }
        return resultString;
    }

    /**
     * 得到已经支付成功的付款方式列表
     */
    protected List<CheckOutBizContentPaymentListItem> getAlreadyPayCheckOutBizContentPaymentList() {
        // Turns the recorded results into checkout payment lines, skipping results with pmid below
        // 1 and third-party results. Each member result becomes four lines (1002, 802, 1001,
        // 1003), plus an 801 line when its pmid is 801. The bill's third-party lines are appended
        // last, and the returned list is never null.
        List<PaymentResultListItemEntity> prs = getPaymentResultList();
        List<CheckOutBizContentPaymentListItem> alreadyPaymentItems = null;
        if (prs != null) {
            alreadyPaymentItems = new ArrayList<>();

            List<PaymentListItem> paymentListItems = getPaymentsFromCache();

            for (int i = 0; i < prs.size(); i++) {
                //跳过第三方支付
                if (prs.get(i).getPmid() >= 1 && !prs.get(i).isThirdPartyPayment()) {
                    if (prs.get(i).getPmtypeid() == 2) {
                        PaymentResultListItemEntity paymentResultListItemEntity = prs.get(i);
                        boolean isReverseBillPayment = paymentResultListItemEntity.isReverseBillPayment();
                        int fanjieflag = isReverseBillPayment ? 1 : 0;

                        MemberPayInfo memberPayInfo = paymentResultListItemEntity.getMemberPayInfo();
                        int stored_pay = memberPayInfo.getStored_pay();
                        int stored_sale_pay = memberPayInfo.getStored_sale_pay();
                        String biz_id = memberPayInfo.getMemberPayDealPreviewBizContent().getBiz_id();

                        //读取会员各支付方式（1002、802、1001、801）的实收设置
                        int zfflag = 0;
                        // Rate settings for each member pmid come from the configured payment
                        // methods; a missing entry keeps percent 100 and flag 0.
                        double giftflag = 100;
                        int zfflag1001 = 0;
                        double giftflag1001 = 100;
                        int zfflagcz = 0;
                        double giftflagcz = 100;
                        int storerate = 0;
                        double giftflag801 = 100;
                        for (PaymentListItem paymentListItem : paymentListItems) {

                            if (paymentListItem.getPmtype() == 2) {
                                if (paymentListItem.getPmid() == 1002) {
                                    //优惠券
                                    zfflag = paymentListItem.getIsnoshishouflag() == 1 ? 1 : 0;
                                    giftflag = paymentListItem.getShishoupercent();
                                } else if (paymentListItem.getPmid() == 802) {
                                    //赠送
                                    zfflag1001 = paymentListItem.getIsnoshishouflag() == 1 ? 1 : 0;
                                    giftflag1001 = paymentListItem.getShishoupercent();
                                } else if (paymentListItem.getPmid() == 1001) {
                                    //优惠额度
                                    zfflagcz = paymentListItem.getIsnoshishouflag() == 1 ? 1 : 0;
                                    giftflagcz = paymentListItem.getShishoupercent();
                                } else if (paymentListItem.getPmid() == 801) {
                                    storerate = paymentListItem.getIsnoshishouflag() == 1 ? 1 : 0;
                                    giftflag801 = paymentListItem.getShishoupercent();
                                }
                            }
                        }

                        CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem = new CheckOutBizContentPaymentListItem();
                        checkOutBizContentPaymentListItem.setSerialno(biz_id);
                        checkOutBizContentPaymentListItem.setMemberno(paymentResultListItemEntity.getMemberPayInfo().getMemberCno());
                        checkOutBizContentPaymentListItem.setMembername(paymentResultListItemEntity.getMemberPayInfo().getMemberName());
                        checkOutBizContentPaymentListItem.setMemberphone(paymentResultListItemEntity.getMemberPayInfo().getMemberphone());
                        checkOutBizContentPaymentListItem.setMembergrade(paymentResultListItemEntity.getMemberPayInfo().getMemberGradeName());
                        checkOutBizContentPaymentListItem.setMembergradeid(paymentResultListItemEntity.getMemberPayInfo().getMemberGrade());
                        checkOutBizContentPaymentListItem.setCashierid(paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCashier_id());
                        checkOutBizContentPaymentListItem.setChangeamount(0);
                        checkOutBizContentPaymentListItem.setPmid(1002);
                        checkOutBizContentPaymentListItem.setPmtype(2);
                        // -1 in buyprice means unset, and the stored pay is used instead.
                        double buyprice = paymentResultListItemEntity.getBuyprice();
                        if (paymentResultListItemEntity.getBuyprice() == -1) {
                            buyprice = paymentResultListItemEntity.getStoredpay();
                        }
                        checkOutBizContentPaymentListItem.setCouponAmount(buyprice);
                        checkOutBizContentPaymentListItem.setPrice(paymentResultListItemEntity.getMemberPayInfo().getCouponsAmount());//优惠券
                        checkOutBizContentPaymentListItem.setTcid(paymentResultListItemEntity.getMemberPayInfo().getTcid());
                        checkOutBizContentPaymentListItem.setPaymenttime(paymentResultListItemEntity.getPaymenttime());
                        checkOutBizContentPaymentListItem.setOriginalamount(paymentResultListItemEntity.getOriginalamount());
                        checkOutBizContentPaymentListItem.setFanjieflag(paymentResultListItemEntity.isReverseBillPayment() ? 1 : 0);
                        //按实收百分比计算实收，随后被会员支付信息中的值覆盖
                        if (zfflag == 1) {
                            if (giftflag > 0) {
                                double payPrice = ArithHelper.mul(checkOutBizContentPaymentListItem.getPrice(), ArithHelper.div(giftflag, 100d));
                                checkOutBizContentPaymentListItem.setStoredpay(ArithHelper.yuanToFen(payPrice));
                            } else {
                                checkOutBizContentPaymentListItem.setStoredpay(0);
                            }
                        } else {
                            checkOutBizContentPaymentListItem.setStoredpay(0);
                        }
                        checkOutBizContentPaymentListItem.setStoredpay(paymentResultListItemEntity.getMemberPayInfo().getCouponsStoredpay() );

                        CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem1 = new CheckOutBizContentPaymentListItem();
                        checkOutBizContentPaymentListItem1.setSerialno(biz_id);
                        checkOutBizContentPaymentListItem1.setMemberno(paymentResultListItemEntity.getMemberPayInfo().getMemberCno());
                        checkOutBizContentPaymentListItem1.setMembername(paymentResultListItemEntity.getMemberPayInfo().getMemberName());
                        checkOutBizContentPaymentListItem1.setMembergrade(paymentResultListItemEntity.getMemberPayInfo().getMemberGradeName());
                        checkOutBizContentPaymentListItem1.setMembergradeid(paymentResultListItemEntity.getMemberPayInfo().getMemberGrade());
                        checkOutBizContentPaymentListItem1.setMemberphone(paymentResultListItemEntity.getMemberPayInfo().getMemberphone());
                        checkOutBizContentPaymentListItem1.setCashierid(paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCashier_id());
                        checkOutBizContentPaymentListItem1.setChangeamount(0);
                        checkOutBizContentPaymentListItem1.setPmid(802);
                        checkOutBizContentPaymentListItem1.setPmtype(2);
                        checkOutBizContentPaymentListItem1.setPrice(paymentResultListItemEntity.getMemberPayInfo().getGiftAmount());//赠送
                        checkOutBizContentPaymentListItem1.setTcid(paymentResultListItemEntity.getMemberPayInfo().getTcid());
                        checkOutBizContentPaymentListItem1.setPaymenttime(paymentResultListItemEntity.getPaymenttime());
                        checkOutBizContentPaymentListItem1.setOriginalamount(paymentResultListItemEntity.getOriginalamount());
                        checkOutBizContentPaymentListItem1.setFanjieflag(paymentResultListItemEntity.isReverseBillPayment() ? 1 : 0);

                        if (zfflag1001 == 1) {
                            if (giftflag1001 > 0) {
                                double payPrice = ArithHelper.mul(checkOutBizContentPaymentListItem1.getPrice(), ArithHelper.div(giftflag1001, 100d));
                                checkOutBizContentPaymentListItem1.setStoredpay(ArithHelper.yuanToFen(payPrice));
                            } else {
                                checkOutBizContentPaymentListItem1.setStoredpay(0);
                            }
                        } else {
                            checkOutBizContentPaymentListItem1.setStoredpay(0);
                        }
                        checkOutBizContentPaymentListItem1.setStoredpay(paymentResultListItemEntity.getMemberPayInfo().getGiftStoredpay() );

                        CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem2 = new CheckOutBizContentPaymentListItem();
                        checkOutBizContentPaymentListItem2.setSerialno(biz_id);
                        checkOutBizContentPaymentListItem2.setMemberno(paymentResultListItemEntity.getMemberPayInfo().getMemberCno());
                        checkOutBizContentPaymentListItem2.setMembername(paymentResultListItemEntity.getMemberPayInfo().getMemberName());
                        checkOutBizContentPaymentListItem2.setMembergrade(paymentResultListItemEntity.getMemberPayInfo().getMemberGradeName());
                        checkOutBizContentPaymentListItem2.setMembergradeid(paymentResultListItemEntity.getMemberPayInfo().getMemberGrade());
                        checkOutBizContentPaymentListItem2.setMemberphone(paymentResultListItemEntity.getMemberPayInfo().getMemberphone());
                        checkOutBizContentPaymentListItem2.setCashierid(paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCashier_id());
                        checkOutBizContentPaymentListItem2.setChangeamount(0);
                        checkOutBizContentPaymentListItem2.setPmid(1001);
                        checkOutBizContentPaymentListItem2.setPmtype(2);
                        checkOutBizContentPaymentListItem2.setPrice(paymentResultListItemEntity.getMemberPayInfo().getCreditAmount());//优惠额度
                        checkOutBizContentPaymentListItem2.setTcid(paymentResultListItemEntity.getMemberPayInfo().getTcid());
                        checkOutBizContentPaymentListItem2.setPaymenttime(paymentResultListItemEntity.getPaymenttime());
                        checkOutBizContentPaymentListItem2.setOriginalamount(paymentResultListItemEntity.getOriginalamount());
                        checkOutBizContentPaymentListItem2.setFanjieflag(paymentResultListItemEntity.isReverseBillPayment() ? 1 : 0);
                        if (zfflagcz == 1) {
                            if (giftflagcz > 0) {
                                double payPrice = ArithHelper.mul(checkOutBizContentPaymentListItem2.getPrice(), ArithHelper.div(giftflagcz, 100d));
                                checkOutBizContentPaymentListItem2.setStoredpay(ArithHelper.yuanToFen(payPrice));
                            } else {
                                checkOutBizContentPaymentListItem2.setStoredpay(0);
                            }
                        } else {
                            checkOutBizContentPaymentListItem2.setStoredpay(0);
                        }
                        checkOutBizContentPaymentListItem2.setStoredpay(paymentResultListItemEntity.getMemberPayInfo().getCreditStoredpay() );

                        CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem3 = new CheckOutBizContentPaymentListItem();
                        checkOutBizContentPaymentListItem3.setSerialno(biz_id);
                        checkOutBizContentPaymentListItem3.setMemberno(paymentResultListItemEntity.getMemberPayInfo().getMemberCno());
                        checkOutBizContentPaymentListItem3.setMembername(paymentResultListItemEntity.getMemberPayInfo().getMemberName());
                        checkOutBizContentPaymentListItem3.setMembergrade(paymentResultListItemEntity.getMemberPayInfo().getMemberGradeName());
                        checkOutBizContentPaymentListItem3.setMembergradeid(paymentResultListItemEntity.getMemberPayInfo().getMemberGrade());
                        checkOutBizContentPaymentListItem3.setMemberphone(paymentResultListItemEntity.getMemberPayInfo().getMemberphone());
                        checkOutBizContentPaymentListItem3.setCashierid(paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCashier_id());
                        checkOutBizContentPaymentListItem3.setChangeamount(0);
                        checkOutBizContentPaymentListItem3.setPmid(1003);
                        checkOutBizContentPaymentListItem3.setPmtype(2);
                        checkOutBizContentPaymentListItem3.setPrice(paymentResultListItemEntity.getMemberPayInfo().getBalanceAmount());//会员
                        checkOutBizContentPaymentListItem3.setTcid(paymentResultListItemEntity.getMemberPayInfo().getTcid());
                        checkOutBizContentPaymentListItem3.setPaymenttime(paymentResultListItemEntity.getPaymenttime());
                        checkOutBizContentPaymentListItem3.setFanjieflag(paymentResultListItemEntity.isReverseBillPayment() ? 1 : 0);
                        // The balance line carries the deal's stored and sale amounts, with
                        // freepay as their difference: 10000 and 8000 give 2000.
                        checkOutBizContentPaymentListItem3.setStoredpay(stored_pay);
                        checkOutBizContentPaymentListItem3.setStoredsalepay(stored_sale_pay);
                        checkOutBizContentPaymentListItem3.setFreepay(stored_pay - stored_sale_pay);
                        checkOutBizContentPaymentListItem3.setOriginalamount(paymentResultListItemEntity.getOriginalamount());

                        Log.d("dealCommit-stored", String.format("stored_pay:%d,stored_sale_pay:%d,item_stored_pay:%d,item_stored_sale_pay:%d", this.stored_pay, this.stored_sale_pay, stored_pay, stored_sale_pay));
                        if (prs.get(i).getPmid() == 801) {
                            CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem5 = new CheckOutBizContentPaymentListItem();
                            checkOutBizContentPaymentListItem5.setPmid(801);
                            checkOutBizContentPaymentListItem5.setPmtype(2);
                            checkOutBizContentPaymentListItem5.setPrice(paymentResultListItemEntity.getMemberPayInfo().getGzAmount());
                            checkOutBizContentPaymentListItem5.setChangeamount(0);
                            checkOutBizContentPaymentListItem5.setSerialno(biz_id);
                            checkOutBizContentPaymentListItem5.setPaymenttime(paymentResultListItemEntity.getPaymenttime());
                            checkOutBizContentPaymentListItem5.setMemberno(paymentResultListItemEntity.getMemberPayInfo().getMemberCno());
                            checkOutBizContentPaymentListItem5.setMembername(paymentResultListItemEntity.getMemberPayInfo().getMemberName());
                            checkOutBizContentPaymentListItem5.setMembergrade(paymentResultListItemEntity.getMemberPayInfo().getMemberGradeName());
                            checkOutBizContentPaymentListItem5.setMembergradeid(paymentResultListItemEntity.getMemberPayInfo().getMemberGrade());
                            checkOutBizContentPaymentListItem5.setMemberphone(paymentResultListItemEntity.getMemberPayInfo().getMemberphone());
                            checkOutBizContentPaymentListItem5.setCashierid(paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCashier_id());
                            checkOutBizContentPaymentListItem5.setTcid(paymentResultListItemEntity.getMemberPayInfo().getTcid());
                            checkOutBizContentPaymentListItem5.setOriginalamount(paymentResultListItemEntity.getOriginalamount());
                            checkOutBizContentPaymentListItem5.setFanjieflag(paymentResultListItemEntity.isReverseBillPayment() ? 1 : 0);
                            if (storerate == 1) {
                                if (giftflag801 > 0) {
                                    double payPrice = ArithHelper.mul(checkOutBizContentPaymentListItem5.getPrice(), ArithHelper.div(giftflag801, 100d));
                                    checkOutBizContentPaymentListItem5.setStoredpay(ArithHelper.yuanToFen(payPrice));
                                } else {
                                    checkOutBizContentPaymentListItem5.setStoredpay(0);
                                }
                            } else {
                                checkOutBizContentPaymentListItem5.setStoredpay(0);
                            }
                            checkOutBizContentPaymentListItem5.setStoredpay(paymentResultListItemEntity.getMemberPayInfo().getGzStoredpay() );

                            checkOutBizContentPaymentListItem5.setPlatformDiscount(paymentResultListItemEntity.getPlatformDiscount());
                            checkOutBizContentPaymentListItem5.setFanjieflag(fanjieflag);
                            alreadyPaymentItems.add(checkOutBizContentPaymentListItem5);
                        }
                        // All member lines of one result share its reverse-bill flag.
                        checkOutBizContentPaymentListItem.setFanjieflag(fanjieflag);
                        checkOutBizContentPaymentListItem1.setFanjieflag(fanjieflag);
                        checkOutBizContentPaymentListItem2.setFanjieflag(fanjieflag);
                        checkOutBizContentPaymentListItem3.setFanjieflag(fanjieflag);

                        alreadyPaymentItems.add(checkOutBizContentPaymentListItem);
                        alreadyPaymentItems.add(checkOutBizContentPaymentListItem1);
                        alreadyPaymentItems.add(checkOutBizContentPaymentListItem2);
                        alreadyPaymentItems.add(checkOutBizContentPaymentListItem3);
                    } else {
                        CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem = new CheckOutBizContentPaymentListItem();
                        // The serial number starts as the coupon code but is replaced below: card
                        // (pmtypeid 7) results get "out,cb,transaction", e.g. "B1,R2,T3", pmid 11
                        // keeps only its out trade number, and other types use the out trade
                        // number.
                        checkOutBizContentPaymentListItem.setSerialno(PzStringUtils.IsNullOrEmpty(prs.get(i).getCouponcode()) ? "" : prs.get(i).getCouponcode());
                        // Only pmtypeid 13 results send a card number as memberno.
                        if (prs.get(i).getPmtypeid() == 13) {
                            checkOutBizContentPaymentListItem.setMemberno(prs.get(i).getCardNo());
                        } else {
                            checkOutBizContentPaymentListItem.setMemberno("");
                        }

                        checkOutBizContentPaymentListItem.setCashierid(null);
                        checkOutBizContentPaymentListItem.setMembergrade("");
                        checkOutBizContentPaymentListItem.setPmid(prs.get(i).getPmid());
                        checkOutBizContentPaymentListItem.setDishesno(prs.get(i).getDishesno());
                        checkOutBizContentPaymentListItem.setUuid(prs.get(i).getUuid());
                        checkOutBizContentPaymentListItem.setPmtype(prs.get(i).getPmtypeid());
                        checkOutBizContentPaymentListItem.setBuyer_user_id(prs.get(i).getBuyer());
                        checkOutBizContentPaymentListItem.setTrade_no(prs.get(i).getFinalOrderNo());
                        checkOutBizContentPaymentListItem.setChangeamount(prs.get(i).getChangeamount());

                        if (prs.get(i).getPmtypeid() == 7) {
                            if (prs.get(i).getPmid() == 11) {
                                checkOutBizContentPaymentListItem.setSerialno(prs.get(i).getOutTradeNo());
                            } else {
                                checkOutBizContentPaymentListItem.setSerialno(String.format("%s,%s,%s", prs.get(i).getOutTradeNo(), prs.get(i).getCbTradeNo(), prs.get(i).getTransactionId()));
                            }
                        } else {
                            checkOutBizContentPaymentListItem.setSerialno(prs.get(i).getOutTradeNo());
                        }

                        checkOutBizContentPaymentListItem.setStoredpay(prs.get(i).getStoredpay());

                        checkOutBizContentPaymentListItem.setPrice(prs.get(i).getAmount());
                        checkOutBizContentPaymentListItem.setChecktime(prs.get(i).getPayTime());
                        checkOutBizContentPaymentListItem.setCouponId(prs.get(i).getCouponDealId());
                        checkOutBizContentPaymentListItem.setCouponName(prs.get(i).getCouponDealTitle());

                        // Type 8 vouchers send buyprice, falling back to storedpay when it is -1;
                        // other types use the coupon buy price.
                        if (prs.get(i).getPmtypeid() == 8) {
                            double buyprice = prs.get(i).getBuyprice();
                            if (prs.get(i).getBuyprice() == -1) {
                                buyprice = prs.get(i).getStoredpay();
                            }
                            checkOutBizContentPaymentListItem.setBuyprice(buyprice);
                            checkOutBizContentPaymentListItem.setCouponAmount(buyprice);
                        } else {
                            checkOutBizContentPaymentListItem.setBuyprice(prs.get(i).getCouponBuyPrice());
                            checkOutBizContentPaymentListItem.setCouponAmount(prs.get(i).getCouponBuyPrice());
                        }

                        checkOutBizContentPaymentListItem.setGzcompany(prs.get(i).getGzcompany());
                        checkOutBizContentPaymentListItem.setGzcustom(prs.get(i).getGzcustom());
                        checkOutBizContentPaymentListItem.setGzphone(prs.get(i).getGzphone());
                        checkOutBizContentPaymentListItem.setCreditid(prs.get(i).getCreditid());
                        checkOutBizContentPaymentListItem.setBuluflag(prs.get(i).getPaymethodstate());
                        checkOutBizContentPaymentListItem.setPaymenttime(prs.get(i).getPaymenttime());
                        checkOutBizContentPaymentListItem.setPassages(prs.get(i).getPayChannel());
                        checkOutBizContentPaymentListItem.setOriginalamount(prs.get(i).getOriginalamount());
                        checkOutBizContentPaymentListItem.setFanjieflag(prs.get(i).isReverseBillPayment() ? 1 : 0);
                        // pmid 26, 1, 2 and 7 and voucher type 8 add their extra identifiers;
                        // vouchertype 2 also sends its dish id.
                        if (prs.get(i).getPmid() == 26) {
                            checkOutBizContentPaymentListItem.setCouponId(prs.get(i).getCouponId());
                            checkOutBizContentPaymentListItem.setSerialid(prs.get(i).getSerialId());
                            checkOutBizContentPaymentListItem.setDporderid(prs.get(i).getDporderid());
                            checkOutBizContentPaymentListItem.setPlatformDiscount(prs.get(i).getPlatformDiscount());
                            checkOutBizContentPaymentListItem.setStoredpay(prs.get(i).getStoredpay());
                            checkOutBizContentPaymentListItem.setCouponprojectid(prs.get(i).getCouponprojectid());
                        }
                        if (prs.get(i).getPmid() == 2 || prs.get(i).getPmid() == 1) {
                            checkOutBizContentPaymentListItem.setSerialid(prs.get(i).getSerialId());
                        }
                        if (prs.get(i).getPmid() == 7) {
                            checkOutBizContentPaymentListItem.setCouponId(prs.get(i).getCouponId());
                            checkOutBizContentPaymentListItem.setCouponprojectid(prs.get(i).getCouponprojectid());
                        }
                        if (prs.get(i).getPmtypeid() == 8) {
                            checkOutBizContentPaymentListItem.setVouchertype(prs.get(i).getVouchertype());
                            checkOutBizContentPaymentListItem.setFulltype(prs.get(i).getFulltype());
                            checkOutBizContentPaymentListItem.setFullamount(prs.get(i).getFullamount());
                            checkOutBizContentPaymentListItem.setMoneytype(prs.get(i).getMoneytype());
                            checkOutBizContentPaymentListItem.setThirdprice(prs.get(i).getThirdprice());
                            if (checkOutBizContentPaymentListItem.getVouchertype() == 2) {
                                checkOutBizContentPaymentListItem.setDishdnid(prs.get(i).getDishdnid());
                            }
                        }
                        alreadyPaymentItems.add(checkOutBizContentPaymentListItem);
                    }
                }
            }
        }

        if (alreadyPaymentItems == null) {
            alreadyPaymentItems = new ArrayList<>();
        }

        List<CheckOutBizContentPaymentListItem> thirdPartyCheckOutBizContentPaymentList = getThirdPartyPaymentList();
        if (thirdPartyCheckOutBizContentPaymentList != null) {
            alreadyPaymentItems.addAll(thirdPartyCheckOutBizContentPaymentList);
        }

        return alreadyPaymentItems;
    }

    /**
     * 添加已付款的方式到记录列表中
     */
    protected void addPaymentResultListItem(final PaymentResultListItemEntity pr) {
        // Copies rate settings from the first configured method with the same pmid. Ignored
        // entirely outside checkout.
        if (!mIsCheckout)
            return;

        //从缓存的支付方式中复制实收设置
        List<PaymentListItem> paymentListItems = getPaymentsFromCache();
        if (paymentListItems != null) {
            for (PaymentListItem paymentListItem : paymentListItems) {
                if (paymentListItem.getPmid() == pr.getPmid()) {
                    pr.setIsnoshishouflag(paymentListItem.getIsnoshishouflag());
                    pr.setShishoupercent(paymentListItem.getShishoupercent());
                    pr.setShishoutype(paymentListItem.getShishoutype());
                    pr.setIsnointegralflag(paymentListItem.getIsnointegralflag());
                    pr.setIsnoinvoiceflag(paymentListItem.getIsnoinvoiceflag());
                    break;
                }
            }
        }

        //计算实收金额（分）
        if (pr.getCoupondue() != null) {
            // storedpay in fen comes from coupondue when set. Otherwise non-member results use the
            // rate: type 0 takes (amount minus change) times percent over 100, e.g. 100 with 0
            // change at 80 gives 80 yuan; other types take shishoupercent itself as a fixed yuan
            // amount. Member results without coupondue keep their storedpay.
            pr.setStoredpay(ArithHelper.yuanToFen(pr.getCoupondue()));
        } else if (pr.getPmtypeid() != 2) {
            if (pr.getIsnoshishouflag() == 1) {
                if (pr.getShishoutype() == 0) {
                    if (pr.getShishoupercent() > 0) {
                        double payPrice = ArithHelper.mul(ArithHelper.sub(pr.getAmount().doubleValue(), pr.getChangeamount()), ArithHelper.div(pr.getShishoupercent(), 100d));
                        pr.setStoredpay(ArithHelper.yuanToFen(payPrice));
                    } else {
                        pr.setStoredpay(0);
                    }
                } else {
                    pr.setStoredpay(ArithHelper.yuanToFen(pr.getShishoupercent()));
                }
            } else {
                pr.setStoredpay(0);
            }
        }

        // New results go in before the current last entry: [A, B] becomes [A, pr, B], and an empty
        // list becomes [pr]. The whole list is then written back to the cache file.
        List<PaymentResultListItemEntity> paymentResultListItemList = getPaymentResultList();
        if (paymentResultListItemList == null) {
            paymentResultListItemList = new ArrayList<>();
            paymentResultListItemList.add(pr);
        } else {
            //插入到最后一项之前
            paymentResultListItemList.add(paymentResultListItemList.size() > 0 ? paymentResultListItemList.size() - 1 : 0, pr);
        }

        String content = MyApp.getGson().toJson(paymentResultListItemList);
        writePaymentResultFile(content);
        Common.log("addpayment", "addpayment-" + MyApp.cacheBillno + ":" + content);
    }

    protected void addPaymentResultListItem(List<PaymentResultListItemEntity> addList) {
        // Batch form of the single add with the same rate rules. Each item goes before the last
        // entry, so adding X and Y to [A, B] gives [A, X, Y, B].
        if (!mIsCheckout) {
            return;
        }
        List<PaymentResultListItemEntity> itemList = getPaymentResultList();

        for (int index = 0; index < addList.size(); index++) {
            PaymentResultListItemEntity item = addList.get(index);
            List<PaymentListItem> list = getPaymentsFromCache();
            if (list != null) {
                for (PaymentListItem dt : list) {
                    if (dt.getPmid() == item.getPmid()) {
                        item.setIsnoshishouflag(dt.getIsnoshishouflag());
                        item.setShishoupercent(dt.getShishoupercent());
                        item.setShishoutype(dt.getShishoutype());
                        item.setIsnointegralflag(dt.getIsnointegralflag());
                        item.setIsnoinvoiceflag(dt.getIsnoinvoiceflag());
                        break;
                    }
                }
            }

            if (item.getCoupondue() != null) {
                item.setStoredpay(ArithHelper.yuanToFen(item.getCoupondue()));
            } else if (item.getPmtypeid() != 2) {
                if (item.getIsnoshishouflag() == 1) {
                    if (item.getShishoutype() == 0) { //按比例计算
                        if (item.getShishoupercent() > 0) {
                            item.setStoredpay(ArithHelper.yuanToFen(ArithHelper.mul(ArithHelper.sub(item.getAmount(), item.getChangeamount()), ArithHelper.div(item.getShishoupercent(), 100.0))));
                        } else {
                            item.setStoredpay(0);
                        }
                    } else { //按定额计算
                        item.setStoredpay(ArithHelper.yuanToFen(item.getShishoupercent()));
                    }
                } else {
                    item.setStoredpay(0);
                }
            }

            if (itemList == null) {
                itemList = new ArrayList<>();
                itemList.add(item);
            } else {
                //插入到最后一项之前
                int addIndex = itemList.size() > 0 ? itemList.size() - 1 : 0;
                itemList.add(addIndex, item);
            }
        }

        // The file is rewritten only when the merged list is non-empty.
        if (itemList.size() != 0) {
            String resultJson = MyApp.getGson().toJson(itemList);
            writePaymentResultFile(resultJson);
            Common.log("addpayment", "addpayment-" + MyApp.cacheBillno + ":" + resultJson);
        }

    }

    protected void updatePaymentResultList(List<PaymentResultListItemEntity> addList) {
        // Recomputes storedpay for non-member results with the same rules as the add methods, then
        // replaces the whole cache file with this list. A null list is written as the JSON text
        // null.
        if (addList != null && addList.size() > 0) {
            for (PaymentResultListItemEntity item : addList) {
                if (item.getPmtypeid() == 2) {
                    continue;
                }

                if (item.getCoupondue() != null) {
                    item.setStoredpay(ArithHelper.yuanToFen(item.getCoupondue()));
                } else if (item.getIsnoshishouflag() == 1) {
                    if (item.getShishoutype() == 0) { //按比例计算
                        if (item.getShishoupercent() > 0) {
                            item.setStoredpay(ArithHelper.yuanToFen(ArithHelper.mul(ArithHelper.sub(item.getAmount(), item.getChangeamount()), ArithHelper.div(item.getShishoupercent(), 100.0))));
                        } else {
                            item.setStoredpay(0);
                        }
                    } else { //按定额计算
                        item.setStoredpay(ArithHelper.yuanToFen(item.getShishoupercent()));
                    }
                } else {
                    item.setStoredpay(0);
                }
            }
        }


        String resultJson = MyApp.getGson().toJson(addList);
        writePaymentResultFile(resultJson);
        Common.log("updatepayment", "updatepayment-" + MyApp.cacheBillno + ":" + resultJson);
    }

    protected void deletePaymentResultList() {
        // Clears the member coupon list and the received amount as well. The path must match
        // writePaymentResultFile's name, so MyApp.p_tableno, p_billid and p_paylines must be
        // unchanged since the last write.
        MyApp.memberPaymentCouponList.clear();
        MyApp.receivedAmount = 0d;
        String fileName = String.format("%s/pm_cache_%s_%s_%d", getFilesDir().getAbsolutePath(), MyApp.p_tableno, MyApp.p_billid, MyApp.p_paylines);
        Log.d("bizContent", fileName);
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
            Log.d("bizContent", "删除文件" + fileName);
        } else {
            Log.d("bizContent", fileName + "文件不存在");
        }
    }

    //添加抹零项到列表
    protected void addRoundingItem(PaymentResultListItemEntity item) {
        // The rounding item (pmtypeid -200) lives at index 0. An existing one is replaced, and a
        // zero amount only removes it, except when no list exists yet. The amount is then sent to
        // the server.
        List<PaymentResultListItemEntity> datalist = getPaymentResultList();
        if (datalist == null) {
            datalist = new ArrayList<>();
            datalist.add(item);
        } else {
            //删除原抹零项
            if (datalist.size() > 0 && datalist.get(0).getPmtypeid() == -200) {
                datalist.remove(0);
            }
            if (item.getAmount() > 0) {
                datalist.add(0, item);
            }
        }
        String resultJson = MyApp.getGson().toJson(datalist);
        writePaymentResultFile(resultJson);
        Common.log("addpayment", "addpayment-" + MyApp.cacheBillno + ":" + resultJson);

        postRounding(item.getAmount());
    }

    public void postRounding(double amount) {
        // MyApp.manualRounding is set before the request and becomes the checkout's changeprice;
        // the response is only logged.
        MyApp.manualRounding = amount;   //抹零金额存入缓存

        HandleChangeAmountBizContent bizContent = new HandleChangeAmountBizContent();
        bizContent.setBillId(MyApp.p_billid);
        bizContent.setHandleChangeAmount(amount);

        showLoading();

        ApiRequest request = new ApiRequest<>(bizContent, "handleChangeAmount", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d("rounding", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("rounding", MyCrashHandler.getErrorInfo(error));
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    protected void writePaymentResultFile(String result) {
        // Table A1, bill B9 and paylines 0 give "pm_cache_A1_B9_0". MODE_PRIVATE overwrites the
        // file, and write errors are only logged.
        String filename = String.format("pm_cache_%s_%s_%d", MyApp.p_tableno, MyApp.p_billid, MyApp.p_paylines);

        try {
            FileOutputStream stream = openFileOutput(filename, MODE_PRIVATE);
            try {
                stream.write(result.getBytes("UTF-8"));
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Common.log("3607-writePaymentResultFile", e.toString());
        }
    }

    protected boolean isDeviceSupportSwipe() {
        // Lists the same device types that payCard and cancelPayCard route.
        int deviceType = Common.getDeviceType(this);
        return (deviceType == 1
                || deviceType == 4
                || deviceType == 3
                || deviceType == 7
        );
    }

    protected double getRoundDoubleValue(double value) {
        // new BigDecimal(double) keeps the binary value, so 2.675, stored as 2.67499999..., rounds
        // to 2.67, not 2.68.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    protected boolean dealPreview(PaymentResultListItemEntity listItemEntity, int weshId) {
        // A result that already has a tcid was previewed before and is accepted as is. Otherwise
        // the member's locked deal is released first, except for yzorwsh 8. Runs on the checkout
        // worker thread because it blocks on RequestFuture.
        if (PzStringUtils.IsNullOrEmpty(listItemEntity.getMemberPayInfo().getTcid())) {
            if (MyApp.getLoginData().getYzorwsh() != 8) {
                if (!dealUnlock(listItemEntity)) {
                    showCenterToastForHandler("解除交易锁定失败，请重试");
                    return false;
                }
            }
        } else {
            return true;
        }

        // Each preview gets a new biz id, which dealCommit later sends to commit the same deal.
        String bizId = createBizId();
        listItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().setBiz_id(bizId);
        dealPreviewBizContent data = listItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent();

        List<CheckOutBizContentPaymentListItem> list = getAlreadyPayCheckOutBizContentPaymentList();
        data.getConsume_amount();

        //处理押金
        if (mBill.getIsNeedDeposit() == 1) {
            // When the bill needs a deposit, the first cash-like line covering it is marked, and
            // the deposit in fen comes off the consume and payment amounts: a deposit of 30 turns
            // consume 15000 into 12000.
            for (CheckOutBizContentPaymentListItem item : list) {
                if (item.getPmtype() == 1 || item.getPmtype() == 12 || item.getPmtype() == 7 || item.getPmtype() == 3) {
                    if (Double.doubleToLongBits(item.getPrice()) >= Double.doubleToLongBits(yingShouYaJin)) {
                        item.setPay_deposit(1);
                        item.setDeposit_amount(yingShouYaJin);
                        break;
                    }
                }
            }

            BigDecimal bigDecimal = BigDecimal.valueOf(yingShouYaJin).multiply(BigDecimal.valueOf(100));
            int restConsumeAmount = BigDecimal.valueOf(data.getConsume_amount()).subtract(bigDecimal).intValue();
            data.setPayment_amount(BigDecimal.valueOf(data.getPayment_amount()).subtract(bigDecimal).intValue());
            data.setConsume_amount(restConsumeAmount);
        }

        // Yuan to fen factor for the pay_info totals.
        double unitAmount = 100.00;

        data.setDiy_gift_coupon_pay(null);
        data.setCashier_id(Common.getCashierId());

        getBillFromCache();

        //会员感恩券传值过来，开始设置感恩券信息
        if (weshId == 0 && MyApp.p_expandid != null && MyApp.p_expandid.length() > 0) {
            // DIY感恩券（卡劵）
            DiyGiftCouponPayInfo diy_gift_coupon_pay = new DiyGiftCouponPayInfo();
            // The DIY coupon goes only on the first member deal (weshId 0) and only when
            // MyApp.p_expandid is set.
            diy_gift_coupon_pay.setUser_coupon_id(MyApp.p_expandid);
            diy_gift_coupon_pay.setDeno(0);
            List<DiyGiftCouponPayInfo> list2 = new ArrayList<>();
            list2.add(diy_gift_coupon_pay);
            data.setDiy_gift_coupon_pay(list2);
        }

        // A qcno replaces the card number sent to the preview.
        if (listItemEntity.getMemberPayInfo().getQcno() != null && listItemEntity.getMemberPayInfo().getQcno().length() > 0) {
            data.setCno(listItemEntity.getMemberPayInfo().getQcno());
        }

        //优惠金额检查
        if (data.getActivity_amount() > data.getConsume_amount()) {
            //优惠金额不能大于此单的消费金额
            data.setActivity_amount(data.getConsume_amount());
        }
        // Discount and credit are capped at the consume amount.
        if (data.getCredit_amount() > data.getConsume_amount()) {
            data.setCredit_amount(data.getConsume_amount());
        }

        HashMap<String, Integer> payInfo = new HashMap<>();
        List<String> payInfoPmids = new ArrayList<>();
        //按支付方式汇总已付金额（分）
        for (int i = 0; i < list.size(); i++) {
            // Sums already-paid amounts in fen per payment key after removing deposit and change:
            // 100 paid with 20 change adds 8000. pmid 4, 3, 2 and 1 map to keys "2", "1", "6" and
            // "4", and other pmids keep their own number.
            CheckOutBizContentPaymentListItem item = list.get(i);
            payInfoPmids.add(item.getPmid() + "");
            double currentAmount = item.getPrice();

            //减去押金
            if (item.getPay_deposit() == 1) {
                BigDecimal bigDecimal = BigDecimal.valueOf(currentAmount);
                BigDecimal subtract = bigDecimal.subtract(BigDecimal.valueOf(item.getDeposit_amount()));
                currentAmount = subtract.doubleValue();
            }

            if (item.getChangeamount() != 0) {
                BigDecimal bigDecimal = BigDecimal.valueOf(currentAmount);
                BigDecimal subtract = bigDecimal.subtract(BigDecimal.valueOf(item.getChangeamount()));
                currentAmount = subtract.doubleValue();
            }

            // intValue truncates: 12.345 yuan gives 1234.5 and sends 1234.
            int consumePrice = BigDecimal.valueOf(currentAmount).multiply(BigDecimal.valueOf(unitAmount)).intValue();//乘以100取整数。然后再传。

            String payInfoKey = "" + item.getPmid();
            if (item.getPmid() == 4) {
                payInfoKey = "2";
            }
            if (item.getPmid() == 3) {
                payInfoKey = "1";
            }
            if (item.getPmid() == 2) {
                payInfoKey = "6";
            }
            if (item.getPmid() == 1) {
                payInfoKey = "4";
            }
            if (currentAmount != 0) {

                // Lines from the member being previewed are left out; other members' lines count
                // as paid money.
                if (!TextUtils.isEmpty(item.getMemberno())) {
                    //会员支付
                    if (!(listItemEntity.getMemberPayInfo().getMemberCno().equals(item.getMemberno()))) {
                        //当前支付项，与本次会员不匹配
                        if (payInfo.containsKey(payInfoKey)) {
                            payInfo.put(payInfoKey, payInfo.get(payInfoKey) + consumePrice);
                        } else {
                            payInfo.put(payInfoKey, consumePrice);//分进行加减
                        }
                    }
                } else {
                    if (payInfo.containsKey(payInfoKey)) {
                        payInfo.put(payInfoKey, payInfo.get(payInfoKey) + consumePrice);
                    } else {
                        payInfo.put(payInfoKey, consumePrice);//分进行加减
                    }
                }
            }


        }

        if (payInfo.size() > 0) {
            HashMap<String, Integer> formatPayInfo = new HashMap<>();

            List<PaymentListItem> paymentList = getPaymentsFromCache();

            // Keys of pmids that are configured and paid are kept when the method has a positive
            // wsh_id; the four mapped pmids get wsh_id 100 on the cached item. Others fold into
            // "1": pmid 9 with wsh_id 0 and 500 adds 500 to "1".
            for (PaymentListItem item : paymentList) {
                String pmid = "" + item.getPmid();
                //不存在支持方式pmid，就不在处理
                if (!payInfoPmids.contains(pmid)) continue;

                if (item.getPmid() == 4) {
                    item.setWsh_id(100);
                    pmid = "2";
                }
                if (item.getPmid() == 3) {
                    item.setWsh_id(100);
                    pmid = "1";
                }
                if (item.getPmid() == 2) {
                    item.setWsh_id(100);
                    pmid = "6";
                }
                if (item.getPmid() == 1) {
                    item.setWsh_id(100);
                    pmid = "4";
                }

                if (payInfo.keySet().contains(pmid)) {
                    if (item.getWsh_id() > 0) {
                        if (formatPayInfo.containsKey(pmid)) {
                            formatPayInfo.put(pmid, formatPayInfo.get(pmid) + payInfo.get(pmid));
                        } else {
                            formatPayInfo.put(pmid, payInfo.get(pmid));
                        }
                    } else {
                        //其余支付方式的金额累加到"1"中
                        if (formatPayInfo.containsKey("1")) {
                            formatPayInfo.put("1", (formatPayInfo.get("1")) + payInfo.get("" + item.getPmid()));
                        } else {
                            formatPayInfo.put("1", payInfo.get("" + item.getPmid()));
                        }
                    }
                }

            }
            data.setPay_info(formatPayInfo);
        }

        if (MyApp.getLoginData().getYzorwsh() == 8) {
            new ArrayList<>().add(MyApp.couponsInfo);
        }

        // The request is queued and the worker thread waits on the future; any failure shows a
        // toast and returns false.
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(data, "dealPreview", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(request);

        try {
            Common.log("dealPreview-biz", MyApp.getGson().toJson(data));
        } catch (Exception ex) {
        }
        try {
            String response = future.get(); //同步阻塞调用

            return addDealPreviewResult(response, listItemEntity);
        } catch (InterruptedException e) {
            e.printStackTrace();
            showCenterToastForHandler("接口返回数据异常[error:1]");
            if (e.getMessage() != null)
                Common.log("dealPreview", "会员交易预览接口异常：" + e.getMessage());
            else
                Common.log("dealPreview", "会员交易预览接口异常：异常信息未捕获");
        } catch (ExecutionException e) {
            showCenterToastForHandler("接口返回数据异常[error:3]");
            if (e.getMessage() != null)
                Common.log("dealPreview", "会员交易预览接口异常[3]：" + e.getMessage());
            else
                Common.log("dealPreview", "会员交易预览接口异常[3]：异常信息未捕获");
        } catch (Exception e) {
            e.printStackTrace();
            showCenterToastForHandler("接口返回数据异常[error:2]");
            if (e.getMessage() != null)
                Common.log("dealPreview", "会员交易预览接口异常[2]：" + e.getMessage());
            else
                Common.log("dealPreview", "会员交易预览接口异常[2]：异常信息未捕获");
        }
        return false;
    }

    //region 会员消费流程
    /**
     * 会员交易预览
     */
    private boolean addDealPreviewResult(String result, PaymentResultListItemEntity paymentResultListItemEntity) {
        // Rejects the reply at the first failing layer: no object, no list, a non-zero errcode, no
        // res. Then it stores the preview values on the member payment.
        if (result != null) {
            Log.d("dealPreview", result);
            Common.log("dealPreview", "会员交易预览结果：" + result);
            try {
                WshApiResult<WshApiResultResItemNotList<dealPreviewResult>> wshApiResultResItem = MyApp.getGson().fromJson(result, new TypeToken<WshApiResult<WshApiResultResItemNotList<dealPreviewResult>>>() {
                }.getType());
                if (wshApiResultResItem == null) {
                    showCenterToastForHandler("会员交易预览接口未返回有效信息。");
                    return false;
                }
                paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent();
                if (wshApiResultResItem.getList() == null) {
                    showCenterToastForHandler(wshApiResultResItem.getMsg());
                    return false;
                }
                if (wshApiResultResItem.getList().getErrcode() != 0) {
                    showCenterToastForHandler(wshApiResultResItem.getList().getErrmsg());
                    return false;
                }
                if (wshApiResultResItem.getList().getRes() == null) {
                    showCenterToastForHandler(wshApiResultResItem.getList().getErrmsg());
                    return false;
                }

                dealPreviewResult dealPreviewResultRes = wshApiResultResItem.getList().getRes();
                // Sums type-1 coupons as amount times count, so two coupons of 10 add 20.
                double couponsReceiveAmount = 0.0;
                //汇总 type 为 1 的优惠券金额
                for (dealPreviewResultCoupons coupons : dealPreviewResultRes.getCoupons()) {
                    if (coupons.getType() == 1) {
                        couponsReceiveAmount += ArithHelper.mul(coupons.getAmount(), coupons.getNum() + "");
                    }
                }
                paymentResultListItemEntity.getMemberPayInfo().setRemainingCouponsAmount(0.0);
                paymentResultListItemEntity.getMemberPayInfo().setRemainingCreditAmount(dealPreviewResultRes.getCredit());
                // The balance arrives in fen: 12345 becomes 123.45.
                paymentResultListItemEntity.getMemberPayInfo().setRemainingBalanceAmount((double) dealPreviewResultRes.getBalance() / 100);
                paymentResultListItemEntity.getMemberPayInfo().setReceiveCouponsAmount(couponsReceiveAmount);
                paymentResultListItemEntity.getMemberPayInfo().setReceiveCreditAmount(dealPreviewResultRes.getReceive_credit());
                paymentResultListItemEntity.getMemberPayInfo().setTcid(dealPreviewResultRes.getTcid() + "");

                //带 qcno 时不需要验证
                boolean isYouhuijuanOuWsh = paymentResultListItemEntity.getMemberPayInfo().getQcno() != null && paymentResultListItemEntity.getMemberPayInfo().getQcno().length() > 0;

                // Password verification (1) takes precedence over SMS (2); a qcno payment needs
                // none (0).
                if (wshApiResultResItem.getList().getRes().getVerify_password()) {
                    Log.d("验证类型", "密码");
                    paymentResultListItemEntity.getMemberPayInfo().setVerifyType(1);
                } else if (wshApiResultResItem.getList().getRes().getVerify_sms()) {
                    Log.d("验证类型", "短信");
                    paymentResultListItemEntity.getMemberPayInfo().setVerifyType(2);
                } else {
                    Log.d("验证类型", "不用验证:" + rb_pay_checked_index);
                    paymentResultListItemEntity.getMemberPayInfo().setVerifyType(0);
                }

                if (isYouhuijuanOuWsh) {
                    paymentResultListItemEntity.getMemberPayInfo().setVerifyType(0);
                }
                paymentResultListItemEntity.getMemberPayInfo().setDealCommitSuccessed(false);
                // shop_id from the reply is what the invoice calls and dealUnlock use later.
                paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().setShop_id(wshApiResultResItem.getShop_id());
                return true;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showCenterToastForHandler("会员交易预览数据解析失败。");
                Common.log("dealPreview", "会员交易预览数据解析失败。");
            } catch (Exception e) {
                showCenterToastForHandler("会员交易预览数据异常。");
                Common.log("dealPreview", "会员交易预览数据异常。");
            }
        } else {
            showCenterToastForHandler("交易预览接口未返回数据。");
            Common.log("dealPreview", "交易预览接口未返回数据。");
        }
        return false;
    }

    /**
     * 提交交易
     *
     * @param memberPayInfo 支付信息
     *
     * @return 成功 0；错误码 3029、3056、3055 返回 1；其他失败 -1
     */
    private int dealCommit(MemberPayInfo memberPayInfo) {
        // Commits a previewed deal and returns 0 on success, 1 for errcodes 3029, 3056 and 3055,
        // and -1 otherwise. On success it stores stored_pay, stored_sale_pay and the remaining
        // credit and balance, with balance converted from fen, then marks the deal committed.
        Common.log("checkout-member", "会员交易提交开始...");
        dealCommitBizContent dealCommitBizContentRequest = new dealCommitBizContent();
        dealCommitBizContentRequest.setBiz_id(memberPayInfo.getMemberPayDealPreviewBizContent().getBiz_id());
        MenuByTableResult billNoInfo = getBillFromCache();
        if (billNoInfo != null) {
            dealCommitBizContentRequest.setThird_order_id(billNoInfo.getBillno());
        }

        // yzorwsh 8 sends an empty code when none was entered and sets isstorecard 0.
        dealCommitBizContentRequest.setVerify_code(memberPayInfo.getVerify());
        if (MyApp.getLoginData().getYzorwsh() == 8) {
            if (TextUtils.isEmpty(memberPayInfo.getVerify())) {
                dealCommitBizContentRequest.setVerify_code("");
            }
            dealCommitBizContentRequest.setIsstorecard(0);
        }

        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest jsonRequest = new ApiRequest<>(dealCommitBizContentRequest, "dealCommit", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(jsonRequest);
        try {
            //日志中不记录验证码
            JsonObject loggedContent = MyApp.getGson().toJsonTree(dealCommitBizContentRequest).getAsJsonObject();
            loggedContent.remove("verify_code");
            Common.log("dealCommit-biz", "会员交易提交参数：" + loggedContent);
        } catch (Exception ex) {

        }
        try {
            String result = future.get();
            Log.d("dealCommit", result);
            Common.log("checkout-member", "会员交易完成，交易结果：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optString("code").equals("0")) {
                    JSONObject jsonObjectList = jsonObject.optJSONObject("list");
                    if (jsonObjectList != null) {
                        int errcode = jsonObjectList.optInt("errcode", -1);
                        if (errcode == 0) {
                            JSONObject jsonObjectRes = jsonObjectList.optJSONObject("res");
                            if (jsonObjectRes != null) {
                                // A non-numeric stored_pay or stored_sale_pay throws past the JSON
                                // catches into the generic failure branch, returning -1.
                                memberPayInfo.setStored_pay(Integer.parseInt(jsonObjectRes.optString("stored_pay", "0")));
                                memberPayInfo.setStored_sale_pay(Integer.parseInt(jsonObjectRes.optString("stored_sale_pay", "0")));
                                if (jsonObjectRes.optString("credit", "").length() > 0) {
                                    memberPayInfo.setRemainingCreditAmount(Double.parseDouble(jsonObjectRes.optString("credit", "0")));
                                    Log.d("dealCommit-yz-credit", memberPayInfo.getRemainingCreditAmount() + "");
                                }
                                if (jsonObjectRes.optString("balance", "").length() > 0) {
                                    memberPayInfo.setRemainingBalanceAmount(Double.parseDouble(jsonObjectRes.optString("balance", "0")) / 100);
                                    Log.d("dealCommit-yz-balance", memberPayInfo.getRemainingBalanceAmount() + "");
                                }
                            }
                            memberPayInfo.setDealCommitSuccessed(true);
                            return 0;
                        } else if (errcode == 3029 || errcode == 3056 || errcode == 3055) {
                            // This branch returns 1 without a toast; the branch for a non-zero
                            // top-level code shows the message first.
                            return 1;
                        } else {
                            showCenterToastForHandler(jsonObjectList.optString("errmsg", "未知错误。"));
                        }
                    }
                } else {
                    JSONObject jsonObjectList = jsonObject.optJSONObject("list");
                    if (jsonObjectList != null) {
                        int errcode = jsonObjectList.optInt("errcode", -1);
                        if (errcode == 3029 || errcode == 3056 || errcode == 3055) {
                            showCenterToastForHandler(jsonObjectList.optString("errmsg", "未知错误。"));
                            return 1;
                        } else
                            showCenterToastForHandler(jsonObjectList.optString("errmsg", "未知错误。"));
                    }

                    Log.d("dealCommit", jsonObject.optString("code") + jsonObject.optString("msg"));
                    showCenterToastForHandler(jsonObject.optString("msg", "会员消费失败。"));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showCenterToastForHandler("会员交易失败。接口数据转换失败。");
                Common.log("dealPreview", "会员交易失败。接口数据转换失败。");
            } catch (JSONException e) {
                e.printStackTrace();
                showCenterToastForHandler("会员交易失败。接口数据转换失败。");
                Common.log("dealPreview", "会员交易失败。接口数据转换失败。");
            }
        } catch (InterruptedException e) {
            showCenterToastForHandler("会员交易失败。");
            Common.log("checkout-member", "会员交易失败" + (e.getMessage() != null ? e.getMessage() : ""));
        } catch (Exception e) {
            showCenterToastForHandler("会员交易失败。");
            Common.log("checkout-member", "会员交易失败" + (e.getMessage() != null ? e.getMessage() : ""));
        }
        return -1;
    }

    /**
     * 会员交易取消
     */
    private boolean memberPayDealCancel(dealCancelBizContent dealCancelBizContentRequest) {
        // Blocking cancel of a member deal; true only when code is "0" and errcode is 0, every
        // other outcome shows a toast.
        Common.log("checkout-member", "会员交易撤销开始...");
        dealCancelBizContentRequest.setCashier_id(Common.getCashierId());
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest jsonObjectRequest =
                new ApiRequest<>(dealCancelBizContentRequest, "dealCancel", MyApp.apiUrl, future, future);

        MyApp.getRequestQueue().add(jsonObjectRequest);
        String result;
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            result = null;
        }
        if (result != null) {
            Log.d("res", result);
            Common.log("checkout-member", "会员交易撤销结果：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if ("0".equals(jsonObject.optString("code"))) {
                    JSONObject jsonObjectList = jsonObject.optJSONObject("list");
                    if (jsonObjectList != null) {
                        int errcode = jsonObjectList.optInt("errcode", -1);
                        if (errcode == 0) {
                            showCenterToastForHandler("会员消费撤销成功。");
                            return true;
                        } else {
                            showCenterToastForHandler(jsonObjectList.optString("errmsg", "会员消费撤销失败，未知错误。"));
                        }
                    } else {
                        showCenterToastForHandler("会员消费撤销结果未知，接口返回信息不完整。");
                    }
                } else {
                    showCenterToastForHandler("撤销会员消费失败，" + jsonObject.optString("msg", "未知错误。"));
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showCenterToastForHandler("会员消费撤销结果解析失败。");
            } catch (JSONException e) {
                e.printStackTrace();
                showCenterToastForHandler("会员消费撤销结果解析失败。");
            }
        } else {
            showCenterToastForHandler("网络错误，撤销会员消费失败。");
            Common.log("checkout-member", "会员交易撤销结果未知，未接收到接口返回数据。");
        }
        return false;
    }

    /**
     * 解锁会员流水
     */
    private boolean dealUnlock(PaymentResultListItemEntity paymentResultListItemEntity) {
        // Builds the unlock from the deal preview's card, cashier and shop, with is_mall 0, and
        // delegates to PrintBill.
        DealUnlockBizContent dealUnlockBizContent = new DealUnlockBizContent();
        dealPreviewBizContent dealPreviewBizContentRequest = paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent();
        dealUnlockBizContent.setCno(dealPreviewBizContentRequest.getCno());
        dealUnlockBizContent.setCashier_id(dealPreviewBizContentRequest.getCashier_id());
        dealUnlockBizContent.setShop_id(dealPreviewBizContentRequest.getShop_id());
        dealUnlockBizContent.setIs_mall(0);

        return new PrintBill(null).dealUnlock(dealUnlockBizContent);
    }

    private void checkoutCallback(int what, String obj) {
        // Worker threads report checkout progress and results through pHandler codes 100 to 103.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        pHandler.sendMessage(msg);
    }
    //endregion

    /**
     * 通过 handler 显示居中提示（用于异步线程）
     */
    private void showCenterToastForHandler(String content) {
        // Lets worker threads show a toast through pHandler message 1.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = content;
        pHandler.sendMessage(msg);
    }

    /**
     * 是否积分支付项
     */
    private boolean isIntegralPayResultItem(PaymentResultListItemEntity payment) {
        // True for pmtypeid 4 or 3, for pmid 1003, and for any pmid configured with
        // isnoshishouflag 1.
        if (payment.getPmtypeid() == 4 || payment.getPmtypeid() == 3) {
            return true;
        }
        if (payment.getPmid() == 1003) {
            return true;
        } else {
            List<PaymentListItem> paymentListItems = getPaymentsFromCache();
            if (paymentListItems != null && paymentListItems.size() > 0) {
                for (PaymentListItem item : paymentListItems) {
                    if (item.getPmid() == payment.getPmid() && item.getIsnoshishouflag() == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否启用某结款方式
     */
    protected boolean isEnabledPaymentItem(int pmid) {
        List<PaymentListItem> paymentListItems = getPaymentsFromCache();
        if (paymentListItems != null && paymentListItems.size() > 0) {
            for (PaymentListItem item : paymentListItems) {

                //这几类结款方式的使用渠道需包含 ",1,"
                if (item.getUsechannel() != null && (item.getPmtype() == 1 || item.getPmtype() == 3 || item.getPmtype() == 7 || item.getPmtype() == 12)) {
                    // For pmtypes 1, 3, 7 and 12 the channel list must contain ",1,": ",1,2,"
                    // passes, while "1,2" fails because it has no leading comma.
                    if (pmid == item.getPmid()) {
                        if (item.getUsechannel().indexOf(",1,") == -1) {
                            return false;
                        }
                    }
                }
                // The first entry with this pmid decides the result, and status 1 means enabled (0 is unavailable, see PaymentListItem).
                // An unknown pmid or an empty cache gives false.
                if (item.getPmid() == pmid) {
                    if (item.getStatus() == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断会员卡是否已使用过
     **/
    protected boolean isUseCard(UserAccount account) {
        return isUseCard(Common.getWshUno(account));
    }

    /**
     * 判断会员卡是否已使用过
     **/
    protected boolean isUseCard(String cno) {
        // True when a recorded member payment already uses this card number.
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item : resultList) {
                if (item.getPmtypeid() == 2 &&
                        item.getMemberPayInfo() != null &&
                        item.getMemberPayInfo().getMemberCno().equals(cno)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否已经支付
     **/
    protected boolean hasPay() {
        // Results with pmid -1 do not count as payments.
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item : resultList) {
                if (item.getPmid() != -1) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 判断卡券码是否已使用过
     **/
    protected boolean existsCouponCode(String couponCode) {
        // Checks only pmtypeid 4 results.
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item : resultList) {
                if (item.getPmtypeid() == 4 && item.getCouponcode() != null &&
                        item.getCouponcode().equals(couponCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断外部交易号是否已使用过
     **/
    protected boolean existsOutTradeNo(String outTradeNo) {
        // Checks only pmtypeid 3 results.
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item : resultList) {
                if (item.getPmtypeid() == 3 && item.getOutTradeNo() != null &&
                        item.getOutTradeNo().equals(outTradeNo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否含有重复卡券
     **/
    protected boolean existsRepeatedCouponcode() {
        // Each coupon is compared with every result including itself, so a count above 1 means
        // another copy. When both serial ids are present they must match too: the same code with
        // different serial ids is not a duplicate.
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item1 : resultList) {
                if (item1.getPmtypeid() == 4 && item1.getCouponcode() != null) {
                    int count = 0;
                    for (PaymentResultListItemEntity item2 : resultList) {
                        if (item2.getPmtypeid() == 4 && item2.getCouponcode() != null && item1.getCouponcode().equals(item2.getCouponcode())) {
                            if (item1.getSerialId() != null && item2.getSerialId() != null
                                    && !item1.getSerialId().isEmpty() && !item2.getSerialId().isEmpty()) {
                                if (item1.getSerialId().equals(item2.getSerialId())) {
                                    count++;
                                    if (count > 1) {
                                        return true;
                                    }
                                }
                            } else {
                                count++;
                                if (count > 1) {
                                    return true;
                                }
                            }

                        }
                    }
                }
            }
        }
        return false;
    }

    protected void setOnCashierCheckoutListener(OnCashierCheckoutListener onCashierCheckoutListener) {
        this.onCashierCheckoutListener = onCashierCheckoutListener;
    }

    /**
     * 调用预存发票查询接口
     */
    private chargeReceiptstatResult doChargeReceiptstat(String sn, String shop_id) {
        // Blocks on the invoice status call. Returns null when the reply is empty, the code is not
        // "0", or the wait is interrupted or fails.
        Common.log("预存发票查询", String.format("会员卡(%s)，shop_id:%s，开始调用发票查询接口", sn, shop_id));
        chargeReceiptstatResult response = null;
        RequestFuture<String> future = RequestFuture.newFuture();
        chargeReceiptstatBizContent bizContentParam = new chargeReceiptstatBizContent();
        bizContentParam.setCno(sn);
        bizContentParam.setShop_id(shop_id);
        ApiRequest apiRequest = new ApiRequest<>(bizContentParam, "chargeReceiptstat", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(apiRequest);
        String msg = "";
        try {
            String ret = future.get();
            Log.d("chargeReceiptstat", ret);
            Common.log("预存发票查询", String.format("会员卡(%s)，shop_id:%s，发票查询接口返回结果:%s", sn, shop_id, ret));
            if (ret != null && ret.length() > 0) {
                WshApiResult<WshApiResultResItemNotList<chargeReceiptstatResult>> jsonReturn = MyApp.getGson().fromJson(ret,
                        new TypeToken<WshApiResult<WshApiResultResItemNotList<chargeReceiptstatResult>>>() {
                        }.getType());
                if (jsonReturn != null && jsonReturn.getCode().equals("0")) {
                    response = jsonReturn.getList().getRes();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            msg = e.getLocalizedMessage();

        } catch (ExecutionException e) {
            e.printStackTrace();
            msg = e.getLocalizedMessage();
        }

        if (response == null) {
            Common.log("预存发票查询", String.format("会员卡(%s)，shop_id:%s，调用发票查询接口失败(%s)", sn, shop_id, msg));
        }

        return response;
    }

    private boolean doChargeReceiptbatch(String sn, int money, String shop_id) {
        boolean result = false;
        String msg = "";
        chargeReceiptbatchBizContent bizContentParam = new chargeReceiptbatchBizContent();
        bizContentParam.setCno(sn);
        bizContentParam.setMoney(money);
        bizContentParam.setShop_id(shop_id);
        // Issues invoices with cashier id "-1" and a biz id of "11" plus a new id; true only for
        // code "0".
        bizContentParam.setCashier_id("-1");
        bizContentParam.setBiz_id("11" + createBizId());
        Common.log("预存开发票", String.format("会员卡(%s)，shop_id:%s，biz_id:%s，money:%d，开始调用开发票接口", sn, shop_id, bizContentParam.getBiz_id(), bizContentParam.getMoney()));
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest apiRequest = new ApiRequest<>(bizContentParam, "chargeReceiptbatch", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(apiRequest);
        try {
            String ret = future.get();
            Log.d("chargeReceiptbatch", ret);
            Common.log("预存开发票", String.format("会员卡(%s)，shop_id:%s，biz_id:%s，money:%d，开发票接口返回内容：%s", sn, shop_id, bizContentParam.getBiz_id(), bizContentParam.getMoney(), ret));
            if (ret != null && ret.length() > 0) {
                WshApiResult<WshApiResultResItemNotList<chargeReceiptbatchResult>> jsonReturn = MyApp.getGson().fromJson(ret,
                        new TypeToken<WshApiResult<WshApiResultResItemNotList<chargeReceiptbatchResult>>>() {
                        }.getType());
                if (jsonReturn != null && jsonReturn.getCode().equals("0")) {
                    result = true;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            msg = e.getLocalizedMessage();

        } catch (ExecutionException e) {
            e.printStackTrace();
            msg = e.getLocalizedMessage();
        }

        if (!result) {
            Common.log("预存开发票", String.format("会员卡(%s)，shop_id:%s，biz_id:%s，money:%d，调用开发票接口失败(%s)", sn, shop_id, bizContentParam.getBiz_id(), bizContentParam.getMoney(), msg));
        }

        return result;
    }

    protected ArrayList<String> getOtherCardUsedCouponsDishes() {
        // Lists dishes already claimed by member gift coupons as "no_dnid_practice_topping", e.g.
        // "D01_5_null_null" when practice and topping ids are null.
        ArrayList<String> arrayList = new ArrayList<>();
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item1 : resultList) {
                if (item1.getPmtypeid() == 2 && item1.getMemberPayInfo() != null &&
                        item1.getMemberPayInfo().getGiftList() != null && item1.getMemberPayInfo().getGiftList().size() > 0) {
                    List<CouponsInfo> coupons = item1.getMemberPayInfo().getGiftList();
                    for (CouponsInfo coupon : coupons) {
                        if (coupon.getProductsInfo() != null) {
                            arrayList.add(String.format("%s_%d_%s_%s",
                                    coupon.getProductsInfo().getNo(),
                                    coupon.getProductsInfo().getDishesDnId(),
                                    coupon.getProductsInfo().getPracticeIds(),
                                    coupon.getProductsInfo().getToppingIds()));
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * 全单金额
     **/
    protected double getFullAmount(MenuByTableResult bill) {
        // Sums total consume, expand sale and change amount: 100 + 5 + 0.5 gives 105.5.
        return ArithHelper.add(ArithHelper.add(bill.getTotalconsume(), bill.getExpandsale()), bill.getChangeamount());
    }

    /**
     * 用于卡券判断的金额（会员单且有会员卡券价时取会员卡券价，否则取全单金额）
     **/
    protected double getFullAmountForCoupons(MenuByTableResult bill) {
        // Member bills with a member coupon price of zero or more use that price; any other bill
        // uses the full amount.
        if (bill.getMembershipflag() == 0) {
            return getFullAmount(bill);
        } else {
            if (bill.getMembercouponsprice() < 0) {
                return getFullAmount(bill);
            } else {
                return bill.getMembercouponsprice();
            }
        }
    }

    /**
     * 账单是否已有支付行
     **/
    @Override
    public boolean isBackBill(MenuByTableResult bill) {
        // A bill with existing pay lines counts as a back bill; null is not one.
        if (bill == null) {
            return false;
        }
        return bill.getPaylines() > 0;
    }


    private boolean memberPayListCancel() {
        return true;
    }

}
