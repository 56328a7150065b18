/*
 * Fills reverse-bill rows from search result items, drawing each row from the item's own fields,
 * including the selected flag for the check icon; the adapter only reads these items and has no
 * click handling of its own.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.SearchReverseBillsItem;

import java.util.List;

/**
 * 可反结账的账单列表：账单号、结账时间、消费金额，选中项打勾，退款失败的账单标注“退款失败”。
 */
public class ReverseBillAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference, so flag changes on these items show at the next redraw.
     */
    private final List<SearchReverseBillsItem> bills;

    public ReverseBillAdapter(Context context, List<SearchReverseBillsItem> bills) {
        this.inflater = LayoutInflater.from(context);
        this.bills = bills;
    }

    @Override
    public int getCount() {
        return bills == null ? 0 : bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_reverse_bill_item, parent, false);
        }
        // A failed refund appends a note to the bill number rather than using a separate view; the
        // consume total is formatted to two decimals, e.g. 30 becomes "30.00", and a recycled row
        // is fully rewritten, icon included.
        SearchReverseBillsItem bill = bills.get(position);
        ((TextView) convertView.findViewById(R.id.tv_billno)).setText(bill.getBillno() + (bill.isFailed() ? "（退款失败）" : ""));
        ((TextView) convertView.findViewById(R.id.tv_paytime)).setText(bill.getPaytime());
        ((TextView) convertView.findViewById(R.id.tv_totalconsume)).setText(String.format("%.2f", bill.getTotalconsume()));
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(bill.isSelected() ? R.mipmap.icon_checked : R.mipmap.icon_unchecked);
        return convertView;
    }
}
