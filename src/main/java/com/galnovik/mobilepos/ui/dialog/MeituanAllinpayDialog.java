/*
 * Shows a custom-styled confirmation dialog four fifths of the screen wide with a close icon, a
 * cancel button and a confirm button. The constructor inflates the layout, wires the three views
 * and shows the dialog. Each click first passes the dialog and a ClickType to the callback (Cancle
 * for the icon, No for cancel, Yes for confirm), then dismisses the dialog. The callback is
 * captured directly from the constructor parameter, so it cannot be changed afterwards.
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
import android.widget.LinearLayout;

import com.galnovik.mobilepos.R;

public class MeituanAllinpayDialog {
    public enum ClickType {
        Yes, No, Cancle
    }

    // 定义回调函数类型
    public interface OnClickBtnListener {
        /**
         * The dialog is passed along so the listener can use it before the click handler dismisses
         * it.
         */
        public void OnClick(Dialog mDialog, ClickType clickType);
    }

    /**
     * Must be an Activity, because getScreenWidth casts it to read the display size.
     */
    private final Context context;

    private Dialog mDialog;

    private LayoutInflater mInflater;
    private Button btn_cancel, btn_confirm;

    public MeituanAllinpayDialog(Context context, OnClickBtnListener callback) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDialog = new Dialog(context, R.style.custom_dialog);
        View view = mInflater.inflate(
                R.layout.dialog_meituan_allinpay, null);
        // With a 1080-pixel-wide screen the content is 864 pixels wide; the height wraps the
        // content.
        mDialog.setContentView(view, new LinearLayout.LayoutParams(
                getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_confirm = view.findViewById(R.id.btn_confirm);

        View iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnClick(mDialog, ClickType.Cancle);
                }
                // Any exception from dismiss, for example when the window is no longer attached,
                // is swallowed so the click handler always completes.
                try {
                    mDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });


        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnClick(mDialog, ClickType.No);
                }
                try {
                    mDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });

        //确定
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnClick(mDialog, ClickType.Yes);
                }

                try {
                    mDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });


        mDialog.show();
    }

    /**
     * Returns the current display width in pixels, read through the Activity's window manager.
     */
    private int getScreenWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        return width;
    }

}
