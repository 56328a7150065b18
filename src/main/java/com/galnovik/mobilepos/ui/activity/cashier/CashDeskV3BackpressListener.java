/*
 * Delivers a back-press cancellation result to CashDeskActivityV3 by posting a what 2 message
 * whose obj is the boxed success flag to autoRemovePayItemHandler.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.os.Message;

class CashDeskV3BackpressListener implements CashDeskActivityV3.BackpressCancelPayListener {
    final CashDeskActivityV3 cashDeskActivityV3;

    CashDeskV3BackpressListener(CashDeskActivityV3 cashDeskActivityV3) {
        this.cashDeskActivityV3 = cashDeskActivityV3;
    }

    @Override
    public void onBackpress(boolean success) {
        Message msg2 = new Message();
        msg2.what = 2;
        msg2.obj = success;
        cashDeskActivityV3.autoRemovePayItemHandler.sendMessage(msg2);
    }
}
