/*
 * Base for list adapters backed by a list supplied at construction, held by reference and shared
 * with subclasses; getCount reports 0 when that list is null.
 */
package com.galnovik.mobilepos.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 自定义Adapter的基类
 */
public abstract class TablesAdapter<T> extends BaseAdapter {
    protected List<T> itemList;

    public TablesAdapter(List<T> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        if (itemList != null) {
            return itemList.size();
        } else {
            return 0;
        }
    }

    @Override
    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
