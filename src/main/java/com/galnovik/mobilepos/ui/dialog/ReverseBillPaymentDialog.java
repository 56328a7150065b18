/*
 * Reverses, one at a time, every payment on a bill listed in the dialog. A background thread walks
 * the list and sends each item to a blocking HTTP cancel or to a card-device SDK, chosen by pmtype
 * and pmid. Each outcome goes through setPaymentItemState, which finds its target through the
 * shared currentPaymentItemIndex. Progress reaches the views only as numbered messages on
 * reverseHandler. Once the whole list has been walked, the user either retries the failed items or
 * closes the dialog. A second thread keeps the device from sleeping until closeDialog stops it.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableBitmap;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCancelBizContent;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCommitResult;
import com.galnovik.mobilepos.bean.api.payment.InsertRefundRecordsBizContent;
import com.galnovik.mobilepos.bean.api.payment.InsertRefundRecordsItem;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelResult;
import com.galnovik.mobilepos.bean.api.payment.icbcpay.QrCodeRejectBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealcancel.dealCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealCancelParam;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealCancelResult;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.QuickCardApiResult;
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.ReverseBillPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.weixinpay.WeixinPayRefundBizContent;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentBaseResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentCancelParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryCertificate;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryResult;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.GTimer;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.icbcdriver.TransResult;
import com.galnovik.mobilepos.sdkoperator.ICBCPayManager;
import com.galnovik.mobilepos.sdkoperator.OnPayFailedCallback;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import com.galnovik.mobilepos.sdkoperator.PayManager;
import com.galnovik.mobilepos.sdkoperator.JalraRixPayManager;
import com.galnovik.mobilepos.ui.adapter.payment.ReverseBillPaymentAdapter;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PayUtil;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * paymentList holds the items to reverse and the rows on screen, while allPaymentList is only read
 * by addRefundRecord. The dialog starts no work when it is constructed: onCreate starts both
 * background threads.
 */
public class ReverseBillPaymentDialog extends BaseDialog {
    private Context context;
    /**
     * Items are changed in place, through their reversed and paying flags. The adapter wraps this
     * same list object, so notifyDataSetChanged shows those flag changes without copying anything.
     */
    private List<ReverseBillPaymentListItem> paymentList;
    /**
     * Only used to find every member-card row that shares a serial number when refund records are
     * built.
     */
    private List<ReverseBillPaymentListItem> allPaymentList;
    private ReverseBillPaymentAdapter adapter;
    private ListView listView;
    /**
     * Sent as the bill reference in the coupon cancel, in the gz cancel, in the card cancel on
     * device type 7 and in every refund record.
     */
    private String billno;
    /**
     * Loop condition of KeepOpenedTask. Only closeDialog sets it, and nothing resets it to false.
     */
    private boolean isStop = false;
    private PayHttpHelper payHttpHelper;
    private PayManager payManager;//聚合支付管理类


    private ImageView iv_top_close;
    private Button btn_retry;

    /**
     * Called from closeDialog after dismiss, whether or not every item ended up reversed.
     */
    private OnReversedBillPaymentListener onReversedBillPaymentListener;

    /**
     * MyApp statics are set here because syncMobilePayCancel reads them later on the worker
     * thread.
     */
    public ReverseBillPaymentDialog(@NonNull Context context, List<ReverseBillPaymentListItem> paymentList, List<ReverseBillPaymentListItem> allPaymentList, String billno, OnReversedBillPaymentListener onReversedBillPaymentListener) {
        super(context, R.style.NoTitleDialog);
        this.context = context;
        this.paymentList = paymentList;
        this.allPaymentList = allPaymentList;
        this.onReversedBillPaymentListener = onReversedBillPaymentListener;
        this.billno = billno;

        payHttpHelper = PayHttpHelper.getInstance();
        payManager = PayManager.getInstance();

        //初始化默认结果
        MyApp.p_pay_type_info = 1;
        // The weixin refund request reads this value back as its out bill number. Because it is a
        // static on MyApp, any dialog constructed later replaces it.
        MyApp.p_out_bill_no = billno;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.dialog_reverse_bill_payment, null);
        setContentView(view);
        // With outside taps and the back key blocked, closeDialog is reached only from the close
        // icon's confirm action, from the FINISH retry button and from message 4.
        setCanceledOnTouchOutside(false);
        setCancelable(false); //阻止返回键
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
//手动设置宽和高值,
        lp.height = UIUtil.dip2px(context, 400);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        //不让其休眠
        keepOpened();

        // The adapter is given paymentList itself, which is why message 1 only needs
        // notifyDataSetChanged.
        adapter = new ReverseBillPaymentAdapter(context, paymentList);

        listView = (ListView) view.findViewById(R.id.lv_bill_payment);
        listView.setAdapter(adapter);

        //在子线程中执行
        doSyncReverseBill();

