/*
 * Chooses a refund handler for one payment line and starts the refund with it. refund reads the
 * trade number and converts the original and refund amounts with ArithHelper.yuanToFen. It makes
 * sure the item has a refund number, then picks a RefundInter implementation from the payment type
 * id, and for some types from the payment id, device type or member commit state. Some branches
 * replace the trade or refund number that is sent. The RefundCallback given at construction is
 * attached to the handler before refund runs, so results go straight to the caller.
 */
package com.galnovik.mobilepos.sdkoperator;

import android.content.Context;

import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.sdkoperator.refund.CashRefund;
import com.galnovik.mobilepos.sdkoperator.refund.CommonPayRefund;
import com.galnovik.mobilepos.sdkoperator.refund.CouponRefund;
import com.galnovik.mobilepos.sdkoperator.refund.IBOXRefund;
import com.galnovik.mobilepos.sdkoperator.refund.ICBCPayRefund;
import com.galnovik.mobilepos.sdkoperator.refund.MemberPayRefund;
import com.galnovik.mobilepos.sdkoperator.refund.OnAccountRefund;
import com.galnovik.mobilepos.sdkoperator.refund.QRCodePayRefund;
import com.galnovik.mobilepos.sdkoperator.refund.QuickCardPayRefund;
import com.galnovik.mobilepos.sdkoperator.refund.RefundInter;
import com.galnovik.mobilepos.sdkoperator.refund.TikTalkRefund;
import com.galnovik.mobilepos.sdkoperator.refund.JalraRixRefund;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

/**
 * 退款管理器
 */
public class RefundManager {
    BaseActivity activity;
    private Context mContext;
    private RefundCallback mCallback;//退款回调接口

    public RefundManager(BaseActivity activity, RefundCallback callback) {
        this.activity = activity;
        // The base context is used for the device-type lookup and is passed to the handlers that
        // take a Context.
        mContext = activity.getBaseContext();
        mCallback = callback;
    }

    /** 退款
     * @param item
     * @param refundAmount
     */
    public void refund(PaymentResultListItemEntity item, double refundAmount) {
        RefundInter amountRef = null;
        String outTradeNo;
        int totalFee;
        String outRefundNo;
        int refundFee;

        outTradeNo = item.getOutTradeNo();
        totalFee = ArithHelper.yuanToFen(item.getOriginalamount());
        outRefundNo = item.getOutRefundNo();
        //如果为空，则生成一个退款单号
        if (PzStringUtils.IsNullOrEmpty(outRefundNo)) {
            // Writing the generated number back to the item makes a later refund of the same item
            // reuse it instead of generating a new one.
            outRefundNo = Common.buildMobilePayRefundOutTradeNo(item.getPmid());

            item.setOutRefundNo(outRefundNo);
        }

        refundFee = ArithHelper.yuanToFen(refundAmount);

        int pmTypeId = item.getPmtypeid();
        //支付类型
        switch (pmTypeId) {
            // Every case assigns a handler and the default covers all other type ids, so amountRef
            // is never null when refund is called below.
            case 1:
                amountRef = new CashRefund();
                // A cash refund also resets the item's change amount to zero before the refund
                // starts.
                item.setChangeamount(0d);
                break;
            case 2:
                // 会员交易未提交成功时使用通用退款
                if (!item.getMemberPayInfo().isDealCommitSuccessed()) {
                    amountRef = new CommonPayRefund();
                } else {
                    amountRef = new MemberPayRefund();
                }
                break;
            case 3:
                amountRef = new QRCodePayRefund(item.getSerialId(), item.getPaymentGateway());
                break;
            case 7:
                /**
                 * 扫码支付退款类型
                 */
                if (item.getPmid() == Constants.PMID_ICBC_E_PAY) {
                    amountRef = new QRCodePayRefund("", -10);
                } else {
                    switch (Common.getDeviceType(mContext)) {
                        case 3:
                        case 4:
                            amountRef = new JalraRixRefund(mContext);//旺POS扫码退款
                            // JalraRix and ICBC refunds send the channel trade number as the refund
                            // number. The item still keeps the number set above.
                            outRefundNo = item.getCbTradeNo();
                            break;
                        case 7:
                            amountRef = new ICBCPayRefund(); //工行扫码退款
                            outRefundNo = item.getCbTradeNo();
                            break;
                        case 1:
                            amountRef = new IBOXRefund(mContext);
                            // Example: trade number T1, channel number C1 and transaction X1 are
                            // sent as the single trade number "T1,C1,X1".
                            outTradeNo = String.format("%s,%s,%s", item.getOutTradeNo(), item.getCbTradeNo(),item.getTransactionId());
                            break;
                        default:
                            // 其他设备使用公共退款
                            amountRef = new CommonPayRefund();
                            break;
                    }
                }

                break;
            case 4:
                if (item.getPmid() == Constants.PMID_TIKTALKCOUPON){
                    amountRef = new TikTalkRefund(activity, item.getCouponId(), item.getSerialId(), item.getDporderid());
                }else{
                    amountRef = new CouponRefund();
                }

                break;
            case 6:
                amountRef = new OnAccountRefund();
                break;
            case 13:
                amountRef = new QuickCardPayRefund();
                // Quick card refunds also send the channel trade number in place of the refund
                // number.
                outRefundNo = item.getCbTradeNo();
                break;
            default:
                amountRef = new CommonPayRefund();
                break;
        }

        amountRef.setRefundCallback(mCallback);
        // The handler receives the possibly replaced trade and refund numbers, while the item
        // keeps its own refund number.
        amountRef.refund(outTradeNo, totalFee, outRefundNo, refundFee);
    }
}
