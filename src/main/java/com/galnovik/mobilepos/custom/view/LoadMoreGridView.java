/*
 * Wraps a grid in a scroll view with a footer progress row, and asks the listener for more data
 * when the user lifts a finger with the scroll view at its very bottom. The isLoadMore flag is set
 * when a load starts and is cleared only by loadDataComplete. That method hides the footer,
 * refreshes the stored adapter and scrolls down again; until it runs, further bottom touches are
 * ignored. setEnable(false) stops new loads from starting, and loadDataComplete relies on
 * setAdapter having been called first.
 */
package com.galnovik.mobilepos.custom.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galnovik.mobilepos.R;

/**
 * 带加载更多的GridView
 */
public class LoadMoreGridView extends RelativeLayout {

    private GridViewForScrollView dataGv;
    private BaseAdapter dataAdapter;
    private OnLoadGridListener onLoadGridListener;
    private LinearLayout footerLl;
    private boolean isLoadMore;
    private boolean isEnable = true;
    private LinearLayout baseLl;
    public ScrollView baseSv;

    public LoadMoreGridView(Context context) {
        super(context);
        init();
    }

    public LoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Inflating with this view as the root attaches the layout directly inside this
        // RelativeLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.auto_load_grid_view_layout, this);
        baseSv = (ScrollView) view.findViewById(R.id.auto_load_gv_base_sv);
        baseLl = (LinearLayout) view.findViewById(R.id.auto_load_gv_base_ll);
        // The grid measures to its full height, so the surrounding scroll view, not the grid, does
        // the scrolling.
        dataGv = (GridViewForScrollView) view.findViewById(R.id.auto_load_gv);
        footerLl = (LinearLayout) view.findViewById(R.id.auto_load_gv_footer_ll);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.common_progressBar);

        dataGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Item clicks pass only the position, and they are dropped while no listener is
                // set.
                if (onLoadGridListener != null) {
                    onLoadGridListener.onItemClick(position);
                }
            }
        });

        // 手指抬起时若已滚动到底部，则触发加载更多
        baseSv.setOnTouchListener(new OnTouchListener() {
            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The bottom test needs an exact match: with a 1500-pixel inner layout in
                        // a 600-pixel scroll view, the view is at the bottom only when scrollY is
                        // 900.
                        lastY = baseSv.getScrollY();
                        if (lastY == baseLl.getHeight() - baseSv.getHeight()) {
                            // isLoadMore blocks a second load while one is pending, and isEnable
                            // lets the caller switch loading off.
                            if (!isLoadMore && isEnable) {
                                footerLl.setVisibility(VISIBLE);
                                isLoadMore = true;
                                // The footer has just been made visible, so the scroll is posted
                                // to run after the current touch handling, by which time it can
                                // reach the footer.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        baseSv.fullScroll(ScrollView.FOCUS_DOWN);
                                    }
                                });

                                if (onLoadGridListener != null) {
                                    onLoadGridListener.onLoadMore();
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the ScrollView, so normal scrolling still
                // works.
                return false;
            }
        });

    }

    /**
     * 设置适配器
     */
    public void setAdapter(BaseAdapter baseAdapter) {
        this.dataAdapter = baseAdapter;
        dataGv.setAdapter(dataAdapter);
    }

    /**
     * 刷新数据<br><br>
     */
    public void loadDataComplete() {
        // Clearing the flag lets the next bottom touch start another load.
        isLoadMore = false;
        footerLl.setVisibility(View.GONE);
        dataAdapter.notifyDataSetChanged();
        // Scrolls again after the refresh so the view ends at the bottom of the updated content.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                baseSv.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * 设置是否可以加载更多，设置false时为禁止加载更多<br><br>
     */
    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * 加载更多监听器
     *
     */
    public interface OnLoadGridListener {
        void onItemClick(int position);

        void onLoadMore();
    }

    /**
     * 设置加载更多监听器
     */
    public void setOnLoadGridListener(
            OnLoadGridListener onLoadGridListener) {
        this.onLoadGridListener = onLoadGridListener;
    }
}
