/*
 * Keeps one static checkout dialog. showCheckoutDialog builds it from the dialog_checkout layout,
 * sizes it to five sixths of the screen width, and wires its confirm, cancel and close views to
 * the caller's callbacks. hideCheckoutDialog dismisses it from anywhere. The shared field is what
 * lets the hide call reach the dialog the show call made. A second show while one is visible is
 * ignored.
 */
package com.galnovik.mobilepos.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

/**
 * Description:弹窗（对话框、收银提示框）
 */
public class PromptManager {

    /**
     * Last dialog built by showCheckoutDialog. It stays set after dismissal, so checks on it must
     * also test isShowing().
     */
    private static AlertDialog commonDialog;  //对话框

    private static PopupWindow keyboardWindow; //键盘弹窗

    /**
     * 提示框监听事件
     */
    public interface OnMyPositiveClickListener{
        void positiveClick();
    }

    /**
     * 提示框取消监听事件
     */
    public interface OnMyNegativeClickListener{
        void negativeClick();
    }

    /**
     * 弹出收银对话框
     *
     * @param context               上下文对象
     * @param listener              【确定】点击事件的回调
     * @param lisenerR              【取消】点击事件的回调
     */

    public static void showCheckoutDialog(final Context context,
                                          final OnMyPositiveClickListener listener,
                                          final OnMyNegativeClickListener lisenerR){
        // Prevents stacking: a call while the dialog is visible keeps the existing dialog together
        // with its earlier callbacks.
        if(commonDialog != null && commonDialog.isShowing())
            return;
        commonDialog = new AlertDialog.Builder(context).create();
        // Shown before setContentView because AlertDialog installs its own content when it is
        // first shown, which would replace a layout set earlier.
        commonDialog.show();
        commonDialog.setContentView(R.layout.dialog_checkout);
        // Cancelling with the back key closes the dialog without calling either listener.
        commonDialog.setCancelable(true);  //可撤销

        final WindowManager.LayoutParams params = commonDialog.getWindow().getAttributes();
        // Multiplies before dividing to keep integer precision, e.g. a 1080 px wide screen gives
        // 1080*5/6 = 900 px.
        params.width = ScreenUtils.getScreenWidth(context) * 5 / 6;
        commonDialog.getWindow().setAttributes(params);

        final TextView btPositive = (TextView) commonDialog.findViewById(R.id.bt_positive);
        final TextView btNegative = (TextView) commonDialog.findViewById(R.id.bt_negative);
        final ImageView ivClosed = (ImageView) commonDialog.findViewById(R.id.iv_closed);


        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.positiveClick();
                }
                // The confirm callback runs while the dialog is still showing; dismissal follows
                // it.
                commonDialog.dismiss();
            }
        });

        btNegative.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Here the order is reversed: the dialog is dismissed first, then the cancel
                // callback runs.
                commonDialog.dismiss();
                if(lisenerR != null){
                    lisenerR.negativeClick();
                }
            }
        });


        ivClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing with the icon calls neither callback.
                commonDialog.dismiss();
            }
        });

    }

    /**
     * 隐藏对话框
     */
    public static void hideCheckoutDialog(){
        if(commonDialog != null && commonDialog.isShowing()){
            commonDialog.dismiss();
        }
    }





}
