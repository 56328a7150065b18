/*
 * Shows a list of remarks, one TextView per entry with the entry's name. An entry marked selected
 * is drawn in the selected state with the accent colour. Rows are recycled: the TextView is stored
 * as the row's tag, so a reused row skips the view lookup.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.AllRemarkBean;

import java.util.List;

public class RemarkAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is kept by reference, not copied, so changes to it or to its entries appear on the
     * next redraw.
     */
    private List<AllRemarkBean.ListEntity> names;

    public RemarkAdapter(List<AllRemarkBean.ListEntity> allRemarkBeanList, Context context) {
        this.names = allRemarkBeanList;
        this.mContext = context;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TextView tv;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.gv_remark_item, null);

            tv = (TextView) convertView.findViewById(R.id.tv_remark_item);
            convertView.setTag(tv);
        } else {
            tv = (TextView) convertView.getTag();
        }
        AllRemarkBean.ListEntity listEntity = names.get(position);
        tv.setText(listEntity.getDnname());
        // Both branches set the selected state and the colour because a recycled row may still
        // carry the highlight of the entry it showed before.
        if (listEntity.isSelected()) {
            tv.setSelected(true);
            tv.setTextColor(Color.parseColor("#1FAE92"));
        } else {
            tv.setSelected(false);
            tv.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
