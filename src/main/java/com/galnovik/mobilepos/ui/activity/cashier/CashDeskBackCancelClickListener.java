/*
 * Click handler that asks CashDeskActivityV3 to cancel the pending pay item through
 * backCancelPayItem, then hides the shared selection dialog.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.os.Message;
import android.view.View;

import com.galnovik.mobilepos.custom.view.SelectionDialog;

class CashDeskBackCancelClickListener implements View.OnClickListener {

    final CashDeskActivityV3 cashDeskActivity;

    CashDeskBackCancelClickListener(CashDeskActivityV3 cashDeskActivity) {
        this.cashDeskActivity = cashDeskActivity;
    }

    @Override
    public void onClick(View v) {
        cashDeskActivity.backCancelPayItem(new CashDeskActivityV3.BackpressCancelPayListener() {
            @Override
            public void onBackpress(boolean success) {
                // The result goes to autoRemovePayItemHandler as what 2 with the success flag
                // boxed as a Boolean, the same message the back-press listeners post.
                Message msg2 = new Message();
                msg2.what = 2;
                msg2.obj = success;
                cashDeskActivity.autoRemovePayItemHandler.sendMessage(msg2);
            }
        });
        // The dialog is hidden right after the cancel request is made, without waiting for the
        // callback.
        SelectionDialog.hideSelectionDialog();
    }
}
