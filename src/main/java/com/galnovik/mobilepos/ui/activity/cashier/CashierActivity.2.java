package com.galnovik.mobilepos.ui.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.GTimer;
import com.galnovik.mobilepos.icbcdriver.TransResult;
import com.galnovik.mobilepos.sdkoperator.ICBCPayManager;
import com.galnovik.mobilepos.sdkoperator.OnPayFailedCallback;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import com.galnovik.mobilepos.sdkoperator.PayManager;
import com.galnovik.mobilepos.sdkoperator.JalraRixPayManager;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.PzDateUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base screen for taking payments: it sends card, ICBC and QR payments to the handler for the
 * current device type and reports each result through PayResultCallback.
 */
public class CashierActivity extends ReadCardBasicActivity {

    protected PayManager payManager;

    protected Boolean m_isMemberPay;
    protected ArrayList<CheckOutBizContentPaymentListItem> m_nonMemeberPaymentList;

    protected double qrPayAmount;//移动支付的总金额
    protected int rb_pay_checked_index;
    protected boolean mIsCheckout;
    protected int SELECTED_PMID_UNIONPAY;
    protected String SELECTED_PMNAME_UNIONPAY;
    protected int mScanQrCodePayType;
    protected String mTradeTime;
    protected double mAmount;
    private boolean cardPaySuccessed;
    private PayResultCallback payResultCallback;

    protected PayHttpHelper payHttpHelper;

