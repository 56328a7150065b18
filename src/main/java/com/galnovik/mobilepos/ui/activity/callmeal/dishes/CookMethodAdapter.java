/*
 * Backs an Android AdapterView with a list of cooking-method choices. Each row is a TextView from
 * gv_cookmethod_item showing the practice name, with the price appended when it is above 0.001.
 * Picked entries are drawn selected and in a different text color.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.CookMethodBean;

import java.util.List;

public class CookMethodAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, so the adapter reads whatever that list contains at
     * the time each row is drawn.
     */
    private List<CookMethodBean.ListEntity.DishespracticeBeansEntity> names;
    private Context mContext;

    public CookMethodAdapter(List<CookMethodBean.ListEntity.DishespracticeBeansEntity> list, Context context) {
        this.names = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A new row stores its TextView as its tag, and a recycled row reads it back instead of
        // calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.gv_cookmethod_item, null);
            textView = (TextView) convertView.findViewById(R.id.tv_cookmethod_item);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        CookMethodBean.ListEntity.DishespracticeBeansEntity named = names.get(position);
        double price = named.getPrice();
        // The price is joined to the name directly, so a price of 12.0 shows the name followed by
        // "12.0". A price of 0 or 0.0005 shows the name alone.
        textView.setText(price > 0.001 ? named.getPracticename() + price : named.getPracticename());
        // Both branches set the selected state and the color, because a recycled view would
        // otherwise keep the state of the row it showed before.
        if (named.isPicked()) {
            textView.setSelected(true);
            textView.setTextColor(Color.parseColor("#1FAE92"));
        } else {
            textView.setSelected(false);
            textView.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

}
