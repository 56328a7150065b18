/*
 * List adapter that shows each payment item's name. PayGroupActivity builds it with either the
 * full payment list or one group's list.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;

import java.util.List;

public class PayGroupAdapter extends BaseAdapter {

    /**
     * Must be non-null, since getCount and getView read it directly.
     */
    List<PaymentListItem> list;

    PayGroupAdapter(List<PaymentListItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PaymentListItem getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers identify rows by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view passed in is not reused.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_paygout_list, viewGroup, false);

        ((TextView) root.findViewById(R.id.item_payment)).setText(list.get(i).getPmname());

        return root;
    }
}
