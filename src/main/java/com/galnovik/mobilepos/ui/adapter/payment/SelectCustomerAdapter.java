/*
 * Lists customers to choose from. Each row shows the customer name, the contact and the available
 * credit, compared with the amount to be paid that was given at construction. A row whose credit
 * is below that amount gets a red note saying the credit is not enough, and a state of 1 adds a
 * disabled marker in either case. Rows are recycled through a holder kept in the view tag.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.gateway.credit.QueryCustomerInfoResultData;

import java.util.List;

public class SelectCustomerAdapter extends BaseAdapter {

    private Context mContext;
    private List<QueryCustomerInfoResultData> mList;
    /**
     * The amount to be paid. It is fixed for the adapter's lifetime and is checked against each
     * customer's available credit when that customer's row is bound.
     */
    private double mPayAmount;

    /**
     * @param context 上下文
     * @param list    客户列表
     */
    public SelectCustomerAdapter(Context context, List<QueryCustomerInfoResultData> list, double currencyPayAmount) {
        mContext = context;
        mList = list;
        mPayAmount = currencyPayAmount;
    }

    @Override
    public int getCount() {
        // Expects a non-null list from the constructor. The list is never reassigned.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_select_customer_item, null, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        QueryCustomerInfoResultData mCustomer = mList.get(position);
        mViewHolder.tv_custom.setText(mCustomer.getCustom());
        // The label reads "contact person" followed by the contact's name.
        mViewHolder.tv_contacts.setText(String.format("联系人：%s", mCustomer.getContacts()));

        // Only credit strictly below the pay amount counts as insufficient, so credit equal to the
        // amount (e.g. 50.00 against 50.00) takes the normal branch.
        if (mCustomer.getValidamount() < mPayAmount) {
            mViewHolder.tv_validamount.setText(String.format("可用额度：%.2f     额度不足%s", mCustomer.getValidamount(), (mCustomer.getState() == 1 ? "  (停用)" : "")));
            // Opaque red in ARGB. The else branch sets grey again, so a recycled row does not stay
            // red.
            mViewHolder.tv_validamount.setTextColor(0xffff0000);
        } else {
            mViewHolder.tv_validamount.setText(String.format("可用额度：%.2f%s", mCustomer.getValidamount(), (mCustomer.getState() == 1 ? "  (停用)" : "")));
            mViewHolder.tv_validamount.setTextColor(Color.parseColor("#888888"));
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_custom;
        public TextView tv_contacts;
        public TextView tv_validamount;

        public ViewHolder(View view) {
            tv_custom = (TextView) view.findViewById(R.id.tv_custom);
            tv_contacts = (TextView) view.findViewById(R.id.tv_contacts);
            tv_validamount = (TextView) view.findViewById(R.id.tv_validamount);
        }
    }
}
