/*
 * Shows and hides a small loading dialog tied to an activity; the dialog cannot be cancelled.
 * showLoading builds and shows a dialog only when none is held, so repeated calls do not stack
 * dialogs. hideLoading dismisses it and drops every reference, so the next showLoading builds a
 * fresh one. isShow reports whether a held dialog is currently on screen.
 */
package com.galnovik.mobilepos.custom.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;

/**
 * 加载对话框
 */
public class LoadingCommon {
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private ProgressBar common_progressBar;
    private View view;
    private Activity activity;

    public LoadingCommon(){
    }

    /**
     * With the no-arg constructor activity is null. Any exception in showLoading is caught and
     * logged, so no dialog appears.
     */
    public LoadingCommon(Activity activity){
        this.activity = activity;
    }

    public void showLoading() {
        try {
            // A held dialog, shown or not, makes this call do nothing; only hideLoading or a
            // failed show clears it.
            if (alertDialog == null) {
                view = View.inflate(activity, R.layout.common_loading, null);
                common_progressBar = (ProgressBar) view.findViewById(R.id.common_progressBar);
                builder = new AlertDialog.Builder(activity);
                alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setView(view);
                // The window size, background and gravity are set only after show().
                alertDialog.show();
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                // Window layout sizes are raw pixels, not dp, so the box looks smaller on denser
                // screens.
                lp.width = 160; // 宽度
                lp.height = 160; // 高度
                lp.gravity = Gravity.CENTER;
                alertDialog.getWindow().setAttributes(lp);
                // Returning false leaves key handling to the dialog, and because it is not
                // cancelable, the back key does not close it.
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            Common.log("出错了",e.toString());
            // A dialog that failed before appearing is dropped so the next call retries, while one
            // already showing is kept.
            if (alertDialog != null && !alertDialog.isShowing()) {
                alertDialog = null;
            }
        }
    }

    public void hideLoading() {
        try {
                // With no dialog held, dismiss throws and the catch only logs it, so a second
                // hideLoading call changes nothing.
                alertDialog.dismiss();
                common_progressBar = null;
                builder = null;
                view = null;
                alertDialog = null;
        } catch (Exception e) {
            Common.log("出错了",e.toString());
        }
    }

    public boolean isShow() {
        // Reports false after hideLoading or before the first showLoading, when no dialog is held.
        if (alertDialog == null) {
            return false;
        }
        return alertDialog.isShowing();
    }
}
