/*
 * Builds and immediately shows a confirm dialog whose text comes from the title argument and
 * reports Yes, No or Cancle to a listener together with the Dialog. Only the close icon dismisses
 * it directly; the confirm and cancel buttons leave closing to the listener through the Dialog it
 * receives. The context must be an Activity because the width lookup casts it.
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

/**
 * Description: 删除或取消会员标签
 */

public class DelMemberTagDialog {
    /**
     * Cancle is sent by the close icon, No by the cancel button and Yes by the confirm button.
     */
    public enum ClickType {
       Yes, No, Cancle
    }
    private TextView tv_title;
    private TextView tv_msg;
    private TextView tv_msg2;
    private Button btn_cancel;
    private Button btn_confirm;

    private Dialog mDialog;
    private LayoutInflater mInflater;
    private final Context context;
    private OnClickBtnListener callback;

    public DelMemberTagDialog(Context context,  String title, OnClickBtnListener onClickCallback) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        callback = onClickCallback;
        mDialog = new Dialog(context, R.style.custom_dialog);
        View rootView = mInflater.inflate(R.layout.dialog_del_member_tag, null);

        // Width is four fifths of the screen using integer division, so 1080 pixels gives 864;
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
        // The title text goes into tv_msg2; tv_title and tv_msg are looked up but left as the
        // layout defines them.
        tv_msg2.setText(title);
        btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btn_confirm = (Button) rootView.findViewById(R.id.btn_confirm);
        // Both captions are set on every construction, overriding whatever text the layout holds.
        btn_cancel.setText("取消");
        btn_confirm.setText("确定");

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener these buttons do nothing and the dialog stays open.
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
