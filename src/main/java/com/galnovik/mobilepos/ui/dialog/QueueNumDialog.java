/*
 * Wraps a queue dialog whose lower area switches between a cancel/confirm row and a single
 * call-button row. setTitle and the JiuCan and Guohao title methods fill the title and show the
 * two-button row, while setHujiaoTitleSpannableStringBuilder and setTipText show the single-button
 * row, so whichever was called last decides which row is visible. Presses only reach listeners
 * registered through setOnClickListener and setOnHUjiaoClickListener; the dialog never dismisses
 * itself, so callers close it with dismissDialog. A title color set by setTipText or the Guohao
 * method stays for later titles, since no other method resets it.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

public class QueueNumDialog {

    private final Context context;
    private LayoutInflater mInflater;
    private Dialog mDialog;
    private ImageView mIvTitleICon;
    private TextView mTvTitle;
    private TextView mTvCancle;
    private TextView mTvConfirm;
    private onClickListener listener;
    private onHUjiaoClickListener hUjiaoClickListener;
    private LinearLayout mFinishAndCancle;
    private LinearLayout mLLHujiao;
    private TextView mTvHujiao;

    public QueueNumDialog(Context content) {
        this.mInflater = LayoutInflater.from(content);
        this.context = content;
        // init runs here and its getScreenWidth call casts the context to Activity, so the dialog
        // can only be built with an Activity.
        init(content);
    }

    private void init(Context context) {
        mDialog = new Dialog(context, R.style.custom_dialog);
        View mView = mInflater.inflate(R.layout.dialog_queue, null);
        mDialog.setContentView(mView, new LinearLayout.LayoutParams(getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        mIvTitleICon = (ImageView) mView.findViewById(R.id.title_icon);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTvCancle = (TextView) mView.findViewById(R.id.tv_cancle);
        mTvConfirm = (TextView) mView.findViewById(R.id.tv_confirm);
        mFinishAndCancle = (LinearLayout) mView.findViewById(R.id.finish_cancle);
        mLLHujiao = (LinearLayout) mView.findViewById(R.id.ll_hujiao);
        mTvHujiao = (TextView) mView.findViewById(R.id.hujiao);
        // The back key and outside touches cannot close the dialog; only dismissDialog does.
        mDialog.setCancelable(false);
        mIvTitleICon.setVisibility(View.GONE);
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setOnClickListener(final onClickListener listener) {
        // Click handlers are attached only here, so the cancel and confirm texts do nothing until
        // this is called, and a null listener would fail on the first tap.
        this.listener = listener;
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancleClick();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirmClick();
            }
        });
    }

    public void setmTvConfirmBackgroundColor(String color) {
        // color must be a string Color.parseColor accepts, such as #RRGGBB, or it throws
        // IllegalArgumentException; the text is always switched to white.
        mTvConfirm.setBackgroundColor(Color.parseColor(color));
        mTvConfirm.setTextColor(Color.parseColor("#FFFFFF"));
    }

    public void setOnHUjiaoClickListener(onHUjiaoClickListener hUjiaoClickListener) {
        this.hUjiaoClickListener = hUjiaoClickListener;
        mTvHujiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hUjiaoClickListener.onClick();
            }
        });
    }


    public void setTitle(String title) {
        mLLHujiao.setVisibility(View.GONE);
        mFinishAndCancle.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    /**
     * 找到桌台、就餐弹出框
     */
    public void setTitleJiuCanSpannableStringBuilder(String queNum, String tableNum) {
        SpannableStringBuilder mSpannableStringBuilder = null;
        // Both strings are built before the null check; with a null tableNum str contains the text
        // null but only str1 is used.
        String str = queNum + "号到" + tableNum + "号台就餐？";
        String str1 = queNum + "就餐";
        if (tableNum != null) {
            mSpannableStringBuilder = new SpannableStringBuilder(str);
            mSpannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.queue_Jiucan_dialog), 0, queNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span starts two characters after queNum to skip 号到. Example: queNum A12
            // and tableNum 5 give A12号到5号台就餐？ with spans [0,3) and [5,6). queNum must be non-null
            // in both branches because its length is read.
            mSpannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.queue_Jiucan_dialog), queNum.length() + 2, queNum.length() + 2 + tableNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (tableNum == null) {
            mSpannableStringBuilder = new SpannableStringBuilder(str1);
            mSpannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.queue_Jiucan_dialog), 0, queNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mLLHujiao.setVisibility(View.GONE);
        mFinishAndCancle.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mSpannableStringBuilder))
            mTvTitle.setText(mSpannableStringBuilder);
    }


    /**
     * 过号弹出框
     */
    public void setTitleGuohaopannableStringBuilder(String s) {
        SpannableStringBuilder mSpannableStringBuilder = null;

        String str = s + " 过号?";
        mSpannableStringBuilder = new SpannableStringBuilder(str);
        // Only the number is styled: for s = 15 the text 15 过号? gets the span over [0,2).
        mSpannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.queue_dialog), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mLLHujiao.setVisibility(View.GONE);
        mFinishAndCancle.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mSpannableStringBuilder)) {
            mTvTitle.setText(mSpannableStringBuilder);
            mTvTitle.setTextColor(Color.parseColor("#000000"));
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showDialog() {
        if (mDialog != null) {
            try {
                // Nothing is shown for a finishing Activity, and any exception from the cast or
                // from show is caught, so the call then just shows nothing.
                if (!((Activity) context).isFinishing()) {
                    mDialog.show();
                }
            } catch (Exception e) {

            }
        }
    }

    public boolean isShow() {
        // mDialog is always created by the constructor, so it is not null here.
        return mDialog.isShowing();
    }

    public interface onClickListener {
        void onCancleClick();

        void onConfirmClick();
    }

    public interface onHUjiaoClickListener {
        void onClick();
    }

    private int getScreenWidth() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.widthPixels;
    }

    public void setHujiaoTitleSpannableStringBuilder(String queNum, String tableNum) {

        String str1 = "请" + queNum + "号顾客到" + tableNum + "号桌用餐";
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(str1);
        // Offset 1 skips 请 and the extra 4 skips 号顾客到. Example: queNum 8 and tableNum 12 give
        // 请8号顾客到12号桌用餐 with spans [1,2) and [6,8).
        mSpannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.queue_dialog), 1, queNum.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.queue_dialog), queNum.length() + 1 + 4, queNum.length() + 1 + 4 + tableNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFinishAndCancle.setVisibility(View.GONE);
        mLLHujiao.setVisibility(View.VISIBLE);
        mTvTitle.setText(mSpannableStringBuilder);
    }


    public void setTipText(String queNum, String mTableNo) {
        StringBuffer sb = new StringBuffer();
        // Plain unstyled text: queNum 3 and mTableNo 7 give 3号桌(7台)已空!.
        sb.append(queNum + "号桌(").append(mTableNo + "台)").append("已空!");
        mTvTitle.setText(sb.toString());
        mTvTitle.setTextColor(Color.parseColor("#1FAE92"));
        mFinishAndCancle.setVisibility(View.GONE);
        mLLHujiao.setVisibility(View.VISIBLE);
        // Relabels the single button; setHujiaoTitleSpannableStringBuilder does not set the label
        // back, so it keeps this text afterwards.
        mTvHujiao.setText("我知道了");
    }

}
