/*
 * A centred, single-line text tab with 10dp side padding. It swaps its text colour between the
 * normal and selected colours on the selection callbacks and ignores the index and count.
 */
package com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A tab title that shows the selected colour when its page is selected. */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int selectedColor;
    protected int normalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    /**
     * The colour is only stored; the text keeps its current colour until the next onSelected call.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * The colour is also applied at once, so a title shows the normal colour before any callback
     * arrives.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
