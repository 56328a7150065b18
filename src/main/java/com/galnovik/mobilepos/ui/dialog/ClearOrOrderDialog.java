/*
 * Builds and immediately shows a confirm dialog whose message placement depends on a type flag,
 * then reports Yes, No or Cancle to a listener together with the Dialog itself. Only the close
 * icon dismisses the dialog on its own; the Yes and No buttons leave it open, so the listener must
 * close it through the Dialog it receives. The context must be an Activity for the width lookup.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

/**
 * Description:  此弹窗能复用到多个场景，
 * 当类型为 0 时，消息内容显示在 msg2
 * 其他类型时，消息内容显示在 msg，并隐藏 msg2
 */

public class ClearOrOrderDialog {

    /**
     * Cancle comes from the close icon, No from the cancel button and Yes from the confirm button.
     */
    public enum ClickType {
       Yes, No, Cancle
    }
    private TextView tv_title;
    private TextView tv_msg;
    private TextView tv_msg2;
    private Button btn_cancel;
    private Button btn_confirm;
    private ImageView iv_warn;

    private Dialog mDialog;
    private LayoutInflater mInflater;
    private final Context context;
    private OnClickBtnListener callback;

    public ClearOrOrderDialog(Context context,int type, String msg,  OnClickBtnListener onClickCallback) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        callback = onClickCallback;
        mDialog = new Dialog(context, R.style.custom_dialog);
        View rootView = mInflater.inflate(R.layout.dialog_clear_or_order, null);

        // Width is four fifths of the screen in integer pixels, for example 720 * 4 / 5 = 576;
        // height wraps the content.
        mDialog.setContentView(rootView, new LinearLayout.LayoutParams(getScreenWidth() * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 初始化界面
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.OnClick(mDialog, ClickType.Cancle);
                }
                mDialog.dismiss();
            }
        });
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_msg = (TextView) rootView.findViewById(R.id.tv_msg);
        tv_msg2 = (TextView) rootView.findViewById(R.id.tv_msg2);
        btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btn_confirm = (Button) rootView.findViewById(R.id.btn_confirm);
        iv_warn = (ImageView) rootView.findViewById(R.id.iv_warn);

        //类型为 0 时保留布局中的按钮文字，否则重置为取消/确定
        if(type==0){
            // Any non-zero type, negative included, takes the else branch; tv_title and iv_warn
            // are looked up but left as the layout defines them.
            tv_msg2.setText(msg);
        }else {
            tv_msg.setText(msg);
            tv_msg2.setVisibility(View.GONE);
            btn_cancel.setText("取消");
            btn_confirm.setText("确定");
        }


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener this button does nothing and the dialog stays open.
                if (callback != null) {
                    callback.OnClick(mDialog, ClickType.No);
                }

            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.OnClick(mDialog, ClickType.Yes);
                }
            }
        });

        mDialog.show();
    }

    /**
     * Throws ClassCastException when the context is not an Activity.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public interface OnClickBtnListener {
        void OnClick(Dialog dialog, ClickType clickType);
    }

}
