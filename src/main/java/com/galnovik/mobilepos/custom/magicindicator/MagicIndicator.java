/*
 * FrameLayout that shows one CommonNavigator across its whole area and relays pager scroll and
 * selection events to it. Events that arrive while no navigator is set are dropped, and
 * scroll-state changes are ignored.
 */
package com.galnovik.mobilepos.custom.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;

/** Tab strip host: shows a navigator and forwards the pager's page events to it. */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again returns early, so it is not removed, re-added and
        // rebuilt.
        if (this.navigator == navigator) return;
        // Clearing first lets a null argument simply detach the old navigator.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Rebuild after attaching, because CommonNavigator.setAdapter only rebuilds once the
            // view has a parent.
            navigator.rebuild();
        }
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pixel offset is dropped; the navigator works from the fractional offset alone.
        if (navigator != null) navigator.onPageScrolled(position, positionOffset);
    }

    public void onPageSelected(int position) {
        if (navigator != null) navigator.onPageSelected(position);
    }

    /**
     * Accepted only to match the pager listener's calls; it has no effect.
     */
    public void onPageScrollStateChanged(int state) {
    }
}
