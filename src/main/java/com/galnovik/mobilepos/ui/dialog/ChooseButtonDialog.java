/*
 * Builds and immediately shows a custom-styled dialog offering three dish actions plus a close
 * icon, each mapped to a ClickType value. The constructor does all the work: it inflates the
 * layout, sizes the window to four fifths of the screen width, wires each option to report its
 * type through OnClickBtnListener and then dismiss, and finally shows the dialog. The context must
 * be an Activity because the width lookup casts it.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

/**
 * Description: 操作按钮类型选择
 */

public class ChooseButtonDialog {

    /**
     * Values passed to the listener; CANCLE is sent only by the close icon, the other three by the
     * option rows.
     */
    public enum ClickType {
        CHANGE, ADD, PRINT, CANCLE
    }

    private final LinearLayout adddish;
    private final LinearLayout editdishbiao;
    private final LinearLayout reprint;

    private Dialog mDialog;
    private LayoutInflater mInflater;
    private final Context context;
    private OnClickBtnListener callback;

    public ChooseButtonDialog(Context context, SpannableStringBuilder msg, String leftBtn, String rightBtn, OnClickBtnListener onClickCallback) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        callback = onClickCallback;
        mDialog = new Dialog(context, R.style.custom_dialog);
        View rootView = mInflater.inflate(R.layout.dialog_choosefunctiont, null);

        // Width uses integer arithmetic, so a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864
        // pixels; the height wraps the content.
        mDialog.setContentView(rootView, new LinearLayout.LayoutParams(getScreenWidth() * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 初始化界面
        adddish = (LinearLayout) rootView.findViewById(R.id.adddish);
        editdishbiao = (LinearLayout) rootView.findViewById(R.id.editdishbiao);
        reprint = (LinearLayout) rootView.findViewById(R.id.reprint);
        tv_cancle = (TextView) rootView.findViewById(R.id.tv_cancle);
        tv_ok = (TextView) rootView.findViewById(R.id.tv_ok);

        // The left caption goes to tv_ok and the right caption to tv_cancle; these two labels get
        // no click handlers in this class.
        tv_ok.setText(leftBtn);
        tv_cancle.setText(rightBtn);

        adddish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case a tap only closes the dialog; when
                // present it is called before the dismissal.
                if (callback != null) {
                    callback.OnClick(ClickType.ADD);
                }
                mDialog.dismiss();
            }
        });
        editdishbiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.OnClick(ClickType.CHANGE);
                }
                mDialog.dismiss();
            }
        });

        reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.OnClick(ClickType.PRINT);
                }
                mDialog.dismiss();
            }
        });
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnClick(ClickType.CANCLE);
                }
                mDialog.dismiss();
            }
        });
        // The dialog appears as soon as the object is built, so callers never call show
        // themselves.
        mDialog.show();
    }

    TextView tv_cancle;
    TextView tv_ok;


    /**
     * Reads the default display's width in pixels; throws ClassCastException if the context is not
     * an Activity.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public interface OnClickBtnListener {
        void OnClick(ClickType clickType);
    }

}
