package com.galnovik.mobilepos.ui.activity.cashier;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.InsertRefundRecordsBizContent;
import com.galnovik.mobilepos.bean.api.payment.InsertRefundRecordsItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealcancel.dealCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.PromotionBLL;
import com.galnovik.mobilepos.sdkoperator.OnMemberDiscountCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberGetUserAccountCallback;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.adapter.payment.PaymentResultListAdapter;
import com.galnovik.mobilepos.utils.ArithHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cashier screen that keeps the payment list, cancels payments by type, writes refund records and
 * drives the member pay lookup.
 */
@Deprecated
public class CashDeskActivityV3 extends CashierActivity implements OnMemberGetUserAccountCallback, OnMemberDiscountCallback {

    private String dsName;
    private MenuByTableResult mBill;
    private PaymentResultListAdapter pradapter;
    private double sqAmount;
    TextView tv_amount;
    Double ysje = 0.0;
    /**
     * The last entry's name is overwritten with the outstanding amount after every cancel.
     */
    private List<PaymentResultListItemEntity> prlist = new ArrayList<>();

    /**
     * Cancels with a refund record and removes the entry by default.
     */
    private void doCancelPayment(final int position, boolean writePaymentResultListItemEntity) {
        doCancelPayment(position, writePaymentResultListItemEntity, true);
    }

    private void doCancelPayment(final int position, boolean writePaymentResultListItemEntity, boolean removePayment) {
        if (writePaymentResultListItemEntity) {
            // The refund record is written before the entry is removed, because addRefundRecord
            // reads prlist at the same position.
            addRefundRecord(position);
        }

        int basePmType = -1;
        if (removePayment) {
            PaymentResultListItemEntity entity = prlist.get(position);
            if (MyApp.schemaOMP == 1
                    && entity != null
                    && entity.getPmtypeid() == 2
                    && entity.getMemberPayInfo() != null) {
                PromotionBLL.removeMemberHighGradeCouponList(entity.getMemberPayInfo().getMemberCno());
            }
            if (entity != null) {
                // The payment type is captured before removal so the promotion step below can
                // still tell that a member payment was cancelled.
                basePmType = entity.getPmtypeid();
            }
            prlist.remove(position);
            updatePaymentResultList(prlist);
        }

        if (MyApp.schemaOMP == 1 && basePmType == 2) {
            String jsonStr = MyApp.getGson().toJson(prlist);
            writePaymentResultFile(jsonStr);
            // When a member payment goes under schemaOMP 1, the saved list is rewritten and
            // promotions are rerun on what remains, before the outstanding amount is recomputed.
            promotionExec(prlist);
        }
        //重新计算支付金额

        MenuByTableResult mb = getBillFromCache();
        Double mAmount = Double.valueOf(0);
        mAmount = getPaymentResultInfo(prlist, mb).getAmount_sum();
        // The local mAmount shadows the field, so the bill total is read through
        // CashDeskActivityV3.this. Example: a bill of 100.00 with 60.00 paid gives sqAmount 40.00,
        // shown as "尚欠：40.00".
        sqAmount = ArithHelper.sub(CashDeskActivityV3.this.mAmount, mAmount);

        prlist.get(prlist.size() - 1).setPmname("尚欠：" + String.format("%.2f", sqAmount));
        String jsonStr = MyApp.getGson().toJson(prlist);
        Log.d("write2", jsonStr);
        writePaymentResultFile(jsonStr);
        pradapter.notifyDataSetChanged();
        updateBillPayment();
        viewSettleButton();
    }

    private void doCancelPayment(final int position) {
        doCancelPayment(position, true);
    }

    /***
     * 添加退款记录
     */
    private void addRefundRecord(int position) {
        addRefundRecord(position, -1.0);
    }