        //关闭按钮
        iv_top_close = (ImageView) view.findViewById(R.id.iv_top_close);
        // The close icon asks for confirmation first. Confirming calls closeDialog even when some
        // items are still unreversed, while cancelling only hides the prompt. Message 3 hides the
        // icon for the length of each run and message 2 shows it again.
        iv_top_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionDialog.showSelectionDialog(context, "有未退款项目\n请在相关支付后台进行退款操作", "", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectionDialog.hideSelectionDialog();
                        closeDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectionDialog.hideSelectionDialog();
                    }
                }, true);
            }
        });


        // The retry button has two roles, chosen by its tag. Message 6 sets the tag to "FINISH",
        // and the button then closes the dialog. Without that tag it starts another run, which
        // skips the items already reversed, so only the failures are tried again.
        btn_retry = (Button) view.findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != btn_retry.getTag() && btn_retry.getTag().toString().equals("FINISH")) {
                    //退款完成后，关闭弹窗
                    closeDialog();
                } else {
                    //有退款项失败，进行重试
                    doSyncReverseBill();
                }
            }
        });
    }

    /**
     * The worker thread never touches views directly. It posts codes here instead: 1 refreshes the
     * list, 2 means the run ended with failures, 3 means a run started, 4 means the list was
     * empty, 5 shows msg.obj as a toast and 6 means every item is reversed.
     */
    private Handler reverseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                //全部冲正完成，但有失败的项目，显示重试按钮
                btn_retry.setText("有未退款项目，请重试");
                btn_retry.setEnabled(true);
                iv_top_close.setEnabled(true);
                iv_top_close.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                btn_retry.setEnabled(false);
                btn_retry.setText("正在撤销，请稍后...");
                iv_top_close.setEnabled(false);
                iv_top_close.setVisibility(View.GONE);
            } else if (msg.what == 4) {
                closeDialog();
            } else if (msg.what == 5) {
                // msg.obj is always the String that showCenterToastHandler puts in.
                showCenterToast(msg.obj.toString());
            } else if (msg.what == 6) {
                //全部退款完成
                btn_retry.setTag("FINISH");
                btn_retry.setEnabled(true);
                btn_retry.setText("退款成功");
            }

            return false;
        }
    });


    /**
     * Sends an empty message carrying only the what code. Toasts need text, so they use
     * showCenterToastHandler.
     */
    private void sendMsg(int what) {
        reverseHandler.sendEmptyMessage(what);
    }

    /**
     * Carries syncReverseBill onto a separate thread, because every cancel path there blocks.
     */
    private class ReverseBillTask implements Runnable {

        @Override
        public void run() {
            syncReverseBill();
        }
    }

    /**
     * Each call starts a fresh thread. onCreate makes the first call and the retry button makes
     * all the later ones.
     */
    private void doSyncReverseBill() {
        new Thread(new ReverseBillTask()).start();
    }

    /**
     * Steps for each item, in order: set the shared index, skip the item if it is already
     * reversed, mark it paying, refresh the list, pause, dispatch by pmtype, then record the
     * outcome through setPaymentItemState. After the loop, one more pass over the whole list
     * decides between message 2 and message 6.
     */
    private void syncReverseBill() {
        //禁用退款按钮
        sendMsg(3);

        int deviceType = Common.getDeviceType(context);

        // A null or empty list closes the dialog straight away through message 4, and that also
        // fires the listener.
        if (null == paymentList || paymentList.size() <= 0) {
            sendMsg(4);
            return;
        }
        for (int i = 0; i < paymentList.size(); i++) {


            //用于回调时知道是哪个项目正在撤销中
            currentPaymentItemIndex = i;

            ReverseBillPaymentListItem item = paymentList.get(i);

            // The index has already been updated before this skip. Skipping reversed items is what
            // lets a retry redo only the failed ones.
            if (item.isReversed()) {
                //跳过已冲正的项目
                continue;
            }

            //标记：正在冲正
            item.setPaying(true);
            // The paying flag drives the row's in-progress state. The refresh is sent before the
            // 500 ms pause and before any request is made.
            sendMsg(1);

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // When pmtype is 7, pmid 11 is sent to syncMobilePayCancel, which has its own pmid 11
            // branch. Every other pmtype 7 item needs a device that isSwipingCard accepts.
            if (item.getPmtype() == 7) {
                if (item.getPmid() == 11) {
                    //工行扫码支付
                    if (syncMobilePayCancel(i)) {
                        setPaymentItemState(true);
                    } else {
                        setPaymentItemState(false);
                    }
                } else {
                    //刷卡支付撤销(只有SDK支持的刷卡，支付宝、微信和工行扫码是直接撤销的)
                    if (isSwipingCard(deviceType)) {
                        // reverseUnionpay returns before the device reports back. The result
                        // arrives later in a callback that calls setPaymentItemState, and that
                        // call clears the paying flag the loop below waits on. If validation fails
                        // inside reverseUnionpay, the flag is cleared synchronously and the wait
                        // ends at its first check.
                        reverseUnionpay(i);

                        //等待支付结果(阻塞等待)
                        int waitCount = 0;
                        // The loop polls every 2 s, at most 300 times, so it waits about 600 s, or
                        // 10 minutes, in the worst case. After that the loop moves on while the
                        // item is still paying and not reversed.
                        while (item.isPaying() && waitCount < 300) {
                            try {
                                Thread.sleep(2000); //2秒钟睡眠
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            waitCount++;
                        }

                    } else {
                        // On a device that isSwipingCard rejects, the item is marked failed and no
                        // cancel is attempted.
                        setPaymentItemState(false);
                    }
                }
            } else if (item.getPmtype() == 2) {
                //会员卡支付撤销
                boolean ok = syncMemberDealCancel(i);

                // The success case here also adds a refund record, because the single-argument
                // setPaymentItemState passes true for insertRefundRecord.
                setPaymentItemState(ok);
            } else if (item.getPmtype() == 3) {
                //移动支付撤销
                if (syncMobilePayCancel(i)) {
                    setPaymentItemState(true);
                } else {
                    setPaymentItemState(false);
                }

            } else if (item.getPmtype() == 4) {
                // The coupon paths return a tri-state code. 0 means failed, 1 means reversed with
                // a refund record, and 2 means reversed without one.
                int couponCancelResult = 0;
                // For pmid 26, the coupon id is passed as the certificate id and serialid as the
                // verify id, and dporderid is kept for the fallback status query. For every other
                // pmid, serialno is the coupon code and the coupon amount is the deal price.
                if (item.getPmid() == 26) {
                    //TITALK
                    couponCancelResult = syncCouponCancelForTiTalk(item.getCouponId(), item.getSerialid(), item.getDporderid());
                } else {
                    couponCancelResult = syncCouponCancel(item.getSerialno(), item.getCouponAmount());
                }

                if (couponCancelResult > 0) {
                    // Worked case: a result of 2 calls setPaymentItemState(true, false), so the
                    // item shows as reversed but addRefundRecord is skipped.
                    setPaymentItemState(true, couponCancelResult == 1);
                } else {
                    setPaymentItemState(false);
                }
            } else if (item.getPmtype() == 6) {
                //挂账支付撤消
                boolean ok = syncGzDealCancel(i);
                setPaymentItemState(ok);
            } else if (item.getPmtype() == 13) {
                //快充卡支付撤销
                boolean ok = syncQuickCardPayCancel(i);
                setPaymentItemState(ok);
            } else {
                // A pmtype matched by none of the branches above is marked reversed without any
                // request. addRefundRecord still runs for it and posts only if
                // Common.isOnlinePayType accepts that pmtype.
                setPaymentItemState(true);
            }
        }


        //检查是否有未撤销的项目
        boolean hasUnreversed = false;

        // The scan covers every item, including those skipped because they were reversed in an
        // earlier run. A single unreversed item makes the run end with message 2.
        for (ReverseBillPaymentListItem item : paymentList) {
            if (!item.isReversed()) {
                hasUnreversed = true;
                break;
            }
        }

        if (hasUnreversed) {
            sendMsg(2);
        } else {
            sendMsg(6);
        }
    }

    //取消会员支付
    private boolean syncMemberDealCancel(int i) {
        // The cancel request is sent to dealCancel on MyApp.apiUrl together with the cashier id.
        // It returns true only when the outer code is "0" and list.errcode is 0. Every other
        // outcome shows a toast and returns false.
        String biz_id = paymentList.get(i).getSerialno();
        dealCancelBizContent bizContent = new dealCancelBizContent();
        Log.d("biz_id-MyApp.biz_id", biz_id);
        // Every occurrence of "ali" and then every "w" is removed from the serial, not only a
        // prefix. For example, "w1002" becomes "1002".
        String m_biz_id = biz_id.replace("ali", "").replace("w", "");
        Log.d("biz_id", String.format("MyApp.biz_id:%s,m_biz_id:%s", biz_id, m_biz_id));
        bizContent.setBiz_id(m_biz_id);

        bizContent.setCashier_id(Common.getCashierId());

        Common.log("反结退款-会员参数", MyApp.getGson().toJson(bizContent));

        //异步请求服务接口
        RequestFuture<String> future = RequestFuture.newFuture();
        // The same future acts as both the success and the error listener, so a failure surfaces
        // as an ExecutionException from get. Because get blocks for up to 20 s, this has to run on
        // the worker thread.
        ApiRequest apiRequest = new ApiRequest(bizContent, "dealCancel", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(apiRequest);

        String res = null;
        String errorMsg = "";

        try {
            // After any of the three exceptions below, res stays null. The parsing is then
            // skipped, and only the toast and the log line record the cause.
            res = future.get(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            showCenterToastHandler("网络错误，撤销会员消费结果未知，请重试。");
            errorMsg = "网络错误，撤销会员消费结果未知，请重试。1";
        } catch (ExecutionException e) {
            e.printStackTrace();
            showCenterToastHandler("网络错误，撤销会员消费结果未知，请重试。");
            errorMsg = "网络错误，撤销会员消费结果未知，请重试。2";
        } catch (TimeoutException e) {
            e.printStackTrace();
            showCenterToastHandler("请求超时，撤销会员消费结果未知，请重试。");
            errorMsg = "请求网络超时";
        }

        if (null != res) {
            Log.d("res", res);
            Common.log("反结退款-会员返回", res);
            try {
                JSONObject resultJson = new JSONObject(res);
                //判断code状态
                if ("0".equals(resultJson.optString("code"))) {
                    JSONObject listObject = resultJson.optJSONObject("list");

                    if (null != listObject) {
                        //判断接口业务返回意义
                        int errCode = listObject.optInt("errcode", -1);
                        if (errCode == 0) {
                            return true;
                        } else {
                            showCenterToastHandler(listObject.optString("errmsg", "会员消费撤销失败，未知错误。"));
                        }
                    } else {
                        showCenterToastHandler("会员消费撤销结果未知，接口返回信息不完整。");
                    }
                } else {
                    showCenterToastHandler("撤销会员消费失败，" + resultJson.optString("msg", "未知错误。"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showCenterToastHandler("撤销会员消费结果未知，" + e.getMessage());
            }
        }

        if (errorMsg.length() > 0) {
            Common.log("反结退款-会员异常", errorMsg);
        }

        return false;
    }

    //移动支付撤销(支付宝或微信)
    private boolean syncMobilePayCancel(int i) {

        //初始化默认结果
        MyApp.p_pay_type_info = 1;

        // amount is this item's refund in yuan. Converting it to fen is left to the branch that
        // needs fen.
        String serialno = paymentList.get(i).getSerialno(); //流水号
        double amount = paymentList.get(i).getAmount();
        int pmid = paymentList.get(i).getPmid();

        // The channel comes from PayUtil.getChannelType unless the item's gateway is not -1. In
        // that case gateway 1 or 2 selects HEADQUARTERS and 0 or any other value selects
        // PZChannel. For example, gateway 2 sends the refund through payCenterRefund with type
        // "3".
        if (pmid == 1 || pmid == 9) {
            //支付宝反结退款
            PayUtil.ChannelTypeEnum channelType;
            channelType = PayUtil.getChannelType(1, paymentList.get(i).getPaymentGateway());
            if (paymentList.get(i).getPaymentGateway() != -1) {
                if (paymentList.get(i).getPaymentGateway() == 0) {
                    channelType = PayUtil.ChannelTypeEnum.PZChannel;
                } else if (paymentList.get(i).getPaymentGateway() == 1) {
                    channelType = PayUtil.ChannelTypeEnum.HEADQUARTERS;
                } else if (paymentList.get(i).getPaymentGateway() == 2) {
                    channelType = PayUtil.ChannelTypeEnum.HEADQUARTERS;
                } else {
                    channelType = PayUtil.ChannelTypeEnum.PZChannel;
                }
                Common.log("变更支付通道", "反结账返回通道===" + paymentList.get(i).getPaymentGateway());
            }
            if (channelType == PayUtil.ChannelTypeEnum.HEADQUARTERS) {
                // The pay-center refund takes the amount in fen, whereas alipayRefundTrade takes
                // the yuan double unchanged.
                return payHttpHelper.payCenterRefund("3", serialno, ArithHelper.yuanToFen(amount), paymentList.get(i).getSerialid());
            } else {
                return payHttpHelper.alipayRefundTrade(serialno, amount, paymentList.get(i).getSerialid());
            }
        } else if (pmid == 2 || pmid == 10) {
            //微信反结退款
            PayUtil.ChannelTypeEnum channelType;
            // The weixin branch chooses its channel with the same gateway rules, but passes 2 to
            // getChannelType and uses "13" for the pay-center refund.
            int refundamount = ArithHelper.yuanToFen(amount);
            channelType = PayUtil.getChannelType(2, paymentList.get(i).getPaymentGateway());
            if (paymentList.get(i).getPaymentGateway() != -1) {
                if (paymentList.get(i).getPaymentGateway() == 0) {
                    channelType = PayUtil.ChannelTypeEnum.PZChannel;
                } else if (paymentList.get(i).getPaymentGateway() == 1) {
                    channelType = PayUtil.ChannelTypeEnum.HEADQUARTERS;
                } else if (paymentList.get(i).getPaymentGateway() == 2) {
                    channelType = PayUtil.ChannelTypeEnum.HEADQUARTERS;
                } else {
                    channelType = PayUtil.ChannelTypeEnum.PZChannel;
                }
                Common.log("变更支付通道", "反结账返回通道===" + paymentList.get(i).getPaymentGateway());
            }
            if (channelType == PayUtil.ChannelTypeEnum.HEADQUARTERS) {
                return payHttpHelper.payCenterRefund("13", serialno, refundamount, paymentList.get(i).getSerialid());
            } else {
                WeixinPayRefundBizContent weixinPayRefundBizContent = new WeixinPayRefundBizContent();
                weixinPayRefundBizContent.setOut_trade_no(serialno);
                weixinPayRefundBizContent.setOut_refund_no(serialno);
                // The total fee comes from the original amount and the refund fee from this item's
                // amount. A row refunding only part of a payment therefore sends two different
                // values. The refund number reuses the trade serial.
                weixinPayRefundBizContent.setTotal_fee(ArithHelper.yuanToFen(paymentList.get(i).getOriginalamount()));
                weixinPayRefundBizContent.setRefund_fee(refundamount);

                if (!TextUtils.isEmpty(paymentList.get(i).getSerialid())) {
                    weixinPayRefundBizContent.setPaymentBusinessUuId(paymentList.get(i).getSerialid());
                }
                // Both values are MyApp statics: the out bill number set in the constructor, and
                // the pay type info reset to 1 at the top of this method.
                weixinPayRefundBizContent.setOut_bill_no(MyApp.p_out_bill_no);

                weixinPayRefundBizContent.setPay_type_info(MyApp.p_pay_type_info);
                return payHttpHelper.weixinPayRefund(weixinPayRefundBizContent);
            }
        } else if (pmid == 11) {
            //工行电子支付反结退款
            QrCodeRejectBizContent qrCodeReject = new QrCodeRejectBizContent();
            qrCodeReject.setMer_id(MyApp.p_icbc_e_pay_mer_id);
            qrCodeReject.setOut_trade_no(serialno);
            // The reject number is the serial with "00" appended, so serial "A123" gives "A12300".
            // The reject amount is sent as the decimal string of the fen value.
            qrCodeReject.setReject_no(serialno + "00");

            int intTotalFee = ArithHelper.yuanToFen(amount);
            qrCodeReject.setReject_amt(String.valueOf(intTotalFee));

            return payHttpHelper.icbcQrCodeReject(qrCodeReject);

        } else if (pmid == 24) {
            //扫码反结退款
            int refundamount = ArithHelper.yuanToFen(amount);
            // pmid 24 goes to the pay-center refund with type "20" and an empty serialid.
            return payHttpHelper.payCenterRefund("20", serialno, refundamount, "");
        }

        // Any other pmid reaches this line and leaves the item unreversed.
        return false;


    }

    //取消团购消费
    private int syncCouponCancel(String couponCode, double dealPrice) {
        Common.log("反结退款-团购券码", couponCode);

        // The coupon cancel identifies the store by the license's ognno, with an empty eid and
        // type 1.
        String epno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();
        CouponCancelBizContent couponCancelBizContent = new CouponCancelBizContent();
        couponCancelBizContent.setCouponcode(couponCode);
        couponCancelBizContent.setEid("");
        couponCancelBizContent.setEname(epno);
        couponCancelBizContent.setType(1);
        couponCancelBizContent.setOut_bill_no(billno);
        couponCancelBizContent.setDeal_price(dealPrice);

        //异步请求服务接口
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest apiRequest = new ApiRequest(couponCancelBizContent, "mt.cancel",
                MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(apiRequest);

        String res = null;
        String errorMsg = "";

        try {
            res = future.get(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            errorMsg = "异常1";
        } catch (ExecutionException e) {
            e.printStackTrace();
            errorMsg = "异常2";
        } catch (TimeoutException e) {
            e.printStackTrace();
            errorMsg = "请求网络超时";
        }

        //0：失败，1：成功，2：成功但不插入退款记录
        int cancelState = 0;
        // A null or empty reply, or one Gson cannot parse, keeps the state at 0.
        if (!PzStringUtils.IsNullOrEmpty(res)) {
            Common.log("反结退款-团购返回", res);

            try {
                CouponCancelResult result = MyApp.getGson().fromJson(res, CouponCancelResult.class);
                if (null != result) {
                    // Mapping: code "0" gives 1. Any code other than "1006" whose msg lacks the
                    // time-range phrase gives 2, meaning it counts as reversed without a record.
                    // Code "1006", or that phrase in msg, stays 0, so the item fails.
                    if (result.getCode().equals("0")) {
                        cancelState = 1;
                    } else if (!result.getCode().equals("1006")
                            && result.getMsg().indexOf("超出可撤销时间范围") <= -1) {
                        cancelState = 2;
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Request errors are only logged here. The caller sees them as state 0.
        if (errorMsg.length() > 0) {
            Common.log("反结退款-团购异常", errorMsg);
        }

        return cancelState;
    }

    //取消团购消费(Titalk)
    private int syncCouponCancelForTiTalk(String certificate_id, String verify_id, String encrypted_code) {
        Common.log("反结退款-团购券码", certificate_id + "," + verify_id);

        // Only the certificate and verify ids are sent. The encrypted code is kept for the status
        // query that follows when something goes wrong.
        TiktokFulfilmentCancelParam param = new TiktokFulfilmentCancelParam();
        param.setCertificate_id(certificate_id);
        param.setVerify_id(verify_id);

        //异步请求服务接口
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest apiRequest = new ApiRequest(param, "tiktokFulfilmentCancel",
                MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(apiRequest);

        String res = null;
        String errorMsg = "";

        try {
            res = future.get(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            errorMsg = "异常1";
        } catch (ExecutionException e) {
            e.printStackTrace();
            errorMsg = "异常2";
        } catch (TimeoutException e) {
            e.printStackTrace();
            errorMsg = "请求网络超时";
        }

        int cancelState = 0;
        if (!PzStringUtils.IsNullOrEmpty(res)) {
            Common.log("反结退款-团购返回", res);

            try {
                WshApiResult<TiktokFulfilmentBaseResult> result = MyApp.getGson().fromJson(
                        res,
                        new TypeToken<WshApiResult<TiktokFulfilmentBaseResult>>() {
                        }.getType()
                );
                if (null != result) {
                    // A code of "0" with errcode 0 gives 1. A code of "0" with a non-zero errcode
                    // fills errorMsg, which hands the result over to the query below. A code of
                    // "0" with a null list stays 0. Non-"0" codes follow the same "1006" and
                    // time-range rule as syncCouponCancel.
                    if (result.getCode().equals("0")) {
                        TiktokFulfilmentBaseResult list = result.getList();
                        if (null != list) {
                            if (list.getErrcode() == 0) {
                                cancelState = 1;
                            } else {
                                errorMsg = list.getErrmsg();
                                cancelState = 2;
                            }
                        }
                    } else if (!result.getCode().equals("1006")
                            && result.getMsg().indexOf("超出可撤销时间范围") <= -1) {
                        cancelState = 2;
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // errorMsg is set by a request exception or by a non-zero errcode in the reply. In both
        // cases the certificate status is queried instead. That query returns 1 only when the
        // status counts as cancelled and 0 otherwise, so the item then stays unreversed.
        if (errorMsg.length() > 0) {
            Common.log("反结退款-团购异常", errorMsg);
            return couponCancelSearchForSyncTiTalk(encrypted_code);
        }

        return cancelState;
    }

    //TITALK团购反结记录查找
    private int couponCancelSearchForSyncTiTalk(String encrypted_codes) {
        // Queries the coupon's state by its encrypted code and returns 1 or 0, never 2. It returns
        // 1 only when the code is "0", errcode is 0, certificates are present and the status is 0,
        // 1, 3, 4 or 6. Any other status, or any request or parse failure, returns 0.
        TiktokFulfilmentQueryParam param = new TiktokFulfilmentQueryParam();
        param.setEncrypted_codes(encrypted_codes);

        //异步请求服务接口
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest apiRequest = new ApiRequest(param, "tiktokFulfilmentQuery",
                MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(apiRequest);

        String res = null;
        String errorMsg = "";

        try {
            res = future.get(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            errorMsg = "异常1";
        } catch (ExecutionException e) {
            e.printStackTrace();
            errorMsg = "异常2";
        } catch (TimeoutException e) {
            e.printStackTrace();
            errorMsg = "请求网络超时";
        }

        boolean ok = false;
        if (!PzStringUtils.IsNullOrEmpty(res)) {
            try {
            WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>> result = MyApp.getGson().fromJson(
                    res,
                    new TypeToken<WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>>>() {
                    }.getType()
            );
            if (null != result) {
                if (result.getCode().equals("0")) {
                    TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult> list = result.getList();
                    if (null != list) {
                        if (list.getErrcode() == 0) {
                            TiktokFulfilmentQueryResult queryResult = list.getRes();
                            if (queryResult != null && queryResult.getCertificates() != null) {

                                TiktokFulfilmentQueryCertificate certificate = queryResult.getCertificates();
                                // Which status values count as cancelled is set only by this list
                                // of numbers.
                                if (certificate.getStatus() == 0
                                        || certificate.getStatus() == 1
                                        || certificate.getStatus() == 4
                                        || certificate.getStatus() == 3
                                        || certificate.getStatus() == 6) {

                                    //这些状态按撤销成功处理
                                    ok = true;
                                } else if (certificate.getVerify() != null && !certificate.getVerify().isCan_cancel()) {
                                    Common.log("反结退款-团购异常--查询结果：", "不能撤销的券" + encrypted_codes);
                                }
                            }
                        }
                    }
                } else {
                    // A non-"0" code keeps its message only for the log line. It does not change
                    // the result.
                    errorMsg = result.getMsg();
                }
            }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        Common.log("反结退款-团购异常--查询结果：", "ok=" + ok + ",msg=" + errorMsg);
        return ok ? 1 : 0;
    }

    //取消挂账支付
    public boolean syncGzDealCancel(int i) {
        // The cancel is keyed by bill number and ognno rather than by the item, so it applies to
        // the whole bill's gz payment. It goes to gatewayCreditApiUrl instead of apiUrl.
        String epno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();
        GzDealCancelBizContent bizContent = new GzDealCancelBizContent();
        bizContent.setBillno(billno);
        bizContent.setOgnno(epno);


        Common.log("反结退款-挂账参数", MyApp.getGson().toJson(bizContent));

        //异步请求服务接口
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest apiRequest = new ApiRequest(bizContent, "gzDealCancel",
                MyApp.gatewayCreditApiUrl, future, future);
        MyApp.getRequestQueue().add(apiRequest);

        String res = null;

        try {
            res = future.get(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        boolean ok = false;

        if (null != res) {
            Log.d("my-debug", res);

            Common.log("反结退款-挂账返回", res);

            try {
                GzDealCommitResult gzDealResult = MyApp.getGson().fromJson(res, GzDealCommitResult.class);
                if (null != gzDealResult) {
                    // Either of these two codes counts as reversed. Any other code, a null reply,
                    // a timeout or a parse failure returns false. The exceptions above are only
                    // printed.
                    if (gzDealResult.getCode() == 1000 || gzDealResult.getCode() == 1004) {
                        //1000和1004都算成功
                        ok = true;
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return ok;
    }

    //冲正银联
    private void reverseUnionpay(int i) {
        String serialno = paymentList.get(i).getSerialno();
        double amount = paymentList.get(i).getAmount();

        // Every early return below marks the item failed synchronously. That ends the caller's
        // polling loop at its first check.
        if (PzStringUtils.IsNullOrEmpty(serialno)) {
            showCenterToastHandler("交易号为空。");
            setPaymentItemState(false);
            return;
        }

        //流水号由逗号分隔的多个交易号组成
        String[] serialnos = serialno.split(",");
        // The serial must split on commas into at least three parts. Java's split drops trailing
        // empty parts, so "a,b," gives length 2 and fails here, while "a,,c" passes and is
        // rejected later by the per-device empty checks.
        if (serialnos.length < 3) {
            showCenterToastHandler("缺少必要的交易号。[0]");
            setPaymentItemState(false);
            return;
        }

        int deviceType = Common.getDeviceType(context);
        // Device types 3 and 4 need only the second part. The result comes back through
        // wPosPayCallback.
        if (deviceType == 3 || deviceType == 4) {
            if (serialnos[1].length() == 0) {
                showCenterToastHandler("缺少必要的交易号。[1]");
                setPaymentItemState(false);
            } else {
                new JalraRixPayManager(context).doXiaoFeiCheXiao(serialnos[1], wPosPayCallback);
            }
        } else if (deviceType == 1) {
            // Device type 1 needs all three parts plus the amount. It passes them to cancelTrading
            // as thirdNo, firstNo and refNo in that order, and results come back through
            // cancelCallback or onCancelSignFailed.
            String firstNo = serialnos[0];
            String refNo = serialnos[1];
            String thirdNo = serialnos[2];
            if (firstNo.length() == 0 || refNo.length() == 0 || thirdNo.length() == 0) {
                showCenterToastHandler("缺少必要的交易号。[123]");
                setPaymentItemState(false);
                return;
            }
            payManager.cancelTrading(context, amount, thirdNo, firstNo, refNo, cancelCallback, onCancelSignFailed);
        } else if (deviceType == 7) {
            String refNo = serialnos[1];
            if (refNo.length() == 0) {
                showCenterToastHandler("缺少检索参考号");
                setPaymentItemState(false);
                return;
            }
            // Device type 7 uses the second part as the reference number. The shared TransResult
            // instance is stored so that Payhandler can read the result once message 200 arrives.
            _icbcAppResult = TransResult.getInstance();
            new ICBCPayManager().icbcCardPayCancel(_icbcAppResult, Payhandler, billno, refNo);
        }
    }

    /**
     * Written only for device type 7 in reverseUnionpay, and read only by Payhandler.
     */
    private TransResult _icbcAppResult;
    /**
     * Only onCancelResult acts. onPayResult has an empty body.
     */
    JalraRixPayManager.WPosPayCallback wPosPayCallback = new JalraRixPayManager.WPosPayCallback() {
        @Override
        public void onPayResult(boolean isOk, String s, String s1, String s2) {

        }

        @Override
        public void onCancelResult(boolean isOk, String msg) {
            if (isOk) {
                setPaymentItemState(true);
            } else {
                showCenterToastHandler(msg);
                setPaymentItemState(false);
            }

        }
    };

    /**
     * Both success variants mark the item reversed and show a toast. A failure shows the SDK's
     * error message and marks the item failed.
     */
    private ITradeCallback cancelCallback = new ITradeCallback() {
        @Override
        public void onTradeSuccess(ParcelableMap parcelableMap) {
            showCenterToastHandler("刷卡支付撤销成功!");
            setPaymentItemState(true);
        }

        @Override
        public void onTradeSuccessWithSign(ParcelableMap parcelableMap, ParcelableBitmap parcelableBitmap) {

            showCenterToastHandler("刷卡支付撤销成功。");
            setPaymentItemState(true);
        }

        @Override
        public void onTradeFail(ErrorMsg errorMsg) {
            showCenterToastHandler(errorMsg.getErrorMsg());
            setPaymentItemState(false);
        }
    };

    /**
     * Passed to cancelTrading on device type 1 as its failure callback. It marks the current item
     * failed.
     */
    private OnPayFailedCallback onCancelSignFailed = new OnPayFailedCallback() {
        @Override
        public void onPayFailed(String errmsg) {
            showCenterToastHandler(errmsg);
            setPaymentItemState(false);
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the dialog. Message 200 means _icbcAppResult holds the outcome, and a result of 0 is
     * treated as success. Any other what value is a failure, and its obj text becomes the toast.
     */
    private Handler Payhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 200) {
                if (_icbcAppResult.get_result() == 0) {
                    //当日撤销成功
                    setPaymentItemState(true);
                    showCenterToastHandler(_icbcAppResult.get_description());
                } else {
                    Common.log("icbc-刷卡当日撤销失败", "当日撤销失败，[" + _icbcAppResult.get_description() + "]");
                    setPaymentItemState(false);
                    showCenterToastHandler(_icbcAppResult.get_description());
                }
            } else {
                Common.log("icbc-刷卡当日撤销失败", "当日撤销失败，[" + msg.obj + "]");
                setPaymentItemState(false);
                showCenterToastHandler(msg.obj + "");
            }
        }
    };

    /**
     * The loop writes this at the start of every iteration. Every device callback and
     * setPaymentItemState take their target from here rather than from a parameter, so an outcome
     * lands on whichever item the loop is on when it arrives. It starts at -1, so
     * setPaymentItemState needs the loop to have set it first.
     */
    private int currentPaymentItemIndex = -1;

    //设置当前项目的状态
    private void setPaymentItemState(boolean isSuccess) {
        setPaymentItemState(isSuccess, true);
    }

    /**
     * The reversed flag is set first. The refund record comes next, only on success and only when
     * insertRefundRecord is true. Clearing paying comes after both, and that is what releases the
     * card wait loop.
     */
    private void setPaymentItemState(boolean isSuccess, boolean insertRefundRecord) {
        int index = currentPaymentItemIndex;
        paymentList.get(index).setReversed(isSuccess);

        //插入退款记录
        if (isSuccess && insertRefundRecord) {
            addRefundRecord(index);
        }
        // The paying flag is cleared on both success and failure, so the list row leaves its
        // in-progress state either way.
        paymentList.get(index).setPaying(false);

        sendMsg(1);
    }

    private boolean syncQuickCardPayCancel(int i) {
        // Sent to cardDealCancel on MyApp.webUrl with the serial as bizid, the login epno and
        // idtype 1.
        CardDealCancelParam param = new CardDealCancelParam();
        param.setBizid(paymentList.get(i).getSerialno());
        param.setEpid(MyApp.getLoginData().getEpno());
        param.setIdtype(1);

        //异步请求服务接口
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest apiRequest = new ApiRequest(param, "cardDealCancel", MyApp.webUrl, future, future);
        MyApp.getRequestQueue().add(apiRequest);

        String res = null;

        try {
            // Unlike the other requests, this get has no timeout, so the worker waits until Volley
            // delivers a reply or an error.
            res = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        boolean ok = false;
        String errorMsg = "";

        if (!PzStringUtils.IsNullOrEmpty(res)) {
            Log.d("quickcard", res);

            try {
                QuickCardApiResult<CardDealCancelResult> result = MyApp.getGson().fromJson(res,
                        new TypeToken<QuickCardApiResult<CardDealCancelResult>>() {
                        }.getType());


                // If Gson returns null, the resulting NullPointerException lands in the Exception
                // catch below, so the item simply fails. Only errcode 0 counts as success.
                if (result.getErrcode() == 0) {
                    ok = true;
                } else {
                    errorMsg = result.getErrmsg();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                errorMsg = "接口返回错误，解析数据失败1";
            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = "接口返回错误，解析数据失败2";
            } catch (Throwable e) {
                errorMsg = "接口返回错误，解析数据失败3";
            }
        }

        if (errorMsg.length() > 0) {
            Common.log("反结退款-快充卡异常", errorMsg);
        }

        return ok;
    }

    /**
     * Starts the keep-awake loop from onCreate. The loop runs until closeDialog sets isStop.
     */
    private void keepOpened() {
        new Thread(new KeepOpenedTask()).start();
    }

    private class KeepOpenedTask implements Runnable {

        @Override
        public void run() {
            // Every 10 s the GTimer delay count is reset to 0. Because of the sleep, the thread
            // can outlive closeDialog by up to about 10 s.
            while (!isStop) {
                //不让其休眠
                GTimer.getInstance().setDelayCount(0);

                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * isStop is set before dismiss so the keep-awake thread ends on its next check. The listener
     * runs last, after the dialog is gone.
     */
    private void closeDialog() {
        isStop = true;
        dismiss();

        if (null != onReversedBillPaymentListener) {
            onReversedBillPaymentListener.onReversedBillPayment();
        }
    }

    public interface OnReversedBillPaymentListener {
        void onReversedBillPayment();
    }

    /**
     * Lets code on the worker thread show a toast by wrapping the text in message 5 for
     * reverseHandler.
     */
    private void showCenterToastHandler(String msg) {
        Message message = new Message();
        message.what = 5;
        message.obj = msg;
        reverseHandler.sendMessage(message);
    }

    /**
     * Posts refund records only for pmtypes that Common.isOnlinePayType accepts. For pmtype 2, it
     * adds one record for each pmtype 2 row in allPaymentList with the same serial. For example,
     * two member rows of 30 and 20 under serial S give two records, 30 and 20, from a single
     * reversal. Any other pmtype gets one record with blank gz and member fields.
     */
    private void addRefundRecord(int i) {
        ReverseBillPaymentListItem item = paymentList.get(i);
        if (!Common.isOnlinePayType(item.getPmtype())) {
            //退款记录只保存在线支付
            return;
        }

        // With no login data, the epno is sent as an empty string rather than failing.
        String epno = MyApp.getLoginData() != null ? MyApp.getLoginData().getEpno() : "";

        InsertRefundRecordsBizContent content = new InsertRefundRecordsBizContent();
        content.setEpno(epno);

        List<InsertRefundRecordsItem> list = new ArrayList<>();
        // Matching is on pmtype 2 plus equal serialno, so rows that share a serial become separate
        // records. Each carries its own amount and member fields.
        if (item.getPmtype() == 2) {
            //会员支付按相同流水号插入多条记录
            for (ReverseBillPaymentListItem myItem : allPaymentList) {
                if ((myItem.getPmtype() == 2)
                        && myItem.getSerialno().equals(item.getSerialno())) {

                    InsertRefundRecordsItem refundItem = new InsertRefundRecordsItem();
                    refundItem.setPmtype(myItem.getPmtype());
                    refundItem.setPmid(myItem.getPmid());
                    refundItem.setAmount(myItem.getAmount());

                    refundItem.setBillno(billno);
                    refundItem.setSerialno(myItem.getSerialno());
                    refundItem.setRemark("");

                    refundItem.setGzcompany(myItem.getGzcompany());
                    refundItem.setGzcustom(myItem.getGzcustom());
                    refundItem.setGzphone(myItem.getGzphone());

                    refundItem.setMemberno(myItem.getMemberno());
                    refundItem.setMembername(myItem.getMembername());
                    refundItem.setMembertype(myItem.getMembergrade());
                    refundItem.setMemberphone(myItem.getMemberphone());

                    refundItem.setRefundtype(ApiCommon.RefundType.ReverseRefund.getValue());

                    list.add(refundItem);
                }
            }
        } else {
            // A single record for the reversed item, with refund type ReverseRefund and empty gz
            // and member fields.
            InsertRefundRecordsItem refundItem = new InsertRefundRecordsItem();
            refundItem.setPmtype(item.getPmtype());
            refundItem.setPmid(item.getPmid());
            refundItem.setAmount(item.getAmount());

            refundItem.setBillno(billno);
            refundItem.setSerialno(item.getSerialno());
            refundItem.setRemark("");

            refundItem.setGzcompany("");
            refundItem.setGzcustom("");
            refundItem.setGzphone("");

            refundItem.setMemberno("");
            refundItem.setMembername("");
            refundItem.setMembertype("");
            refundItem.setMemberphone("");

            refundItem.setRefundtype(ApiCommon.RefundType.ReverseRefund.getValue());

            list.add(refundItem);
        }

        content.setList(list);

        // This method does not read the insert's outcome. The item stays reversed whether or not
        // the insert succeeds.
        ApiCommon.insertRefundRecords(content);
    }

    //判断当前设备是否支持刷卡
    private boolean isSwipingCard(int deviceType) {
        // These four device types are exactly the ones that reverseUnionpay has branches for.
        return (deviceType == 1 ||
                deviceType == 3 ||
                deviceType == 4 ||
                deviceType == 7);
    }
}
