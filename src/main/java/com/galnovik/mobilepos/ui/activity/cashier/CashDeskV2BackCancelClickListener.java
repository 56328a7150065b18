/*
 * Click handler that calls backCancelPayItem on the given CashDeskActivityV3 to cancel the pending
 * pay item, then closes the shared selection dialog.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.os.Message;
import android.view.View;

import com.galnovik.mobilepos.custom.view.SelectionDialog;

class CashDeskV2BackCancelClickListener implements View.OnClickListener {

    final CashDeskActivityV3 cashDeskActivityV2;

    CashDeskV2BackCancelClickListener(CashDeskActivityV3 cashDeskActivityV2) {
        this.cashDeskActivityV2 = cashDeskActivityV2;
    }

    @Override
    public void onClick(View v) {
        cashDeskActivityV2.backCancelPayItem(new CashDeskActivityV3.BackpressCancelPayListener() {
            @Override
            public void onBackpress(boolean success) {
                // The cancel outcome goes to autoRemovePayItemHandler as what 2 with a Boolean
                // obj, matching every other back-cancel listener in this package.
                Message msg2 = new Message();
                msg2.what = 2;
                msg2.obj = success;
                cashDeskActivityV2.autoRemovePayItemHandler.sendMessage(msg2);
            }
        });
        // Hiding happens as soon as the cancel request is made, before its callback reports a
        // result.
        SelectionDialog.hideSelectionDialog();
    }
}
