/*
 * Feeds a list of shift handover rows, each showing a payment method name and the amount handed
 * in, with the row tinted when its item is flagged selected. Rows are reused through
 * ViewHolder.get with the adapter_shift_list layout. The list is held by reference, so after the
 * caller changes it, notifyDataSetChanged is needed for the rows to refresh.
 */
package com.galnovik.mobilepos.bean.api.shift;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.util.List;

/** Shift handover rows: payment method and the amount handed in; the selected row is highlighted. */
public class ShiftListAdapter extends BaseAdapter {
    private final Context context;
    private final List<GetBookAmountResultListItem> list;

    public ShiftListAdapter(Context context, List<GetBookAmountResultListItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetBookAmountResultListItem item = list.get(position);
        ViewHolder holder = ViewHolder.get(parent, convertView, R.layout.adapter_shift_list, position);
        holder.setText(R.id.tv_pmname, item.getPmname());
        holder.setText(R.id.tv_mpayamount, item.getMpayamount() == null ? "" : item.getMpayamount());
        // The background is set on every bind; without the TRANSPARENT branch, a recycled row that
        // was once selected would keep its highlight.
        holder.getConvertView().setBackgroundColor(item.isSelected() ? Color.parseColor("#FFE0B2") : Color.TRANSPARENT);
        return holder.getConvertView();
    }
}
