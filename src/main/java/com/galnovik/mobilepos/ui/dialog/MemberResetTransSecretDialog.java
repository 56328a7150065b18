/*
 * Builds and shows a confirmation alert from its constructor; only the confirm button reaches the
 * callback, always with true.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks to confirm resetting the member's transaction password; the callback runs on confirm only. */
public class MemberResetTransSecretDialog {
    public interface OnClickBtnListener {
        void OnClick(boolean isPositive);
    }

    public MemberResetTransSecretDialog(Context context, final OnClickBtnListener callback) {
        // The cancel button has no listener and the dialog stays cancelable, so cancel, back or an
        // outside tap close it without any callback.
        new AlertDialog.Builder(context)
                .setTitle("重置交易密码")
                .setMessage("确定重置该会员的交易密码吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.OnClick(true);
                    }
                })
                .show();
    }
}
