package com.galnovik.mobilepos.ui.adapter.checkout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import java.util.List;

/** One text row per item; the selected item is highlighted. */
public class MemberGradePaytypeAdapter extends ArrayAdapter<PaymentListItem> {
    public MemberGradePaytypeAdapter(Context context, List<PaymentListItem> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        PaymentListItem item = getItem(position);
        view.setText(item.getPmname());
        view.setSelected(item.isSelect);
        view.setBackgroundColor(item.isSelect ? 0x33FF5722 : 0);
        return view;
    }
}