    /***
     * 添加退款记录
     */
    private void addRefundRecord(int position, double amount) {
        PaymentResultListItemEntity item = prlist.get(position);
        // Member payments are recorded only after the deal was committed. Payment types that are
        // not online produce no record at all.
        if (item.getPmtypeid() == 2 && !item.getMemberPayInfo().isDealCommitSuccessed())
            return;
        if (!Common.isOnlinePayType(item.getPmtypeid()))
            return;
        String epno = MyApp.getLoginData() != null ? MyApp.getLoginData().getEpno() : "";
        InsertRefundRecordsBizContent bizContent = new InsertRefundRecordsBizContent();
        bizContent.setEpno(epno);
        List<InsertRefundRecordsItem> list = new ArrayList<>();
        // A member payment becomes one record per non-zero part. Credit is 1001, balance 1003,
        // coupons 1002, gift 802 and gz 801.
        if (item.getPmtypeid() == 2) {
            if (item.getMemberPayInfo() != null) {
                if (item.getMemberPayInfo().getCreditAmount() > 0) {
                    list.add(buildMemberRefundRecordsItem(1001, item));
                }
                if (item.getMemberPayInfo().getBalanceAmount() > 0) {
                    list.add(buildMemberRefundRecordsItem(1003, item));
                }
                if (item.getMemberPayInfo().getCouponsAmount() > 0) {
                    list.add(buildMemberRefundRecordsItem(1002, item));
                }
                if (item.getMemberPayInfo().getGiftAmount() > 0) {
                    list.add(buildMemberRefundRecordsItem(802, item));
                }
                if (item.getMemberPayInfo().getGzAmount() > 0) {
                    list.add(buildMemberRefundRecordsItem(801, item));
                }
            }
        } else {
            InsertRefundRecordsItem itemRecord = new InsertRefundRecordsItem();
            itemRecord.setPmtype(item.getPmtypeid());
            itemRecord.setPmid(item.getPmid());
            // -1.0 means "refund the whole paid amount". Any amount above -1, including 0, is
            // recorded as given and marked as a post-settlement refund.
            if (amount > -1) {
                itemRecord.setAmount(amount);
                itemRecord.setRemark("反结账退款");
            } else {
                itemRecord.setAmount(item.getAmount());
                itemRecord.setRemark("");
            }
            itemRecord.setBillno(MyApp.cacheBillno);
            itemRecord.setSerialno(item.getOutTradeNo());
            itemRecord.setGzcompany("");
            itemRecord.setGzcustom("");
            itemRecord.setGzphone("");
            itemRecord.setMemberno("");
            itemRecord.setMembername("");
            itemRecord.setMembertype("");
            itemRecord.setMemberphone("");
            itemRecord.setRefundtype(ApiCommon.RefundType.ManualRefund.getValue());
            list.add(itemRecord);
        }
        bizContent.setList(list);
        ApiCommon.insertRefundRecords(bizContent);
    }

    private InsertRefundRecordsItem buildMemberRefundRecordsItem(int pmId, PaymentResultListItemEntity item) {
        double amount = 0;
        // Each pmid selects the matching MemberPayInfo part. Any other pmid leaves the amount at
        // 0.
        switch (pmId) {
            case 1001:
                amount = item.getMemberPayInfo().getCreditAmount();
                break;
            case 1002:
                amount = item.getMemberPayInfo().getCouponsAmount();
                break;
            case 1003:
                amount = item.getMemberPayInfo().getBalanceAmount();
                break;
            case 801:
                amount = item.getMemberPayInfo().getGzAmount();
                break;
            case 802:
                amount = item.getMemberPayInfo().getGiftAmount();
                break;
        }

        InsertRefundRecordsItem listItem = new InsertRefundRecordsItem();
        listItem.setPmtype(2);
        listItem.setPmid(pmId);
        listItem.setAmount(amount);
        listItem.setRemark("");
        listItem.setBillno(MyApp.cacheBillno);
        listItem.setSerialno(item.getOutTradeNo());
        listItem.setGzcompany(item.getGzcompany());
        listItem.setGzcustom(item.getGzcustom());
        listItem.setGzphone(item.getGzphone());
        listItem.setMemberno(item.getMemberPayInfo().getMemberCno());
        listItem.setMembername(item.getMemberPayInfo().getMemberName());
        listItem.setMembertype(item.getMemberPayInfo().getMemberGrade());
        listItem.setMemberphone(item.getMemberPayInfo().getMemberphone());
        listItem.setRefundtype(ApiCommon.RefundType.ManualRefund.getValue());
        return listItem;
    }

