package com.galnovik.mobilepos.ui.activity.cashier;

import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.PromotionInfo;
import com.galnovik.mobilepos.bean.api.mealmark.BuffetTableBillQueryResult;
import com.galnovik.mobilepos.bean.api.payment.DishesCouponUsedInfo;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentMemberListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptstat.chargeReceiptstatResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.ArithHelper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收银Activity基类
 */
public class CashierActivity extends ReadCardBasicActivity {

    /**
     * Bill currently being settled. Both validateMealMarkOnCheckOutSync and the deposit block of
     * getCheckOutBizContent dereference it without a null check.
     */
    MenuByTableResult mBill;

    /**
     * Amount to collect in this checkout. It is compared for exact equality with the bill's total
     * consumption to decide whether the deposit is added.
     */
    protected double mAmount = 0;

    protected int m_discountid;

    /**
     * Deposit figure placed on the first qualifying cash-type payment line at checkout.
     */
    double yingShouYaJin = 0;

    protected int invoiceflag;

    /**
     * Returns -1 when either lookup fails (null result) and 1 when the code is an unpaid meal code
     * (paynum 0), the bill has a package meal-code item (ismealmark 1, packageflag 1), and the
     * items with ismealmark 2 add up to a count of 0. Every other case returns 0, including a
     * barcode that is not a meal code. mBill.list must be set before calling.
     */
    int validateMealMarkOnCheckOutSync(String menubybarcode) {
        // 查询是否为餐码
        Boolean isMealMark = MealMarkBLL.isMealMark(menubybarcode);
        // A null result is checked before unboxing. Testing the Boolean directly would throw on
        // null.
        if (isMealMark == null)
            return -1;
        // 存在餐码的情况
        if (isMealMark) {
            // 获取餐码信息
            BuffetTableBillQueryResult buffetTableBill = MealMarkBLL.buffetTableBillQuery(menubybarcode);
            if (buffetTableBill == null)
                return -1;
            // 餐码支付次数必须为0
            if (buffetTableBill.getPaynum() == 0) {
                // 套餐点费时
                boolean hasPackage = false;
                double countMealMark = 0;
                for (MenuByTableMenuList menu : mBill.list) {
                    if (menu.getIsmealmark() == 1 && menu.getPackageflag() == 1) {
                        hasPackage = true;
                    }
                }
                if (hasPackage) {
                    for (MenuByTableMenuList menu : mBill.list) {
                        if (menu.getIsmealmark() == 2) {
                            countMealMark = ComputeUtil.add(countMealMark, menu.getCount());
                        }
                    }
                    if (countMealMark == 0) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    boolean isreverse;

    /**
     * 获取结账数据
     */
    public CheckOutBizContent getCheckOutBizContent(String tableno,
                                                    String freeremark, String remarks, String discountreason,
                                                    int ptid, String epno, String computerip,
                                                    List<CheckOutBizContentPaymentListItem> Paymentlist,
                                                    boolean isCollect_deposit,
                                                    List<PaymentResultListItemEntity> remainResults) {

        // Builds the checkout request. Member data comes from remainResults when no deposit is
        // being collected, and from Paymentlist otherwise. Progress messages go through
        // checkoutCallback with code 102.
        CheckOutBizContent request = new CheckOutBizContent();
        request.setTableno(tableno);
        request.setEpno(epno);
        double amount = mAmount;
        // The deposit is added to the total only when the amount being collected equals the bill's
        // total consumption exactly (double ==). For example, a total of 100 with a deposit of 20
        // sends 120. A partial amount gets no deposit.
        if (mBill != null && mBill.getTotalconsume() == mAmount
                && mBill.getCollect_deposit() == 1 && !isBackBill(mBill)
                && mBill.getIsNeedDeposit() == 1) {
            amount += mBill.getDeposit_amount();
        }
        request.setAmount(amount);// 收银总额
        request.setComputerip(computerip);
        request.setDiscountreason(discountreason);
        request.setDsid(m_discountid);
        request.setDstype(MyApp.p_dis_type);
        request.setFreeremark(freeremark);
        request.setRemarks(remarks);
        request.setInvoice(0);
        request.setChangeprice(MyApp.manualRounding);
        request.setMemberpricetype(MyApp.p_memberpricetype);
        request.setReservebalance(MyApp.p_reservebalance);

        // 会员卡支付列表
        List<CheckOutBizContentMemberListItem> memberlist = null;
        List<MemberPayInfo> mMemberPayInfos = null;
        List<String> cpqIds = new ArrayList<String>();
        List<DishesCouponUsedInfo> couponsused = new ArrayList<DishesCouponUsedInfo>();
        if (!isCollect_deposit) {
            if (remainResults != null && remainResults.size() > 0) {
                for (PaymentResultListItemEntity item : remainResults) {
                    if (item.getPmtypeid() == 2) {
                        // memberlist and mMemberPayInfos are created together, so a non-null
                        // memberlist here implies a non-null mMemberPayInfos. Both stay null when
                        // there is no member payment.
                        if (memberlist == null) {
                            mMemberPayInfos = new ArrayList<MemberPayInfo>();
                            memberlist = new ArrayList<CheckOutBizContentMemberListItem>();
                        }
                        MemberPayInfo mMemberPayInfo = item.getMemberPayInfo();
                        mMemberPayInfos.add(mMemberPayInfo);
                        // Each member payment overwrites the request's single set of member
                        // fields, so with several members the last one wins.
                        request.setMemberno(mMemberPayInfo
                                .getMemberCno());// 会员卡号
                        request.setMembername(mMemberPayInfo
                                .getMemberName());
                        request.setMembergrade(mMemberPayInfo.getMemberGradeName());
                        if (MyApp.p_membergrade != null) {
                            try {
                                // An unparsable member grade is ignored, and membertypeid keeps
                                // whatever it held before.
                                request.setMembertypeid(Integer
                                        .parseInt(MyApp.p_membergrade));// 会员类型
                            } catch (Exception e) {
                            }
                        }
                        request.setSerialno(mMemberPayInfo.getMemberPayDealPreviewBizContent().getBiz_id());
                        request.setMemberphone(mMemberPayInfo
                                .getMemberphone());
                        // 类别券
                        if (mMemberPayInfo.getCpqList() != null && mMemberPayInfo.getCpqList().size() > 0) {
                            // Category coupon ids from all members are merged without removing
                            // duplicates.
                            cpqIds.addAll(mMemberPayInfo.getCpqList());
                        }

                        // 所有优惠券集合
                        if (mMemberPayInfo.getGiftList() != null
                                && mMemberPayInfo.getGiftList().size() > 0) {
                            for (CouponsInfo gift : mMemberPayInfo.getGiftList()) {
                                DishesCouponUsedInfo cou = new DishesCouponUsedInfo();
                                cou.setDishesno(gift.getProductsInfo().getNo());
                                cou.setPrice(gift.getProductsInfo().getOldPrice() + "");
                                cou.setPractice(gift.getProductsInfo().getPracticeIds());
                                cou.setTopping(gift.getProductsInfo().getToppingIds());
                                cou.setBilldetailedid(gift.getProductsInfo().getBilldetailedid());
                                couponsused.add(cou);
                            }
                        }

                        CheckOutBizContentMemberListItem memberItem = new CheckOutBizContentMemberListItem();
                        memberItem.setMembername(mMemberPayInfo
                                .getMemberName());
                        memberItem.setMemberno(mMemberPayInfo
                                .getMemberCno());
                        memberItem.setMembergrade(mMemberPayInfo
                                .getMemberGradeName());
                        memberItem.setCashConsume(mMemberPayInfo
                                .getCouponsAmount());

                        memberItem.setCashOp(mMemberPayInfo
                                .getRemainingCouponsAmount());
                        memberItem.setCoinConsume(mMemberPayInfo
                                .getCreditAmount());
                        memberItem.setCoinOp(mMemberPayInfo
                                .getRemainingCreditAmount());
                        memberItem.setStoreConsume(mMemberPayInfo
                                .getBalanceAmount());
                        memberItem.setStoreOp(mMemberPayInfo
                                .getRemainingBalanceAmount());
                        // 赠送现金券
                        memberItem.setFreeCash(mMemberPayInfo
                                .getReceiveCouponsAmount());
                        // 赠送积分
                        memberItem.setFreeCoin(mMemberPayInfo
                                .getReceiveCreditAmount());
                        // 钢珠消费
                        memberItem.setGzConsume(mMemberPayInfo
                                .getGzAmount());
                        // 赠送卷消费
                        memberItem.setGiftConsume(mMemberPayInfo
                                .getGiftAmount());
                        memberItem.setGiftConsumeStoredpay(mMemberPayInfo
                                .getGiftStoredpay());
                        memberItem.setCashConsumeStoredpay(mMemberPayInfo
                                .getCouponsStoredpay());
                        memberlist.add(memberItem);
                    }
                }
            }
        } else {
            if (Paymentlist != null && Paymentlist.size() > 0) {
                // In the deposit branch, memberlist is grouped by card number: the first payment
                // of a member creates the entry, and later ones only update its consume fields.
                // mMemberPayInfos stays null here, so the invoice logic below never runs for this
                // branch.
                memberlist = new ArrayList<CheckOutBizContentMemberListItem>();
                for (CheckOutBizContentPaymentListItem item : Paymentlist) {
                    if (item.getPmtype() == 2) {
                        boolean has = false;
                        for (CheckOutBizContentMemberListItem memberItem : memberlist) {
                            if (memberItem.getMemberno().equals(
                                    item.getMemberno())) {
                                has = true;
                                break;
                            }
                        }
                        if (has) {
                            for (CheckOutBizContentMemberListItem memberItem : memberlist) {
                                if (memberItem.getMemberno().equals(
                                        item.getMemberno())) {
                                    // A later payment of the same pmid for the same member
                                    // overwrites the earlier value instead of adding to it. For
                                    // example, store-value items of 30 and then 20 leave
                                    // StoreConsume at 20.
                                    if (item.getPmid() == 1002)
                                        memberItem.setCashConsume(item
                                                .getPrice());
                                    if (item.getPmid() == 802)
                                        memberItem.setGiftConsume(item
                                                .getPrice());
                                    if (item.getPmid() == 1001) {
                                        memberItem.setCoinConsume(item
                                                .getPrice());
                                    }
                                    if (item.getPmid() == 1003)
                                        memberItem.setStoreConsume(item
                                                .getPrice());
                                    break;
                                }
                            }
                        } else {
                            request.setMemberno(item.getMemberno());// 会员卡号
                            request.setMembername(item.getMembername());
                            request.setMembergrade(item.getMembergrade());
                            if (MyApp.p_membergrade != null) {
                                try {
                                    request.setMembertypeid(Integer
                                            .parseInt(MyApp.p_membergrade));// 会员类型
                                } catch (Exception e) {
                                }
                            }
                            request.setSerialno(item.getSerialno());
                            request.setMemberphone(item.getMemberphone());
                            CheckOutBizContentMemberListItem memberItem = new CheckOutBizContentMemberListItem();
                            memberItem.setMembername(item.getMembername());
                            memberItem.setMemberno(item.getMemberno());
                            memberItem.setMembergrade(item.getMembergrade());
                            if (item.getPmid() == 1002)
                                memberItem.setCashConsume(item.getPrice());
                            if (item.getPmid() == 802)
                                memberItem.setGiftConsume(item.getPrice());
                            if (item.getPmid() == 1001) {
                                memberItem.setCoinConsume(item.getPrice());
                            }
                            if (item.getPmid() == 1003)
                                memberItem.setStoreConsume(item.getPrice());
                            // Members built from Paymentlist carry no balance-after or gift
                            // figures, so those are sent as 0.
                            memberItem.setCashOp(0);
                            memberItem.setCoinOp(0);
                            memberItem.setStoreOp(0);
                            // 赠送现金券
                            memberItem.setFreeCash(0);
                            // 赠送积分
                            memberItem.setFreeCoin(0);
                            // 钢珠消费
                            memberItem.setGzConsume(0);
                            memberlist.add(memberItem);
                        }
                    }
                }
            }
        }

        // The payment list sent is always the already-paid list. The Paymentlist argument only
        // feeds memberlist. The list is never null, which the invoice and deposit loops below rely
        // on.
        List<CheckOutBizContentPaymentListItem> paymentListItems = new ArrayList<CheckOutBizContentPaymentListItem>();
        // 已支付的付款方式
        List<CheckOutBizContentPaymentListItem> aPaylists = getAlreadyPayCheckOutBizContentPaymentList();
        if (aPaylists != null && aPaylists.size() > 0) {
            paymentListItems.addAll(aPaylists);
        }
        request.setPaymentlist(paymentListItems);
        request.setMemberlist(memberlist);
        request.setPtid(ptid);
        request.setCpqList(cpqIds);
        request.setCouponsused(couponsused);
        request.setInvoiceflag(invoiceflag);
        // 发票查询逻辑
        if (mMemberPayInfos != null
                && mMemberPayInfos.size() > 0) {
            int balanceInvoiceFlag = MyApp.Member_Balance_InvoiceFlag;
            if (MyApp.getSysConfig().getInvoiceflag() == 1
                    && invoiceflag == 1
                    && balanceInvoiceFlag == 1) {
                boolean canQueryInvoice = MyApp.getLoginData() != null
                        && (MyApp.getLoginData().getYzorwsh() == 1
                        || MyApp.getLoginData().getYzorwsh() == 4 || MyApp
                        .getLoginData().getYzorwsh() == 5);
                for (MemberPayInfo mMemberPayInfo : mMemberPayInfos) {
                    // Only infos still at -1 are looked up and invoiced, and the result is stored
                    // back on the MemberPayInfo. A repeated checkout with the same remainResults
                    // therefore does not invoice a member twice. Infos whose query or invoicing
                    // failed stay at -1 and are tried again next time.
                    if (mMemberPayInfo.getInvoiceprice() == -1) {
                        // 查询或开票失败时保持为-1
                        int currentCanInvoicePrice = -1;
                        // In login modes other than 1, 4 or 5, no query is made and the full
                        // stored-value spend is taken as invoiceable.
                        if (!canQueryInvoice) {
                            currentCanInvoicePrice = mMemberPayInfo
                                    .getStored_sale_pay();
                        } else if (mMemberPayInfo.getStored_sale_pay() > 0) {
                            // The invoice query and issuing happen inside this method, so building
                            // the request can block on those calls.
                            checkoutCallback(102, String.format(
                                    "%s发票查询...", mMemberPayInfo.getMemberCno()));
                            chargeReceiptstatResult mResult = doChargeReceiptstat(
                                    mMemberPayInfo.getMemberCno(),
                                    mMemberPayInfo
                                            .getMemberPayDealPreviewBizContent().getShop_id());
                            if (mResult == null) {
                                checkoutCallback(102, String.format(
                                        "%s发票查询失败!", mMemberPayInfo.getMemberCno()));
                            } else {
                                int tempPrice = 0;
                                // The invoiced amount is the smaller of the stored-value spend and
                                // the shop total from the query. For example, a spend of 80 with a
                                // shop total of 50 invoices 50.
                                if (mMemberPayInfo.getStored_sale_pay() > mResult
                                        .getShop_total()) {
                                    tempPrice = mResult.getShop_total();
                                } else {
                                    tempPrice = mMemberPayInfo
                                            .getStored_sale_pay();
                                }
                                // A query that returns a shop total of 0 or less marks the member
                                // as settled with 0 rather than leaving it at -1.
                                if (tempPrice > 0) {
                                    checkoutCallback(102,
                                            String.format("%s开发票...", mMemberPayInfo.getMemberCno()));
                                    if (doChargeReceiptbatch(
                                            mMemberPayInfo.getMemberCno(), tempPrice,
                                            mMemberPayInfo
                                                    .getMemberPayDealPreviewBizContent().getShop_id())) {
                                        currentCanInvoicePrice = tempPrice;
                                    } else {
                                        checkoutCallback(102,
                                                String.format("%s开发票失败!", mMemberPayInfo.getMemberCno()));
                                    }
                                } else {
                                    currentCanInvoicePrice = 0;
                                }
                            }
                        } else {
                            currentCanInvoicePrice = 0;
                        }
                        mMemberPayInfo.setInvoiceprice(currentCanInvoicePrice);
                    }
                    // The invoice result is copied onto every member payment line with the same
                    // card number.
                    for (CheckOutBizContentPaymentListItem item : request
                            .getPaymentlist()) {
                        if (item.getPmtype() == 2
                                && item.getMemberno().equals(
                                mMemberPayInfo.getMemberCno())) {
                            item.setInvoiceprice(mMemberPayInfo
                                    .getInvoiceprice());
                        }
                    }
                }
                // remainResults is passed on so the invoice prices resolved above go back with it.
                updatePaymentResultList(remainResults);
            } else {
                for (CheckOutBizContentPaymentListItem item : request.getPaymentlist()) {
                    if (item.getPmtype() == 2) {
                        item.setInvoiceprice(0);
                    }
                }
            }
        }

        if (MyApp.p_expandid != null && MyApp.p_expandid.length() > 0) {
            request.setExpandid(MyApp.p_expandid);
            request.setExpandtempletid(MyApp.p_expandtempletid);
            if (MyApp.p_selected_coupons_products_ext != null && MyApp.p_selected_coupons_products_ext.length() > 0) {
                double expandDiscount = 0;
                List<String> selected_coupons_products = null;
                // The setting holds comma-separated fields: the first is the discount and the rest
                // are dish entries. For example, "5.5,A,B" gives discount 5.5 and dishes [A, B].
                // With only one field, expanddishs stays null. An unparsable first field leaves
                // the discount at 0.
                String[] selected_coupons_products_datas = MyApp.p_selected_coupons_products_ext.split(",");
                if (selected_coupons_products_datas.length > 0) {
                    try {
                        expandDiscount = Double.parseDouble(selected_coupons_products_datas[0]);
                    } catch (NumberFormatException e) {
                    }
                }
                if (selected_coupons_products_datas.length > 1) {
                    selected_coupons_products = new ArrayList<String>();
                    for (int j = 1; j < selected_coupons_products_datas.length; j++) {
                        selected_coupons_products.add(selected_coupons_products_datas[j]);
                    }
                }
                request.setExpanddishs(selected_coupons_products);
                request.setExpanddiscount(expandDiscount);

            }
        }

        if (MyApp.schemaOMP == 1 && MyApp.promotionDiscountInfo != null) {
            if (MyApp.promotionDiscountInfo.getPromotions() != null && MyApp.promotionDiscountInfo.getPromotions().size() > 0) {
                List<PromotionInfo> mtInfos = new ArrayList<>();
                for (PromotionInfo info : MyApp.promotionDiscountInfo.getPromotions()) {
                    if (info.getPromoDiscountPrice() > 0) {
                        mtInfos.add(info);
                    }
                }
                // This replaces the promotion list on the shared MyApp.promotionDiscountInfo, so
                // promotions with no discount are dropped for every later reader, not just for
                // this request.
                MyApp.promotionDiscountInfo.setPromotions(mtInfos);
            }
            request.setDiscountInfos(MyApp.getGson().toJson(MyApp.promotionDiscountInfo));
        }

        checkoutCallback(102, "正在结账，请稍后...");
        if (mBill.getCollect_deposit() == 1 && !isreverse
                && mBill.getIsNeedDeposit() == 1) {
            for (CheckOutBizContentPaymentListItem item : request
                    .getPaymentlist()) {
                if (item.getPmtype() == 1 || item.getPmtype() == 12 ||
                        item.getPmtype() == 7 || item.getPmtype() == 3) {
                    // Double.doubleToLongBits preserves numeric order only when both values are
                    // zero or positive. The first cash-type item (pmtype 1, 12, 7 or 3) whose
                    // price covers yingShouYaJin takes the whole deposit. Later items are left
                    // unmarked, even if they would also qualify.
                    if (Double.doubleToLongBits(item.getPrice()) >= Double
                            .doubleToLongBits(yingShouYaJin)) {
                        item.setPay_deposit(1);
                        item.setDeposit_amount(yingShouYaJin);
                        break;
                    }
                }
            }
            Common.log("cashieractivity", "yajin-" + 2491 + "-"
                    + yingShouYaJin);
        }
        // This must run after the marking loop above, because when the bill's own deposit_amount
        // is 0 or less, the total is rebuilt from the deposit_amount just set on the payment
        // items. For example, a bill deposit of 0 plus one item marked with 30 gives
        // collect_deposit 1 and deposit_amount 30.
        if (mBill != null && mBill.getCollect_deposit() == 1 && !isreverse
                && mBill.getIsNeedDeposit() == 1) {
            double payinfo_yj = mBill.getDeposit_amount();
            if (mBill.getDeposit_amount() <= 0) {
                for (CheckOutBizContentPaymentListItem item : request.getPaymentlist()) {
                    payinfo_yj = ArithHelper.add(payinfo_yj, item.getDeposit_amount());
                }
            }
            // When no deposit amount is found, collect_deposit is cleared, but depositmoney and
            // deposittype are still sent from the bill.
            if (payinfo_yj <= 0) {
                request.setCollect_deposit(0);
                request.setDepositmoney(mBill.getDepositmoney());// 收银结账时押金金额
                request.setDeposit_amount(0);// 收银结账时押金使用的金额
                request.setDeposittype(mBill.getDeposittype());// 收银结账时押金的类型
            } else {
                request.setCollect_deposit(1);
                request.setDeposittype(mBill.getDeposittype());// 收银结账时押金的类型
                request.setDeposit_amount(payinfo_yj);// 收银结账时押金使用的金额
                request.setDepositmoney(mBill.getDepositmoney());// 收银结账时押金金额
            }
        }

        return request;
    }

    public List<CheckOutBizContentPaymentListItem> getThirdPartyPaymentList() {
        MenuByTableResult currentBill = getBillFromCache();
        // Parses the JSON payinfo of the cached bill into payment items. Returns null when there
        // is no cached bill or its payinfo is empty.
        if (currentBill != null && currentBill.getPayinfo() != null && currentBill.getPayinfo().length() > 0) {
            return MyApp.getGson().fromJson(currentBill.getPayinfo(), new TypeToken<List<CheckOutBizContentPaymentListItem>>() {
            }.getType());
        }
        return null;
    }
}
