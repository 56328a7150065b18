/*
 * Shows report categories as text cells, each reflecting two separate flags on its bean.
 * isSelected sets the view's selected state with white text, otherwise dark grey text. isClicked
 * chooses between the clicked and normal background drawables. The list is kept by reference and
 * must be non-null, since getCount calls size on it directly.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.ReportCategoryBean;

import java.util.List;

public class DishesCategoryAdapter extends BaseAdapter {

    private List<ReportCategoryBean> names;

    private Context mContext;

    public DishesCategoryAdapter(List<ReportCategoryBean> names, Context mContext) {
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
        TextView tv;
        // A newly inflated cell stores its TextView as the tag, so a recycled cell skips the id
        // lookup.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gv_category_remark_item, null);
            tv = (TextView) convertView.findViewById(R.id.tv_remark_item);
            convertView.setTag(tv);
        } else {
            tv = (TextView) convertView.getTag();
        }

        ReportCategoryBean bean = names.get(position);
        String str = bean.getRcname();
        tv.setText(str);


        // Both states are set in each branch because cells are reused and would otherwise keep the
        // previous category's look.
        if (bean.isSelected()) {
            tv.setSelected(true);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            tv.setSelected(false);
            tv.setTextColor(Color.parseColor("#333333"));
        }

        if (bean.isClicked()) {
            tv.setBackgroundResource(R.drawable.tv_category_item_onclick_bg);
        } else {
            tv.setBackgroundResource(R.drawable.tv_category_item_bg);
        }
        return convertView;
    }

}
