/*
 * Backs a list or grid of gift-reason options: each row shows an option's dnname and, when the
 * option's selected flag is set, the selected state and a highlight text color. The adapter keeps
 * the caller's list itself, so the caller changes selection on the entries and then notifies the
 * adapter to redraw.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.AllRemarkBean;

import java.util.List;

/**
 * Rows of gift reasons; the selected one is highlighted.
 */
public class GivingReasonAdapter extends BaseAdapter {
    private final List<AllRemarkBean.ListEntity> options;
    private final Context context;

    public GivingReasonAdapter(List<AllRemarkBean.ListEntity> options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they come, and text, selected state and color are all set
        // again below, so a reused row never keeps the previous option's look.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gv_remark_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_remark_item);
        AllRemarkBean.ListEntity option = options.get(position);
        tv.setText(option.getDnname());
        tv.setSelected(option.isSelected());
        tv.setTextColor(Color.parseColor(option.isSelected() ? "#1FAE92" : "#333333"));
        return convertView;
    }
}
