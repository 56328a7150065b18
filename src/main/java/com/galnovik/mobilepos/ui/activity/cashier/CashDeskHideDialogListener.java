/*
 * Click handler that only closes the shared SelectionDialog through its static hideSelectionDialog
 * call, leaving the cash desk activity and its handler untouched.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.view.View;

import com.galnovik.mobilepos.custom.view.SelectionDialog;

class CashDeskHideDialogListener implements View.OnClickListener {

    final CashDeskActivityV3 cashDeskActivity;

    CashDeskHideDialogListener(CashDeskActivityV3 cashDeskActivity) {
        this.cashDeskActivity = cashDeskActivity;
    }

    @Override
    public void onClick(View v) {
        SelectionDialog.hideSelectionDialog();
    }

}
