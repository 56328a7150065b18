/*
 * Connects a pager to a MagicIndicator. The pager gets a listener that forwards every scroll,
 * selection and state event to the indicator, and the indicator is then told the current page
 * once.
 */
package com.galnovik.mobilepos.custom.magicindicator;

import android.support.v4.view.ViewPager;

/** Links a MagicIndicator to a ViewPager: page events of the pager move the tab strip. */
public class SimpleViewPagerDelegate {
    private final MagicIndicator indicator;
    private final ViewPager pager;

    private SimpleViewPagerDelegate(MagicIndicator indicator, ViewPager pager) {
        this.indicator = indicator;
        this.pager = pager;
    }

    public static SimpleViewPagerDelegate with(MagicIndicator indicator, ViewPager pager) {
        return new SimpleViewPagerDelegate(indicator, pager);
    }

    /**
     * Each call adds one more listener, so calling it twice forwards every event twice.
     */
    public void delegate() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                indicator.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        // The listener only reports later changes, so the current page is pushed now; without
        // this, a pager that starts on page 2 would leave the strip on its earlier selection.
        indicator.onPageSelected(pager.getCurrentItem());
    }
}
