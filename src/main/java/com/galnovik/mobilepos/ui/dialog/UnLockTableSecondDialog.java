/*
 * Shows a centered two-button confirmation dialog with two partly red warning messages about a
 * table that may be mid-checkout. The constructor builds and shows it at once and wires both
 * buttons. Each press first tells the OnClickBtnListener, if one is set, OK or CANCLE, and then
 * dismisses the dialog. setCallback can swap the listener later, and GetButton hands out the
 * button views.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;

public class UnLockTableSecondDialog {
    private Button btnconfirm;
    private Button btncancel;
    private int strpar,showMode;
    private AlertDialog ad;
    private View view;
    private Context context;
    private int t;
    private OnClickBtnListener callback;

    public enum ClickType {
        OK, CANCLE
    }

    public UnLockTableSecondDialog(Context context, OnClickBtnListener callback) {
        this.context = context;
        this.callback = callback;
        // Showing first creates the dialog, so the layout set next on its window replaces the
        // default alert content instead of being overwritten by it.
        this.ad = new AlertDialog.Builder(context).create();
        this.ad.show();
        Window window = this.ad.getWindow();
        window.setContentView(R.layout.dialog_unlock_second_table);
        window.setGravity(Gravity.CENTER);
        int[] dialogSize = Common.getDialogSize(context);
        window.setLayout(dialogSize[0], dialogSize[1]);
        ForegroundColorSpan span;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("请先确认当前桌台没有顾客正在结账");
        span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorCommonDarkRed));
        // The 16-character message is red from index 8 to its end, so only its second half is
        // colored; EXCLUSIVE_INCLUSIVE makes text appended at the end take the color too.
        builder.setSpan(span, 8, builder.toString().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) window.findViewById(R.id.tv_msg)).setText(builder);
        builder = new SpannableStringBuilder();
        builder.append("强行进入进行加菜/退菜/优惠等操作\n可能会导致账单错误");
        span=new ForegroundColorSpan(context.getResources().getColor(R.color.colorCommonDarkRed));
        // The first 6 characters keep the default color; indices 6 to 27, across the newline to
        // the end, are red.
        builder.setSpan(span, 6, builder.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) window.findViewById(R.id.tv_msg1)).setText(builder);
        btncancel = ((Button) window.findViewById(R.id.btn_cancel));
        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener runs before dismiss; with no listener set the dialog just closes.
                if (UnLockTableSecondDialog.this.callback != null)
                    UnLockTableSecondDialog.this.callback.OnClick(ClickType.CANCLE);
                ad.dismiss();
            }
        });
        btnconfirm = ((Button) window.findViewById(R.id.btn_confirm));
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (UnLockTableSecondDialog.this.callback != null)
                    UnLockTableSecondDialog.this.callback.OnClick(ClickType.OK);
                ad.dismiss();
            }
        });
    }

    public void dismiss() {
        this.ad.dismiss();
    }

    public void setCallback(OnClickBtnListener callback) {
        this.callback = callback;
    }

    public int getStrpar() {
        return strpar;
    }

    /**
     * Takes UnLockTableDialog's ClickType; OK yields the confirm button and any other value, null
     * included, yields cancel.
     */
    public Button GetButton(UnLockTableDialog.ClickType type){
        Button btn = null;
        if (type == UnLockTableDialog.ClickType.OK){
            btn = btnconfirm;
        }
        else
        {
            btn = btncancel;
        }
        return btn;
    }

    //回调
    public interface OnClickBtnListener {
        void OnClick(ClickType type);
    }
}
