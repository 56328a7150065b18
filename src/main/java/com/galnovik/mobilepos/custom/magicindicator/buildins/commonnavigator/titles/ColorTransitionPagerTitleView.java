package com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/** Tab title switching between the normal and the selected colour as its page is (de)selected. */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
