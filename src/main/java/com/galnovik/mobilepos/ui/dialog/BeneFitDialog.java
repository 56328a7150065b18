/*
 * Builds and shows a styled dialog with a message, two caller-labelled text buttons and a close
 * icon. Each control reports its own ClickType (Yes, No or Cancle) to the callback, if one is set,
 * and then dismisses the dialog. The content is 4/5 of the screen width, measured through the
 * Activity's window manager, so the context must be an Activity.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

public class BeneFitDialog {
    private final Context context;
    private Dialog mDialog;
    private LayoutInflater mInflater;
    private OnClickBtnListener callback;
    TextView tv_cancle;
    TextView tv_ok;
    public BeneFitDialog(Context context, SpannableStringBuilder strmsg, String strok, String strcancle, OnClickBtnListener callback) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.callback = callback;
        mDialog = new Dialog(context, R.style.custom_dialog);
        View settingInfo = mInflater.inflate(R.layout.dialog_benefit, null);
        // Width example: a screen 1080 pixels wide gives 1080 * 4 / 5 = 864 pixels; the height
        // wraps the content.
        mDialog.setContentView(settingInfo, new LinearLayout.LayoutParams(getScreenWidth() * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) settingInfo.findViewById(R.id.tv_Msg)).setText(strmsg);
        // The tv_pl view is shown only when the confirm label is exactly 取消赠送; any other label
        // hides it.
        if ("取消赠送".equals(strok)) {
            settingInfo.findViewById(R.id.tv_pl).setVisibility(View.VISIBLE);
        } else {
            settingInfo.findViewById(R.id.tv_pl).setVisibility(View.GONE);
        }
        tv_cancle = (TextView) settingInfo.findViewById(R.id.tv_cancle);
        tv_ok = (TextView) settingInfo.findViewById(R.id.tv_ok);
        tv_ok.setText(strok);
        tv_cancle.setText(strcancle);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BeneFitDialog.this.callback != null) {
                    BeneFitDialog.this.callback.OnClick(ClickType.Yes);
                }
                mDialog.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BeneFitDialog.this.callback != null) {
                    BeneFitDialog.this.callback.OnClick(ClickType.No);
                }
                mDialog.dismiss();
            }
        });
        settingInfo.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BeneFitDialog.this.callback != null) {
                    BeneFitDialog.this.callback.OnClick(ClickType.Cancle);
                }
                mDialog.dismiss();
            }
        });
        // show() runs last, after all the listeners are attached.
        mDialog.show();


    }

    /**
     * The cast throws ClassCastException when the context is not an Activity.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public interface OnClickBtnListener {
        public abstract void OnClick(ClickType clickType);
    }

    /**
     * Yes comes from tv_ok, No from tv_cancle and Cancle from the close icon.
     */
    public enum ClickType {
        Yes,
        No,
        Cancle;
    }
}
