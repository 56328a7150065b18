/*
 * Starts bank card purchases and voids through the bound TransService and reports each outcome to
 * a caller's Handler. Each public method checks that the service is bound, fills a control bundle
 * and a transaction bundle, and passes them with a TransHandler stub to startTrans. When the
 * remote side calls onFinish, the three result bundles go to the stored TransResult and a success
 * code goes to the Handler. A refusal or a RemoteException reaches the Handler as what=1 with the
 * reason text in obj.
 */
package com.galnovik.mobilepos.sdkoperator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.icbc.smartpos.transservice.aidl.TransHandler;
import com.galnovik.mobilepos.icbcdriver.TransResult;
import com.galnovik.mobilepos.icbcdriver.TransService;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.ICBCJsonUtil;

import java.util.ArrayList;

public class ICBCPayManager {
    private String TAG = "ICBCdebug";
    /**
     * Set at the start of each call and read later by the onFinish stub, so the result goes to
     * whichever TransResult the most recent call on this instance stored.
     */
    private TransResult _icbcAppResult;
    private String tranType;
    private Bundle ctrlData;
    private Bundle transData;
    private ArrayList<String> transList;
    /**
     * Sequence number returned by startTrans for the latest transaction; here it is only stored
     * and logged.
     */
    private long transSequence;

    public void icbcCardPay(TransResult result, final Handler Payhandler, String wxorderNo, double amount) {
        _icbcAppResult = result;
        // Amount in fen as computed by ArithHelper.yuanToFen; a result of 0 is rejected below
        // before any bundle is built.
        int trsAmt = ArithHelper.yuanToFen(amount);
        // Checked first, so an unbound service is reported to the Handler and nothing is started.
        if (!TransService.isTransServiceBind) {
            //未绑定
            Message message = new Message();
            message.what = 1;
            message.obj = "支付服务未绑定，不能进行交易";
            Payhandler.sendMessage(message);
            return;
        }
        if (trsAmt == 0) {
            //金额不能为0
            Message message = new Message();
            message.what = 1;
            message.obj = "交易金额不能为0";
            Payhandler.sendMessage(message);
            return;
        }
        Log.e(TAG, "消费");
        tranType = "MULTI_PURCHASE";
        ctrlData = new Bundle();
        transData = new Bundle();
        ctrlData.putString("APP_NAME", "支付演示应用");
        ctrlData.putString("AIDL_VER", "V0.0.11");
        // AMOUNT carries the fen value widened to long, and TRANS_LIST holds the single entry
        // PURCHASE for this MULTI_PURCHASE request.
        transData.putLong("AMOUNT", trsAmt);
        transList = new ArrayList<String>();
        transList.add("PURCHASE");
        transData.putStringArrayList("TRANS_LIST", transList);
        transData.putBoolean("PRINT_IN_BANKPAY", true);

        // Only a non-empty order number adds a printed line with the order number and the same
        // number under bill_info in ADDITIONAL_INFO; null or empty skips both keys.
        if (wxorderNo != null && wxorderNo.length() > 0) {
            ArrayList<String> list = new ArrayList<>();
            list.add(new ICBCJsonUtil().assemble_text_print(2, 0, "账单号:" + wxorderNo));
            transData.putStringArrayList("ADDITIONAL_PRINT", list);
            Bundle transvalues = new Bundle();
            transvalues.putString("bill_info", wxorderNo);
            transData.putBundle("ADDITIONAL_INFO", transvalues);
        }
        try {
            TransHandler.Stub transHandler = new TransHandler.Stub() {
                @Override
                public void onFinish(Bundle billingData, Bundle appResultData, Bundle errorData) throws RemoteException {
                    Log.i(TAG, "TransHandler onFinish");
                    _icbcAppResult.analysisResult(billingData, appResultData, errorData);
                    Payhandler.sendEmptyMessage(0);
                }
            };
            Log.e(TAG, "调用[startTrans]接口");
            // 开始交易并记录交易序列号
            transSequence = TransService.getInstance(null).getICBCTransService().startTrans(tranType, ctrlData, transData, transHandler);
            Log.i(TAG, "交易顺序号=[" + transSequence + "]");
        } catch (RemoteException e) {
            Log.e(TAG, "调用接口[startTrans]异常:");
            e.printStackTrace();
            Message message = new Message();
            message.what = 1;
            message.obj = "调用接口[startTrans]异常";

            Payhandler.sendMessage(message);
        }
    }

    /**
     * Voids an earlier transaction identified by its reference number old; unlike a purchase there
     * is no amount check, and a finished void is signalled with what=200 instead of 0.
     */
    public void icbcCardPayCancel(TransResult result, final Handler Payhandler, String wxorderNo, String old) {
        _icbcAppResult = result;
        if (!TransService.isTransServiceBind) {
            Message message = new Message();
            message.what = 1;
            message.obj = "支付服务未绑定，不能进行交易";
            Payhandler.sendMessage(message);
            return;
        }
        Log.e(TAG, "当日撤销");
        tranType = "POS_VOID";
        ctrlData = new Bundle();
        transData = new Bundle();
        ctrlData.putString("APP_NAME", "支付演示应用");
        ctrlData.putString("AIDL_VER", "V0.0.11");
        transData.putString("OLD_REF_NO", old);
        transData.putBoolean("PRINT_IN_BANKPAY", true);

        if (wxorderNo != null && wxorderNo.length() > 0) {
            ArrayList<String> list = new ArrayList<>();
            list.add(new ICBCJsonUtil().assemble_text_print(2, 0, "账单号:" + wxorderNo));
            transData.putStringArrayList("ADDITIONAL_PRINT", list);
            Bundle transvalues = new Bundle();
            transvalues.putString("bill_info", wxorderNo);
            transData.putBundle("ADDITIONAL_INFO", transvalues);
        }
        try {
            TransHandler.Stub transHandler = new TransHandler.Stub() {
                @Override
                public void onFinish(Bundle billingData, Bundle appResultData, Bundle errorData) throws RemoteException {
                    Log.i(TAG, "TransHandler onFinish");
                    _icbcAppResult.analysisResult(billingData, appResultData, errorData);
                    // Using 200 rather than 0 lets a Handler that also serves purchases tell a
                    // finished void apart.
                    Payhandler.sendEmptyMessage(200);
                }
            };
            Log.e(TAG, "调用[startTrans]接口");
            // 开始交易并记录交易序列号
            transSequence = TransService.getInstance(null).getICBCTransService().startTrans(tranType, ctrlData, transData, transHandler);
            Log.i(TAG, "交易顺序号=[" + transSequence + "]");
        } catch (RemoteException e) {
            Log.e(TAG, "调用接口[startTrans]异常:");
            e.printStackTrace();
            Message message = new Message();
            message.what = 1;
            message.obj = "调用接口[startTrans]异常";
            Payhandler.sendMessage(message);
        }
    }

}
