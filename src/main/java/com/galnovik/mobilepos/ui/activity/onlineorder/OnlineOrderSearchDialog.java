/*
 * Builds and at once shows a search dialog with three tabs and one text field, and reports the
 * user's choice through OnClickBtnListener. Tapping a tab sets type (1 for tv_zth, 2 for tv_zdh, 3
 * for tv_hykh) and calls show, which restyles the tabs, clears the field and swaps its hint. OK
 * sends Yes with the current type and text. Cancel sends No and the close icon sends Cancle, both
 * with 0 and an empty string. Each of these buttons then dismisses the dialog.
 */
package com.galnovik.mobilepos.ui.activity.onlineorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

public class OnlineOrderSearchDialog implements View.OnClickListener {
    private OnClickBtnListener callback;
    private Dialog mDialog;
    private final Context context;
    private LayoutInflater mInflater;
    TextView tv_zdh;
    TextView tv_hykh;
    TextView tv_zth;
    TextView tv_zdh_line;
    TextView tv_zth_line;
    TextView tv_hykh_line;
    /**
     * Starts at 1 so the tv_zth tab is active when the dialog opens. onClick and show keep it in
     * step with the styled tab.
     */
    int type = 1;
    EditText et_search;
    TextView tv_cancle;
    TextView tv_ok;

    /**
     * Tells the listener which control closed the dialog: Yes for OK, No for cancel, Cancle for
     * the close icon.
     */
    public enum ClickType {
        Yes,
        No,
        Cancle

    }

    public OnlineOrderSearchDialog(Context context, OnClickBtnListener onClickBtnListener) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.callback = onClickBtnListener;
        mDialog = new Dialog(context, R.style.custom_dialog);
        View view = mInflater.inflate(R.layout.dialog_online_ordersearch, null);
        // Width is six sevenths of the screen by integer division, so 1080 px gives 6480 / 7 =
        // 925. A height of -2 is WRAP_CONTENT.
        mDialog.setContentView(view, new LinearLayout.LayoutParams(getScreenWidth() * 6 / 7, -2));
        tv_zdh = view.findViewById(R.id.tv_zdh);
        tv_hykh = view.findViewById(R.id.tv_hykh);
        tv_zth = view.findViewById(R.id.tv_zth);
        tv_zdh.setOnClickListener(this);
        tv_hykh.setOnClickListener(this);
        tv_zth.setOnClickListener(this);
        tv_zdh_line = view.findViewById(R.id.tv_zdh_line);
        tv_zth_line = view.findViewById(R.id.tv_zth_line);
        tv_hykh_line = view.findViewById(R.id.tv_hykh_line);
        et_search = view.findViewById(R.id.et_search);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_ok = view.findViewById(R.id.tv_ok);
        // Must run after all the lookups above, since show touches the search field and all three
        // tabs and their underlines.
        show(type);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The listener runs before dismiss, and the text is read at tap time.
                    callback.OnClick(ClickType.Yes, type, et_search.getText().toString());
                }
                mDialog.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.OnClick(ClickType.No, 0, "");
                }
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.OnClick(ClickType.Cancle, 0, "");
                }
                mDialog.dismiss();
            }
        });
        // Shown from the constructor, so creating the object is enough to display it.
        mDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Only the three tab ids change state. Any other view routed here is ignored.
        switch (v.getId()) {
            case R.id.tv_zth:
                type = 1;
                show(type);
                break;
            case R.id.tv_zdh:
                type = 2;
                show(type);
                break;
            case R.id.tv_hykh:
                type = 3;
                show(type);
                break;
        }
    }

    private void show(int type) {
        // Switching tabs drops any typed text, so the text sent on OK was typed while the current
        // tab was active.
        et_search.setText("");
        this.type = type;
        // First every tab is reset to a hidden 2 px underline and grey text. Then the chosen tab
        // gets a visible 3 px line and the accent colour, reusing these same params objects.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_zdh_line.getLayoutParams();
        params.height = 2;
        tv_zdh_line.setLayoutParams(params);
        tv_zdh_line.setVisibility(View.INVISIBLE);
        tv_zdh.setTextColor(Color.parseColor("#999999"));
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tv_zth_line.getLayoutParams();
        params1.height = 2;
        tv_zth_line.setLayoutParams(params1);
        tv_zth_line.setVisibility(View.INVISIBLE);
        tv_zth.setTextColor(Color.parseColor("#999999"));
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tv_hykh_line.getLayoutParams();
        params2.height = 2;
        tv_hykh_line.setLayoutParams(params2);
        tv_hykh_line.setVisibility(View.INVISIBLE);
        tv_hykh.setTextColor(Color.parseColor("#999999"));
        if (type == 1) {
            tv_zth_line.setVisibility(View.VISIBLE);
            params1.height = 3;
            tv_zth_line.setLayoutParams(params1);
            tv_zth.setTextColor(Color.parseColor("#1FAE92"));
            et_search.setHint("请输入桌台号");
        } else if (type == 2) {
            tv_zdh_line.setVisibility(View.VISIBLE);
            params.height = 3;
            tv_zdh_line.setLayoutParams(params);
            tv_zdh.setTextColor(Color.parseColor("#1FAE92"));
            et_search.setHint("请输入账单号");
        } else {
            tv_hykh_line.setVisibility(View.VISIBLE);
            params2.height = 3;
            tv_hykh_line.setLayoutParams(params2);
            tv_hykh.setTextColor(Color.parseColor("#1FAE92"));
            et_search.setHint("请输入手机号或会员卡号");
        }
    }

    /**
     * The context is cast to Activity, so a dialog built with any other kind of context throws
     * ClassCastException here.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * For Yes, type is 1, 2 or 3 and str holds the typed text. For No and Cancle, type is 0 and
     * str is empty.
     */
    public interface OnClickBtnListener {
        void OnClick(OnlineOrderSearchDialog.ClickType ClickType, int type, String str);
    }
}
