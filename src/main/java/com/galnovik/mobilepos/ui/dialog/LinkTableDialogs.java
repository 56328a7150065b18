/*
 * Shows a custom-styled join-table prompt four fifths of the screen wide, with a message and, when
 * join-table entries are given, a line listing each table number in brackets with the entry equal
 * to tableNo coloured. The constructor builds the text, wires the two clickable views and shows
 * the dialog. The OK text reports Yes and the close icon reports Cancle to the callback, if any,
 * and each then dismisses the dialog.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;

import java.util.List;

/**
 * 并台提示dialog
 */

public class LinkTableDialogs {

    public enum ClickType {
        Yes, No, Cancle
    }

    public interface OnClickBtnListener {
        public void OnClick(ClickType clicktype);
    }

    private final Context context;

    private Dialog mDialog;

    private LayoutInflater mInflater;

    private OnClickBtnListener callback;

    TextView tv_ok, tv_tables;

    /**
     * context must be an Activity, because getScreenWidth casts it to read the display size.
     */
    public LinkTableDialogs(Context context, String tableNo, String message, List<TableStatusBean.JoinTables> codes, OnClickBtnListener callback) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.callback = callback;
        mDialog = new Dialog(context, R.style.custom_dialog);
        View view = mInflater.inflate(
                R.layout.dialog_link_table, null);
        // On a screen 1080 pixels wide the content is 1080 * 4 / 5 = 864 pixels wide; the height
        // wraps the content.
        mDialog.setContentView(view, new LinearLayout.LayoutParams(
                getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_Msg = (TextView) view.findViewById(R.id.tv_Msg);
        tv_Msg.setText(message);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        tv_tables = (TextView) view.findViewById(R.id.tv_tables);
        // A null or empty list hides the table line entirely.
        if (codes != null && codes.size() != 0) {
            tv_tables.setVisibility(View.VISIBLE);
            SpannableStringBuilder Builder = new SpannableStringBuilder();
            boolean isDiscount = false;
            // start and end bound the bracketed entry matching tableNo; start grows by each
            // earlier entry's length until the match is found, then stays fixed.
            int start = 0, end = 0;
            for (TableStatusBean.JoinTables code : codes) {
                String tips = "[" + code.getTableno() + "]"; // 设置提示
                // For entries A1, B2, C3 and tableNo B2: A1 moves start to 4, B2 sets end to 4 + 4
                // = 8, C3 changes nothing, so "[B2]" in "[A1][B2][C3]" is coloured.
                if (code.getTableno().equals(tableNo)) {
                    isDiscount = true;
                    end = start + tips.length();
                } else {
                    if (!isDiscount) {
                        start += tips.length();
                    }
                }

                Builder.append(tips); // 将提示信息显示到dialog上
            }
            // If no entry matches, start ends at the full text length while end stays 0; setSpan
            // rejects that reversed range by throwing, and the catch still shows the list, just
            // uncoloured.
            try {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colordiscount));
                Builder.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_tables.setText(Builder);
            } catch (Exception e) {
                tv_tables.setText(Builder);
            }
        } else {
            tv_tables.setVisibility(View.GONE);
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LinkTableDialogs.this.callback != null) {
                    LinkTableDialogs.this.callback.OnClick(ClickType.Yes);
                }
                mDialog.dismiss();
            }
        });
        View iv_close = view.findViewById(
                R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LinkTableDialogs.this.callback != null) {
                    LinkTableDialogs.this.callback.OnClick(ClickType.Cancle);
                }
                mDialog.dismiss();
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
