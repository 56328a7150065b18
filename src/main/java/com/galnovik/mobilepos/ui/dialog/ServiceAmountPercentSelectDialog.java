/*
 * Shows a dialog four fifths of the screen wide with two choices, tv_gathermode1 and
 * tv_gathermode2, plus a close icon. Each tap passes the dialog and its ClickType to the listener,
 * if there is one, and then dismisses, ignoring any exception from dismiss. The dialog opens at
 * the end of the constructor. The Context must be an Activity because of the width lookup.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovik.mobilepos.R;

public class ServiceAmountPercentSelectDialog {
    private final Context context;
    private Dialog mDialog;
    private LayoutInflater mInflater;
    public ServiceAmountPercentSelectDialog(Context context,  OnClickBtnListener callback) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDialog = new Dialog(context, R.style.custom_dialog);
        View view = mInflater.inflate(R.layout.dialog_service_amount_percent_select, null);
        // On a 1080-pixel-wide screen the content is 864 pixels wide. The height wraps the
        // content.
        mDialog.setContentView(view, new LinearLayout.LayoutParams(getScreenWidth() * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));

        View iv=view.findViewById(R.id.iv_close);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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


        // The first choice reports gathermode1 and the second reports gathermode2. Either one
        // closes the dialog afterwards.
        view.findViewById(R.id.tv_gathermode1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(callback!=null)
                {
                    callback.OnClick(mDialog,ClickType.gathermode1);
                }
                try {
                    mDialog.dismiss();
                }
                catch (Exception ex)
                {

                }
            }
        });

        view.findViewById(R.id.tv_gathermode2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(callback!=null)
                {
                    callback.OnClick(mDialog,ClickType.gathermode2);
                }
                try {
                    mDialog.dismiss();
                }
                catch (Exception ex)
                {

                }
            }
        });

        mDialog.show();
    }
    /**
     * Width in pixels of the Activity's default display. A non-Activity Context throws
     * ClassCastException.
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
     * gathermode1 and gathermode2 come from the two choices, and Cancle comes from the close icon.
     */
    public enum ClickType {
        gathermode1,gathermode2,Cancle
    }
}
