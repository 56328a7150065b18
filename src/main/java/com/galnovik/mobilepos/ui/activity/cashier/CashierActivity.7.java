package com.galnovik.mobilepos.ui.activity.cashier;

import android.util.Log;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Base activity for cashier screens. It records payment results while checking out and turns them
 * into the checkout payment list.
 */
public class CashierActivity extends ReadCardBasicActivity {
    // 是否为结账模式，只有结账模式下才记录支付结果
    protected boolean mIsCheckout;

    // 储值支付金额数据
    private int stored_pay;
    private int stored_sale_pay;

    /**
     * 得到已经支付成功的付款方式列表
     */
    protected List<CheckOutBizContentPaymentListItem> getAlreadyPayCheckOutBizContentPaymentList() {
        // The result is never null. Each member payment (pmtypeid 2) becomes four items with pmids
        // 1002, 802, 1001 and 1003, plus an 801 item when the result's own pmid is 801. Every
        // other result becomes one item, and third-party payments are appended last.
        List<PaymentResultListItemEntity> prs = getPaymentResultList();
        List<CheckOutBizContentPaymentListItem> alreadyPaymentItems = null;
        if (prs != null) {
            alreadyPaymentItems = new ArrayList<>();

            List<PaymentListItem> paymentListItems = getPaymentsFromCache();

            for (int i = 0; i < prs.size(); i++) {
                //跳过第三方支付
                if (prs.get(i).getPmid() >= 1 && !prs.get(i).isThirdPartyPayment()) {
                    if (prs.get(i).getPmtypeid() == 2) {
                        PaymentResultListItemEntity paymentResultListItemEntity = prs.get(i);
                        boolean isReverseBillPayment = paymentResultListItemEntity.isReverseBillPayment();
                        int fanjieflag = isReverseBillPayment ? 1 : 0;

                        MemberPayInfo memberPayInfo = paymentResultListItemEntity.getMemberPayInfo();
                        // These locals hide the fields of the same name. The items below use the
                        // per-payment values, and the fields only appear in the log line.
                        int stored_pay = memberPayInfo.getStored_pay();
                        int stored_sale_pay = memberPayInfo.getStored_sale_pay();
                        // Every item built from this member payment shares this biz_id as its
                        // serial number.
                        String biz_id = memberPayInfo.getMemberPayDealPreviewBizContent().getBiz_id();

                        //读取会员各支付方式（1002、802、1001、801）的实收设置
                        int zfflag = 0;
                        // These defaults (flag 0, percent 100) apply when the cache has no type-2
                        // entry for that pmid. If the cache holds the same pmid twice, the later
                        // entry wins.
                        double giftflag = 100;
                        int zfflag1001 = 0;
                        double giftflag1001 = 100;
                        int zfflagcz = 0;
                        double giftflagcz = 100;
                        int storerate = 0;
                        double giftflag801 = 100;
                        // The cache list is iterated without a null check here, so it must be
                        // present whenever a member payment result is being converted.
                        for (PaymentListItem paymentListItem : paymentListItems) {

                            if (paymentListItem.getPmtype() == 2) {
                                if (paymentListItem.getPmid() == 1002) {
                                    //优惠券
                                    zfflag = paymentListItem.getIsnoshishouflag() == 1 ? 1 : 0;
                                    giftflag = paymentListItem.getShishoupercent();
                                } else if (paymentListItem.getPmid() == 802) {
                                    //赠送
                                    zfflag1001 = paymentListItem.getIsnoshishouflag() == 1 ? 1 : 0;
                                    giftflag1001 = paymentListItem.getShishoupercent();
                                } else if (paymentListItem.getPmid() == 1001) {
                                    //优惠额度
                                    zfflagcz = paymentListItem.getIsnoshishouflag() == 1 ? 1 : 0;
                                    giftflagcz = paymentListItem.getShishoupercent();
                                } else if (paymentListItem.getPmid() == 801) {
                                    storerate = paymentListItem.getIsnoshishouflag() == 1 ? 1 : 0;
                                    giftflag801 = paymentListItem.getShishoupercent();
                                }
                            }
                        }

                        CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem = new CheckOutBizContentPaymentListItem();
                        checkOutBizContentPaymentListItem.setSerialno(biz_id);
                        checkOutBizContentPaymentListItem.setMemberno(paymentResultListItemEntity.getMemberPayInfo().getMemberCno());
                        checkOutBizContentPaymentListItem.setMembername(paymentResultListItemEntity.getMemberPayInfo().getMemberName());
                        checkOutBizContentPaymentListItem.setMemberphone(paymentResultListItemEntity.getMemberPayInfo().getMemberphone());
                        checkOutBizContentPaymentListItem.setMembergrade(paymentResultListItemEntity.getMemberPayInfo().getMemberGradeName());
                        checkOutBizContentPaymentListItem.setMembergradeid(paymentResultListItemEntity.getMemberPayInfo().getMemberGrade());
                        checkOutBizContentPaymentListItem.setCashierid(paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCashier_id());
                        checkOutBizContentPaymentListItem.setChangeamount(0);
                        checkOutBizContentPaymentListItem.setPmid(1002);
                        checkOutBizContentPaymentListItem.setPmtype(2);
                        double buyprice = paymentResultListItemEntity.getBuyprice();
                        // A buyprice of -1 means no buy price, so the result's storedpay is used
                        // instead.
                        if (paymentResultListItemEntity.getBuyprice() == -1) {
                            buyprice = paymentResultListItemEntity.getStoredpay();
                        }
                        checkOutBizContentPaymentListItem.setCouponAmount(buyprice);
                        checkOutBizContentPaymentListItem.setPrice(paymentResultListItemEntity.getMemberPayInfo().getCouponsAmount());//优惠券
                        checkOutBizContentPaymentListItem.setTcid(paymentResultListItemEntity.getMemberPayInfo().getTcid());
                        checkOutBizContentPaymentListItem.setPaymenttime(paymentResultListItemEntity.getPaymenttime());
                        checkOutBizContentPaymentListItem.setOriginalamount(paymentResultListItemEntity.getOriginalamount());
                        checkOutBizContentPaymentListItem.setFanjieflag(paymentResultListItemEntity.isReverseBillPayment() ? 1 : 0);
                        //按实收百分比计算实收，随后被会员支付信息中的值覆盖
                        if (zfflag == 1) {
                            if (giftflag > 0) {
                                double payPrice = ArithHelper.mul(checkOutBizContentPaymentListItem.getPrice(), ArithHelper.div(giftflag, 100d));
                                checkOutBizContentPaymentListItem.setStoredpay(ArithHelper.yuanToFen(payPrice));
                            } else {
                                checkOutBizContentPaymentListItem.setStoredpay(0);
                            }
                        } else {
                            checkOutBizContentPaymentListItem.setStoredpay(0);
                        }
                        // This value replaces whatever storedpay the percentage branch above set,
                        // so that branch never decides the final storedpay.
                        checkOutBizContentPaymentListItem.setStoredpay(paymentResultListItemEntity.getMemberPayInfo().getCouponsStoredpay() );

                        CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem1 = new CheckOutBizContentPaymentListItem();
                        checkOutBizContentPaymentListItem1.setSerialno(biz_id);
                        checkOutBizContentPaymentListItem1.setMemberno(paymentResultListItemEntity.getMemberPayInfo().getMemberCno());
                        checkOutBizContentPaymentListItem1.setMembername(paymentResultListItemEntity.getMemberPayInfo().getMemberName());
                        checkOutBizContentPaymentListItem1.setMembergrade(paymentResultListItemEntity.getMemberPayInfo().getMemberGradeName());
                        checkOutBizContentPaymentListItem1.setMembergradeid(paymentResultListItemEntity.getMemberPayInfo().getMemberGrade());
                        checkOutBizContentPaymentListItem1.setMemberphone(paymentResultListItemEntity.getMemberPayInfo().getMemberphone());
                        checkOutBizContentPaymentListItem1.setCashierid(paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCashier_id());
                        checkOutBizContentPaymentListItem1.setChangeamount(0);
                        checkOutBizContentPaymentListItem1.setPmid(802);
                        checkOutBizContentPaymentListItem1.setPmtype(2);
                        checkOutBizContentPaymentListItem1.setPrice(paymentResultListItemEntity.getMemberPayInfo().getGiftAmount());//赠送
                        checkOutBizContentPaymentListItem1.setTcid(paymentResultListItemEntity.getMemberPayInfo().getTcid());
                        checkOutBizContentPaymentListItem1.setPaymenttime(paymentResultListItemEntity.getPaymenttime());
                        checkOutBizContentPaymentListItem1.setOriginalamount(paymentResultListItemEntity.getOriginalamount());
                        checkOutBizContentPaymentListItem1.setFanjieflag(paymentResultListItemEntity.isReverseBillPayment() ? 1 : 0);

                        if (zfflag1001 == 1) {
                            if (giftflag1001 > 0) {
                                double payPrice = ArithHelper.mul(checkOutBizContentPaymentListItem1.getPrice(), ArithHelper.div(giftflag1001, 100d));
                                checkOutBizContentPaymentListItem1.setStoredpay(ArithHelper.yuanToFen(payPrice));
                            } else {
                                checkOutBizContentPaymentListItem1.setStoredpay(0);
                            }
                        } else {
                            checkOutBizContentPaymentListItem1.setStoredpay(0);
                        }
                        // The gift storedpay from the member payment info replaces the storedpay
                        // set just above.
                        checkOutBizContentPaymentListItem1.setStoredpay(paymentResultListItemEntity.getMemberPayInfo().getGiftStoredpay() );

                        CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem2 = new CheckOutBizContentPaymentListItem();
                        checkOutBizContentPaymentListItem2.setSerialno(biz_id);
                        checkOutBizContentPaymentListItem2.setMemberno(paymentResultListItemEntity.getMemberPayInfo().getMemberCno());
                        checkOutBizContentPaymentListItem2.setMembername(paymentResultListItemEntity.getMemberPayInfo().getMemberName());
                        checkOutBizContentPaymentListItem2.setMembergrade(paymentResultListItemEntity.getMemberPayInfo().getMemberGradeName());
                        checkOutBizContentPaymentListItem2.setMembergradeid(paymentResultListItemEntity.getMemberPayInfo().getMemberGrade());
                        checkOutBizContentPaymentListItem2.setMemberphone(paymentResultListItemEntity.getMemberPayInfo().getMemberphone());
                        checkOutBizContentPaymentListItem2.setCashierid(paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCashier_id());
                        checkOutBizContentPaymentListItem2.setChangeamount(0);
                        checkOutBizContentPaymentListItem2.setPmid(1001);
                        checkOutBizContentPaymentListItem2.setPmtype(2);
                        checkOutBizContentPaymentListItem2.setPrice(paymentResultListItemEntity.getMemberPayInfo().getCreditAmount());//优惠额度
                        checkOutBizContentPaymentListItem2.setTcid(paymentResultListItemEntity.getMemberPayInfo().getTcid());
                        checkOutBizContentPaymentListItem2.setPaymenttime(paymentResultListItemEntity.getPaymenttime());
                        checkOutBizContentPaymentListItem2.setOriginalamount(paymentResultListItemEntity.getOriginalamount());
                        checkOutBizContentPaymentListItem2.setFanjieflag(paymentResultListItemEntity.isReverseBillPayment() ? 1 : 0);
                        if (zfflagcz == 1) {
                            if (giftflagcz > 0) {
                                double payPrice = ArithHelper.mul(checkOutBizContentPaymentListItem2.getPrice(), ArithHelper.div(giftflagcz, 100d));
                                checkOutBizContentPaymentListItem2.setStoredpay(ArithHelper.yuanToFen(payPrice));
                            } else {
                                checkOutBizContentPaymentListItem2.setStoredpay(0);
                            }
                        } else {
                            checkOutBizContentPaymentListItem2.setStoredpay(0);
                        }
                        // The credit storedpay from the member payment info replaces the storedpay
                        // set just above.
                        checkOutBizContentPaymentListItem2.setStoredpay(paymentResultListItemEntity.getMemberPayInfo().getCreditStoredpay() );

                        CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem3 = new CheckOutBizContentPaymentListItem();
                        checkOutBizContentPaymentListItem3.setSerialno(biz_id);
                        checkOutBizContentPaymentListItem3.setMemberno(paymentResultListItemEntity.getMemberPayInfo().getMemberCno());
                        checkOutBizContentPaymentListItem3.setMembername(paymentResultListItemEntity.getMemberPayInfo().getMemberName());
                        checkOutBizContentPaymentListItem3.setMembergrade(paymentResultListItemEntity.getMemberPayInfo().getMemberGradeName());
                        checkOutBizContentPaymentListItem3.setMembergradeid(paymentResultListItemEntity.getMemberPayInfo().getMemberGrade());
                        checkOutBizContentPaymentListItem3.setMemberphone(paymentResultListItemEntity.getMemberPayInfo().getMemberphone());
                        checkOutBizContentPaymentListItem3.setCashierid(paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCashier_id());
                        checkOutBizContentPaymentListItem3.setChangeamount(0);
                        checkOutBizContentPaymentListItem3.setPmid(1003);
                        checkOutBizContentPaymentListItem3.setPmtype(2);
                        checkOutBizContentPaymentListItem3.setPrice(paymentResultListItemEntity.getMemberPayInfo().getBalanceAmount());//会员
                        checkOutBizContentPaymentListItem3.setTcid(paymentResultListItemEntity.getMemberPayInfo().getTcid());
                        checkOutBizContentPaymentListItem3.setPaymenttime(paymentResultListItemEntity.getPaymenttime());
                        checkOutBizContentPaymentListItem3.setFanjieflag(paymentResultListItemEntity.isReverseBillPayment() ? 1 : 0);
                        // The 1003 balance item takes stored_pay straight from the member payment
                        // info, with no percentage rule.
                        checkOutBizContentPaymentListItem3.setStoredpay(stored_pay);
                        checkOutBizContentPaymentListItem3.setStoredsalepay(stored_sale_pay);
                        // Freepay is the stored pay minus the stored sale pay, e.g. 5000 - 4000 =
                        // 1000. It is negative if the sale part is larger.
                        checkOutBizContentPaymentListItem3.setFreepay(stored_pay - stored_sale_pay);
                        checkOutBizContentPaymentListItem3.setOriginalamount(paymentResultListItemEntity.getOriginalamount());

                        Log.d("dealCommit-stored", String.format("stored_pay:%d,stored_sale_pay:%d,item_stored_pay:%d,item_stored_sale_pay:%d", this.stored_pay, this.stored_sale_pay, stored_pay, stored_sale_pay));
                        // The 801 item goes into the list before the four fixed items, so for an
                        // 801 payment the order is 801, 1002, 802, 1001, 1003.
                        if (prs.get(i).getPmid() == 801) {
                            CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem5 = new CheckOutBizContentPaymentListItem();
                            checkOutBizContentPaymentListItem5.setPmid(801);
                            checkOutBizContentPaymentListItem5.setPmtype(2);
                            checkOutBizContentPaymentListItem5.setPrice(paymentResultListItemEntity.getMemberPayInfo().getGzAmount());
                            checkOutBizContentPaymentListItem5.setChangeamount(0);
                            checkOutBizContentPaymentListItem5.setSerialno(biz_id);
                            checkOutBizContentPaymentListItem5.setPaymenttime(paymentResultListItemEntity.getPaymenttime());
                            checkOutBizContentPaymentListItem5.setMemberno(paymentResultListItemEntity.getMemberPayInfo().getMemberCno());
                            checkOutBizContentPaymentListItem5.setMembername(paymentResultListItemEntity.getMemberPayInfo().getMemberName());
                            checkOutBizContentPaymentListItem5.setMembergrade(paymentResultListItemEntity.getMemberPayInfo().getMemberGradeName());
                            checkOutBizContentPaymentListItem5.setMembergradeid(paymentResultListItemEntity.getMemberPayInfo().getMemberGrade());
                            checkOutBizContentPaymentListItem5.setMemberphone(paymentResultListItemEntity.getMemberPayInfo().getMemberphone());
                            checkOutBizContentPaymentListItem5.setCashierid(paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCashier_id());
                            checkOutBizContentPaymentListItem5.setTcid(paymentResultListItemEntity.getMemberPayInfo().getTcid());
                            checkOutBizContentPaymentListItem5.setOriginalamount(paymentResultListItemEntity.getOriginalamount());
                            checkOutBizContentPaymentListItem5.setFanjieflag(paymentResultListItemEntity.isReverseBillPayment() ? 1 : 0);
                            if (storerate == 1) {
                                if (giftflag801 > 0) {
                                    double payPrice = ArithHelper.mul(checkOutBizContentPaymentListItem5.getPrice(), ArithHelper.div(giftflag801, 100d));
                                    checkOutBizContentPaymentListItem5.setStoredpay(ArithHelper.yuanToFen(payPrice));
                                } else {
                                    checkOutBizContentPaymentListItem5.setStoredpay(0);
                                }
                            } else {
                                checkOutBizContentPaymentListItem5.setStoredpay(0);
                            }
                            // The Gz storedpay from the member payment info replaces the storedpay
                            // set just above.
                            checkOutBizContentPaymentListItem5.setStoredpay(paymentResultListItemEntity.getMemberPayInfo().getGzStoredpay() );

                            // The platform discount is carried only on the 801 item, not on the
                            // four fixed items.
                            checkOutBizContentPaymentListItem5.setPlatformDiscount(paymentResultListItemEntity.getPlatformDiscount());
                            checkOutBizContentPaymentListItem5.setFanjieflag(fanjieflag);
                            alreadyPaymentItems.add(checkOutBizContentPaymentListItem5);
                        }
                        checkOutBizContentPaymentListItem.setFanjieflag(fanjieflag);
                        checkOutBizContentPaymentListItem1.setFanjieflag(fanjieflag);
                        checkOutBizContentPaymentListItem2.setFanjieflag(fanjieflag);
                        checkOutBizContentPaymentListItem3.setFanjieflag(fanjieflag);

                        alreadyPaymentItems.add(checkOutBizContentPaymentListItem);
                        alreadyPaymentItems.add(checkOutBizContentPaymentListItem1);
                        alreadyPaymentItems.add(checkOutBizContentPaymentListItem2);
                        alreadyPaymentItems.add(checkOutBizContentPaymentListItem3);
                    } else {
                        CheckOutBizContentPaymentListItem checkOutBizContentPaymentListItem = new CheckOutBizContentPaymentListItem();
                        // This serial number is always replaced by the branches at the pmtypeid 7
                        // check below.
                        checkOutBizContentPaymentListItem.setSerialno(PzStringUtils.IsNullOrEmpty(prs.get(i).getCouponcode()) ? "" : prs.get(i).getCouponcode());
                        // Only pmtypeid 13 records a card number in memberno. All others send an
                        // empty string.
                        if (prs.get(i).getPmtypeid() == 13) {
                            checkOutBizContentPaymentListItem.setMemberno(prs.get(i).getCardNo());
                        } else {
                            checkOutBizContentPaymentListItem.setMemberno("");
                        }

                        checkOutBizContentPaymentListItem.setCashierid(null);
                        checkOutBizContentPaymentListItem.setMembergrade("");
                        checkOutBizContentPaymentListItem.setPmid(prs.get(i).getPmid());
                        checkOutBizContentPaymentListItem.setDishesno(prs.get(i).getDishesno());
                        checkOutBizContentPaymentListItem.setUuid(prs.get(i).getUuid());
                        checkOutBizContentPaymentListItem.setPmtype(prs.get(i).getPmtypeid());
                        checkOutBizContentPaymentListItem.setBuyer_user_id(prs.get(i).getBuyer());
                        checkOutBizContentPaymentListItem.setTrade_no(prs.get(i).getFinalOrderNo());
                        checkOutBizContentPaymentListItem.setChangeamount(prs.get(i).getChangeamount());

                        if (prs.get(i).getPmtypeid() == 7) {
                            if (prs.get(i).getPmid() == 11) {
                                checkOutBizContentPaymentListItem.setSerialno(prs.get(i).getOutTradeNo());
                            } else {
                                // The three ids are joined with commas, e.g. "A,B,C".
                                // String.format writes "null" for any id that is null.
                                checkOutBizContentPaymentListItem.setSerialno(String.format("%s,%s,%s", prs.get(i).getOutTradeNo(), prs.get(i).getCbTradeNo(), prs.get(i).getTransactionId()));
                            }
                        } else {
                            checkOutBizContentPaymentListItem.setSerialno(prs.get(i).getOutTradeNo());
                        }

                        checkOutBizContentPaymentListItem.setStoredpay(prs.get(i).getStoredpay());

                        checkOutBizContentPaymentListItem.setPrice(prs.get(i).getAmount());
                        checkOutBizContentPaymentListItem.setChecktime(prs.get(i).getPayTime());
                        checkOutBizContentPaymentListItem.setCouponId(prs.get(i).getCouponDealId());
                        checkOutBizContentPaymentListItem.setCouponName(prs.get(i).getCouponDealTitle());

                        // Voucher payments (pmtypeid 8) fall back to storedpay when buyprice is
                        // -1. Other types use the coupon buy price for both fields.
                        if (prs.get(i).getPmtypeid() == 8) {
                            double buyprice = prs.get(i).getBuyprice();
                            if (prs.get(i).getBuyprice() == -1) {
                                buyprice = prs.get(i).getStoredpay();
                            }
                            checkOutBizContentPaymentListItem.setBuyprice(buyprice);
                            checkOutBizContentPaymentListItem.setCouponAmount(buyprice);
                        } else {
                            checkOutBizContentPaymentListItem.setBuyprice(prs.get(i).getCouponBuyPrice());
                            checkOutBizContentPaymentListItem.setCouponAmount(prs.get(i).getCouponBuyPrice());
                        }

                        checkOutBizContentPaymentListItem.setGzcompany(prs.get(i).getGzcompany());
                        checkOutBizContentPaymentListItem.setGzcustom(prs.get(i).getGzcustom());
                        checkOutBizContentPaymentListItem.setGzphone(prs.get(i).getGzphone());
                        checkOutBizContentPaymentListItem.setCreditid(prs.get(i).getCreditid());
                        checkOutBizContentPaymentListItem.setBuluflag(prs.get(i).getPaymethodstate());
                        checkOutBizContentPaymentListItem.setPaymenttime(prs.get(i).getPaymenttime());
                        checkOutBizContentPaymentListItem.setPassages(prs.get(i).getPayChannel());
                        checkOutBizContentPaymentListItem.setOriginalamount(prs.get(i).getOriginalamount());
                        checkOutBizContentPaymentListItem.setFanjieflag(prs.get(i).isReverseBillPayment() ? 1 : 0);
                        if (prs.get(i).getPmid() == 26) {
                            checkOutBizContentPaymentListItem.setCouponId(prs.get(i).getCouponId());
                            checkOutBizContentPaymentListItem.setSerialid(prs.get(i).getSerialId());
                            checkOutBizContentPaymentListItem.setDporderid(prs.get(i).getDporderid());
                            checkOutBizContentPaymentListItem.setPlatformDiscount(prs.get(i).getPlatformDiscount());
                            checkOutBizContentPaymentListItem.setStoredpay(prs.get(i).getStoredpay());
                            checkOutBizContentPaymentListItem.setCouponprojectid(prs.get(i).getCouponprojectid());
                        }
                        if (prs.get(i).getPmid() == 2 || prs.get(i).getPmid() == 1) {
                            checkOutBizContentPaymentListItem.setSerialid(prs.get(i).getSerialId());
                        }
                        if (prs.get(i).getPmid() == 7) {
                            checkOutBizContentPaymentListItem.setCouponId(prs.get(i).getCouponId());
                            checkOutBizContentPaymentListItem.setCouponprojectid(prs.get(i).getCouponprojectid());
                        }
                        if (prs.get(i).getPmtypeid() == 8) {
                            checkOutBizContentPaymentListItem.setVouchertype(prs.get(i).getVouchertype());
                            checkOutBizContentPaymentListItem.setFulltype(prs.get(i).getFulltype());
                            checkOutBizContentPaymentListItem.setFullamount(prs.get(i).getFullamount());
                            checkOutBizContentPaymentListItem.setMoneytype(prs.get(i).getMoneytype());
                            checkOutBizContentPaymentListItem.setThirdprice(prs.get(i).getThirdprice());
                            // A dish id is sent only for vouchertype 2.
                            if (checkOutBizContentPaymentListItem.getVouchertype() == 2) {
                                checkOutBizContentPaymentListItem.setDishdnid(prs.get(i).getDishdnid());
                            }
                        }
                        alreadyPaymentItems.add(checkOutBizContentPaymentListItem);
                    }
                }
            }
        }

        // This covers the case where getPaymentResultList returned null, so callers never get
        // null.
        if (alreadyPaymentItems == null) {
            alreadyPaymentItems = new ArrayList<>();
        }

        List<CheckOutBizContentPaymentListItem> thirdPartyCheckOutBizContentPaymentList = getThirdPartyPaymentList();
        if (thirdPartyCheckOutBizContentPaymentList != null) {
            alreadyPaymentItems.addAll(thirdPartyCheckOutBizContentPaymentList);
        }

        return alreadyPaymentItems;
    }