    /***
     * 添加退款记录
     */
    private void addRefundRecord(List<InsertRefundRecordsItem> refundList) {
        String epno = MyApp.getLoginData() != null ? MyApp.getLoginData().getEpno() : "";
        InsertRefundRecordsBizContent bizContent = new InsertRefundRecordsBizContent();
        bizContent.setEpno(epno);
        bizContent.setList(refundList);
        ApiCommon.insertRefundRecords(bizContent);
    }

    private InsertRefundRecordsItem buildRefundRecordsItem(CheckOutBizContentPaymentListItem item) {
        InsertRefundRecordsItem listItem = new InsertRefundRecordsItem();
        listItem.setPmtype(item.getPmtype());
        listItem.setPmid(item.getPmid());
        // The refund is the paid price minus the change given. Example: price 100.00 with change
        // 20.00 records 80.00.
        listItem.setAmount(ArithHelper.sub(item.getPrice(), item.getChangeamount()));
        listItem.setRemark("");
        listItem.setBillno(MyApp.cacheBillno);
        listItem.setSerialno(item.getSerialno());
        listItem.setGzcompany(item.getGzcompany());
        listItem.setGzcustom(item.getGzcustom());
        listItem.setGzphone(item.getGzphone());
        listItem.setMemberno(item.getMemberno());
        listItem.setMembername(item.getMembername());
        listItem.setMembertype(item.getMembergrade());
        listItem.setMemberphone(item.getMemberphone());
        listItem.setRefundtype(ApiCommon.RefundType.ManualRefund.getValue());
        return listItem;
    }

    /**
     * This only recomputes the outstanding amount and saves the list. It removes nothing and does
     * not call updateBillPayment.
     */
    private void doCancelPaymentForSync(final int position) {

        MenuByTableResult mb = getBillFromCache();
        Double mAmount = Double.valueOf(0);
        mAmount = getPaymentResultInfo(prlist, mb).getAmount_sum();
        sqAmount = ArithHelper.sub(CashDeskActivityV3.this.mAmount, mAmount);

        prlist.get(prlist.size() - 1).setPmname("尚欠：" + String.format("%.2f", sqAmount));
        String jsonStr = MyApp.getGson().toJson(prlist);
        Log.d("write2", jsonStr);
        writePaymentResultFile(jsonStr);
        pradapter.notifyDataSetChanged();
        viewSettleButton();
    }

    private void doCancelPayItem(final int position) {

        LoginSuccessBean loginData = MyApp.getLoginData();
        String ep_no = "";
        String ep_name = "";
        if (loginData != null) {
            ep_no = loginData.getEpno();
            ep_name = loginData.getEpname();
        }
        Common.log("paycancel", String.format("【工号：%s/%s】点击了撤销支付按钮，撤销了%s(%.2f元)。", ep_no, ep_name, prlist.get(position).getPmname(), prlist.get(position).getAmount()));
        // Dispatch by payment type: 4 coupon, 7 card (pmid 11 goes through mobile cancel), 3
        // mobile, 6 gz, 13 quick card, 2 member. Any other type is removed directly.
        if (prlist.get(position).getPmtypeid() == 4) {
            couponCancel(position);
        } else if (prlist.get(position).getPmtypeid() == 7) {
            if (prlist.get(position).getPmid() == 11) {
                mobilePayCancel(position);
            } else {
                cardPayCancel(position);
            }
        } else if (prlist.get(position).getPmtypeid() == 3) {
            mobilePayCancel(position);
        } else if (prlist.get(position).getPmtypeid() == 6) {
            gzDealCancel(position);
        } else if (prlist.get(position).getPmtypeid() == 13) {
            quickCardPayCancel(position);
        } else if (prlist.get(position).getPmtypeid() == 2) {
            memberPayDealCancel(position);
        } else {
            doCancelPayment(position);
        }
    }

