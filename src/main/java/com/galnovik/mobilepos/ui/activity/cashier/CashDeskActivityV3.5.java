package com.galnovik.mobilepos.ui.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentBaseResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentCancelParam;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.sdkoperator.OnMemberDiscountCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberGetUserAccountCallback;
import com.galnovik.mobilepos.ui.activity.payment.GuazhangActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.adapter.payment.PaymentResultListAdapter;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CashDeskActivityV3 extends CashierActivity implements OnMemberGetUserAccountCallback,
        OnMemberDiscountCallback {

    private RelativeLayout rl_cashierdesk_ys;
    private RelativeLayout rl_cashierdesk_ss;

    private RelativeLayout rl_payresult_list;
    private ListView lv_payment_result_list;
    private PaymentResultListAdapter pradapter;

    private double sqAmount;
    private String billno;

    public List<PaymentListItem> pmlist = null;

    /**
     * These are the payment rows shown in the result list. The cancel methods address them by list
     * position.
     */
    private List<PaymentResultListItemEntity> prlist = new ArrayList<PaymentResultListItemEntity>();

    /**
     * 打开挂账支付窗口
     */
    private void openGzPay(PaymentListItem pitem, int requestCode) {
        // The list data is reloaded before billno is checked. No bill number means no on-account
        // payment window.
        getPayResultListData();
        if (billno != null && billno.length() > 0) {
            Intent intent = new Intent(CashDeskActivityV3.this, GuazhangActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pm", pitem);
            // sqAmount is handed over as the amount to put on account, and requestCode routes the
            // result back to onActivityResult.
            bundle.putDouble("amount", sqAmount);
            bundle.putString("billno", billno);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        } else {
            showCenterToast("账单号为空，不能挂账！");
        }
    }

    /**
     * When bHide is true, the receivable and received panels give way to the payment result list.
     * When it is false, the panels come back and the list is hidden.
     */
    private void cashDeskView(boolean bHide) {
        if (bHide) {
            rl_cashierdesk_ys.setVisibility(View.GONE);
            rl_cashierdesk_ss.setVisibility(View.GONE);
            rl_payresult_list.setVisibility(View.VISIBLE);
            // With composite member pay off, member-card methods (pmtype 2) are removed from
            // pmlist itself, not from a copy.
            if (!MyApp.isCompositeMemberPay) {
                // 关闭合并支付，需要将会员卡支付方式(pm.getPmtype() == 2)隐藏掉
                if (pmlist != null && pmlist.size() > 0) {
                    // This walks from the tail so that removing index i does not shift the entries
                    // still to be visited.
                    for (int i = pmlist.size() - 1; i > 0; i--) {
                        PaymentListItem pm = pmlist.get(i);
                        if (pm.getPmtype() == 2) {
                            // 会员卡
                            pmlist.remove(i);
                        }
                    }
                }
            }
        } else {
            rl_cashierdesk_ys.setVisibility(View.VISIBLE);
            rl_cashierdesk_ss.setVisibility(View.VISIBLE);
            rl_payresult_list.setVisibility(View.GONE);
        }
    }

    /**
     * bRemote controls whether the changed payments are also pushed with updateBillPayment. The
     * no-argument overload always pushes.
     */
    private void refreshPayResult(boolean bRemote) {
        getPayResultListData();
        pradapter.notifyDataSetChanged();
        // The list jumps to its end so the newest payment row is visible.
        lv_payment_result_list.setSelection(lv_payment_result_list.getBottom());
        if (bRemote)
            updateBillPayment();
    }

    private void refreshPayResult() {
        refreshPayResult(true);
    }

    /**
     * 刷卡支付撤销
     *
     * @param position
     */
    private void cardPayCancel(final int position) {
        // Devices without swipe support skip the card reversal and drop the row locally straight
        // away.
        if (isDeviceSupportSwipe()) {
            final PaymentResultListItemEntity entity = prlist.get(position);
            showLoading();
            cancelPayCard(entity.getAmount(), entity.getTransactionId(),
                    entity.getOutTradeNo(), entity.getCbTradeNo(),
                    new PayCancelResultCallback() {
                        @Override
                        public void onCallback(boolean isSuccess) {
                            hideLoading();
                            // The loading indicator is hidden before the outcome branches, so both
                            // success and failure clear it.
                            if (isSuccess) {
                                doCancelPayment(position);
                            } else {
                                showCenterToast(entity.getPmname() + "撤销失败");
                            }
                        }
                    });
        } else {
            doCancelPayment(position);
        }
    }

    /**
     * 移动支付撤销
     *
     * @param position
     */
    private void mobilePayCancel(final int position) {
        final PaymentResultListItemEntity entity = prlist.get(position);
        Log.d("total_fee", entity.getAmount() + "");
        // The amount is converted from yuan to fen for the refund call, e.g. 12.5 becomes 1250.
        // intValue drops any fraction rather than rounding.
        int money = new BigDecimal(entity.getAmount() * 100).intValue();
        Log.d("total_fee", money + "");
        String eno = "", ename = "";
        LoginSuccessBean data = MyApp.getLoginData();
        if (data != null) {
            eno = data.getEpno();
            ename = data.getEpname();
        }
        Common.log("paycancel",
                String.format("【工号：%s/%s】点击了撤销支付按钮，调用移动支付退款接口!%s(%.2f元)，商户订单号：%s",
                        eno, ename, entity.getPmname(), entity.getAmount(),
                        entity.getOutTradeNo()));
        // The anonymous callback can only capture effectively final locals. eno and ename are
        // reassigned above, so final copies are taken here.
        final String finalEno = eno;
        final String finalEname = ename;
        doMobilePayCancel(entity.getOutTradeNo(), money, entity.getSerialId(), entity.getPaymentGateway(),
                new PayCancelResultCallback() {
                    @Override
                    public void onCallback(boolean isSuccess) {
                        if (isSuccess) {
                            doCancelPayment(position);
                        } else if (payHttpHelper.getMobilePaymentTypeByTradeNo(entity.getOutTradeNo()) == 2) { // 微信
                            doCancelPayment(position,false);
                            // Both buttons only close the dialog. The row has already been removed
                            // above.
                            SelectionDialog.showSelectionDialog(CashDeskActivityV3.this,
                                    "微信支付已取消，款未退回客人\n请在微信支付后台进行退款操作", "",
                                    "我知道了", "",
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            SelectionDialog
                                                    .hideSelectionDialog();
                                        }
                                    }, new View.OnClickListener() {
                                        public void onClick(View v) {
                                            SelectionDialog
                                                    .hideSelectionDialog();
                                        }
                                    }, true);
                        }
                        // This log is written after the outcome is known, so it records success or
                        // failure alongside the operator and the trade number.
                        Common.log("paycancel",
                                String.format("【工号：%s/%s】点击了撤销支付按钮，调用移动支付退款接口!%s(%.2f元)，商户订单号：%s【%s】",
                                        finalEno, finalEname, entity.getPmname(), entity.getAmount(),
                                        entity.getOutTradeNo(), isSuccess ? "撤销成功" : "撤销失败"));
                    }
                });

    }

    /**
     * This is the blocking variant. It returns the refund outcome to the caller instead of
     * updating the list, and converts yuan to fen through ArithHelper.
     */
    private boolean mobilePayCancelForSync(final int position) {
        return doMobilePayCancel(prlist.get(position).getOutTradeNo(),
                ArithHelper.yuanToFen(prlist.get(position).getAmount()), prlist
                        .get(position).getSerialId(), prlist.get(position)
                        .getPaymentGateway());
    }

    private void couponCancel(final int position) {
        // Payment id 26 is cancelled through the tiktok fulfilment API instead of "mt.cancel".
        if (prlist.get(position).getPmid() == 26) {
            couponCancelForTiTalk(position);
            return;
        }
        // The organisation number from the license is sent as ename, eid is left empty, and type
        // is fixed at 1.
        String ognno = new LicenseCheck(MyApp.licenseString)
                .getLicenseBean().getOgnno();
        final String couponCode = prlist.get(position).getCouponcode();

        CouponCancelBizContent content = new CouponCancelBizContent();
        content.setCouponcode(couponCode); // 团购券码
        content.setEid("");
        content.setEname(ognno);
        content.setType(1);
        content.setOut_bill_no(billno); // 账单号
        content.setDeal_price(prlist.get(position).getDealPrice());

        showLoading();
        // The callbacks run asynchronously, so position must still point at the same prlist row
        // when the response arrives.
        ApiRequest request = new ApiRequest<>(content, "mt.cancel",
                MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("coupon-cancel", response);
                hideLoading();
                if (PzStringUtils.IsNullOrEmpty(response) == false) {
                    CouponCancelResult retdata = MyApp.getGson()
                            .fromJson(response, CouponCancelResult.class);// 解析结果

                    if (retdata != null) {
                        if (retdata.getCode().equals("0")) {
                            doCancelPayment(position);
                            // After the scanned coupon's own row is dropped, every other group-buy
                            // row (pmtypeid 4) with the same coupon code is dropped too. If
                            // doCancelPayment shrinks prlist, walking from the tail keeps the
                            // indices not yet visited pointing at the same rows.
                            for (int i = prlist.size() - 1; i >= 0; i--) {// 从list的尾部向首部遍历
                                if (prlist.get(i).getPmtypeid() == 4) { // 团购分组
                                    if (prlist.get(i).getCouponcode()
                                            .equals(couponCode)) {
                                        doCancelPayment(i);
                                    }
                                }
                            }
                            if (retdata.getInfo() != null
                                    && retdata.getInfo().getMessage() != null) {
                                String resinfo = retdata.getInfo().getMessage();
                                showCenterToast(resinfo);
                            } else {
                                showCenterToast("撤销成功。");
                            }

                        } else {
                            // Failure keeps the row only for code 1006 or a message containing
                            // "超出可撤销时间范围" (outside the cancellable window). Any other failure code
                            // drops the row without the remote flag.
                            if (!retdata.getCode().equals("1006")
                                    && retdata
                                    .getMsg()
                                    .indexOf("超出可撤销时间范围") <= -1) {
                                doCancelPayment(position, false);
                            }
                            showCenterToast(retdata.getMsg());
                        }
                    } else {
                        // An unparseable body, an empty body and a network error all drop the row
                        // with the false flag. They tell the cashier to confirm the real state in
                        // the backend, because the server outcome is unknown.
                        doCancelPayment(position, false);
                        showCenterToast("接口未返回有效信息，请通过后台查看是否已撤销成功。");
                        Common.log("团购券撤销异常，但已移除",
                                "接口未返回有效信息，请通过后台查看是否已撤销成功。");
                    }

                } else {
                    doCancelPayment(position, false);
                    showCenterToast("接口未返回信息，请通过后台查看是否已撤销成功。");
                    Common.log("团购券撤销异常，但已移除",
                            "接口未返回信息，请通过后台查看是否已撤销成功。");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                Log.d("coupon-cancel-err", "接口返回错误");
                doCancelPayment(position, false);
                showCenterToast("接口返回错误，请通过后台查看是否已撤销成。");
                Common.log("团购券撤销异常，但已移除",
                        "接口返回错误，请通过后台查看是否已撤销成。");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void couponCancelForTiTalk(final int position) {
        PaymentResultListItemEntity item = prlist.get(position);
        TiktokFulfilmentCancelParam tiktokFulfilmentCancelParam = new TiktokFulfilmentCancelParam();
        // The certificate id comes from the row's coupon id, and the verify id reuses the row's
        // serial id.
        tiktokFulfilmentCancelParam.setCertificate_id(item.getCouponId());
        tiktokFulfilmentCancelParam.setVerify_id(item.getSerialId());

        prlist.get(position).getCouponcode();
        showLoading();
        Common.log("抖音券撤销开始",tiktokFulfilmentCancelParam.getCertificate_id().toString()+","+tiktokFulfilmentCancelParam.getVerify_id().toString());
        ApiRequest request = new ApiRequest<>(
                tiktokFulfilmentCancelParam,
                "tiktokFulfilmentCancel",
                MyApp.apiUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("coupon-cancel", response);
                        if (PzStringUtils.IsNullOrEmpty(response) == false) {
                            Common.log("抖音券撤销开始","结果="+response);
                            try {
                                // Success needs both the outer code "0" and an inner errcode of 0.
                                // Every other outcome goes to couponCancelForTiTalkQuery,
                                // including a null body, a parse exception or a network error. The
                                // loading indicator is hidden here only on the success path.
                                WshApiResult liscuResult = MyApp.getGson().fromJson(response, new TypeToken<WshApiResult<TiktokFulfilmentBaseResult>>() {
                                }.getType());

                                if (liscuResult != null) {
                                    if (liscuResult.getCode().equals("0")) {
                                        TiktokFulfilmentBaseResult lisresult = (TiktokFulfilmentBaseResult) liscuResult
                                                .getList();
                                        if (lisresult != null) {
                                            if (lisresult.getErrcode() == 0) {
                                                hideLoading();
                                                doCancelPayment(position);
                                                showCenterToast("撤销成功。");
                                                Common.log("抖音券撤销","撤销成功");
                                            } else {
                                                couponCancelForTiTalkQuery(position);
                                            }
                                        } else {
                                            couponCancelForTiTalkQuery(position);
                                        }
                                    } else {
                                        couponCancelForTiTalkQuery(position);
                                    }
                                } else {
                                    couponCancelForTiTalkQuery(position);
                                }
                            } catch (Exception e) {
                                couponCancelForTiTalkQuery(position);
                            }
                        } else {
                            couponCancelForTiTalkQuery(position);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Common.log("抖音券撤销开始", "超时");
                couponCancelForTiTalkQuery(position);
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * This sends the same tiktok cancel request for ids given directly and never touches prlist.
     * Only full success hides the loading indicator and shows a toast. Other outcomes are logged
     * or ignored.
     */
    private void cancletitalk(String certificateId, String verifyId) {
        TiktokFulfilmentCancelParam tiktokFulfilmentCancelParam = new TiktokFulfilmentCancelParam();
        tiktokFulfilmentCancelParam.setCertificate_id(certificateId);
        tiktokFulfilmentCancelParam.setVerify_id(verifyId);

       showLoading();
        Common.log("抖音券撤销开始",tiktokFulfilmentCancelParam.getCertificate_id().toString()+","+tiktokFulfilmentCancelParam.getVerify_id().toString());
        ApiRequest request = new ApiRequest<>(
                tiktokFulfilmentCancelParam,
                "tiktokFulfilmentCancel",
                MyApp.apiUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("coupon-cancel", response);
                        if (PzStringUtils.IsNullOrEmpty(response) == false) {
                            Common.log("抖音券撤销开始","结果="+response);
                            try {
                                WshApiResult liscuResult = MyApp.getGson().fromJson(response, new TypeToken<WshApiResult<TiktokFulfilmentBaseResult>>() {
                                }.getType());

                                if (liscuResult != null) {
                                    if (liscuResult.getCode().equals("0")) {
                                        TiktokFulfilmentBaseResult lisresult = (TiktokFulfilmentBaseResult) liscuResult
                                                .getList();
                                        if (lisresult != null) {
                                            if (lisresult.getErrcode() == 0) {
                                                hideLoading();

                                                showCenterToast("撤销成功。");
                                                Common.log("抖音券撤销","撤销成功");
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.log("抖音券撤销开始", "超时");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

}
