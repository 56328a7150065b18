// Stand-in for the flyco tablayout library: a row of tab titles (TextViews, the current one selected), each
// with a hidden count badge; a click on a tab selects it and calls the OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

public class SegmentTabLayout extends LinearLayout {
    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Empty titles give an empty row here and null titles throw NullPointerException; the flyco
     * library throws IllegalStateException for either.
     */
    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            int pad = dp(8);
            title.setPadding(pad, pad, pad, pad);
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            MsgView msg = new MsgView(getContext());
            msg.setVisibility(GONE);
            tab.addView(msg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) listener.onTabReselect(position);
                        return;
                    }
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setCurrentTab(Math.min(currentTab, Math.max(titles.length - 1, 0)));
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) ((FrameLayout) getChildAt(i)).getChildAt(0).setSelected(i == position);
    }

    public void showMsg(int position, int num) {
        // A position at or past the tab count makes getChildAt give null here, so the call below
        // throws; the flyco library moves such a position to the last tab.
        MsgView msg = getMsgView(position);
        msg.setText(String.valueOf(num));
        msg.setVisibility(VISIBLE);
    }

    public MsgView getMsgView(int position) {
        return (MsgView) ((FrameLayout) getChildAt(position)).getChildAt(1);
    }

    /** Places the badge leftPadding dp (negative = inwards) from the tab's right edge, bottomPadding dp down from its top. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getMsgView(position).getLayoutParams();
        lp.setMargins(0, dp(bottomPadding), dp(-leftPadding), 0);
        getMsgView(position).setLayoutParams(lp);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