    /***
     * 会员交易撤销
     */
    public void memberPayDealCancel(final int position) {

        // A deal that was never committed has nothing to undo on the server, so it is only removed
        // locally.
        if (!prlist.get(position).getMemberPayInfo().isDealCommitSuccessed()) {
            doCancelPayment(position);
        } else {
            showLoading();

            MemberPayInfo memberPayInfo = prlist.get(position).getMemberPayInfo();
            final String cno = memberPayInfo.getMemberCno();
            final String bizId = memberPayInfo.getMemberPayDealPreviewBizContent().getBiz_id();
            Common.log("checkout-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销开始...", memberPayInfo.getMemberCno(), bizId));
            dealCancelBizContent bizContent = new dealCancelBizContent();
            bizContent.setBiz_id(bizId);
            bizContent.setCashier_id(Common.getCashierId());

            ApiRequest request = new ApiRequest<>(bizContent, "dealCancel", MyApp.apiUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            if (result == null) {
                                showCenterToast("网络错误，撤销会员交易失败。");
                                Common.log("checkout-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销结果未知，未接收到接口返回数据。", cno, bizId));
                            } else {
                                Common.log("checkout-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销结果：%s", cno, bizId, result));
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if ("0".equals(jsonObject.optString("code"))) {
                                        JSONObject resultJsonObj = jsonObject.optJSONObject("list");
                                        if (resultJsonObj != null) {
                                            // A missing errcode defaults to -1 and counts as
                                            // failure.
                                            if (resultJsonObj.optInt("errcode", -1) == 0) {
                                                showCenterToast("会员交易撤销成功。");
                                            } else {
                                                showCenterToast(resultJsonObj.optString("errmsg", "会员交易撤销失败，未知错误。"));
                                            }
                                        } else {
                                            showCenterToast("会员消费撤销结果未知，接口返回信息不完整。");
                                        }
                                    } else {
                                        showCenterToast("撤销会员消费失败，" + jsonObject.optString("msg", "未知错误。"));
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    showCenterToast("会员交易撤销结果解析失败。");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showCenterToast("会员交易撤销结果解析失败。");
                                }
                            }
                            // The entry is removed locally whatever the server answered. This
                            // includes a failure code, a parse error and the network error path
                            // below.
                            doCancelPayment(position);
                            hideLoading();
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Common.log("checkout-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销结果未知，未接收到接口返回数据。", cno, bizId));
                    doCancelPayment(position);
                    hideLoading();
                }
            });
            MyApp.getRequestQueue().add(request);
        }
    }

    private void doCancelPayItemForBackpress(final int position) {
        boolean removeFlag = false;
        PaymentResultListItemEntity entity = prlist.get(position);

        if (entity.getPmtypeid() == 4) {
            removeFlag = couponCancelForSync(position);
        } else if (entity.getPmtypeid() == 3) {
            removeFlag = mobilePayCancelForSync(position);
        } else if (entity.getPmtypeid() == 6) {
            removeFlag = gzDealCancelForSync(position);
        } else if (entity.getPmtypeid() == 7) {
            if (entity.getPmid() == 11) {
                removeFlag = mobilePayCancelForSync(position);
            }
        } else if (entity.getPmtypeid() == 13) {
            removeFlag = quickCardPayCancelForSync(position);
        } else {
            // Types not handled above, member payments included, are dropped locally with no
            // server-side cancel.
            if (MyApp.schemaOMP == 1 && entity.getPmtypeid() == 2
                    && entity.getMemberPayInfo() != null) {
                PromotionBLL.removeMemberHighGradeCouponList(entity.getMemberPayInfo().getMemberCno());
            }
            prlist.remove(position);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = position;
            // This runs off the main thread, so the view update is posted to the handler with
            // what=1 and the removed position.
            autoRemovePayItemHandler.sendMessage(msg);
        }
        // Only entries whose sync cancel reported success are removed.
        if (removeFlag) {
            prlist.remove(position);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = position;
            autoRemovePayItemHandler.sendMessage(msg);
        }
    }

    /**
     * 当点击物理返回键时，取消所有支付
     */
    final void backCancelPayItem(BackpressCancelPayListener payListener) {

        showLoading();
        // The cancel work runs on a daemon thread because the ...ForSync calls return their
        // outcome directly. The listener is called on this thread with true only when no payment
        // item is left. Loading is not hidden here.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is walked from the end so that removing an entry does not shift the
                // indexes still to be visited. Entries with pmid -1 are never cancelled.
                for (int i = prlist.size() - 1; i >= 0; i--) {
                    if (prlist.get(i).getPmid() != -1) {
                        doCancelPayItemForBackpress(i);
                    }
                }
                boolean hasPayItem = existsPaymentItem();
                if (payListener != null) {
                    payListener.onBackpress(!hasPayItem);
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    interface BackpressCancelPayListener {
        void onBackpress(boolean success);
    }

    @Override
    public void onMemberGetUserAccountResult(boolean success, String msg, String cardCode, String shopId, List<UserAccount> userAccount) {
        if (success) {
            // Only the first account is used, and only while it is in effect. Otherwise the flow
            // falls back to scan-code pay with the card code.
            if (userAccount != null && userAccount.size() > 0 && userAccount.get(0).getInEffect()) {
                PayHttpHelper.getInstance().getMemberDiscount(cardCode, shopId, userAccount.get(0), this);
                return;
            }
        }
        // Loading is hidden here only on the fallback path. The discount path hides it in
        // onMemberDiscount.
        hideLoading();
        startScanCodePay(cardCode);
    }

    @Override
    public void onMemberDiscount(boolean success, String resultMessage, List<DiscountschemeResult> discount, String shopId, UserAccount userAccount, String cardNo) {
        hideLoading();
        if (success) {
            DiscountschemeResult tempDiscount = null;

            if (discount != null && discount.size() > 0) {
                for (DiscountschemeResult item : discount) {
                    // The first discount with activity type 3 is taken. It is then dropped if it
                    // does not apply to this account and the bill total.
                    if (item.getActivityType() == 3) {
                        tempDiscount = item;
                        break;
                    }
                }
                if (tempDiscount != null) {
                    if (!PayHttpHelper.getInstance().memberDiscountAvailable(tempDiscount, userAccount, mBill.getTotalconsume())) {
                        tempDiscount = null;
                    }
                }
            }

            Intent intent = new Intent(this, MemberAssetActivity.class);
            intent.putExtra("userAccount", (Serializable) userAccount);
            intent.putExtra("shopId", shopId);
            if (tempDiscount != null) {
                intent.putExtra("discount", tempDiscount);
            }
            intent.putExtra("dsName", dsName);
            intent.putExtra("giftDishesNoList", (Serializable) getAllCardUseGiftDishesNoList());
            startActivityForResult(intent, 3000);
        } else {
            startScanCodePay(cardNo);
        }

    }

    /**
     * 移除会员相关支付项
     */
    private void removeMemberPayItem() {
        // Walked from the end because each cancel may remove the entry at i.
        for (int i = prlist.size() - 1; i >= 0; i--) {
            if (prlist.get(i).getPmid() != -1 && prlist.get(i).getPmtypeid() == 2) {
                doCancelPayItemForBackpress(i);
            }
        }
    }

    /**
     * 是否有未提交成功的会员支付项
     */
    private boolean hasMemberPayItem(){
        for (int i = prlist.size() - 1; i >= 0; i--) {
            if (prlist.get(i).getPmid() != -1
                    && prlist.get(i).getPmtypeid() == 2
                    && prlist.get(i).getMemberPayInfo() != null
                    && !prlist.get(i).getMemberPayInfo().isDealCommitSuccessed()) {
                return true;
            }
        }
        return false;
    }

    String PVNO_WipeZero = "WipeZero";
    Double currentUserMaxChange = 0.0;

    //验证是否有抹零权限
    private boolean validateMaxChange(){
        // tv_amount must hold a plain number. An amount equal to or above ysje always passes.
        Double newYsj = Double.valueOf(tv_amount.getText()+"");
        if (ysje > newYsj){
            // A reduction exactly equal to the bill's handlechangeamount is the system wipe-zero
            // and needs no privilege. Example: receivable 100.35, shown 100.00, handlechangeamount
            // 0.35.
            if (null!=mBill&&mBill.getHandlechangeamount()>0&&ArithHelper.sub(ysje,newYsj) == mBill.getHandlechangeamount()){
                //系统设置的抹零，无需鉴权
            }else {
                //判断是否有抹零权限
                if (MyApp.getLoginData().validatePrivilege(PVNO_WipeZero)) {
                }else{
                    showCenterToast("您无抹零权限。");
                    return false;
                }

                //验证最大抹零金额
                Log.d("CURR",currentUserMaxChange +"================");
                // Any other reduction needs the WipeZero privilege and must not exceed
                // currentUserMaxChange.
                if (ArithHelper.sub(ysje,newYsj)>currentUserMaxChange){
                    showCenterToast("超出你的最大抹零权限，需要授权。");
                    return false;
                }
            }
        }else {
            if (ysje>newYsj){
            }
        }
        return true;
    }

}
