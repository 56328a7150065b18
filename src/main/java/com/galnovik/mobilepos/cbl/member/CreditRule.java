/*
 * Works out, for one bill's payments, the points (credit) and coupon-return (activity) amounts,
 * plus the consume amount, payment amount and payment mode, that go into each member-card
 * payment's deal preview. The constructor stores the bill and payment results. rule() walks the
 * results once to total member-card and other payments, mostly in fen, then walks only the
 * member-card items to write their preview fields, with points and coupons placed on the last one.
 * The bill's configured payment-method lists, read through the private checks at the end, decide
 * which payments count. rule() changes the preview objects of the passed-in items and returns
 * those same items.
 */
package com.galnovik.mobilepos.cbl.member;

import android.util.Log;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.promotion.utils.ArithHelper;

import java.util.ArrayList;
import java.util.List;

public class CreditRule
{
    /**
     * Supplies the points and coupon flags, fixed prices, total and configured method lists; when
     * null, rule() keeps its defaults and every method check returns false.
     */
    private MenuByTableResult mBill;
    /**
     * The input payments; rule() changes the preview objects of its member-card entries in place.
     */
    private List<PaymentResultListItemEntity> mPaymentResultList;
    private List<PaymentListItem> mPaymentList;

    /**
     * These three codes are compared against both the bill's points flag and its coupon flag.
     */
    private static final int CREDIT_COUPON_BY_RECEIPT_AMOUNT = 1;//按小票金额
    private static final int CREDIT_COUPON_BY_DISHES = 2;//按菜品金额
    private static final int CREDIT_COUPON_BY_PAY_AMOUNT = 3;//按实付金额

    public CreditRule(MenuByTableResult bill, List<PaymentResultListItemEntity> paymentResultList, List<PaymentListItem> paymentList)
    {
        this.mBill = bill;
        this.mPaymentResultList = paymentResultList;
        this.mPaymentList = paymentList;
    }