    /**
     * 添加已付款的方式到记录列表中
     */
    protected void addPaymentResultListItem(final PaymentResultListItemEntity pr) {
        // Outside checkout mode nothing is recorded and nothing is written.
        if (!mIsCheckout)
            return;

        //从缓存的支付方式中复制实收设置
        List<PaymentListItem> paymentListItems = getPaymentsFromCache();
        if (paymentListItems != null) {
            for (PaymentListItem paymentListItem : paymentListItems) {
                // The first cache entry with a matching pmid supplies the settings. If there is no
                // match, pr keeps its own values.
                if (paymentListItem.getPmid() == pr.getPmid()) {
                    pr.setIsnoshishouflag(paymentListItem.getIsnoshishouflag());
                    pr.setShishoupercent(paymentListItem.getShishoupercent());
                    pr.setShishoutype(paymentListItem.getShishoutype());
                    pr.setIsnointegralflag(paymentListItem.getIsnointegralflag());
                    pr.setIsnoinvoiceflag(paymentListItem.getIsnoinvoiceflag());
                    break;
                }
            }
        }

        //计算实收金额（分）
        if (pr.getCoupondue() != null) {
            // A coupon due amount takes priority over the percentage settings and is stored in
            // fen.
            pr.setStoredpay(ArithHelper.yuanToFen(pr.getCoupondue()));
        } else if (pr.getPmtypeid() != 2) {
            if (pr.getIsnoshishouflag() == 1) {
                if (pr.getShishoutype() == 0) {
                    if (pr.getShishoupercent() > 0) {
                        // Percentage mode works on the amount minus the change. With amount 100,
                        // change 20 and percent 90, (100 - 20) * 0.9 = 72 yuan, which is stored as
                        // 7200 fen.
                        double payPrice = ArithHelper.mul(ArithHelper.sub(pr.getAmount().doubleValue(), pr.getChangeamount()), ArithHelper.div(pr.getShishoupercent(), 100d));
                        pr.setStoredpay(ArithHelper.yuanToFen(payPrice));
                    } else {
                        // A percentage of 0 or below gives a storedpay of 0 rather than a negative
                        // amount.
                        pr.setStoredpay(0);
                    }
                } else {
                    // In any other shishoutype the percent field is read as a fixed yuan amount,
                    // e.g. 15 becomes 1500 fen whatever the paid amount is.
                    pr.setStoredpay(ArithHelper.yuanToFen(pr.getShishoupercent()));
                }
            } else {
                pr.setStoredpay(0);
            }
        }

        List<PaymentResultListItemEntity> paymentResultListItemList = getPaymentResultList();
        // With no list yet, a new list holding only pr is written.
        if (paymentResultListItemList == null) {
            paymentResultListItemList = new ArrayList<>();
            paymentResultListItemList.add(pr);
        } else {
            //插入到最后一项之前
            paymentResultListItemList.add(paymentResultListItemList.size() > 0 ? paymentResultListItemList.size() - 1 : 0, pr);
        }

        // The whole list is serialised and written again on every call, not just the new entry.
        String content = MyApp.getGson().toJson(paymentResultListItemList);
        writePaymentResultFile(content);
        Common.log("addpayment", "addpayment-" + MyApp.cacheBillno + ":" + content);
    }

}
