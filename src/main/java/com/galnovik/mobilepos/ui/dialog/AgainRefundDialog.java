/*
 * Shows a centered dialog with a message, a tip line, a confirm button with caller-given text and
 * a close icon as soon as the constructor runs. Confirm reports OK and the close icon reports
 * CANCLE to the callback, and then the dialog dismisses itself. The caller can also dismiss it or
 * replace the callback afterwards.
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

public class AgainRefundDialog {
    private Context context;
    private View view;

    private Button btnconfirm;
    private Button btncancel;
    private int showMode;
    private int strpar;
    private OnClickBtnListener callback;
    public enum ClickType {
        OK,
        CANCLE;
    }

    public interface OnClickBtnListener {
        public abstract void OnClick(ClickType clickType);
    }

    private AlertDialog ad;
    TextView tv_msg;
    private ImageView iv_bill_close;
    TextView tv_tip;
    public AgainRefundDialog(Context context, String strms, String strtip, String strbtn, OnClickBtnListener callback) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        this.callback = callback;
        Window window = ad.getWindow();
        // The content view is set after show() because AlertDialog builds its own layout when
        // first shown, which would replace a view set earlier.
        window.setContentView(R.layout.dialog_again_refund);
        window.setGravity(Gravity.CENTER);
        // getDialogSize supplies the width at index 0 and the height at index 1.
        int[] width = Common.getDialogSize(context);
        window.setLayout(width[0], width[1]);

        tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        tv_tip = (TextView) window.findViewById(R.id.tv_tip);
        tv_msg.setText(strms);
        tv_tip.setText(strtip);
        iv_bill_close = (ImageView) window.findViewById(R.id.iv_bill_close);

        iv_bill_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss; when it is null, the click only closes the
                // dialog.
                if (AgainRefundDialog.this.callback != null) {
                    AgainRefundDialog.this.callback.OnClick(ClickType.CANCLE);
                }
                ad.dismiss();
            }
        });
        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AgainRefundDialog.this.callback != null) {
                    AgainRefundDialog.this.callback.OnClick(ClickType.OK);
                }
                ad.dismiss();
            }
        });
        btnconfirm.setText(strbtn);
    }

    public void dismiss() {
        ad.dismiss();
    }

    /**
     * Takes effect for later clicks, since the listeners read the field at click time.
     */
    public void setCallback(OnClickBtnListener callback) {
        this.callback = callback;
    }

    public int getStrpar() {
        return strpar;
    }

    public Button GetButton(ClickType t) {
        if (t == ClickType.OK) {
            return btnconfirm;
        } else {
            return btncancel;
        }
    }
}