    /**
     * Returns the member-card entries in input order, each with its preview filled in; the list is
     * empty when the input is null or empty or holds no type 2 entries.
     */
    public List<PaymentResultListItemEntity> rule()
    {
        // Defaults used without a bill: both modes by receipt amount, no overflow rule, zero fixed
        // prices and a zero total.
        int memberconsumecouponflag = 1;
        int memberconsumeacreditflag = 1;
        double totalconsume = 0.0;
        int memberconsumecouponoutflag = 0;
        int memberconsumeacreditoutflag = 0;

        int memberconsumecouponprice = 0;
        int memberconsumeacreditprice = 0;

        //会员卡支付返积分的金额（分）
        int member_amount_except_vipcard = 0;

        //非会员卡支付方式的金额总和（元）
        double other_amount = 0;

        //参与积分的金额（分）
        int last_vipcard_integer_amount = 0;

        //会员卡支付的储值金额总和（分）
        int sosd_total_payment = 0;
        //会员卡支付给微生活的金额总和（分）
        int sosd_total_member = 0;
        //会员卡支付金额总和（分）
        int member_total_amount = 0;

        //非会员卡支付的笔数及最后一条非会员卡支付记录
        PaymentResultListItemEntity last_payitem = null;
        int paymentmethod_count = 0;

        List<PaymentResultListItemEntity> result = new ArrayList<>();
        if (this.mBill != null)
        {
            memberconsumecouponflag = mBill.getMemberconsumecouponflag();
            memberconsumeacreditflag = mBill.getMemberconsumeacreditflag();
            totalconsume = mBill.getTotalconsume();
            memberconsumecouponoutflag = mBill.getMemberconsumecouponoutflag();
            memberconsumeacreditoutflag = mBill.getMemberconsumeacreditoutflag();
            // Fixed prices are kept in fen from here on, matching the integer totals they are
            // compared against.
            memberconsumecouponprice = ArithHelper.yuanToFen(mBill.getMemberconsumecouponprice());
            memberconsumeacreditprice = ArithHelper.yuanToFen(mBill.getMemberconsumeacreditprice());
        }

        //用户输入了实收金额时以其作为消费总额
        if (MyApp.USER_INPUT_SS_AMOUNT > 0)
        {
            // Replaces the bill's total, so both the coupon cap and the dish-mode overpay check
            // below use the entered amount.
            totalconsume = MyApp.USER_INPUT_SS_AMOUNT;
        }

        int last_vipcard_activity_amount = 0;//参与消费返券的金额（分）
        if (this.mPaymentResultList != null && this.mPaymentResultList.size() > 0)
        {
            for (PaymentResultListItemEntity item : this.mPaymentResultList)
            {
                // Type 2 marks a member-card payment, and only these entries are added to the
                // result.
                if (item.getPmtypeid() == 2)
                {
                    //累计参与积分的金额
                    if (memberconsumeacreditflag == CREDIT_COUPON_BY_RECEIPT_AMOUNT)
                    {
                        // These checks ask whether the bill lists the sub-method for points, not
                        // whether this item used it, so each member item adds every listed stored
                        // value; the first three are added as they are, while the Gz value goes
                        // through yuanToFen.
                        if (isIntegralPayResultItem(Constants.PMID_MEMBER_CASHCOUPON))
                        {
                            last_vipcard_integer_amount += item.getMemberPayInfo().getCouponsStoredpay();
                        }
                        if (isIntegralPayResultItem(Constants.PMID_MEMBER_GIFTCOUPON))
                        {
                            last_vipcard_integer_amount += item.getMemberPayInfo().getGiftStoredpay();
                        }
                        if (isIntegralPayResultItem(Constants.PMID_MEMBER_CREDIT))
                        {
                            last_vipcard_integer_amount += item.getMemberPayInfo().getCreditStoredpay();
                        }
                        if (isIntegralPayResultItem(Constants.PMID_MEMBER_GROUPCOMPANY))
                        {
                            last_vipcard_integer_amount += ArithHelper.yuanToFen(item.getMemberPayInfo().getGzStoredpay());
                        }
                    }
                    else if (memberconsumeacreditflag == CREDIT_COUPON_BY_PAY_AMOUNT)
                    {
                        // In pay-amount mode the paid amounts replace the stored values, each
                        // converted from yuan to fen.
                        if (isIntegralPayResultItem(Constants.PMID_MEMBER_CASHCOUPON))
                        {
                            last_vipcard_integer_amount += ArithHelper.yuanToFen(item.getMemberPayInfo().getCouponsAmount());
                        }
                        if (isIntegralPayResultItem(Constants.PMID_MEMBER_GIFTCOUPON))
                        {
                            last_vipcard_integer_amount += ArithHelper.yuanToFen(item.getMemberPayInfo().getGiftAmount());
                        }
                        if (isIntegralPayResultItem(Constants.PMID_MEMBER_CREDIT))
                        {
                            last_vipcard_integer_amount += ArithHelper.yuanToFen(item.getMemberPayInfo().getCreditAmount());
                        }
                        if (isIntegralPayResultItem(Constants.PMID_MEMBER_GROUPCOMPANY))
                        {
                            last_vipcard_integer_amount += ArithHelper.yuanToFen(item.getMemberPayInfo().getGzAmount());
                        }
                    }

                    //累计参与消费返券的金额
                    if (memberconsumecouponflag == CREDIT_COUPON_BY_RECEIPT_AMOUNT)
                    {
                        //无论支付方式如何，消费返券计算礼品卡、赠送金额、储值金额之和
                        last_vipcard_activity_amount += item.getMemberPayInfo().getCouponsStoredpay();
                        last_vipcard_activity_amount += item.getMemberPayInfo().getGiftStoredpay();
                        last_vipcard_activity_amount += item.getMemberPayInfo().getCreditStoredpay();
                        last_vipcard_activity_amount += ArithHelper.yuanToFen(item.getMemberPayInfo().getGzStoredpay());
                    }
                    else if (memberconsumecouponflag == CREDIT_COUPON_BY_PAY_AMOUNT)
                    {
                        // The pay-amount coupon mode is governed by the bill's coupon list, not
                        // its points list.
                        if (isActivityPayResultItem(Constants.PMID_MEMBER_CASHCOUPON))
                        {
                            last_vipcard_activity_amount += ArithHelper.yuanToFen(item.getMemberPayInfo().getCouponsAmount());
                        }
                        if (isActivityPayResultItem(Constants.PMID_MEMBER_GIFTCOUPON))
                        {
                            last_vipcard_activity_amount += ArithHelper.yuanToFen(item.getMemberPayInfo().getGiftAmount());
                        }
                        if (isActivityPayResultItem(Constants.PMID_MEMBER_CREDIT))
                        {
                            last_vipcard_activity_amount += ArithHelper.yuanToFen(item.getMemberPayInfo().getCreditAmount());
                        }
                        if (isActivityPayResultItem(Constants.PMID_MEMBER_GROUPCOMPANY))
                        {
                            last_vipcard_activity_amount += ArithHelper.yuanToFen(item.getMemberPayInfo().getGzAmount());
                        }
                    }

                    // The entry is added before its totals are summed, so the second loop sees it
                    // even if it adds nothing to points or coupons.
                    result.add(item);
                    //累加会员储值支付金额（分）
                    sosd_total_payment += item.getMemberPayInfo().getMemberPayDealPreviewBizContent().getSub_balance();

                    //累计参与会员积分的金额
                    if (item.getMemberPayInfo().getIntegralAmount() > 0)
                    {
                        member_amount_except_vipcard += ArithHelper.yuanToFen(item.getMemberPayInfo().getIntegralAmount());
                    }
                    // member_total_amount counts the full item amount and feeds the dish-mode
                    // overpay check; sosd_total_member counts AmountToWsh and feeds the consume
                    // and payment amounts.
                    member_total_amount += ArithHelper.yuanToFen(item.getAmount());
                    sosd_total_member += ArithHelper.yuanToFen(item.getAmountToWsh());

                    //先不积分，由最后一条会员卡支付记录统一设置
                    item.getMemberPayInfo().getMemberPayDealPreviewBizContent().setCredit_amount(-1);
                }
                else if (item.getPmid() > 0)
                {
                    // Entries with neither type 2 nor a positive pmid fall through both branches
                    // and are ignored.
                    paymentmethod_count++;
                    // Totals the amount net of change in yuan; 100.00 tendered with 20.00 change
                    // adds 80.00.
                    other_amount = ArithHelper.add(other_amount, ArithHelper.sub(item.getAmount(), item.getChangeamount()));
                    if (isIntegralPayResultItem(item))
                    {
                        int integral_partamount = 0;
                        if (memberconsumeacreditflag == CREDIT_COUPON_BY_RECEIPT_AMOUNT)
                        {
                            // In receipt mode, type 3 or 4 payments with no stored amount earn
                            // points on their net amount; every other listed payment earns only on
                            // its stored amount.
                            boolean is_memberconsumecreditflag_1_yes = (item.getPmtypeid() == 3 || item.getPmtypeid() == 4) && item.getStoredpay() == 0;
                            if (is_memberconsumecreditflag_1_yes)
                            {
                                integral_partamount = ArithHelper.yuanToFen(ArithHelper.sub(item.getAmount(), item.getChangeamount()));
                            }
                            else
                            {
                                integral_partamount = item.getStoredpay();
                            }
                            last_vipcard_integer_amount += integral_partamount;
                        }
                        else if (memberconsumeacreditflag == CREDIT_COUPON_BY_PAY_AMOUNT)
                        {
                            integral_partamount = ArithHelper.yuanToFen(ArithHelper.sub(item.getAmount(), item.getChangeamount()));
                            last_vipcard_integer_amount += integral_partamount;
                        }
                    }
                    //累计参与消费返券的金额
                    int integral_from_wsh_real = item.getStoredpay();
                    // Stored amounts of every non-member payment count toward coupons whatever the
                    // coupon flag; the flag branches on the last item decide whether this total is
                    // used.
                    last_vipcard_activity_amount += integral_from_wsh_real;

                    //记录最后一条非会员卡支付记录
                    last_payitem = item;
                }
            }
        }

        //积分、返券统计在最后一条会员卡支付记录上
        if (result.size() > 0)
        {
            // Set when a committed entry comes before the last one; it is read only at the last
            // index, by which point every earlier entry has been checked.
            boolean has_payment_memberitem_before_last_item = false;

            for (int i = 0; i < result.size(); i++)
            {
                PaymentResultListItemEntity payitem = result.get(i);
                if (payitem.getMemberPayInfo().isDealCommitSuccessed())
                {
                    if (i != result.size() - 1)
                    {
                        has_payment_memberitem_before_last_item = true;
                    }
                }
                // This item's own share, taken out of the payment amount below.
                int member_amount = ArithHelper.yuanToFen(payitem.getAmountToWsh());
                // Two cards sending 30.00 and 20.00 plus 50.00 cash give a consume amount of 3000
                // + 2000 + 5000 = 10000 fen on both, and payment amounts of 7000 and 8000.
                payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setConsume_amount(sosd_total_member + (other_amount > 0 ? ArithHelper.yuanToFen(other_amount) : 0));
                payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setPayment_amount(sosd_total_member - member_amount + (other_amount > 0 ? ArithHelper.yuanToFen(other_amount) : 0));

                //只有一笔非会员卡支付时按其转换支付方式
                if (paymentmethod_count == 1)
                {
                    // With exactly one other payment, last_payitem is that payment, so it is
                    // non-null here.
                    payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setPayment_mode(Common.convertPaymentIdToWshPaymentMode(last_payitem));
                }
                else
                {
                    // Reached with zero or several other payments; any mode except 12 becomes 10.
                    if (payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().getPayment_mode() != 12)
                    {
                        //支付方式不是12时统一设为10
                        payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setPayment_mode(10);
                    }
                    else
                    {
                        // Mode 12 keeps its mode but reports the whole consume amount as paid.
                        payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setPayment_amount(payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().getConsume_amount());
                    }
                }
                Log.d("payment_mode", "" + payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().getPayment_mode());

                // Only the last entry gets points and coupons; earlier entries keep the credit of
                // -1 set in the first loop.
                if (i == result.size() - 1)
                {
                    // With flag 2 or an unknown flag, this sum is not applied, and the last item
                    // keeps -1 unless the dish-mode branch below sets it.
                    if (memberconsumeacreditflag == CREDIT_COUPON_BY_RECEIPT_AMOUNT || memberconsumeacreditflag == CREDIT_COUPON_BY_PAY_AMOUNT)
                    {
                        payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setCredit_amount(member_amount_except_vipcard + last_vipcard_integer_amount);
                    }
                    if (memberconsumecouponflag == CREDIT_COUPON_BY_RECEIPT_AMOUNT)
                    {
                        if (MyApp.MEMBER_ACTIVITY_IS_SET_CHARGE)
                        {
                            // With the charge setting on, the stored-balance total is added on top
                            // of the coupon base.
                            payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setActivity_amount(sosd_total_payment + last_vipcard_activity_amount);
                        }
                        else
                        {
                            payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setActivity_amount(last_vipcard_activity_amount);
                        }
                    }
                    else if (memberconsumecouponflag == CREDIT_COUPON_BY_PAY_AMOUNT)
                    {
                        payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setActivity_amount(last_vipcard_activity_amount);
                    }
                    //返券金额不超过消费金额
                    if (payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().getActivity_amount() > ArithHelper.yuanToFen(totalconsume))
                    {
                        // This cap runs before the dish-mode branch, so a fixed dish-mode coupon
                        // set below is bounded only by ext_pay_amount.
                        payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setActivity_amount(ArithHelper.yuanToFen(totalconsume));
                    }

                    //按菜品金额计算返券和积分
                    int consume_amount = ArithHelper.yuanToFen(totalconsume);
                    // Unlike the consume and payment amounts above, this sum converts other_amount
                    // even when it is zero or below.
                    int ext_pay_amount = member_total_amount + ArithHelper.yuanToFen(other_amount);
                    // Overpay above the total: paying 12000 fen against a 10000 fen total gives
                    // 2000; paying less gives 0.
                    int ext_total_amount = ext_pay_amount > consume_amount ? ext_pay_amount - consume_amount : 0;
                    if (memberconsumecouponflag == CREDIT_COUPON_BY_DISHES)
                    {
                        if (memberconsumecouponprice > 0)
                        {
                            // With overflow flag 1 the overpay is added to the fixed price; a 5000
                            // price with 2000 overpay becomes 7000, then is capped at the 12000
                            // paid.
                            if (memberconsumecouponoutflag == 1 && ext_total_amount > 0)
                            {
                                memberconsumecouponprice += ext_total_amount;
                            }
                            if (memberconsumecouponprice > ext_pay_amount)
                            {
                                memberconsumecouponprice = ext_pay_amount;
                            }
                            //固定金额
                            payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setActivity_amount(memberconsumecouponprice);
                        }
                    }
                    if (memberconsumeacreditflag == CREDIT_COUPON_BY_DISHES)
                    {
                        if (memberconsumeacreditprice > 0)
                        {
                            //固定金额
                            if (memberconsumeacreditoutflag == 1 && ext_total_amount > 0)
                            {
                                memberconsumeacreditprice += ext_total_amount;
                            }
                            // Same overpay and cap rule as the coupon branch, applied to the fixed
                            // points price.
                            int total_credit = memberconsumeacreditprice > ext_pay_amount ? ext_pay_amount : memberconsumeacreditprice;
                            payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setCredit_amount(total_credit);
                            // Written back so the log below shows the capped value.
                            memberconsumeacreditprice = total_credit;
                        }
                        else
                        {
                            // A dish-mode points price of zero or less means no points for this
                            // bill.
                            payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setCredit_amount(-1);
                        }
                    }

                    //积分或返券金额不大于0时设置为-1，不参与会员积分返券的统计
                    if (payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCredit_amount() <= 0)
                    {
                        payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setCredit_amount(-1);
                    }

                    if (payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().getActivity_amount() <= 0)
                    {
                        payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setActivity_amount(-1);
                    }

                    // When an earlier card in this bill has already committed a deal, the last
                    // card gets neither points nor coupons, whatever was computed above.
                    if (has_payment_memberitem_before_last_item)
                    {
                        payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setActivity_amount(-1);
                        payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().setCredit_amount(-1);
                        Common.log("memberPay", "有交易过的会员卡再次结账，最后一张卡不再积分、返券。");
                    }

                }
                // Logs every entry, not just the last, with the running totals and this entry's
                // final credit and activity.
                Common.log("积分金额", String.format("-------------------------------\n账单号：%s\n会员卡号：%s\n支付总金额（元）：%.2f\n会员支付总金额（分）:%d\n当前会员支付金额（分）：%d\n会员储值支付总金额（分）：%d\n会员储值支付返积分的金额（分）：%d\n其他支付总金额（元）：%.2f\n除储值外支付参与积分的总金额（分）：%d\n除储值外支付参与消费返券总金额（分）%d\ncredit:%d\nactivity:%d\nmemberconsumeacreditflag：%d\nmemberconsumeacreditprice：%d\nmemberconsumecouponflag：%d\nmemberconsumecouponprice：%d\n-------------------------------\n",
                        mBill != null ? mBill.getBillno() : null,
                        payitem.getMemberPayInfo().getMemberCno(),
                        totalconsume,
                        sosd_total_member,
                        member_amount,
                        sosd_total_payment,
                        member_amount_except_vipcard,
                        other_amount,
                        last_vipcard_integer_amount,
                        last_vipcard_activity_amount,
                        payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().getCredit_amount(),
                        payitem.getMemberPayInfo().getMemberPayDealPreviewBizContent().getActivity_amount(),
                        memberconsumeacreditflag,
                        memberconsumeacreditprice,
                        memberconsumecouponflag,
                        memberconsumecouponprice
                        ));
            }
            // The same list, whose preview fields have now been written.
            return result;
        }

        return result;
    }

    /**
     * Checks the item's own pmid against the bill's points list.
     */
    private boolean isIntegralPayResultItem(PaymentResultListItemEntity item)
    {
        return isIntegralPayResultItem(item.getPmid());
    }

    /**
     * True only when there is a bill with a non-empty points method list that contains the given
     * id; a null bill or list gives false.
     */
    private boolean isIntegralPayResultItem(int payment_method)
    {
        if (mBill != null && mBill.getAcreditpaymentmethod() != null && mBill.getAcreditpaymentmethod().size() > 0)
        {
            if (mBill.getAcreditpaymentmethod().contains(payment_method))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test against the bill's coupon method list, used only by the pay-amount coupon mode.
     */
    private boolean isActivityPayResultItem(int payment_method)
    {
        if (mBill != null && mBill.getCouponpaymentmethod() != null && mBill.getCouponpaymentmethod().size() > 0)
        {
            if (mBill.getCouponpaymentmethod().contains(payment_method))
            {
                return true;
            }
        }
        return false;
    }

}
