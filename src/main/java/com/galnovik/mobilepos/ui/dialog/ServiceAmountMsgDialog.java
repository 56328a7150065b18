/*
 * Shows a dialog with two message lines and close, cancel and confirm controls, and opens it as
 * the last step of the constructor. Each control first passes the dialog and its ClickType to the
 * listener, if there is one, and then dismisses. The width comes from the screen through an
 * Activity cast, so the Context must be an Activity.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

public class ServiceAmountMsgDialog {
    private final Context context;
    private Dialog mDialog;
    private LayoutInflater mInflater;
    private Button btn_cancel;
    private Button btn_confirm;
    private TextView tv_msg;
    private TextView tv_msg2;
    private TextView tv_title;
    public ServiceAmountMsgDialog(Context context, String msg,String msg2, OnClickBtnListener callback) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDialog = new Dialog(context, R.style.custom_dialog);
        View view = mInflater.inflate(R.layout.dialog_service_amount_msg, null);
        // The width is four fifths of the screen, so a 1080-pixel screen gives 864. The height
        // wraps the content.
        mDialog.setContentView(view, new LinearLayout.LayoutParams(getScreenWidth() * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        View iv=view.findViewById(R.id.iv_close);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener runs while the dialog is still showing and receives it. Any
                // exception from the dismiss that follows is caught and dropped.
                if(callback!=null)
                {
                    callback.OnClick(mDialog,ClickType.Cancle);
                }
                try {
                    mDialog.dismiss();
                }
                catch (Exception ex)
                {

                }
            }
        });

        tv_msg=view.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        tv_msg2=view.findViewById(R.id.tv_msg2);
        tv_msg2.setText(msg2);
        // The cancel button sends No, while the close icon above sends Cancle.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(callback!=null)
                {
                    callback.OnClick(mDialog,ClickType.No);
                }
                try {
                    mDialog.dismiss();
                }
                catch (Exception ex)
                {

                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(callback!=null)
                {
                    callback.OnClick(mDialog,ClickType.Yes);
                }
                try {
                    mDialog.dismiss();
                }
                catch (Exception ex)
                {

                }
            }
        });
       // Shown only after every view and listener is set up.
       mDialog.show();
    }
    /**
     * Reads the full width in pixels of the Activity's default display. Any non-Activity Context
     * throws ClassCastException here.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public interface OnClickBtnListener {
        void OnClick(Dialog dialog,ClickType ct);
    }

    /**
     * Yes comes from confirm, No from the cancel button and Cancle from the close icon.
     */
    public enum ClickType {
        Yes,No,Cancle
    }
}
