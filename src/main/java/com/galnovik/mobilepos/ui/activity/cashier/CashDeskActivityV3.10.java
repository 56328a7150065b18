package com.galnovik.mobilepos.ui.activity.cashier;
import android.util.Log;
import android.view.View;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.DishesCouponUsedInfo;
import com.galnovik.mobilepos.bean.api.payment.InsertRefundRecordsItem;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.ProductsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.sdkoperator.OnMemberDiscountCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberGetUserAccountCallback;
import com.galnovik.mobilepos.sdkoperator.RefundCallback;
import com.galnovik.mobilepos.sdkoperator.RefundManager;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.ArithHelper;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class CashDeskActivityV3 extends CashierActivity implements OnMemberGetUserAccountCallback, OnMemberDiscountCallback {
    private double sqAmount;
    private MenuByTableResult mBill;
    private List<PaymentResultListItemEntity> prlist = new ArrayList<PaymentResultListItemEntity>();

    private interface OnUpdateBillPaymentListener {
        void onUpdateBillPayment(boolean isSuccess);
    }

    //region 加载挂账表中付款信息
    private void loadCheckoutPayment() {
        // Only a nonzero manual rounding makes the bill's total consume the amount due and sets
        // the shared MyApp amounts.
        if (mBill != null && mBill.getHandlechangeamount() != 0) {
            mAmount = mBill.getTotalconsume();
            MyApp.USER_INPUT_SS_AMOUNT = mAmount;
            MyApp.receivedAmount = mAmount;
            MyApp.manualRounding = mBill.getHandlechangeamount();
        }
        uiAmountChange();
        List<PaymentResultListItemEntity> list = new ArrayList<>();
        if (mBill.getPaymentlist() != null && mBill.getPaymentlist().size() > 0) {
            if (mBill.getOrderChangeFlag() == 1) {
                //订单已变更：退回会员支付项
                String serialNo = "";
                List<InsertRefundRecordsItem> records = new ArrayList<>();
                // Walks the list from the end because refunded member items are removed by index
                // inside the loop; going backwards keeps the indexes still to visit valid.
                for (int i = mBill.getPaymentlist().size(); i > 0; i--) {
                    CheckOutBizContentPaymentListItem paymentitem = mBill.getPaymentlist().get(i - 1);
                    if (paymentitem.getPmtype() == 2) {
                        //同一流水号只退一次
                        if (paymentitem.getSerialno() != null && !paymentitem.getSerialno().equals(serialNo)) {
                            serialNo = paymentitem.getSerialno();
                            refundMember(paymentitem.getSerialno(), paymentitem.getMemberno());
                        }
                        records.add(buildRefundRecordsItem(paymentitem));
                        // Refunded member items leave the bill here so the rebuild below does not
                        // show them again.
                        mBill.getPaymentlist().remove(i - 1);
                    }
                }
                // The bill is saved only when at least one member refund was started.
                if (serialNo.length() > 0) {
                    updateBillPayment();
                }
                if (records.size() > 0) {
                    addRefundRecord(records);
                }
            }

            List<MemberPayInfo> mpayinfolist = new ArrayList<>();
            List<PaymentListItem> paymentlist = getPaymentsFromCache();
            for (CheckOutBizContentPaymentListItem paymentitem : mBill.getPaymentlist()) {
                // Change amounts are cleared on every bill item first, so the non-member rows
                // built below always carry a change amount of 0.
                paymentitem.setChangeamount(0);
                if (paymentitem.getPmtype() == 2) {
                    // Member items with fanjieflag 0 are left out of the rebuilt list.
                    if(paymentitem.getFanjieflag()==0) continue;

                    MemberPayInfo mpinfo = null;
                    // Member items are grouped by card number, giving one MemberPayInfo and one
                    // row per member.
                    for (MemberPayInfo li : mpayinfolist) {
                        if (li.getMemberCno().equals(paymentitem.getMemberno())) {
                            mpinfo = li;
                            break;
                        }
                    }
                    if (mpinfo == null) {
                        mpinfo = new MemberPayInfo();
                        mpinfo.setMemberCno(paymentitem.getMemberno());
                        mpinfo.setMemberName(paymentitem.getMembername());
                        mpinfo.setMemberGradeName(paymentitem.getMembergrade());
                        mpinfo.setMemberGrade(paymentitem.getMembergradeid());
                        mpinfo.setMemberphone(paymentitem.getMemberphone());
                        dealPreviewBizContent c = new dealPreviewBizContent();
                        c.setCno(paymentitem.getMemberno());
                        c.setBiz_id(paymentitem.getSerialno());
                        mpinfo.setMemberPayDealPreviewBizContent(c);
                        // These payments already exist on the stored bill, so the deal is marked
                        // as committed.
                        mpinfo.setDealCommitSuccessed(true);
                        mpinfo.setCpqList(null);
                        //礼品
                        if (mBill.getCouponsused() != null && mBill.getCouponsused().size() > 0) {
                            List<CouponsInfo> couponsInfoList = new ArrayList<>();
                            for (DishesCouponUsedInfo dishesCouponUsedInfo : mBill.getCouponsused()) {
                                CouponsInfo couponsInfo = new CouponsInfo();
                                ProductsInfo productsInfo = new ProductsInfo();
                                productsInfo.setNo(dishesCouponUsedInfo.getDishesno());
                                // parseDouble throws on a null or non-numeric price.
                                productsInfo.setOldPrice(Double.parseDouble(dishesCouponUsedInfo.getPrice()));
                                productsInfo.setPracticeIds(dishesCouponUsedInfo.getPractice());
                                productsInfo.setToppingIds(dishesCouponUsedInfo.getTopping());
                                productsInfo.setBilldetailedid(dishesCouponUsedInfo.getBilldetailedid());
                                couponsInfo.setProductsInfo(productsInfo);
                                couponsInfo.setDeno(dishesCouponUsedInfo.getPrice());
                                couponsInfo.setProducts(new String[]{dishesCouponUsedInfo.getDishesno()});
                                couponsInfoList.add(couponsInfo);
                            }
                            mpinfo.setGiftList(couponsInfoList);
                        }
                        mpayinfolist.add(mpinfo);
                    }
                    //券
                    if (paymentitem.getPmid() == 1002)
                        mpinfo.setCouponsAmount(paymentitem.getPrice());
                    else if (paymentitem.getPmid() == 802) {
                        mpinfo.setGiftAmount(paymentitem.getPrice());
                        if (mpinfo.getGiftList() != null && mpinfo.getGiftList().size() > 0) {
                            // Gift values are capped so their running sum never goes past the paid
                            // price. Example: price 30 with gifts 20, 20, 20 gives 20.00, 10.00,
                            // 0.00, for a sum of 30.
                            double gsum = 0;
                            for (CouponsInfo cinfo : mpinfo.getGiftList()) {
                                if (ArithHelper.add(gsum, Double.parseDouble(cinfo.getDeno())) > paymentitem.getPrice()) {
                                    double gp = ArithHelper.sub(paymentitem.getPrice(), gsum);
                                    if(gp<0)gp=0;
                                    cinfo.setDeno(String.format("%.2f", gp));
                                }
                                gsum = ArithHelper.add(gsum, Double.parseDouble(cinfo.getDeno()));
                            }
                            Log.d("refund-g", String.format("gift-sum:%.2f,gift-price:%.2f",gsum,paymentitem.getPrice()));
                        }
                    } else if (paymentitem.getPmid() == 1001)//积分
                        mpinfo.setCreditAmount(paymentitem.getPrice());
                    else if (paymentitem.getPmid() == 1003) {
                        mpinfo.setBalanceAmount(paymentitem.getPrice());
                        mpinfo.setStored_pay(paymentitem.getStoredpay());
                        mpinfo.setStored_sale_pay(paymentitem.getStoredsalepay());
                    } else if (paymentitem.getPmid() == 801)
                        mpinfo.setGzAmount(paymentitem.getPrice());

                } else {
                    //非会员支付项
                    PaymentResultListItemEntity pprimp = new PaymentResultListItemEntity();
                    pprimp.setOriginalamount(paymentitem.getOriginalamount());
                    pprimp.setChangeamount(paymentitem.getChangeamount());
                    pprimp.setAmount(paymentitem.getPrice());
                    // The serial number is split on commas into out trade no, cb trade no and
                    // transaction id; "a,b" sets only the first two.
                    String tInfo = paymentitem.getSerialno();
                    if (tInfo != null && tInfo.length() > 0) {
                        String[] tInfos = paymentitem.getSerialno().split(",");
                        if (tInfos.length > 0) pprimp.setOutTradeNo(tInfos[0]);
                        if (tInfos.length > 1) pprimp.setCbTradeNo(tInfos[1]);
                        if (tInfos.length > 2) pprimp.setTransactionId(tInfos[2]);
                    }
                    pprimp.setCouponBuyPrice(paymentitem.getCouponAmount());
                    pprimp.setDealPrice(paymentitem.getCouponAmount());
                    pprimp.setCouponcode(paymentitem.getSerialno());
                    pprimp.setSerialId(paymentitem.getSerialid());
                    pprimp.setDporderid(paymentitem.getDporderid());
                    pprimp.setCouponId(paymentitem.getCouponId());
                    pprimp.setCouponDealId(paymentitem.getCouponId());
                    pprimp.setBuyprice(paymentitem.getCouponAmount());
                    pprimp.setPlatformDiscount(paymentitem.getPlatformDiscount());
                    pprimp.setCouponDealTitle(paymentitem.getCouponName());
                    pprimp.setCoupondue(null);
                    // Defaults for pmtype 1; a matching pmid in the cached payment list below
                    // overrides them.
                    if (paymentitem.getPmtype() == 1) {
                        pprimp.setShishoutype(0);
                        pprimp.setIsnoshishouflag(1);
                        pprimp.setShishoupercent(100);
                    } else {
                        // storedpay is in fen and coupondue in yuan; 1250 becomes 12.50.
                        if (paymentitem.getStoredpay() > 0) {//储值支付
                            pprimp.setCoupondue(new BigDecimal(ArithHelper.fenToYuan(paymentitem.getStoredpay())));
                        }
                    }

                    pprimp.setGzcompany(paymentitem.getGzcompany());
                    pprimp.setGzcustom(paymentitem.getGzcustom());
                    pprimp.setGzphone(paymentitem.getGzphone());
                    pprimp.setCreditid(paymentitem.getCreditid());

                    pprimp.setInvalid(0);
                    pprimp.setIsnointegralflag(1);
                    pprimp.setMemberPayInfo(null);
                    pprimp.setPaymethodstate(0);
                    // A fixed placeholder time is used when the bill item has no check time.
                    pprimp.setPayTime(paymentitem.getChecktime() != null && paymentitem.getChecktime().length() > 0 ? paymentitem.getChecktime() : "1970-01-02");
                    pprimp.setPmid(paymentitem.getPmid());
                    pprimp.setPmname(paymentitem.getPmname());
                    pprimp.setPmtypeid(paymentitem.getPmtype());
                    pprimp.setThirdPartyPayment(false);
                    pprimp.setReverseBillPayment(true);
                    if (paymentlist != null) {
                        for (PaymentListItem li : paymentlist) {
                            if (li.getPmid() == pprimp.getPmid()) {
                                pprimp.setIsnoshishouflag(li.getIsnoshishouflag());
                                pprimp.setShishoupercent(li.getShishoupercent());
                                pprimp.setShishoutype(li.getShishoutype());
                                pprimp.setIsnointegralflag(li.getIsnointegralflag());
                                pprimp.setIsnoinvoiceflag(li.getIsnoinvoiceflag());
                                break;
                            }
                        }
                    }
                    // An entry with pmid -1 is kept last by inserting new rows just in front of
                    // it.
                    if (list.size() > 0 && list.get(list.size() - 1).getPmid() == -1)
                        list.add(list.size() - 1, pprimp);
                    else list.add(pprimp);
                }

            }
            if (mpayinfolist.size() > 0) {
                for (MemberPayInfo mpinfo : mpayinfolist) {
                    PaymentResultListItemEntity pcrv = new PaymentResultListItemEntity();
                    pcrv.setPmid(1002);
                    pcrv.setPmtypeid(2);
                    // One combined row per member, always with pmid 1002 and type 2, whatever mix
                    // of items it holds.
                    pcrv.setPmname(String.format("会员卡：%s", mpinfo.getMemberPayDealPreviewBizContent().getCno()));
                    pcrv.setOutTradeNo(mpinfo.getMemberPayDealPreviewBizContent().getBiz_id());
                    pcrv.setCbTradeNo("");
                    pcrv.setTransactionId("");
                    pcrv.setPayTime("");
                    // Row amount is the sum of the five member parts, e.g. 10 + 5 + 0 + 20 + 0 =
                    // 35.
                    pcrv.setAmount(ArithHelper.add(ArithHelper.add(ArithHelper.add(ArithHelper.add(mpinfo.getCouponsAmount(), mpinfo.getGiftAmount()), mpinfo.getCreditAmount()), mpinfo.getBalanceAmount()), mpinfo.getGzAmount()));
                    pcrv.setMemberPayInfo(mpinfo);
                    pcrv.setThirdPartyPayment(false);
                    pcrv.setReverseBillPayment(true);
                    if (paymentlist != null) {
                        for (PaymentListItem li : paymentlist) {
                            if (li.getPmid() == pcrv.getPmid()) {
                                pcrv.setIsnoshishouflag(li.getIsnoshishouflag());
                                pcrv.setShishoupercent(li.getShishoupercent());
                                pcrv.setShishoutype(li.getShishoutype());
                                pcrv.setIsnointegralflag(li.getIsnointegralflag());
                                pcrv.setIsnoinvoiceflag(li.getIsnoinvoiceflag());
                                break;
                            }
                        }
                    }

                    if (list.size() > 0 && list.get(list.size() - 1).getPmid() == -1)
                        list.add(list.size() - 1, pcrv);
                    else list.add(pcrv);
                }
            }
        }
        // A leading rounding row is dropped so that at most one is shown, and only the one added
        // below.
        if (list.size() > 0 && list.get(0).getPmtypeid() == -200)
            list.remove(0);
        // Only a positive rounding adds a row, always at index 0.
        if(MyApp.manualRounding > 0){
            //抹零
            PaymentResultListItemEntity pcrv = new PaymentResultListItemEntity();
            pcrv.setPmname("抹零");
            pcrv.setPmid(-200);
            pcrv.setPmtypeid(-200);
            pcrv.setAmount(MyApp.manualRounding);
            pcrv.setChangeamount(0);
            list.add(0, pcrv);
        }
        updatePaymentResultList(list);
    }
    //endregion


    //region 退款
    private void refundPayment(final int position) {
        refundPayment(position,false);
    }

    /**
     * With isReverse the full original amount is refunded instead of the partial amount.
     */
    private void refundPayment(final int position, boolean isReverse) {
        final PaymentResultListItemEntity entity = prlist.get(position);
        double rpa = entity.getAmount();
        // A partial amount applies only when sqAmount is zero or negative. A cash item with change
        // refunds just the change; otherwise the refund is capped at the overpaid amount. Example:
        // sqAmount -20 and amount 50 refunds 20.
        if (isPartialRefundPayment(entity) && this.sqAmount <= 0) {
            //找零金额可退
            if (entity.getPmtypeid() == 1 && entity.getChangeamount() > 0) {
                rpa = entity.getChangeamount();
            } else if (this.sqAmount < 0 && rpa > -this.sqAmount)
                rpa = -this.sqAmount;
        }
        if (isReverse) {
            // The earlier refund number is cleared before the full-amount retry.
            rpa = entity.getOriginalamount();
            entity.setOutRefundNo(null);
        }
        final double finalRefundAmount = rpa;
        RefundManager refundManager = new RefundManager(CashDeskActivityV3.this, new RefundCallback() {
            @Override
            public void onRefund(final boolean isSuccessed, final String msg, final boolean isPartialRefund, final boolean isRemovePayItem, final String refundResultCode, final int refundReceiptAmount) {
                Log.d("refund-res", String.format("%b,%s", isSuccessed, msg));
                // The refund callback may arrive off the UI thread, so loading, dialogs and list
                // changes run on it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoading();
                        // Result codes "0" and "2" clear the refund number on the item.
                        if (refundResultCode != null && (refundResultCode.equals("0") || refundResultCode.equals("2"))) {
                            entity.setOutRefundNo(null);
                        }
                        if (isSuccessed) {
                            // When the manager asks to remove or update the item, the bill rows
                            // change; otherwise a refund record is kept and checkout is retried
                            // automatically.
                            if (isRemovePayItem) {
                                onRefundCallback(isSuccessed, position, entity, isPartialRefund, refundResultCode, refundReceiptAmount,  finalRefundAmount);
                            } else {
                                addRefundRecord(position, finalRefundAmount);
                                onRefundedAutoCheckout(position);
                            }
                            Log.d("refund-sq", "" + CashDeskActivityV3.this.sqAmount);
                        } else {
                            if (isRemovePayItem) {
                                //退款失败，移除该支付项
                                onRefundCallback(isSuccessed, position, entity, isPartialRefund, refundResultCode, refundReceiptAmount,  finalRefundAmount);
                                // After a failed refund that still removes the item, the cashier
                                // is told to refund in the related backend.
                                String smodel = String.format("%s:%.2f元", entity.getPmname(), finalRefundAmount);
                                SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "退款失败，支付项已移除，请在相关后台系统进行退款。(" + msg + ")", smodel, "我知道了", "", new View.OnClickListener() {
                                    public void onClick(View v) {
                                        SelectionDialog.hideSelectionDialog();
                                    }
                                }, new View.OnClickListener() {
                                    public void onClick(View v) {
                                        SelectionDialog.hideSelectionDialog();

                                    }
                                });
                            } else {
                                // For pmtypeid 3 or pmid 11, a failed partial refund offers a full
                                // refund through refundPayment(position, true).
                                if ((entity.getPmtypeid() == 3 || entity.getPmid() == 11) && finalRefundAmount != entity.getOriginalamount()) {
                                    String smodel = String.format("【%s】退款金额：%.2f\n支付金额：%.2f", entity.getPmname(), finalRefundAmount, entity.getOriginalamount());
                                    SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, smodel,
                                            String.format("【%s】部分退款失败，确定以后将全额退款，退款后请选择支付方式继续完成结账。\n%s", entity.getPmname(), msg), "确定退款", "取消退款", new View.OnClickListener() {
                                                public void onClick(View v) {
                                                    SelectionDialog.hideSelectionDialog();
                                                    refundPayment(position, true);
                                                }
                                            }, new View.OnClickListener() {
                                                public void onClick(View v) {
                                                    SelectionDialog.hideSelectionDialog();
                                                }
                                            });
                                } else
                                    SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "请与客人核对是否收到退款成功消息", "", "客人未收到", "客人已收到", new View.OnClickListener() {
                                        public void onClick(View v) {
                                            SelectionDialog.hideSelectionDialog();
                                        }
                                    }, new View.OnClickListener() {
                                        public void onClick(View v) {
                                            SelectionDialog.hideSelectionDialog();
                                            SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "请务必确认客人已收到退款!", "", "确定已退款", "取消", new View.OnClickListener() {
                                                        public void onClick(View v) {
                                                            SelectionDialog.hideSelectionDialog();
                                                            onRefundCallback(isSuccessed, position, entity, isPartialRefund, refundResultCode, refundReceiptAmount,  finalRefundAmount);
                                                        }
                                                    }, new View.OnClickListener() {
                                                        public void onClick(View v) {
                                                            SelectionDialog.hideSelectionDialog();
                                                        }
                                                    }
                                                    , true);
                                        }
                                    });

                            }
                        }
                    }
                });
            }
        });
        // showLoading pairs with hideLoading at the start of the callback.
        showLoading();
        refundManager.refund(entity, finalRefundAmount);
    }


    /**
     * Always writes a refund record; a full refund removes the item, a partial one lowers its
     * amounts first.
     */
    private void onRefundCallback(boolean isSuccessed, int position, PaymentResultListItemEntity entity, boolean isPartialRefund, final String refundResultCode, final int refundReceiptAmount, final  double finalRefundAmount) {
        addRefundRecord(position, finalRefundAmount);
        // The old amount is kept because payItemsChange finds the bill row by this price.
        final double oPayPrice = entity.getAmount();
        if (isPartialRefund) {
            //扣减已退款金额
            int rrAmount=ArithHelper.yuanToFen(finalRefundAmount);
            if(refundReceiptAmount>-1) rrAmount=refundReceiptAmount;
            entity.setAmount(ArithHelper.sub(entity.getAmount(), finalRefundAmount));
            // storedpay is in fen and is floored at 0.
            if(entity.getStoredpay()>0)
                entity.setStoredpay(entity.getStoredpay()-rrAmount);
            if(entity.getStoredpay()<0)
                entity.setStoredpay(0);
            if (entity.getCoupondue() != null && entity.getCoupondue().doubleValue() > 0) {
                // coupondue is in yuan and floored at 0. Example: 15.00 minus 1000 fen leaves
                // 5.00.
                double d = ArithHelper.sub(entity.getCoupondue().doubleValue(), ArithHelper.fenToYuan(rrAmount));
                if (d < 0.0d) d = 0;
                entity.setCoupondue(new BigDecimal(d));
            }
            // The item is removed once its remaining amount is zero or below.
            payItemsChange(isSuccessed, position, entity.getAmount() <= 0.0d, oPayPrice);
        } else {
            payItemsChange(isSuccessed, position, true, oPayPrice);
        }
    }

    //流水中更改该支付项金额
    private void payItemsChange(final boolean isRefundSuccess, final int position, final boolean isRemoveItem, final double oPayPrice) {
        final PaymentResultListItemEntity entity = prlist.get(position);
        if (mBill != null && mBill.getPaymentlist() != null && mBill.getPaymentlist().size() > 0) {
            // Walks backwards because rows are removed by index.
            for (int i = mBill.getPaymentlist().size(); i > 0; i--) {
                CheckOutBizContentPaymentListItem paymentitem = mBill.getPaymentlist().get(i - 1);
                if (entity.getPmtypeid() == 2 && paymentitem.getPmtype() == 2) {
                    // Member rows are matched on card number and serial, and every match is
                    // removed, since one combined row stands for several bill items.
                    if (paymentitem.getMemberno().equals(entity.getMemberPayInfo().getMemberCno()) && paymentitem.getSerialno().equals(entity.getOutTradeNo())) {
                        mBill.getPaymentlist().remove(i - 1);
                    }
                } else if (paymentitem.getPmid() == entity.getPmid() && paymentitem.getPrice() == oPayPrice && (entity.getOutTradeNo() == null || (paymentitem.getSerialno() != null && entity.getOutTradeNo() != null && paymentitem.getSerialno().equals(entity.getOutTradeNo())))) {
                    if (isRemoveItem) {
                        mBill.getPaymentlist().remove(i - 1);
                        break;
                    }
                    paymentitem.setPrice(entity.getAmount());
                    if(entity.getCoupondue()!=null){
                        // When coupondue is set, storedpay is rewritten from it in fen.
                        paymentitem.setStoredpay(ArithHelper.yuanToFen(entity.getCoupondue()));
                    }else{
                        paymentitem.setStoredpay(entity.getStoredpay());
                    }
                    break;
                }
            }
            // The list on screen changes only after the bill update reports success.
            updateBillPayment(new OnUpdateBillPaymentListener() {
                @Override
                public void onUpdateBillPayment(boolean isSuccess) {
                    if (isSuccess) {
                        doPayItemsChange(entity, isRefundSuccess, position, isRemoveItem, oPayPrice);
                    }
                }
            });
        } else {
            // Without bill payments there is nothing to save, so the list changes at once.
            doPayItemsChange(entity, isRefundSuccess, position, isRemoveItem, oPayPrice);
        }
    }
    //endregion
}
