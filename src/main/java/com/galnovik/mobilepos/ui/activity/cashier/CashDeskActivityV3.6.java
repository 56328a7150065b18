package com.galnovik.mobilepos.ui.activity.cashier;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCancelBizContent;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCommitResult;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelResult;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealCancelParam;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealCancelResult;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.QuickCardApiResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentBaseResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentCancelParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryCertificate;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.sdkoperator.OnMemberDiscountCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberGetUserAccountCallback;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Cancels individual payment rows of the bill in billno, one channel at a time. Each channel has
 * an asynchronous variant and a ...ForSync variant. The asynchronous variants run callbacks on the
 * main thread and update the UI with a loading indicator, toasts and dialogs. The ...ForSync
 * variants block until the server answers and return true when the row may be treated as
 * cancelled.
 */
@Deprecated
public class CashDeskActivityV3 extends CashierActivity implements OnMemberGetUserAccountCallback, OnMemberDiscountCallback {
    /**
     * Sent as out_bill_no for coupon cancels and as billno for gzDealCancel, so it must be set
     * before any cancel runs.
     */
    private String billno;

    /**
     * Every position parameter in this class is a 0-based index into this list. An out-of-range
     * index throws before any request is sent.
     */
    private List<PaymentResultListItemEntity> prlist = new ArrayList<PaymentResultListItemEntity>();


