/*
 * Asks the user to choose between two member-grade options in a centred alert dialog. Tapping the
 * fee text reports false and tapping the pay text reports true to the callback, and each tap then
 * dismisses the dialog. The dialog is shown from the constructor.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;

public class MemberGradeTypeDialog {
    private AlertDialog ad;
    TextView tv_fee, tv_pay;

    // 定义回调函数类型
    public interface OnClickBtnListener {
        public void OnClick(boolean isPay);
    }

    private OnClickBtnListener callback;

    /**
     * callback must not be null, because both click handlers call it without a check.
     */
    public MemberGradeTypeDialog(Context context, OnClickBtnListener callback) {
        ad = new AlertDialog.Builder(context).create();
        // Shown before the layout is set so AlertDialog's own content is in place and then
        // replaced by the custom layout.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_member_grade_type);
        window.setGravity(Gravity.CENTER);
        this.callback = callback;
        int size[] = Common.getDialogSize(context);
        window.setLayout(size[0], size[1]);
        tv_fee = (TextView) window.findViewById(R.id.tv_fee);
        tv_pay = (TextView) window.findViewById(R.id.tv_pay);

        tv_fee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.OnClick(false);
                ad.dismiss();
            }
        });

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.OnClick(true);
                ad.dismiss();
            }
        });
    }
}
