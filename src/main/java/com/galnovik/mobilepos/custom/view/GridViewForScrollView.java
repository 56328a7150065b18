/*
 * Grid view for use inside a scroll view: it replaces the height constraint during measurement, so
 * it takes the full height of all its rows and leaves scrolling to the parent.
 */
package com.galnovik.mobilepos.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.GridView;

/**
 * 重写GridView，使其在ScrollView中能完整显示全部内容<br/><br/>
 */
public class GridViewForScrollView extends GridView implements ViewTreeObserver.OnScrollChangedListener {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The scroll-change callback has an empty body, so scroll changes have no effect here.
     */
    @Override
    public void onScrollChanged() {
    }

    /**
     * ScrollView以UNSPECIFIED模式测量子控件，GridView因此只显示一行。
     * 这里以AT_MOST模式和一个极大的高度进行测量，使GridView计算出全部内容所需的高度。
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size within the 30 bits MeasureSpec reserves for sizes,
        // because the top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
