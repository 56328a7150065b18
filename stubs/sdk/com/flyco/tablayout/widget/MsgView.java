// Stand-in for the flyco tablayout library: the rounded count badge on a tab.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {
    private final GradientDrawable shape = new GradientDrawable();

    public MsgView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        shape.setColor(Color.RED);
        setBackground(shape);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        shape.setStroke(1, color);
        invalidate();
    }

    public void setCornerRadius(int radiusDp) {
        shape.setCornerRadius(radiusDp * getResources().getDisplayMetrics().density);
        invalidate();
    }
}
