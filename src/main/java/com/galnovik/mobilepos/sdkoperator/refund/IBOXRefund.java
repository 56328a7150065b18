/*
 * Splits the combined bill id into its three parts and asks PayManager to cancel the card trade
 * for the whole paid amount. Success through either trade-success callback reports a full removal.
 * A trade failure or a pay failure reports failure and keeps the pay item.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

import android.content.Context;

import com.torderel.cashbox.minisdk.callback.ITradeCallback;
import com.torderel.cashbox.minisdk.model.ErrorMsg;
import com.torderel.cashbox.minisdk.model.ParcelableBitmap;
import com.torderel.cashbox.minisdk.model.ParcelableMap;
import com.galnovik.mobilepos.sdkoperator.OnPayFailedCallback;
import com.galnovik.mobilepos.sdkoperator.PayManager;

/**
 * 盒子(torderel cashbox)刷卡撤销。p_out_bill_no 为 "商户订单号,交易流水号,transactionId"。
 */
public class IBOXRefund extends BaseRefund {

    public IBOXRefund(Context context) {
        mContext = context;
    }

    @Override
    public void refund(String p_out_bill_no, int p_pay_amount, String p_out_refund_no, int p_refund_amount) {
        // The -1 limit keeps empty fields, so "A,,T" gives trade A, an empty bank number and
        // transaction T; missing trailing parts become empty strings.
        String[] ids = p_out_bill_no.split(",", -1);
        String outTradeNo = ids[0];
        String cbTradeNo = ids.length > 1 ? ids[1] : "";
        String transactionId = ids.length > 2 ? ids[2] : "";
        // The cancel uses the original paid amount converted from fen, so 1250 becomes 12.5; the
        // refund amount is not used.
        PayManager.getInstance().cancelTrading(mContext, p_pay_amount / 100.0, transactionId, outTradeNo, cbTradeNo,
                new ITradeCallback() {
                    @Override
                    public void onTradeSuccess(ParcelableMap parcelableMap) {
                        report(true, "刷卡支付撤销成功", false, true);
                    }

                    @Override
                    public void onTradeSuccessWithSign(ParcelableMap parcelableMap, ParcelableBitmap parcelableBitmap) {
                        report(true, "刷卡支付撤销成功", false, true);
                    }

                    @Override
                    public void onTradeFail(ErrorMsg errorMsg) {
                        report(false, errorMsg.getErrorMsg(), false, false);
                    }
                }, new OnPayFailedCallback() {
                    @Override
                    public void onPayFailed(String msg) {
                        report(false, msg, false, false);
                    }
                });
    }
}
