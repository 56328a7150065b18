/*
 * Click handler that only dismisses the shared SelectionDialog via its static hideSelectionDialog
 * call; it sends nothing to the cash desk activity.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.view.View;

import com.galnovik.mobilepos.custom.view.SelectionDialog;

class CashDeskV2HideDialogListener implements View.OnClickListener {

    final CashDeskActivityV3 cashDeskActivityV2;

    CashDeskV2HideDialogListener(CashDeskActivityV3 cashDeskActivityV2) {
        this.cashDeskActivityV2 = cashDeskActivityV2;
    }

    @Override
    public void onClick(View v) {
        SelectionDialog.hideSelectionDialog();
    }

}
