package com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** Places the indicator between title {@code from} and title {@code to} (null at the end) by {@code offset}. */
    void onPositionChanged(View from, View to, float offset);
}
