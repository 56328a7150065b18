/*
 * Renders the dish category list in a ListView. Each row shows the category name, is highlighted
 * with a text color and an arrow when it is the ListView's checked position, and shows a cart
 * quantity badge when that quantity is above zero. Rows are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.order.CategoryBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 分类数据适配器
 */

public class TypeAdapter extends BaseAdapter {
    /**
     * 分类名集合
     */
    private List<CategoryBean.ListEntity> names;
    private Context mContext;
    /**
     * The ListView whose checked position decides which row is highlighted; getView reads it on
     * every bind.
     */
    private ListView mListView;

    public TypeAdapter(List<CategoryBean.ListEntity> names, Context context, ListView lv) {
        this.names = names;
        this.mContext = context;
        this.mListView=lv;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is given; otherwise it reuses the holder stored in
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.lv_item_orderdishes_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CategoryBean.ListEntity type = names.get(position);
        holder.tv_name.setText(type.getRcname());

        // The highlight is recomputed on each bind, so a new checked position shows only after the
        // rows are redrawn.
        if (mListView.getCheckedItemPosition()==position) {
            holder.tv_name.setTextColor(Color.parseColor("#EE5301"));
            holder.iv_arrow.setVisibility(View.VISIBLE);
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            holder.iv_arrow.setVisibility(View.GONE);
        }

        if (type.getCartrcquantity() > 0) {
            // "0.##" drops trailing zeros, e.g. 3.0 shows "3" and 2.5 shows "2.5".
            holder.tv_num.setText(new DecimalFormat("0.##").format(type.getCartrcquantity()));
            holder.tv_num.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space so the row layout does not shift, unlike the
            // arrow, which is GONE.
            holder.tv_num.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * ViewHolder缓存类
     */
    private class ViewHolder {

        public TextView tv_name,tv_num;
        public ImageView iv_arrow;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_type_name);
            tv_num = (TextView) view.findViewById(R.id.tv_type_num);
            iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }
}
