/*
 * A TextView styled as a rounded red badge with a count. setTargetView places it in a FrameLayout
 * over another view's top-right corner, and setBadgeCount shows or hides it.
 */
package com.galnovik.mobilepos.utils.widgetsetutils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A small red count shown over the top-right corner of a target view. */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // Padding and corner radius are given in dp and scaled by density: on a density-2 screen
        // the side padding is 8 px and the radius 16 px.
        int p = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(p, 0, p, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        bg.setColor(Color.RED);
        setBackground(bg);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    /** Shows the count; hidden when it is not positive. */
    public void setBadgeCount(int count) {
        // The text is set even when the badge is hidden, so it shows the right number if it
        // becomes visible again.
        setText(String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Puts this badge over the target: the target is wrapped in a FrameLayout in its parent. */
    public void setTargetView(View target) {
        // A view can have only one parent, so the badge leaves any earlier target before being
        // placed again.
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (target == null || !(target.getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) target.getParent();
        // A FrameLayout parent already stacks its children, so the badge is simply added last and
        // drawn on top, using its own END|TOP params.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // The target's index and layout params are kept so the new frame takes its exact place,
        // while the target fills the frame.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this);
        parent.addView(frame, index, lp);
    }
}
