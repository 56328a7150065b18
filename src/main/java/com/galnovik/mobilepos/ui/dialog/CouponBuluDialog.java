/*
 * Shows at most one coupon amount-entry dialog at a time, using a static Dialog and a volatile
 * flag shared by every call. show() returns early while an earlier dialog is still visible and
 * attached to a window; each button dismisses, clears the flag and then forwards the tap to the
 * caller's listener, and cancelling by back key or outside touch also clears the flag.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

public class CouponBuluDialog {

    private static Dialog dialog;

    private static volatile boolean isShowed;

    public static void show(Context context, double price, String couponName, View.OnClickListener confirmlistenter, View.OnClickListener canclelistener) {

        // All four conditions must hold to skip; a dialog that was dismissed or whose window has
        // detached lets a new one be built even if the flag is still set.
        if(isShowed && dialog != null && dialog.isShowing()
                && dialog.getWindow().getDecorView().getWindowToken() != null){
            return;
        }


        isShowed = true;


        View view = View.inflate(context, R.layout.dialog_tiktalk_bulu, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // 通过返回键或点击外部关闭时也要允许再次弹出
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isShowed = false;
            }
        });
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);

        // The price uses Java's default double formatting, so 10 shows as "10.0" and 12.5 as
        // "12.5".
        tv_price.setText(""+price);
        tv_msg.setText("【"+couponName+"】补录金额");

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isShowed = false;
                // Both listeners are called without a null check, so callers must pass non-null
                // ones.
                canclelistener.onClick(view);
            }
        });

        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isShowed = false;
                confirmlistenter.onClick(view);
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                isShowed = false;
                canclelistener.onClick(view);
            }
        });


        // Assigned after the handlers are wired; they read this static field only when tapped, by
        // which point it holds this dialog.
        dialog = builder.show();

    }
}
