/*
 * Draws a filled bar along the bottom edge of the view that slides between two title views as a
 * pager scrolls. onPositionChanged stores the pair of titles and the scroll fraction, then
 * redraws. onDraw interpolates each edge of the bar between the two titles' edges.
 */
package com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** A line under the selected title: as wide as the title (MATCH_EDGE) or as its text (WRAP_CONTENT). */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private View from;
    private View to;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        // The default bar thickness is 3dp, converted to pixels.
        lineHeight = UIUtil.dip2px(context, 3);
        paint.setColor(Color.BLACK);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Only the first colour is used; any further ones are ignored.
     */
    public void setColors(Integer... colors) {
        if (colors != null && colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onPositionChanged(View from, View to, float offset) {
        this.from = from;
        this.to = to;
        this.offset = offset;
        invalidate();
    }

    /**
     * Edges are taken in the title's parent coordinates and used directly as x positions in this
     * view. In wrap mode they are narrowed to the measured text width, centred on the title: a
     * title spanning 100..200 with 60px of text gives 120..180.
     */
    private float[] edges(View title) {
        float left = title.getLeft();
        float right = title.getRight();
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView tv = (TextView) title;
            float w = tv.getPaint().measureText(String.valueOf(tv.getText()));
            float center = (left + right) / 2f;
            left = center - w / 2f;
            right = center + w / 2f;
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first position update.
        if (from == null) return;
        float[] a = edges(from);
        // With no next title, the bar stays on the current one.
        float[] b = to == null ? a : edges(to);
        // Linear interpolation: edges 0..100 and 100..180 at offset 0.5 give a bar from 50 to 140.
        float left = a[0] + (b[0] - a[0]) * offset;
        float right = a[1] + (b[1] - a[1]) * offset;
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
