/*
 * Shows a centered confirm dialog that displays a table number and reports OK or CANCLE to an
 * optional listener, dismissing itself after either button. The dialog is shown inside the
 * constructor while the listener is only set through setCallback, so a tap before setCallback is
 * called just closes the dialog.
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

public class ConfirmCancleDialog {
    /** 弹窗按钮点击事件处理 */
    public enum ClickType {
        OK, CANCLE
    }

    private Button btncancel; //弹窗取消按钮
    private Button btnconfirm;//弹窗确定按钮
    private AlertDialog ad;
    private Context context;
    /** 设置按钮点击的回调 */
    public void setCallback(OnClickBtnListener callback) {
        this.callback = callback;
    }

    private OnClickBtnListener callback;

    private View view;
    private int showMode;
    private int strpar;
    String tableNo;

    public int getStrpar() {
        return strpar;
    }


    public ConfirmCancleDialog(Context ctx, String tableno){
        this.context = ctx;
        this.tableNo = tableno;

        ad =new AlertDialog.Builder(ctx).create();
        // Shown before the content view is replaced so the custom layout is not overwritten when
        // the AlertDialog builds its own content.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_confirm_cancle);
        window.setGravity(Gravity.CENTER);
        // The returned array holds width then height, applied here as the window layout.
        int[] size = Common.getDialogSize(ctx);
        window.setLayout(size[0], size[1]);

        TextView tv = (TextView) window.findViewById(R.id.tv_tableNo);
        tv.setText(tableno);

        /** 取消 按钮 */
        btncancel = (Button) window.findViewById(R.id.btn_cancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener stays null until setCallback is called; the dialog closes either
                // way.
                if (callback != null){
                    callback.OnClick(ClickType.CANCLE);
                }
                ad.dismiss();
            }
        });

        /** 确定 按钮 */
        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null){
                    callback.OnClick(ClickType.OK);
                }

                ad.dismiss();
            }
        });

    }

    private void initView(){
    }

    /**
     * Lets the owner close the dialog without any ClickType being reported.
     */
    public void dismiss(){
        ad.dismiss();
    }



    public interface OnClickBtnListener {
        void OnClick(ClickType clickType);
    }
}
