/*
 * Handles a checkout result for a PayActivity. Success clears the commit flag and payment cache
 * and opens PaySuccessActivity with the total, request content, time, QR flag and e-invoice URL.
 * Failure shows the message and calls dealCancel.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;

import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutResultListener;

import java.text.SimpleDateFormat;
import java.util.Date;

class PayCheckOutResultListener implements CheckOutResultListener{
    final PayActivity activity;
    final CheckOutBizContent bizContent;

    PayCheckOutResultListener(PayActivity activity, CheckOutBizContent bizContent){
        this.activity = activity;
        this.bizContent = bizContent;
    }

    @Override
    public void onCheckOutResult(Boolean isSuccess, String message, String errcode, Boolean isPrintQrCode, String einvoice) {
        activity.hideLoading();
        if (isSuccess) {
            // The checkout succeeded, so the member deal is no longer treated as pending.
            activity.m_isDealCommited = false;

            // 清空体现
            activity.deletePaymentResultList();

            Intent intent = new Intent(activity, PaySuccessActivity.class);
            intent.putExtra("paymoney", activity.mAmount);
            intent.putExtra("bizcontent", bizContent);
            intent.putExtra("checkouttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            intent.putExtra("isPrintQrCode", isPrintQrCode);
            intent.putExtra("einvoiceUrl", einvoice);
            activity.startActivity(intent);

        } else {
            activity.showCenterToast(message);
            activity.dealCancel();
            // Only code "0010" opens PayFailedActivity. Other failures stay on the activity after
            // the toast and dealCancel.
            if (errcode.equals("0010")) {
                Intent intent = new Intent(activity, PayFailedActivity.class);
                intent.putExtra("errorMsg", message);
                intent.putExtra("code", errcode);
                activity.startActivity(intent);

            }
        }
    }
}
