/*
 * Binds each paid entry into a row with its payment name, its amount to two decimals and a cancel
 * control whose tap is forwarded, with the row position, to the listener given at construction.
 * The adapter reads the list but never removes from it, so any change comes from outside followed
 * by a data-change notice.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;

import java.util.List;

/**
 * 收银台已支付列表：每行显示付款方式与金额，并带“撤销”按钮。
 */
public class PaymentResultListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<PaymentResultListItemEntity> list;
    private final PaymentResultListOnCancelListener onCancelListener;

    public PaymentResultListAdapter(Context context, List<PaymentResultListItemEntity> list, PaymentResultListOnCancelListener onCancelListener) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.onCancelListener = onCancelListener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_payment_result_list_item, parent, false);
        }
        PaymentResultListItemEntity item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_pmname)).setText(item.getPmname());
        // A null amount is shown as 0.00; e.g. 12.5 becomes "12.50".
        double amount = item.getAmount() == null ? 0d : item.getAmount();
        ((TextView) convertView.findViewById(R.id.tv_amount)).setText(String.format("%.2f", amount));
        // The listener is set on every bind, because a recycled row still holds a click handler
        // capturing the position of the row it showed before.
        convertView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the cancel control do nothing.
                if (onCancelListener != null) {
                    onCancelListener.onCancel(position);
                }
            }
        });
        return convertView;
    }
}
