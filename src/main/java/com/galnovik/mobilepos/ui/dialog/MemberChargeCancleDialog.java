/*
 * Builds and shows a confirmation alert straight from its constructor, keeping no reference to it,
 * and passes the chosen button to the callback as a boolean.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks to confirm cancelling a top-up, showing what was paid; reports the choice either way. */
public class MemberChargeCancleDialog {
    public interface OnClickBtnListener {
        void OnClick(boolean variables);
    }

    public MemberChargeCancleDialog(Context context, String paysymbol, final OnClickBtnListener callback) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // True only for the confirm button; the cancel button yields false.
                if (callback != null) callback.OnClick(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        // Not cancelable, so the back key and outside taps cannot close it without a button press
        // and a callback.
        new AlertDialog.Builder(context)
                .setTitle("撤销充值")
                .setMessage("确定撤销该笔充值吗？\n" + paysymbol)
                .setCancelable(false)
                .setNegativeButton("取消", listener)
                .setPositiveButton("确定", listener)
                .show();
    }
}
