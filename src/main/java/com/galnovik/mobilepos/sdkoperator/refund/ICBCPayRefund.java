/*
 * Cancels a card payment on the bank terminal and reports the outcome on the main thread.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.icbcdriver.TransResult;
import com.galnovik.mobilepos.sdkoperator.ICBCPayManager;

/**
 * 工行智能POS刷卡撤销：p_out_refund_no 为原交易检索参考号。
 */
public class ICBCPayRefund extends BaseRefund {

    @Override
    public void refund(String p_out_bill_no, int p_pay_amount, String p_out_refund_no, int p_refund_amount) {
        final TransResult result = TransResult.getInstance();
        // The handler runs on the main looper, so report reaches the callback there. Message 200
        // reads the same TransResult instance passed to the cancel, and message 1 carries an error
        // text.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Result 0 is success, and only then is the pay item removed.
                if (msg.what == 200) {
                    report(result.get_result() == 0L, result.get_description(), false, result.get_result() == 0L);
                } else if (msg.what == 1) {
                    report(false, String.valueOf(msg.obj), false, false);
                }
            }
        };
        new ICBCPayManager().icbcCardPayCancel(result, handler, MyApp.p_out_bill_no, p_out_refund_no);
    }
}
