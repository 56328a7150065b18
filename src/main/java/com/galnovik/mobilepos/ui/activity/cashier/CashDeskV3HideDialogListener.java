/*
 * Click handler that only closes the shared SelectionDialog through the static hideSelectionDialog
 * call, with no message sent to the cash desk handler.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.view.View;

import com.galnovik.mobilepos.custom.view.SelectionDialog;

class CashDeskV3HideDialogListener implements View.OnClickListener {

    final CashDeskActivityV3 cashDeskActivityV3;

    CashDeskV3HideDialogListener(CashDeskActivityV3 cashDeskActivityV3) {
        this.cashDeskActivityV3 = cashDeskActivityV3;
    }

    @Override
    public void onClick(View v) {
        SelectionDialog.hideSelectionDialog();
    }

}