    /**
     * Asks the tiktok fulfilment service for the state of the voucher in dporderid. If the state
     * counts as success, the row is cancelled locally. Any other outcome, including a network
     * error, falls back to asking staff to confirm the refund with the customer.
     */
    private void couponCancelForTiTalkQuery(final int position) {
        String dporderid = prlist.get(position).getDporderid();

        TiktokFulfilmentQueryParam param = new TiktokFulfilmentQueryParam();
        param.setEncrypted_codes(dporderid);

        Common.log("抖音券撤销异常", "尝试查询="+ dporderid);


        ApiRequest request = new ApiRequest<>(param, "tiktokFulfilmentQuery", MyApp.apiUrl,
                new Response.Listener<String>() { // 成功返回的callback
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        String msg = "";
                        boolean result = false;
                        try {
                            Common.log("抖音券撤销异常", "查询结果="+ s);

                            WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>> r = MyApp.getGson().fromJson(s, new TypeToken<WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>>>() {
                            }.getType());

                            TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult> l =  r.getList();
                            if (l != null) {
                                // The certificate is read only when errcode is 0 and both res and
                                // certificates are present. Otherwise errmsg is shown, or a fixed
                                // "no result" text when errmsg is null.
                                if (l.getErrcode() == 0 && l.getRes() != null && l.getRes().getCertificates() != null) {
                                    TiktokFulfilmentQueryCertificate tfqc = l.getRes().getCertificates();

                                    // Statuses 0, 1, 3, 4 and 6 all count as success here and in
                                    // couponCancelSearchForSyncTiTalk. Change both lists together.
                                    if(tfqc.getStatus() == 0 || tfqc.getStatus() == 1 || tfqc.getStatus() == 4
                                            || tfqc.getStatus() == 3 || tfqc.getStatus() == 6){
                                        result = true;
                                    }else{
                                        if (tfqc.getVerify() != null && !tfqc.getVerify().isCan_cancel()) {
                                            // 券不能撤销
                                            msg = "退款失败：该券不可撤销";
                                            Common.log("反结退款-团购异常--查询结果：", "不能撤销的券"+dporderid);
                                        }
                                        else {
                                            msg = "退款失败：" + tfqc.getStatus();
                                        }
                                    }
                                }
                                else if (l.getErrmsg() != null){
                                    msg = l.getErrmsg();
                                } else {
                                    msg = "无查询结果1";
                                }
                            }
                            else {
                                msg = "无查询结果";
                            }
                        }
                        catch (Exception ex) {
                            msg = "发生异常";
                        }
                        Common.log("抖音券撤销", "结果="+result+",msg="+msg);
                        if (result) {
                            doCancelPayment(position);
                            showCenterToast("撤销成功。");
                        }else {
                            couponCancelErrorMsgForTiTalkQuery(position, msg);
                        }
                    }
                }, new Response.ErrorListener() { // 失败的callback
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                volleyError.printStackTrace();
                Log.d("coupon-cancel-err","接口返回错误");
                Common.log("抖音券撤销异常","接口返回错误，请通过后台查看是否已撤销成。1");
                couponCancelErrorMsgForTiTalkQuery(position, "接口返回错误");
            }
        }
        );
        MyApp.getRequestQueue().add(request);

    }

    /**
     * The row is cancelled locally only after two confirmations: "客人已收到" and then "确定已退款". Any
     * other choice just closes the dialog and leaves the row as it is.
     */
    private void couponCancelErrorMsgForTiTalkQuery(int position, String msg) {
        hideLoading();
        SelectionDialog.showSelectionDialog(this,
                "请与客人核对是否收到退款成功消息", msg, "客人未收到", "客人已收到",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                        SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "请务必确认客人已收到退款!", "",
                                "确定已退款", "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SelectionDialog.hideSelectionDialog();
                                        Common.log("抖音券撤销异常","用户手动确认已退款");
                                        doCancelPayment(position);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SelectionDialog.hideSelectionDialog();
                                    }
                                },
                                true);
                    }
                }
        );
    }


    /**
     * 优惠券撤单
     * @param position 券退款
     * @return 是否退款是否成功
     */
    private boolean couponCancelForSync(int position) {
        // Rows with pmid 26 go to the tiktok cancel path instead of mt.cancel.
        if (prlist.get(position).getPmid() == 26) {
            return couponCancelForSyncTiTalk(position);
        }

        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();
        String couponcode = prlist.get(position).getCouponcode();

        CouponCancelBizContent biz = new CouponCancelBizContent();
        biz.setCouponcode(couponcode);
        biz.setEid("");
        biz.setEname(ognno);
        biz.setType(1);
        biz.setOut_bill_no(billno);
        biz.setDeal_price(prlist.get(position).getDealPrice());

        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(biz, "mt.cancel", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(request);
        String raw = null;
        try {
            // Blocks the calling thread until Volley delivers the response. Volley delivers on the
            // main thread, so calling this from the main thread would never return. The same
            // applies to every future.get() below.
            raw = future.get();
        } catch (InterruptedException e) {
            // On interruption or a request error, raw stays null and the method returns false.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if (!PzStringUtils.IsNullOrEmpty(raw)) {
            CouponCancelResult ccr = MyApp.getGson().fromJson(raw, CouponCancelResult.class);

            if (ccr != null) {
                if (ccr.getCode().equals("0")
                        || (!ccr.getCode().equals("1006") && ccr.getMsg().indexOf("超出可撤销时间范围") <= -1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cancels a tiktok voucher by certificate id and verify id. When no response body arrives at
     * all, the result comes from a follow-up status query instead of being reported as failure.
     */
    private boolean couponCancelForSyncTiTalk(int position) {
        PaymentResultListItemEntity prli = prlist.get(position);

        TiktokFulfilmentCancelParam param = new TiktokFulfilmentCancelParam();
        param.setCertificate_id(prli.getCouponId());
        param.setVerify_id(prli.getSerialId());

        Common.log("抖音券撤销开始", param.getCertificate_id().toString()+","+param.getVerify_id().toString());

        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(param, "tiktokFulfilmentCancel", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(request);
        String raw = null;
        try {
            raw = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if (!PzStringUtils.IsNullOrEmpty(raw)) {
            WshApiResult<TiktokFulfilmentBaseResult> r = MyApp.getGson().fromJson(raw, new TypeToken<WshApiResult<TiktokFulfilmentBaseResult>>() {
            }.getType());

            if (r != null) {
                // Under code "0", success depends only on the inner errcode being 0.
                if (r.getCode().equals("0")) {
                    // 解码成功
                    TiktokFulfilmentBaseResult l =  r.getList();

                    if (l != null && l.getErrcode() == 0) {
                        return true;
                    }
                }
                else if (!r.getCode().equals("1006") && r.getMsg().indexOf("超出可撤销时间范围") <= -1) {
                    return true;
                }
            }
        }
        else {
            // 这里补充一种情况如果这里调用失败，要注意调用查询方法，看能否查询是否撤销成功。
            return couponCancelSearchForSyncTiTalk(position);
        }
        return false;
    }

    /**
     * Blocking counterpart of couponCancelForTiTalkQuery. It returns true only for the success
     * statuses. A voucher that cannot be cancelled is logged and returns false.
     */
    private boolean couponCancelSearchForSyncTiTalk(int position) {
        String dporderid = prlist.get(position).getDporderid();

        TiktokFulfilmentQueryParam param = new TiktokFulfilmentQueryParam();
        param.setEncrypted_codes(dporderid);

        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(param, "tiktokFulfilmentQuery", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(request);
        String raw = null;
        try {
            raw = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if (!PzStringUtils.IsNullOrEmpty(raw)) {
            WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>> r = MyApp.getGson().fromJson(raw, new TypeToken<WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>>>() {
            }.getType());

            if (r != null) {
                if (r.getCode().equals("0")) {
                    // 解码成功
                    TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult> l =  r.getList();

                    if (l != null && l.getErrcode() == 0) {
                        if (l.getRes() != null && l.getRes().getCertificates() != null) {
                            TiktokFulfilmentQueryCertificate tfqc = l.getRes().getCertificates();

                            if(tfqc.getStatus() == 0 || tfqc.getStatus() == 1 || tfqc.getStatus() == 4
                                    || tfqc.getStatus() == 3 || tfqc.getStatus() == 6){
                                return true;
                            }else {
                                if (tfqc.getVerify() != null && !tfqc.getVerify().isCan_cancel()) {
                                    // 券不能撤销
                                    Common.log("反结退款-团购异常--查询结果：", "不能撤销的券"+dporderid);
                                }
                            }
                        }
                    }
                }
                else if (!r.getCode().equals("1006") && r.getMsg().indexOf("超出可撤销时间范围") > -1) {
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * 统一支付撤销
     * @param position 支付明细记录，从0开始，对应的是prlist的记录
     */
    public void gzDealCancel(final int position) {
        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();

        GzDealCancelBizContent biz = new GzDealCancelBizContent();
        biz.setBillno(billno);
        biz.setOgnno(ognno);


        showLoading();

        ApiRequest request = new ApiRequest<>(
                biz, "gzDealCancel", MyApp.gatewayCreditApiUrl, new Response.Listener<String>() { // 成功返回的callback
            @Override
            public void onResponse(String s) {
                Log.d("my-debug", s);
                hideLoading();
                GzDealCommitResult r = MyApp.getGson().fromJson(s, GzDealCommitResult.class);
                if (r != null) {
                    // Both 1000 and 1004 count as success and cancel the row locally.
                    // gzDealCancelForSync must accept the same codes.
                    if (r.getCode() == 1000 || r.getCode() == 1004) {
                        doCancelPayment(position);
                    } else {
                        showCenterToast(r.getMsg());
                    }
                } else {
                    // Reached when Gson parses the body to null, for example an empty response
                    // body.
                    showCenterToast("接口返回数据");
                }
            }
        }, new Response.ErrorListener() { // 失败的callback
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("网络异常");
            }
        }
        );
        MyApp.getRequestQueue().add(request);
    }

    public boolean gzDealCancelForSync(final int position) {
        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();

        GzDealCancelBizContent biz = new GzDealCancelBizContent();
        biz.setBillno(billno);
        biz.setOgnno(ognno);


        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(biz, "gzDealCancel", MyApp.gatewayCreditApiUrl, future, future);
        MyApp.getRequestQueue().add(request);
        String raw = null;
        try {
            raw = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Only null is checked here. An empty body parses to null and returns false.
        if (raw != null) {
            Log.d("my-debug", raw);
            GzDealCommitResult r = MyApp.getGson().fromJson(raw, GzDealCommitResult.class);
            if (r != null) {
                if (r.getCode() == 1000 || r.getCode() == 1004) {
                    return true;
                }
            }
        }
        return false;
    }

    // 快充卡撤销支付
    private void quickCardPayCancel(final int position) {
        CardDealCancelParam param = new CardDealCancelParam();
        param.setBizid(prlist.get(position).getOutTradeNo());
        param.setEpid(MyApp.getLoginData().getEpno());
        param.setIdtype(1);

        showLoading();
        ApiRequest request = new ApiRequest<>(param, "cardDealCancel", MyApp.webUrl, new Response.Listener<String>() { // 成功返回的callback
            @Override
            public void onResponse(String s) {
                hideLoading();
                // A null or empty body gives no toast and no cancellation. The loading indicator
                // has already been hidden.
                if (s != null && s.length() > 0) {
                    Log.d("quickcard", s);
                    try {
                        QuickCardApiResult<CardDealCancelResult> r = MyApp.getGson().fromJson(s, new TypeToken<QuickCardApiResult<CardDealCancelResult>>(){}.getType());
                        // A null parse result throws here and is reported through the generic
                        // Exception branch as "解析数据失败2".
                        if (r.getErrcode() == 0) {
                            showCenterToast("快充卡撤销成功");
                            doCancelPayment(position);
                        } else {
                            showCenterToast(r.getErrmsg());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showCenterToast("接口返回错误，解析数据失败1");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showCenterToast("接口返回错误，解析数据失败2");
                    } catch (Throwable ex) {
                        showCenterToast("接口返回错误，解析数据失败3");
                    }
                }
            }
        }, new Response.ErrorListener() { // 失败的callback
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("接口返回错误");
            }
        }
        );
        MyApp.getRequestQueue().add(request);
    }

    private boolean quickCardPayCancelForSync(final int position) {
        CardDealCancelParam param = new CardDealCancelParam();
        param.setBizid(prlist.get(position).getOutTradeNo());
        param.setEpid(MyApp.getLoginData().getEpno());
        param.setIdtype(1);

        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(param, "cardDealCancel", MyApp.webUrl, future, future);
        MyApp.getRequestQueue().add(request);
        String raw = null;
        try {
            raw = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if (!PzStringUtils.IsNullOrEmpty(raw)) {
            Log.d("quickcard", raw);
            // Stays false for every parse failure and for any errcode other than 0.
            boolean issuccess =  false;
            try {
                QuickCardApiResult<CardDealCancelResult> r = MyApp.getGson().fromJson(raw, new TypeToken<QuickCardApiResult<CardDealCancelResult>>(){}.getType());
                if (r.getErrcode() == 0) {
                    showCenterToast("快充卡撤销成功");
                    issuccess = true;
                } else {
                    showCenterToast(r.getErrmsg());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showCenterToast("接口返回错误，解析数据失败1");
            } catch (Exception e) {
                e.printStackTrace();
                showCenterToast("接口返回错误，解析数据失败2");
            } catch (Throwable ex) {
                showCenterToast("接口返回错误，解析数据失败3");
            }

            return issuccess;
        }
        return false;
    }

}
