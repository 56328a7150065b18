/*
 * Shows a custom-styled dialog, four fifths of the screen wide, that displays a remark message
 * with an OK button and a close icon. OK reports Yes and the close icon reports Cancle, and each
 * then dismisses the dialog. When the message is null or empty, the dialog is never shown and the
 * constructor reports Cancle at once. This class never reports No.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

public class TableRemarkDialogs {

    private Dialog mDialog;
    private LayoutInflater mInflater;
    private final Context context;
    TextView tv_tables;
    TextView tv_ok;
    private OnClickBtnListener callback;

    public TableRemarkDialogs(Context context, String msg, OnClickBtnListener callback) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.callback = callback;
        mDialog = new Dialog(context, R.style.custom_dialog);

        View view = mInflater.inflate(R.layout.dialog_remark_table, null);

        // The width is a fifth narrower than the screen; for example, a 720-pixel screen gives 576
        // pixels, and the height wraps the content.
        mDialog.setContentView(view,
            new LinearLayout.LayoutParams(getScreenWidth() * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView tv_msg = ((TextView)view.findViewById(R.id.tv_Msg));
        // A null message leaves the layout's own text, but null and empty messages both take the
        // no-show branch below anyway.
        if (msg != null) {
            tv_msg.setText(msg);
        }
        tv_ok = ((TextView)view.findViewById(R.id.tv_ok));
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.OnClick(ClickType.Yes);

                }
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.OnClick(ClickType.Cancle);
                }
                mDialog.dismiss();
            }
        });
        // Nothing to show: report as cancelled without displaying the dialog
        if (msg == null || msg.equals("")) {
            // This call has no null check, so the callback must be non-null whenever msg is null
            // or empty. The result is delivered before the constructor returns.
            callback.OnClick(ClickType.Cancle);
            mDialog.dismiss();
        } else {
            // The dialog is shown only for a non-empty message, so only then can the Yes and
            // Cancle click handlers fire.
            mDialog.show();
        }
    }

    public enum ClickType {
        Yes,
        No,
        Cancle
    }

    /**
     * The context must be an Activity, or the cast throws during construction.
     */
    private int getScreenWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public interface OnClickBtnListener {
        void OnClick(ClickType clickType);
    }
}
