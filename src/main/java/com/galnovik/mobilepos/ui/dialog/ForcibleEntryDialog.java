/*
 * Shows a centred alert dialog that warns about a table, using the given message plus a fixed line
 * asking the user not to operate this table, and offers a confirm button and two ways to cancel.
 * The dialog is built and shown inside the constructor, so creating the object is what displays
 * it. The close icon and the cancel button report CANCLE, and the confirm button reports OK, to
 * whatever callback is current at click time, then dismiss the dialog. setCallback can swap that
 * callback after construction, and GetButton lets callers adjust the two buttons directly.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;

public class ForcibleEntryDialog {
    public enum ClickType {
        OK,
        CANCLE
    };

    // 定义回调函数类型
    public interface OnClickBtnListener {
        public void OnClick(ClickType clickType);

    }

    private int showMode;

    private Context context;

    private View view;

    private ImageView iv_reason_close;

    /**
     * Read through the outer instance inside each click handler, so a callback set later with
     * setCallback is the one that receives the click.
     */
    private OnClickBtnListener callback;// 回调对象

    private int tag;

    private Button btncancel, btnconfirm;

    private AlertDialog ad;

    private int strpar;

    /**
     * checkCode must not be null, because equals is called on it directly.
     */
    public ForcibleEntryDialog(Context context, String msg, String checkCode, OnClickBtnListener callback) {
        this.context = context;
        this.callback = callback;
        ad = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when shown; setting the custom layout and size afterwards keeps them from
        // being overwritten.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_forcible_entry);
        window.setGravity(Gravity.CENTER);
        int size[] = Common.getDialogSize(context);
        // getDialogSize returns the width at index 0 and the height at index 1.
        window.setLayout(size[0], size[1]);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        tv_msg.setText(msg + "\n请勿操作此桌台");
        iv_reason_close = (ImageView) window
                .findViewById(R.id.iv_reason_close);
        iv_reason_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; with none set, the click only dismisses the dialog.
                if (ForcibleEntryDialog.this.callback != null) {
                    ForcibleEntryDialog.this.callback.OnClick(ClickType.CANCLE);
                }
                ad.dismiss();
            }
        });

        btncancel = (Button) window.findViewById(R.id.btn_cancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ForcibleEntryDialog.this.callback != null) {
                    ForcibleEntryDialog.this.callback.OnClick(ClickType.CANCLE);
                }
                ad.dismiss();
            }
        });

        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnconfirm.setText("桌台异常 强行进入");
        // The default confirm label is replaced only when checkCode is exactly "1907"; the click
        // still reports OK either way.
        if (checkCode.equals("1907")) {
            btnconfirm.setText("解除锁定");
        }
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ForcibleEntryDialog.this.callback != null) {
                    ForcibleEntryDialog.this.callback.OnClick(ClickType.OK);
                }
                ad.dismiss();
            }
        });
    }

    /**
     * Closes the dialog from outside without notifying the callback.
     */
    public void dismiss() {
        ad.dismiss();
    }


    public void setCallback(OnClickBtnListener callback) {
        this.callback = callback;
    }

    public int getStrpar() {
        return strpar;
    }

    /**
     * OK returns the confirm button, and every other value, including CANCLE and null, returns the
     * cancel button.
     */
    public Button GetButton(ClickType type) {
        if (type == ClickType.OK)
            return btnconfirm;

        return btncancel;
    }
}
