/*
 * Passes a back-press cancellation result to CashDeskActivityV3 by posting a what 2 message
 * carrying the boxed success flag to autoRemovePayItemHandler.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.os.Message;

class CashDeskBackpressListener implements CashDeskActivityV3.BackpressCancelPayListener {
    final CashDeskActivityV3 cashDeskActivity;

    CashDeskBackpressListener(CashDeskActivityV3 cashDeskActivity) {
        this.cashDeskActivity = cashDeskActivity;
    }

    @Override
    public void onBackpress(boolean success) {
        Message msg2 = new Message();
        msg2.what = 2;
        msg2.obj = success;
        cashDeskActivity.autoRemovePayItemHandler.sendMessage(msg2);
    }
}
