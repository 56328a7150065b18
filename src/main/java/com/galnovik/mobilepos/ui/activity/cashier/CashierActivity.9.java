package com.galnovik.mobilepos.ui.activity.cashier;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealcancel.dealCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealcommit.dealCommitBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.deallock.DealUnlockBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewResultCoupons;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.common.WshApiResultResItemNotList;
import com.galnovik.mobilepos.print.PrintBill;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.ArithHelper;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierActivity extends ReadCardBasicActivity {
    protected int rb_pay_checked_index;
    private Handler pHandler;

    //region 会员消费流程
    /**
     * 会员交易预览
     */
    private boolean addDealPreviewResult(String result, PaymentResultListItemEntity paymentResultListItemEntity) {
        if (result != null) {
            Log.d("dealPreview", result);
            Common.log("dealPreview", "会员交易预览结果：" + result);
            try {
                // The TypeToken keeps the nested generic type that Gson needs, since it is erased
                // at runtime.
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
                double couponsReceiveAmount = 0.0;
                //汇总 type 为 1 的优惠券金额
                for (dealPreviewResultCoupons coupons : dealPreviewResultRes.getCoupons()) {
                    if (coupons.getType() == 1) {
                        // Only type-1 coupons are counted, as amount times count. For example,
                        // amount 5 with num 3 adds 15 to the total.
                        couponsReceiveAmount += ArithHelper.mul(coupons.getAmount(), coupons.getNum() + "");
                    }
                }
                paymentResultListItemEntity.getMemberPayInfo().setRemainingCouponsAmount(0.0);
                paymentResultListItemEntity.getMemberPayInfo().setRemainingCreditAmount(dealPreviewResultRes.getCredit());
                // Balance comes back in cents and is stored in currency units, so 1250 becomes
                // 12.50. Credit on the line above is stored as returned.
                paymentResultListItemEntity.getMemberPayInfo().setRemainingBalanceAmount((double) dealPreviewResultRes.getBalance() / 100);
                paymentResultListItemEntity.getMemberPayInfo().setReceiveCouponsAmount(couponsReceiveAmount);
                paymentResultListItemEntity.getMemberPayInfo().setReceiveCreditAmount(dealPreviewResultRes.getReceive_credit());
                paymentResultListItemEntity.getMemberPayInfo().setTcid(dealPreviewResultRes.getTcid() + "");

                //带 qcno 时不需要验证
                boolean isYouhuijuanOuWsh = paymentResultListItemEntity.getMemberPayInfo().getQcno() != null && paymentResultListItemEntity.getMemberPayInfo().getQcno().length() > 0;

                // Password wins over SMS when both flags are set. The verify types are 1 for
                // password, 2 for SMS and 0 for none.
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

                // This must follow the password and SMS checks. A non-empty qcno forces verify
                // type 0 even when the preview asked for a password or SMS code.
                if (isYouhuijuanOuWsh) {
                    paymentResultListItemEntity.getMemberPayInfo().setVerifyType(0);
                }
                // A fresh preview clears the commit flag, so only a later successful dealCommit
                // can set it again.
                paymentResultListItemEntity.getMemberPayInfo().setDealCommitSuccessed(false);
                // The shop_id from the response is written back into the stored preview request.
                // dealUnlock later reads shop_id from that same object.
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
        Common.log("checkout-member", "会员交易提交开始...");
        dealCommitBizContent dealCommitBizContentRequest = new dealCommitBizContent();
        dealCommitBizContentRequest.setBiz_id(memberPayInfo.getMemberPayDealPreviewBizContent().getBiz_id());
        MenuByTableResult billNoInfo = getBillFromCache();
        if (billNoInfo != null) {
            dealCommitBizContentRequest.setThird_order_id(billNoInfo.getBillno());
        }

        dealCommitBizContentRequest.setVerify_code(memberPayInfo.getVerify());
        // When yzorwsh is 8, an empty or null verify code is sent as "" and isstorecard is set to
        // 0.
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
            // This blocks the calling thread until Volley delivers a response or an error. That is
            // why every message here goes through the handler.
            String result = future.get();
            Log.d("dealCommit", result);
            Common.log("checkout-member", "会员交易完成，交易结果：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A code of "0" only means the call went through. The outcome of the deal is
                // list.errcode, and a missing errcode reads as -1, which counts as failure.
                if (jsonObject.optString("code").equals("0")) {
                    JSONObject jsonObjectList = jsonObject.optJSONObject("list");
                    if (jsonObjectList != null) {
                        int errcode = jsonObjectList.optInt("errcode", -1);
                        if (errcode == 0) {
                            JSONObject jsonObjectRes = jsonObjectList.optJSONObject("res");
                            if (jsonObjectRes != null) {
                                // A non-numeric stored_pay or stored_sale_pay throws here. The
                                // outer catch then returns -1 before the success flag is set.
                                memberPayInfo.setStored_pay(Integer.parseInt(jsonObjectRes.optString("stored_pay", "0")));
                                memberPayInfo.setStored_sale_pay(Integer.parseInt(jsonObjectRes.optString("stored_sale_pay", "0")));
                                // Credit and balance are only overwritten when the response
                                // carries a non-empty value. Otherwise the preview figures stay.
                                if (jsonObjectRes.optString("credit", "").length() > 0) {
                                    memberPayInfo.setRemainingCreditAmount(Double.parseDouble(jsonObjectRes.optString("credit", "0")));
                                    Log.d("dealCommit-yz-credit", memberPayInfo.getRemainingCreditAmount() + "");
                                }
                                if (jsonObjectRes.optString("balance", "").length() > 0) {
                                    // As in the preview, balance is in cents, so "3080" becomes
                                    // 30.80. The credit line above is not scaled.
                                    memberPayInfo.setRemainingBalanceAmount(Double.parseDouble(jsonObjectRes.optString("balance", "0")) / 100);
                                    Log.d("dealCommit-yz-balance", memberPayInfo.getRemainingBalanceAmount() + "");
                                }
                            }
                            memberPayInfo.setDealCommitSuccessed(true);
                            return 0;
                        } else if (errcode == 3029 || errcode == 3056 || errcode == 3055) {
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

                    // When a list is present, its errmsg toast has already been sent, and the
                    // top-level msg is shown as a second toast.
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
        // This is reached on every path other than 0 and 1, including a missing list and parse
        // errors.
        return -1;
    }

    /**
     * 会员交易取消
     */
    private boolean memberPayDealCancel(dealCancelBizContent dealCancelBizContentRequest) {
        Common.log("checkout-member", "会员交易撤销开始...");
        // This sets cashier_id on the caller's request object itself.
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
        // A null result here means the wait was interrupted or the request failed, so the outcome
        // of the cancel is unknown.
        if (result != null) {
            Log.d("res", result);
            Common.log("checkout-member", "会员交易撤销结果：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A false return covers a rejected cancel, a missing list and an unparsable reply
                // alike.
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
        DealUnlockBizContent dealUnlockBizContent = new DealUnlockBizContent();
        // The unlock is rebuilt from the stored preview request. shop_id is only there after
        // addDealPreviewResult has filled it in.
        dealPreviewBizContent dealPreviewBizContentRequest = paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent();
        dealUnlockBizContent.setCno(dealPreviewBizContentRequest.getCno());
        dealUnlockBizContent.setCashier_id(dealPreviewBizContentRequest.getCashier_id());
        dealUnlockBizContent.setShop_id(dealPreviewBizContentRequest.getShop_id());
        dealUnlockBizContent.setIs_mall(0);

        return new PrintBill(null).dealUnlock(dealUnlockBizContent);
    }

    /**
     * pHandler must be set before this runs. Callers choose `what`, while
     * showCenterToastForHandler uses 1.
     */
    private void checkoutCallback(int what, String obj) {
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
        // what = 1 marks a toast message, so the handler can tell it apart from checkout
        // callbacks.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = content;
        pHandler.sendMessage(msg);
    }

    /**
     * 是否积分支付项
     */
    private boolean isIntegralPayResultItem(PaymentResultListItemEntity payment) {
        // An item counts as integral when its pmtypeid is 3 or 4, its pmid is 1003, or the cached
        // payment with the same pmid has isnoshishouflag 1.
        if (payment.getPmtypeid() == 4 || payment.getPmtypeid() == 3) {
            return true;
        }
        if (payment.getPmid() == 1003) {
            return true;
        } else {
            // With an empty or missing cache, only the fixed checks above can return true.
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
                    if (pmid == item.getPmid()) {
                        if (item.getUsechannel().indexOf(",1,") == -1) {
                            return false;
                        }
                    }
                }
                // The first entry with this pmid decides the result, and status 0 means enabled.
                // An unknown pmid or an empty cache gives false.
                if (item.getPmid() == pmid) {
                    if (item.getStatus() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

}
