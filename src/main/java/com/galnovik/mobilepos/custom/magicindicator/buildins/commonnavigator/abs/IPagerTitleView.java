/*
 * Callbacks telling a tab title that its page was selected or deselected.
 */
package com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
