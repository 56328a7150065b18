/*
 * Renders reason strings as one-choice rows: each bind draws a checked or unchecked icon at the
 * right of the text, and a tap on a row's text stores that row in checkedIndex and redraws the
 * whole list.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

import java.util.List;

/**
 * 理由单选列表（免单、反结账、餐标修改）：点击一行即选中它，checkedIndex 为选中位置，-1 表示未选。
 */
public class FreeReasonAdapter extends BaseAdapter {

    public int checkedIndex = -1;

    private final LayoutInflater inflater;
    private final List<String> list;

    public FreeReasonAdapter(Context context, List<String> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_free_reason_item, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.tv_reason);
        tv.setText(list.get(position));
        // Only the row equal to checkedIndex gets the checked icon, so at most one row appears
        // checked; tapping the checked row again leaves it selected.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, position == checkedIndex ? R.mipmap.icon_checked : R.mipmap.icon_unchecked, 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedIndex = position;
                // Redrawing every row is what clears the icon on the previously chosen row.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
