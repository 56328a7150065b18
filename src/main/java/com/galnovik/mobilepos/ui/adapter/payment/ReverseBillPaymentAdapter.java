/*
 * Feeds a list view with payments that can be reversed. Each row shows the payment name, the
 * amount to two decimals and a checked or unchecked icon chosen by the item's reversed flag. Rows
 * are recycled through a holder stored as the view's tag, so the findViewById lookups run once per
 * inflated row.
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
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.ReverseBillPaymentListItem;

import java.util.List;

public class ReverseBillPaymentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference. A null list gives zero rows and a null item.
     */
    private List<ReverseBillPaymentListItem> paymentList;
    private Context context;

    public ReverseBillPaymentAdapter(Context context, List<ReverseBillPaymentListItem> paymentList) {
        this.context = context;
        this.paymentList = paymentList;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return null != paymentList ? paymentList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != paymentList ? paymentList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ReverseBillPaymentViewHolder viewHolder;
        // A null view means there is no row to recycle, so a new row is inflated and its holder
        // attached. Otherwise the holder saved in the tag is reused.
        if (null == view) {
            view = inflater.inflate(R.layout.item_reverse_bill_payment, null);
            viewHolder = new ReverseBillPaymentViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ReverseBillPaymentViewHolder) view.getTag();
        }

        ReverseBillPaymentListItem payment = paymentList.get(position);
        viewHolder.tv_payment_name.setText(getPmname(payment));
        // The amount is always shown with two decimals, e.g. 12.5 becomes 12.50.
        viewHolder.tv_payment_amount.setText(String.format("%.2f", payment.getAmount()));
        // Both branches set the icon, so a recycled row never keeps the previous item's checked
        // state.
        if (payment.isReversed()) viewHolder.iv_icon.setImageResource(R.mipmap.icon_checked);
        else viewHolder.iv_icon.setImageResource(R.mipmap.icon_unchecked);
        return view;
    }

    /**
     * Adds an ellipsis while the payment is in progress. For example, a name of Cash with isPaying
     * true shows as Cash...
     */
    private String getPmname(ReverseBillPaymentListItem payment) {
        return String.format("%s%s", payment.getPmname(), payment.isPaying() ? "..." : "");
    }

    private static class ReverseBillPaymentViewHolder {
        public TextView tv_payment_name;
        public TextView tv_payment_amount;
        public ImageView iv_icon;

        public ReverseBillPaymentViewHolder(View view) {
            this.tv_payment_name = (TextView) view.findViewById(R.id.tv_payment_name);
            this.tv_payment_amount = (TextView) view.findViewById(R.id.tv_payment_amount);
            this.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }
}
