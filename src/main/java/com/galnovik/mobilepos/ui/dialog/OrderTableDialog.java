/*
 * Builds and immediately shows a confirmation dialog from its constructor. Index 0 shows the
 * caller's message without the warning icon; any other index shows fixed cancel-reservation text
 * and ignores msgStr. Every button reports a ClickType to the callback, but only the close icon
 * dismisses the dialog itself, so for Yes and No the callback must dismiss the Dialog it is
 * handed.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

public class OrderTableDialog {
    private final Context context;
    private LayoutInflater mInflater;
    private Dialog mDialog;
    private TextView tv_title;
    private TextView tv_msg;
    private TextView tv_msg2;
    private Button btn_cancel;
    private Button btn_confirm;
    private ImageView iv_warn;
    private OnClickBtnListener callback;

    public OrderTableDialog(Context context, int index, String msgStr, OnClickBtnListener callback) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.callback = callback;
        mDialog = new Dialog(context, R.style.custom_dialog);
        View view = mInflater.inflate(R.layout.dialog_order_table, null);
        // The width is four fifths of the screen, e.g. 1080 * 4 / 5 = 864 pixels; getScreenWidth
        // casts the context to Activity, so the context must be one.
        mDialog.setContentView(view, new LinearLayout.LayoutParams(getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancle is reported before dismiss, so the callback still receives a showing
                // dialog.
                if (callback != null)
                    callback.OnClick(mDialog, ClickType.Cancle);
                mDialog.dismiss();
            }
        });
        tv_title = view.findViewById(R.id.tv_title);
        tv_msg = view.findViewById(R.id.tv_msg);
        tv_msg2 = view.findViewById(R.id.tv_msg2);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        iv_warn = view.findViewById(R.id.iv_warn);
        //0:显示传入的提示;其他:取消预定
        if (index == 0) {
            iv_warn.setVisibility(View.GONE);
            tv_msg2.setText(msgStr);
        } else {
            tv_title.setText("取消预定");
            tv_msg.setText("您确定要取消预定吗？");
            tv_msg2.setVisibility(View.GONE);
            btn_cancel.setText("取消");
            btn_confirm.setText("确定");
        }

        // Neither this nor the confirm handler dismisses the dialog; with a null callback both
        // buttons do nothing.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.OnClick(mDialog, ClickType.No);
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.OnClick(mDialog, ClickType.Yes);
            }
        });
        mDialog.show();
    }

    public enum ClickType {
        Yes, No, Cancle
    }

    public interface OnClickBtnListener {
        void OnClick(Dialog dialog, ClickType clickType);
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
