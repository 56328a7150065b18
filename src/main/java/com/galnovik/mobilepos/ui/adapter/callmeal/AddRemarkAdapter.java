/*
 * Shows a list of remark options, one text cell per Remarks item, with the item's dnname as the
 * label. Selected items are highlighted. The selected flag is read from each bean on every bind,
 * so a caller changes the highlight by updating the beans and refreshing the adapter.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.topping.Remarks;

import java.util.List;

public class AddRemarkAdapter extends BaseAdapter {

    /**
     * Backing list used as given; getCount and getView read it directly, so it must be non-null
     * before the adapter is attached.
     */
    private List<Remarks> names;
    private Context mContext;

    public AddRemarkAdapter(List<Remarks> names, Context mContext) {
        this.names = names;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView mGvRemarkItem;

        // The inflated TextView is stored as the row's tag, so a recycled convertView skips the
        // findViewById lookup.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gv_remark_item, null );
            mGvRemarkItem = (TextView) convertView.findViewById(R.id.tv_remark_item);
            convertView.setTag(mGvRemarkItem);
        } else {
            mGvRemarkItem = (TextView) convertView.getTag();
        }

        Remarks remarks = names.get(position);
        mGvRemarkItem.setText(remarks.getDnname());
        // Both branches set the selected state and the text colour, so a recycled cell never keeps
        // the highlight of the item it showed before.
        if (remarks.isSelected()) {
            mGvRemarkItem.setSelected(true);
            mGvRemarkItem.setTextColor(Color.parseColor("#1FAE92"));
        } else {
            mGvRemarkItem.setSelected(false);
            mGvRemarkItem.setTextColor(Color.parseColor("#333333"));
        }

        return convertView;
    }
}