    private TransResult _icbcAppResult;
    private Response.Listener<String> paySuccessCallback;
    private Response.ErrorListener payErrorCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payManager = PayManager.getInstance();
        payHttpHelper = PayHttpHelper.getInstance();
        m_nonMemeberPaymentList = new ArrayList<CheckOutBizContentPaymentListItem>();
        // The global timer is stopped while a payment screen is open.
        GTimer.getInstance().stopTimer();
    }

    private PayCancelResultCallback payCancelResultCallback;//回调
    private Handler Payhandler;
    private OnPayFailedCallback onPayFailedCallback;

    private ITradeCallback callback;

    private void searchPayCardResult() {
        showLoading();
        // Only the response code "B0000" counts as a completed card payment. Any other code, a
        // JSON parse error or a network error goes to the failure path, which opens
        // CardPayFailedActivity.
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

    private OnPayFailedCallback onCancelSignFailed;
    private ITradeCallback cancelCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23234 is the request code used when CardPayFailedActivity is started from
        // payCardSuccessCheckout(false). The result is forwarded only on RESULT_OK with data.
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
                // An empty or missing list sends nothing to checkout. Only member payments
                // (pmtypeid 2) get a verify value, matched on both member card number and member
                // name, and only the first match is used.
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
                    // The list must be written back before postCheckout(true) so that checkout
                    // sends the updated verify values.
                    updatePaymentResultList(paymentResultListItemEntityList);
                    postCheckout(true);
                }
            } else if (resultCode == RESULT_CANCELED) {
                hideLoading();
            }
        }
    }

    private void icbcCardPay(double amount) {
        // The bill number stays empty unless this is a checkout and the cached bill has a number.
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

    JalraRixPayManager.WPosPayCallback wPosPayCallback;

    protected void payCard(PayResultCallback payResultCallback) {
        // A null argument keeps the callback already stored and does not clear it.
        if (payResultCallback != null) {
            this.payResultCallback = payResultCallback;
        }
        // The card trade number is always the current biz_id, and payCardSuccessCheckout reuses it
        // as the out trade number.
        MyApp.cardOutTradeNO = MyApp.biz_id;
        // 14-digit local timestamp: year, month, day, hour, minute, second.
        mTradeTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Log.d("cardpay", String.format("交易码:%s,交易金额:%f", MyApp.cardOutTradeNO, qrPayAmount));
        Common.log("paycard", String.format("1.开始刷卡支付。交易码:%s,交易金额:%f", MyApp.cardOutTradeNO, qrPayAmount));

        int deviceType = Common.getDeviceType(this);
        // Device types 1, 3/4 and 7 each have their own card handler. Any other type starts
        // nothing, so no callback ever fires.
        switch (deviceType) {
            case 1:
                payManager.paySwipCard(this, qrPayAmount, MyApp.cardOutTradeNO, MyApp.tordeRelCallbackUrl,
                        mTradeTime, "", callback, onPayFailedCallback);
                break;
            case 3:
            case 4:
                JalraRixPayManager jalraRixPayManager = new JalraRixPayManager(CashierActivity.this);
                // The amount is sent in whole cents, for example 12.30 becomes "1230".
                jalraRixPayManager.doXiaoFei(String.valueOf(Math.round(qrPayAmount * 100)), wPosPayCallback);
                break;
            case 7:
                icbcCardPay(qrPayAmount);
                break;
            default:
                break;
        }


    }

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

    protected void doJalraRixQrCodeScanPayVerification(PayResultCallback payResultCallback, int isMemberPay) {
        doJalraRixQrCodeScanPayVerification(payResultCallback, null, isMemberPay);
    }

    protected void qrMobilePay(String out_trade_no, String authCode, int isMemberPay, int mobilePayType, int sceneType) {

        int paymentTypeId = -1;
        // For member payments, the scanned code's type must match the selected option: type 1 with
        // index 3, or type 2 with index 2. Otherwise a toast is shown and nothing is sent.
        if (m_isMemberPay) {
            paymentTypeId = payHttpHelper.getMobilePaymentTypeByAuthCode(authCode);
            if ((paymentTypeId == 1 && rb_pay_checked_index == 3) || (paymentTypeId == 2 && rb_pay_checked_index == 2)) {

            } else {
                showCenterToast("请扫描匹配的支付码。");
                return;
            }
        }


        String bill_Bum;

        // Non-member payments use the cached bill number and fall back to MyApp.p_out_bill_no when
        // there is no cached bill.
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
        // These are reset before the request so that result handlers see only this attempt's
        // state.
        MyApp.isMobilePaySuccessed = false;
        MyApp.out_trade_no = out_trade_no;
        payManager.paySwipQRCode(out_trade_no, authCode, qrPayAmount, bill_Bum, isMemberPay, mScanQrCodePayType, mobilePayType, sceneType, paySuccessCallback, payErrorCallback);
    }

    private void payCardSuccessCheckout() {
        payCardSuccessCheckout(true);
    }

    private void payCardSuccessCheckout(boolean paySuccess) {
        Common.log("paycard", "4.刷卡交易成功，查询交易状态成功；开始结账。");
        if (payResultCallback != null) {
            // The entity is built for both outcomes: type 7 with the selected union pay method,
            // with trade numbers taken from MyApp.
            PaymentResultListItemEntity paymentResultListItemEntity = new PaymentResultListItemEntity();
            paymentResultListItemEntity.setPmid(SELECTED_PMID_UNIONPAY);
            paymentResultListItemEntity.setPmtypeid(7);
            paymentResultListItemEntity.setPmname(SELECTED_PMNAME_UNIONPAY);
            paymentResultListItemEntity.setOutTradeNo(MyApp.biz_id);
            paymentResultListItemEntity.setCbTradeNo(MyApp.cardRcTradeNo);
            paymentResultListItemEntity.setTransactionId(MyApp.transactionId);
            paymentResultListItemEntity.setPayTime(PzDateUtils.DateToString(new Date()));
            paymentResultListItemEntity.setAmount(qrPayAmount);
            // Only a successful payment is added to the result list.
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
            // The sum is rounded before comparing, so float drift such as 99.99999 does not block
            // the finished check.
            alreadyPayTotal = Double.valueOf(getRoundDoubleValue(alreadyPayTotal));
            if (paySuccess) {
                // A payment counts as finished once the paid total reaches mAmount.
                if (alreadyPayTotal >= mAmount) {
                    payResultCallback.onCallback(true, true, paymentResultListItemEntity);
                } else {
                    payResultCallback.onCallback(true, false, paymentResultListItemEntity);
                }
            } else {
                Intent intent = new Intent(this, CardPayFailedActivity.class);
                intent.putExtra("pay_entity", paymentResultListItemEntity);
                // Here the finished flag includes this card's amount, which was not added to the
                // list. For example, total 100, already paid 60 and card 40 gives true.
                intent.putExtra("pay_is_finish", alreadyPayTotal + paymentResultListItemEntity.getAmount() >= mAmount);
                startActivityForResult(intent, 23234);
            }

        } else {
            showCenterToast("无回调");
        }
    }


}
