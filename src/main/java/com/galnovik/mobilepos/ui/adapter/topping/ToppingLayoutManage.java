/*
 * Grid layout manager for topping lists; its onMeasure override only delegates to
 * GridLayoutManager, so it measures like a plain grid with the given span count.
 */
package com.galnovik.mobilepos.ui.adapter.topping;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ToppingLayoutManage extends GridLayoutManager {
    public ToppingLayoutManage(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
}
