/*
 * Shows a centered message dialog with cancel and confirm buttons as soon as it is constructed.
 * Each button reports CANCLE or OK to the callback, if one is set, and then dismisses the dialog.
 * The callback is not a constructor argument, so it must be added with setCallback. That can
 * happen after construction, because the listeners read the field at click time.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;

public class BasicConfirmCancleDialog {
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

    /**
     * A plain string is wrapped in a SpannableStringBuilder so both forms share the constructor
     * below.
     */
    public BasicConfirmCancleDialog(Context context, String strmsg) {
        this(context, new SpannableStringBuilder(strmsg));
    }

    public BasicConfirmCancleDialog(Context context, SpannableStringBuilder strmsg) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        // show() comes before setContentView, since AlertDialog would otherwise replace the custom
        // layout with its own when first shown.
        ad.show();
//获得dialog的window窗口

        Window window = ad.getWindow();
//设置dialog在屏幕中的位置,显示在中间
        window.setContentView(R.layout.dialog_baisc_confirm_cancle);
        window.setGravity(Gravity.CENTER);
        int[] width = Common.getDialogSize(context);
        window.setLayout(width[0], width[1]);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        tv_msg.setText(strmsg);
        btncancel = (Button) window.findViewById(R.id.btn_cancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BasicConfirmCancleDialog.this.callback != null) {
                    BasicConfirmCancleDialog.this.callback.OnClick(ClickType.CANCLE);
                }
                ad.dismiss();
            }
        });
        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BasicConfirmCancleDialog.this.callback != null) {
                    BasicConfirmCancleDialog.this.callback.OnClick(ClickType.OK);
                }
                ad.dismiss();
            }
        });
    }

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
     * Lets callers reach the confirm or cancel button, e.g. to change its text; any type other
     * than OK gives the cancel button.
     */
    public Button GetButton(ClickType t) {
        if (t == ClickType.OK) {
            return btnconfirm;
        } else {
            return btncancel;
        }
    }
}
