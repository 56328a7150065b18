/*
 * Feeds a generic list into a spinner or list, drawing each item as one line of text taken from
 * its toString(). The row layout and the TextView id default to the platform's simple spinner item
 * and its text1 view, or can be passed to the second constructor; getView looks the text view up
 * by that id, so the id must exist in the layout.
 */
package com.galnovik.mobilepos.ui.adapter.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.utils.ViewHolder;

import java.util.List;

public class BaseSpinnerAdapter<T>  extends BaseAdapter {

    Context context;
    List<T> list;
    int layoutId;
    int textId;

    public BaseSpinnerAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.layoutId = android.R.layout.simple_spinner_item;
        this.textId = android.R.id.text1;
    }

    public BaseSpinnerAdapter(Context context, List<T> list, int layoutId, int textId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
        this. textId = textId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position serves as the id, so ids follow the list order rather than the items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(parent, convertView, layoutId, position);

        TextView tv = (TextView) holder.getView(textId);

        // toString() decides the shown text, so a null element in the list throws here.
        tv.setText(list.get(position).toString());

        return holder.getConvertView();
    }
}
