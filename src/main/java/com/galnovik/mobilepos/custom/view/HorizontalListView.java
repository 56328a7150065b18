/*
 * Lays adapter items side by side, each at its own natural width, and shifts them left by a scroll
 * offset dragged through a GestureDetector. Every layout pass discards all children and rebuilds
 * them from the adapter, so only offsetX and contentWidth survive between passes. Adapter changes
 * arrive through the registered DataSetObserver, which just requests another layout. Taps are
 * hit-tested against the laid-out children and reported as item clicks.
 */
package com.galnovik.mobilepos.custom.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways; item taps go to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels scrolled past the left edge, kept by onScroll within 0 to contentWidth minus the view
     * width.
     */
    private int offsetX;
    /**
     * Sum of the children's measured widths from the last fill.
     */
    private int contentWidth;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data also returns the list to its start.
            offsetX = 0;
            requestLayout();
        }
    };
    private final GestureDetector detector;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the rest of the gesture come to this view.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is positive when the finger moves left. With 600px of content in a 400px
                // view, max is 200, so an offset of 180 plus a dx of 40 is held at 200.
                int max = Math.max(0, contentWidth - getWidth());
                offsetX = Math.max(0, Math.min(max, offsetX + (int) dx));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect r = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(r);
                    if (r.contains((int) e.getX(), (int) e.getY())) {
                        // Children are added in adapter order, so the child index is the adapter
                        // position.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // Unregistering stops the old adapter from triggering layouts of this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        offsetX = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Children are measured with an unspecified width, so each takes the width it asks for. They
     * get MATCH_PARENT height unless they set their own layout params. addViewInLayout adds each
     * child without requesting another layout.
     */
    private void fill(int heightSpec) {
        removeAllViewsInLayout();
        contentWidth = 0;
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightSpec, 0, lp.height));
            contentWidth += child.getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the height isn't fixed, the view becomes as tall as its tallest item; the width
        // stays as the superclass measured it.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            fill(heightMeasureSpec);
            int h = 0;
            for (int i = 0; i < getChildCount(); i++) {
                h = Math.max(h, getChildAt(i).getMeasuredHeight());
            }
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are rebuilt at the final height so that MATCH_PARENT children fill it.
        fill(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        // With offsetX at 50 and 100px items, the first item spans -50..50 and the second spans
        // 50..150.
        int x = -offsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
