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
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierActivity extends ReadCardBasicActivity {
  /**
   * Results 0 to 3 arrive through pHandler messages 100 to 103.
   */
  public interface OnCashierCheckoutListener{
        void onCashierCheckout(int result,String msg);
    }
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
    protected double mAmount;
    protected String mTradeTime;
    protected String m_freeRemark;
    protected int m_disType;
    protected int m_discountid;
    protected String m_discountreason;
    protected List<String> m_selectedCouponsDishesNoArray;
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
    private int stored_pay = 0;
    private int stored_sale_pay = 0;
    protected int rb_pay_checked_index = 2;
    protected double qrPayAmount = 0.00;
    protected int SELECTED_PMID_UNIONPAY=4;
    protected String SELECTED_PMNAME_UNIONPAY="银行卡";

    protected PayManager payManager;

    protected boolean mIsCheckout = true;
    protected int mScanQrCodePayType = 0;
    protected PayHttpHelper payHttpHelper;
    protected int selectedActivityType1Count = 0;
    protected int invoiceflag = 0;
    MenuByTableResult mBill;
double yingShouYaJin;
    boolean isreverse = false;
    private TransResult _icbcAppResult;

    private PayResultCallback payResultCallback;

    private PayCancelResultCallback payCancelResultCallback;

    private boolean cardPaySuccessed = false;

    /**
     * Card SDK trade result. Both success paths mark the card payment done and store cbTradeNo in
     * MyApp.cardRcTradeNo, then query the card result on the UI thread.
     */
    private ITradeCallback callback = new ITradeCallback() {


        @Override
        public void onTradeSuccess(ParcelableMap parcelableMap) {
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
            Common.log("paycard", String.format("2.1.刷卡交易成功,onTradeSuccess,RcTradeNo:%s,transactionId:%s,cardOutTradeNO:%s,ParcelableMap[%s]",
                    MyApp.cardRcTradeNo,MyApp.transactionId, MyApp.cardOutTradeNO,buffer.toString()));
            // Blocks whichever thread delivered the callback for 2000 ms before the status query
            // is posted to the UI thread. cardPaySuccessed and MyApp.cardRcTradeNo are already set
            // by then.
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
     * Calls hideLoading and showCenterToast directly, so this must be invoked on the main thread.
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

    private ITradeCallback cancelCallback = new ITradeCallback() {


        @Override
        public void onTradeSuccess(ParcelableMap parcelableMap) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCenterToast("刷卡支付撤销成功1");
                    // Reports the cancel result on the UI thread, after the toast.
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

            // Unlike onTradeSuccess, the cancel result is reported on the calling thread, outside
            // the posted Runnable, so it may run before the toast appears.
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
     * Same main-thread requirement applies. A signing failure during cancel is reported as an
     * unsuccessful cancel.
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

    JalraRixPayManager.WPosPayCallback wPosPayCallback = new JalraRixPayManager.WPosPayCallback() {
        @Override
        public void onPayResult(boolean isSuccess, String msg, String retrievalReferenceNumber, String amounOfTransactions) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // Set before payCardSuccessCheckout runs. MyApp.cardRcTradeNo is filled from
                    // the retrieval reference first.
                    cardPaySuccessed = isSuccess;
                    if (isSuccess) {
                        MyApp.cardRcTradeNo = retrievalReferenceNumber;
                        payCardSuccessCheckout();
                    } else {
                        showCenterToast(msg);
                        if (payResultCallback!=null){
                            // On failure the entity carries amounOfTransactions as the transaction
                            // id, the retrieval reference as cbTradeNo and the message as
                            // outTradeNo, with qrPayAmount as the amount.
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

    private String baId;

    /**
     * Decides the outcome from several layers of the reply, each overriding the one before: the
     * top-level code, then icbcpay.pay_status, then bizData.transStatus. Any exception ends in
     * payResultCallback.onCallback(true, false, null) and a toast saying the trade status is being
     * queried.
     */
    private Response.Listener<String> paySuccessCallback = new Response.Listener<String>() {
        @Override
        public void onResponse(String res) {
            Log.d("res", res);
            Log.d("mobilepay-4-res",res);
            Common.log("qrpay", String.format("2.移动支付接口返回:%s",res));
            try{
            JSONObject jsonObject = new JSONObject(res);
            // getString throws JSONException when code or msg is absent, so such a reply takes the
            // catch path and never reaches payResultOperate.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("msg");
                baId = jsonObject.optString("paymentBusinessUuId");

                // jump receives the top-level code as sent, before the icbcpay or bizData
                // overrides and before convertAlipayCodeToWeixinPayCode.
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

            String promotion_detail = jsonObject.optString("promotion_detail");
            // optString yields "" for a missing key, hence the length test. A non-empty
            // promotion_detail replaces any receipt_amount taken from the alipay block; total_fee
            // defaults to 0.
            if(promotion_detail!=null&&promotion_detail.length()>0){
                int total_fee = jsonObject.optInt("total_fee", 0);
               receipt_amount = payHttpHelper.getWeixinReceiptAmount(promotion_detail,total_fee);

            }
            JSONObject icbcpay = jsonObject.optJSONObject("icbcpay");
            if(icbcpay!=null){
                // getString throws when pay_status is missing. "1" keeps the top-level code, and
                // values other than -1, 0, 1 and 2 leave code untouched.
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
                // Appends the return code for logs and toasts. For example, msg "ok" with no
                // return_code becomes "ok[return_code:-1]".
                message = String.format("%s[return_code:%d]",message,return_code);
            }

            String bizData = jsonObject.optString("bizData");
            int payType = 0;
            if(!PzStringUtils.IsNullOrEmpty(bizData)){
                JSONObject bizObj = null;
                // Malformed bizData is ignored: bizObj stays null, and code, amount, buyer and
                // trade number keep their earlier values.
                try {
                    bizObj = new JSONObject(bizData);
                }catch(JSONException e){
                    // bizData 不是合法 JSON 时忽略
                }
                if(bizObj!=null){
                    // A bizData object without transStatus falls to the default and becomes
                    // SYSTEMERROR, which sends the flow into the status query. Only 4 maps to the
                    // success code "0".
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
                    // payChannel defaults to -1 when absent. payType stays 0 only when bizData is
                    // empty or cannot be parsed.
                    payType = new PCByExt2ForPaymentchannel().getLocalChannel(payChannel);
                    // -1 marks an absent amount. A value of 0 is kept and still replaces
                    // receipt_amount.
                    int receiptAmount = bizObj.optInt("receiptAmount",-1);
                    if(receiptAmount>-1){
                        receipt_amount = String.valueOf(ArithHelper.fenToYuan(receiptAmount));
                    }
                    // Overwritten whenever bizObj parsed. optString gives "" for missing keys, so
                    // earlier alipay values are lost in that case.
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

        // code is first converted to one vocabulary, so a single set of case-insensitive
        // comparisons serves every channel. "0" is success. USERPAYING, BANKERROR and SYSTEMERROR
        // count as undecided and are queried. The final branch both reports failure and starts a
        // query.
        private void payResultOperate(String code, String message, String receipt_amount, int payType, String buyer_user_id, String trade_no, String id ) {
            Log.d(TAG,code);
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
     * A network error does not show that the payment failed, so the status is queried instead of
     * failure being reported.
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
     * waitCount limits USERPAYING replies to waitMaxCount (1000). retryCount limits failed queries
     * to retryMaxCount (120). Parse errors and network errors share that one retry budget.
     */
    private boolean isWaiting = false;
    private int waitCount = 0;
    private int waitMaxCount = 1000;

    private int retryCount = 0;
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
                // "-2" and "-1" are defaults that mark an absent key. Order matters: a present
                // trade_status overrides trade_state and sets payType 1, and an icbcpay block
                // overrides both with payType 11.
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
            // The test is strictly greater, so the search stops on the 121st failure, not the
            // 120th.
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

        // resetPayState runs before the dialog is hidden. A null or empty message suppresses both
        // the toast and the log.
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
            // payType 1 goes through convertMobilePayTradeState, and payType 11 maps pay_status
            // "0", "1", "2" to USERPAYING, SUCCESS, PAYERROR. Any other pay_status stays as it is
            // and ends in the unknown-error branch. States for payType 2 are compared unchanged.
            if(payType==1){
                tradeState = convertMobilePayTradeState(tradeState);
            }else if(payType==11){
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
                // An empty message stops the search without a toast. mobilePay gets payType 0, an
                // empty buyer and trade number, and id "-1", because this query reply carries none
                // of them.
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
     * Built during construction with the no-argument Handler constructor, so it binds to the
     * constructing thread's looper, which for an Activity is the main one. what 0 and 200 read
     * _icbcAppResult, which must be assigned before either is sent. what 1 carries the error text
     * in msg.obj.
     */
    private Handler Payhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                hideLoading();
                // A result of 0 is success. The details are only logged, and the masked card
                // number appears in the log alone.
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
                        // Failure entries carry "0" as transaction id and the numeric result as
                        // cbTradeNo; the what 1 branch puts "1" there instead.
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
                // what 200 is the cancel outcome, and success again means a result of 0.
                boolean resultFlag = _icbcAppResult.get_result()==0L;
                showCenterToast(_icbcAppResult.get_description());
                if (payCancelResultCallback!=null){
                    payCancelResultCallback.onCallback(resultFlag);
                }
            }
        }
    };

    /**
     * what 100 to 103 pass results 0 to 3 to onCashierCheckoutListener, with msg.obj as the
     * message. 1 shows msg.obj as a toast, 9 and 90 show and hide loading, 130 stops the search,
     * and 131 completes the mobile payment.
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
                int payType = 0;
                String buyer_user_id = "";
                String trade_no = "";
                String id = "";
                // For example, "12.50_2_u1_T9_abc" gives amount "12.50", payType 2, buyer "u1",
                // trade "T9" and id "abc". Without any underscore the whole string is the amount
                // and the other fields keep their defaults. split drops trailing empty strings and
                // splits at every underscore, so an underscore inside a value shifts the later
                // fields.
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

}
