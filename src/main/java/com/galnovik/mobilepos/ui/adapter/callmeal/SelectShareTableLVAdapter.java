/*
 * Binds each OrderDishesListBean in the caller's list to an item_share_table_bill row showing the
 * dish name, the price to two decimals with getDnname() after a slash, and "X" followed by the
 * count as an integer. It fills the same row layout that SelectShareTableAdapter inflates by hand,
 * but gets its rows through ViewHolder here.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.AlreadyShareTableBean;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.util.List;

public class SelectShareTableLVAdapter extends BaseAdapter {
    Context context;
    /**
     * The list is kept by reference, and its size is the row count.
     */
    List<AlreadyShareTableBean.OrderDishesListBean> list;

    public SelectShareTableLVAdapter(Context context, List<AlreadyShareTableBean.OrderDishesListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = ViewHolder.get(viewGroup, view, R.layout.item_share_table_bill, position);
        AlreadyShareTableBean.OrderDishesListBean orderDishesListBean = list.get(position);
        ((TextView) holder.getView(R.id.tv_dishesname)).setText(orderDishesListBean.getDishesname());
        // Example: a price of 12.5 shows as "12.50/" followed by the unit name.
        String stunit = String.format("%.2f", orderDishesListBean.getPrice());
        ((TextView) holder.getView(R.id.tv_unit)).setText(stunit + "/" + orderDishesListBean.getDnname());
        ((TextView) holder.getView(R.id.tv_count)).setText("X" + ((int) orderDishesListBean.getCount()));

        return holder.getConvertView();

    }
}
