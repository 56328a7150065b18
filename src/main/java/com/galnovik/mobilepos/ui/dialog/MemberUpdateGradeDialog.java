/*
 * Shows a centred confirm dialog with the given title and reports the choice once through
 * OnClickBtnListener: true for the OK view, false for the cancel view, and then closes. A null
 * listener is allowed, in which case both views just close the dialog. Since setCancelable is left
 * at its default, back press or an outside tap closes it without any callback.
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

public class MemberUpdateGradeDialog {

    private AlertDialog ad;
    private OnClickBtnListener callback;
    TextView tv_cancle;
    TextView tv_ok;

    public MemberUpdateGradeDialog(Context context, String title, OnClickBtnListener listener) {
        ad = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content and size are set.
        ad.show();
        Window m = ad.getWindow();
        m.setContentView(R.layout.dialog_member_update_grade);
        m.setGravity(Gravity.CENTER);

        callback = listener;

        // Size from Common.getDialogSize; xy[0] is used as width and xy[1] as height.
        int[] xy = Common.getDialogSize(context, 0, 25);
        m.setLayout(xy[0], xy[1]);

        TextView msg = m.findViewById(R.id.tv_title);
        msg.setText(title);

        tv_cancle = m.findViewById(R.id.tv_cancle);
        tv_ok = m.findViewById(R.id.tv_ok);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnClick(true);//确定回调
                }
                ad.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnClick(false);//取消回调
                }
                ad.dismiss();
            }
        });

    }

    /**
     * 点击事件回调接口
     */
    public interface OnClickBtnListener {
        void OnClick(boolean flag);
    }

}
