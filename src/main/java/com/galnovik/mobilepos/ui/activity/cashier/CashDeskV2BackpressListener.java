/*
 * Posts a back-press cancellation result to autoRemovePayItemHandler of CashDeskActivityV3 as a
 * what 2 message whose obj is the success flag boxed as a Boolean.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.os.Message;

class CashDeskV2BackpressListener implements CashDeskActivityV3.BackpressCancelPayListener {
    final CashDeskActivityV3 cashDeskActivityV2;

    CashDeskV2BackpressListener(CashDeskActivityV3 cashDeskActivityV2) {
        this.cashDeskActivityV2 = cashDeskActivityV2;
    }

    @Override
    public void onBackpress(boolean success) {
        Message msg2 = new Message();
        msg2.what = 2;
        msg2.obj = success;
        cashDeskActivityV2.autoRemovePayItemHandler.sendMessage(msg2);
    }
}
