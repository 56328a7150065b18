/*
 * Builds a horizontal row of title views from a CommonNavigatorAdapter, with an optional indicator
 * layered over the row, and remembers which title is selected. rebuild throws away every child
 * view and recreates them: in adjust mode the titles share the width equally, otherwise they sit
 * inside a HorizontalScrollView. onPageSelected marks one title selected and the others
 * deselected, parks the indicator on it and centres it. onPageScrolled gives the indicator the
 * current and next title with the fractional offset. The adapter receives a Runnable that calls
 * rebuild.
 */
package com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** Row of titles from a CommonNavigatorAdapter with an indicator under the selected one. */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    /**
     * Only rebuild reads this, so a change takes effect on the next rebuild.
     */
    private boolean adjustMode;
    private boolean skimOver;
    private LinearLayout titleContainer;
    private HorizontalScrollView scrollView;
    private IPagerIndicator indicator;
    /**
     * Last selected index; it survives rebuilds and is clamped into range by rebuild.
     */
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Detach from the old adapter so its later changes no longer rebuild this view.
        if (this.adapter != null) this.adapter.setObserver(null);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setObserver(new Runnable() {
                @Override
                public void run() {
                    rebuild();
                }
            });
        }
        // Without a parent, the rebuild is left to MagicIndicator.setNavigator, which calls
        // rebuild after adding this view.
        if (getParent() != null) rebuild();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public boolean isSkimOver() {
        return skimOver;
    }

    public void notifyDataSetChanged() {
        rebuild();
    }

    public IPagerTitleView getPagerTitleView(int index) {
        // Returns null instead of throwing when the index is out of range or before the first
        // rebuild.
        return titleContainer == null || index < 0 || index >= titleContainer.getChildCount()
                ? null : (IPagerTitleView) titleContainer.getChildAt(index);
    }

    /** Recreates the titles and the indicator from the adapter. */
    public void rebuild() {
        // Everything is recreated, so title views from an earlier build, and any state held in
        // them, are lost.
        removeAllViews();
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Cleared so that with no adapter onPageScrolled finds null and returns.
        indicator = null;
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The cast assumes each adapter title is a View; onPageSelected later casts the same
            // children back to IPagerTitleView.
            View title = (View) adapter.getTitleView(getContext(), i);
            // Adjust mode gives each title width 0 and weight 1, so four titles on a 400 px strip
            // get 100 px each; otherwise each title takes its own width.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, lp);
        }
        FrameLayout content = new FrameLayout(getContext());
        content.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (adapter != null) {
            indicator = adapter.getIndicator(getContext());
            // An indicator that is not a View is still kept for callbacks but is not added to the
            // layout.
            if (indicator instanceof View) {
                // Added after the titles, so it draws above them over the full content area.
                content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        // With no scroll view, onPageSelected skips the centring step.
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            scrollView = null;
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content to at least the scroll view's width when the
            // titles are narrower.
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Reapplies the old selection within the new count: selected 5 with 3 titles becomes 2,
        // and with no titles it becomes 0.
        onPageSelected(Math.min(selected, Math.max(count - 1, 0)));
    }

    public void onPageSelected(int position) {
        // Stored before the null check, so a selection made before the first rebuild is applied
        // when rebuild runs.
        selected = position;
        if (titleContainer == null) return;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView t = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) t.onSelected(i, count);
            else t.onDeselected(i, count);
        }
        // Puts the indicator exactly on the selected title, with no offset toward the next one.
        onPageScrolled(position, 0f);
        if (scrollView != null && position >= 0 && position < count) {
            final View title = titleContainer.getChildAt(position);
            // Posted so the scroll runs after layout, when the widths are known; right after a
            // rebuild they can still read 0.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Centres the title: left 300, title width 100 and scroll width 400 give 300 -
                    // 150 = 150; HorizontalScrollView clamps targets below 0 or past the end.
                    scrollView.smoothScrollTo(title.getLeft() - (scrollView.getWidth() - title.getWidth()) / 2, 0);
                }
            });
        }
    }

    public void onPageScrolled(int position, float offset) {
        if (indicator == null || titleContainer == null) return;
        int count = titleContainer.getChildCount();
        // An out-of-range position sends nulls and a zero offset instead of indexing past the
        // children.
        if (position < 0 || position >= count) {
            indicator.onPositionChanged(null, null, 0f);
            return;
        }
        // The last title has no next one, so to is null and the indicator sees only the current
        // title.
        View to = position + 1 < count ? titleContainer.getChildAt(position + 1) : null;
        indicator.onPositionChanged(titleContainer.getChildAt(position), to, offset);
    }
}
