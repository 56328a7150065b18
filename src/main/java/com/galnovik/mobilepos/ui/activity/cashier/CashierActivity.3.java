package com.galnovik.mobilepos.ui.activity.cashier;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import cn.weipass.pos.sdk.Scanner;

import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.payment.PCByExt2ForPaymentchannel;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.custom.view.LoadingDialog;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结账功能
 */
public class CashierActivity extends ReadCardBasicActivity {

    protected PayHttpHelper payHttpHelper;

    protected int rb_pay_checked_index;

    private boolean isWaiting;//是否在等待移动支付结果
    private int waitMaxCount;//移动支付等待最大值
    private int waitCount;

    private int retryCount;
    private int retryMaxCount;//移动支付重试次数

    private String baId;

    private Handler pHandler;

    private PayResultCallback payResultCallback;

    /**
     * 王POS扫码付款验证
     */
    protected void doJalraRixQrCodeScanPayVerification(
            PayResultCallback payCallback,
            JalrarixOnScanSuccessListener scanSuccessListener,
            int payType) {
        payResultCallback = payCallback;
        // The listener treats result 0 as a scanned code and 1 as a failed scan; any other result
        // code does nothing.
        JalraRixQrCodeScan.getInstance().scan(this, new Scanner.OnResultListener() {
            @Override
            public void onResult(int i, String authcode) {
                if (i == 0) {//成功
                    if (scanSuccessListener != null) {
                        scanSuccessListener.onScanSuccess(authcode);
                    }
                    //移动支付扫描授权码后
                    int mpayType = payHttpHelper.getMobilePaymentTypeByAuthCode(authcode);
                    // A WeChat code (type 1) is only accepted when pay option 3 is selected, and
                    // an Alipay code (type 2) only with option 2. On a mismatch it returns before
                    // MyApp.biz_id is changed.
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
                        // Each supported type prepends its own two-digit prefix to the current
                        // MyApp.biz_id. buildMobilePayOutTradeNo then combines that value with
                        // payType.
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
                        // Unknown types stop here with biz_id untouched, and only a masked auth
                        // code is logged.
                        cancelRequest();
                        LoadingDialog.hide();
                        showCenterToast("付款码无效或不支持");
                        Common.log("mpay", String.format("移动支付付款码不支持(付款码：%s，支付ID:%d，Err:2)", getHideAuthCode(authcode), mpayType));
                        return;
                    }
                    MyApp.biz_id = Common.buildMobilePayOutTradeNo(MyApp.biz_id, payType);
                    Log.d("biz_id", MyApp.biz_id);
                    Log.d("mobilepay-2-bizid", MyApp.biz_id);
                    if (getBillFromCache() == null) {
                        qrMobilePay(MyApp.biz_id, authcode, payType, -1, getBillFromCache().getPaymentChannel());
                    } else {
                        qrMobilePay(MyApp.biz_id, authcode, payType, getBillFromCache().getBlId(), getBillFromCache().getPaymentChannel());
                    }
                } else if (i == 1) {//失败
                    showCenterToast("扫码失败，请重试。");
                }
            }
        });
    }

    @Deprecated
    private void searchPayResultInPaying() {
        Common.log("qrpay", String.format("4.移动支付查询开始,第%d次查询，第%d次重试查询。", waitCount, retryCount));
        payHttpHelper.mobilePayOrderQuery(MyApp.biz_id, "", circleSearchSuccessCallback, toExpErrorCallback);
    }


    /**
     * 循环查询移动支付接口
     */
    private void startSearchBiz() {
        // Returning here keeps a second polling thread from starting while one is still looping on
        // isWaiting.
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
        isWaiting = false;
        waitCount = 0;
        retryCount = 0;
    }

    /**
     * 实际轮循执行
     */
    private void doSearchForMobilePay() {
        Common.log("qrpay", String.format("4.移动支付查询开始,第%d次查询，第%d次重试查询。", waitCount, retryCount));
        // mobilePayOrderQuery returns its response synchronously, so polling runs off the main
        // thread. Results reach the UI through pHandler.
        new Thread(new SearchForMobileTask()).start();
    }

    @Deprecated
    private Response.Listener<String> circleSearchSuccessCallback;
    @Deprecated
    private Response.ErrorListener toExpErrorCallback;

    class SearchForMobileTask implements Runnable {
        @Override
        public void run() {
            // Each pass sleeps 5 s before querying, so the first query goes out 5 s after start.
            // The loop only ends once resetPayState clears isWaiting. That happens on the handler
            // thread, so one more query can run after a stop is posted.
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

                // Precedence: tradeType is 2 when trade_state is present; otherwise it is 1 with
                // USERPAYING. trade_status forces 1, and icbcpay forces 11.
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

                // A WeChat promotion_detail replaces any Alipay receipt_amount, and a bizData
                // receiptAmount replaces both.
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
                // bizData replaces tradeState but leaves tradeType alone. With tradeType 1, its
                // SUCCESS/PAYERROR text still passes through convertMobilePayTradeState.
                if (bizDataJson != null) {
                    // A missing transStatus reads as -1 and falls to PAYERROR.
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
                    // -1 marks an absent amount; 0 is still taken as a real amount.
                    if (receiptAmount > -1) {
                        totalfee = String.valueOf(ArithHelper.fenToYuan(receiptAmount));
                    }
                    buyerUserId = bizDataJson.optString("buyer");
                    tradeNo = bizDataJson.optString("finalOrderNo");
                }
                operateForSearch(code, msg, tradeType, tradeState, totalfee, payITypeNo, buyerUserId, tradeNo, baId);
            } catch (JsonSyntaxException es) {
                // retryCount is not reset after a good response, so parse failures add up over the
                // whole polling session. It stops on failure retryMaxCount + 1; with retryMaxCount
                // 3 that is the 4th.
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
            // Empty responses share retryCount with parse failures. Here state is reset directly
            // rather than through pHandler.
            retryCount++;
            if (retryCount > retryMaxCount) {
                resetPayState();
                showCenterToast("网络实在不给力，请重新扫码重试。");
                Common.log("qrpay", "交易查询失败，停止查询，重新扫码。");
            } else {
                Common.log("qrpay", String.format("7.移动支付，第%d次交易查询失败。biz_id:%s-out_trade_no:%s", retryCount, MyApp.biz_id, orderOUT_TRADE_NO));
            }
        }
    }

    private void operateForSearch(String code, String msg, int tradeType, String tradeState, String totalfee, int payITypeNo, String buyerUserId, String tradeNo, String bizId) {
        if (tradeType == 1) {
            // Only "0", "1" and "2" are mapped for icbcpay. Any other status stays as is and ends
            // in the final failure branch.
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
            // Polling is stopped before the success message is posted, so the loop does not query
            // again after this pass.
            mobilePayForSearch(buyerUserId, payITypeNo, tradeNo, totalfee, bizId);
            return;
        }
        //用户支付中
        if ("USERPAYING".equalsIgnoreCase(tradeState) || "ORDER_NEW".equalsIgnoreCase(tradeState)) {
            /**
             * 移动支付轮循查询
             */
            if (waitCount < waitMaxCount) {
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
        // NOTPAY, REFUND and any unrecognised state all end as a failure.
        stopForSearch("支付失败，请重新扫码支付。");
        Common.log("qrpay", String.format("6.2 移动支付查询停止,message:%s(result:%s,tpey:%d,state:%s)", msg, code, tradeType, tradeState));
        //取消等待界面
        payResultCallback.onCallback(false, false, null);
    }

    private void stopForSearch(String msg) {
        Message message = new Message();
        // 130 (stop) and 131 (success) must match the codes pHandler's handler dispatches on.
        message.what = 130;
        message.obj = msg;
        pHandler.sendMessage(message);
    }

    private void handlerStopForSearch(String msg) {
        resetPayState();
        LoadingDialog.hide();
        // An empty message stops polling silently; this is how the success path stops it.
        if (msg != null && msg.length() > 0) {
            showCenterToast(msg);
            Common.log("qrpay", msg);
        }
    }

    private void mobilePayForSearch(String buyerUserId, int payITypeNo, String out_transction_id, String totalfee, String out_pay_id) {
        Message message = new Message();
        message.what = 131;
        // Fields are joined with '_' in a fixed order: buyer, channel, transaction id, amount, pay
        // id. A value that itself contains '_' makes the string ambiguous to split.
        message.obj = String.format("%s_%d_%s_%s_%s", buyerUserId, payITypeNo, out_transction_id, totalfee, out_pay_id);
        pHandler.sendMessage(message);
    }

}
