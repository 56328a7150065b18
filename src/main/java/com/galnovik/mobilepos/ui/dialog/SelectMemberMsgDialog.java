/*
 * Shows a centered alert with a message, sized by Common.getDialogSize, and opens at once in the
 * constructor. Both the close icon and the confirm button tell the listener OK and then dismiss. A
 * null listener is allowed and simply skipped.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;

public class SelectMemberMsgDialog {
    private Context context;
    private Button btnconfirm;
    private Button btncancel;
    private AlertDialog ad;
    private View view;
    private int showMode;
    private int strpar;
    private int t;
    private OnClickBtnListener callback;
    public SelectMemberMsgDialog(Context context, String msg, OnClickBtnListener callback) {
        this.context = context;

        ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_select_member_msg);
        window.setGravity(Gravity.CENTER);

        int[] dialogSize = Common.getDialogSize(context);
        window.setLayout(dialogSize[0], dialogSize[1]);

        this.callback = callback;

        TextView tv = (TextView) window.findViewById(R.id.tv_msg);
        tv.setText(msg);

        // The close icon sends ClickType.OK just like confirm, so the listener cannot tell the two
        // apart.
        View iv = window.findViewById(R.id.iv_close);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectMemberMsgDialog.this.callback != null) {
                    SelectMemberMsgDialog.this.callback.OnClick(ClickType.OK);
                }
                ad.dismiss();
            }
        });

        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectMemberMsgDialog.this.callback != null) {
                    SelectMemberMsgDialog.this.callback.OnClick(ClickType.OK);
                }
                ad.dismiss();
            }
        });
    }

    public void dismiss() {
        this.ad.dismiss();
    }

    public int getStrpar() {
        return this.strpar;
    }

    /**
     * ClickType.OK returns the confirm button. Any other value returns the btncancel field.
     */
    public Button GetButton(ClickType ct) {
        if (ct == ClickType.OK)
            return btnconfirm;
        else
            return btncancel;
    }

    public interface OnClickBtnListener {
        void OnClick(ClickType ct);
    }

    /**
     * This dialog only ever sends OK.
     */
    public enum ClickType {
        OK,
        CANCLE
    }
}
