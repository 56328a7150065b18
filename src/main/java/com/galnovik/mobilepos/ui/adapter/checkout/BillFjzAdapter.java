/*
 * Renders each reverse-bill search result as one row showing its table label, inflating the row
 * layout only when the list supplies no recycled view. Item lookup comes from the TablesAdapter
 * base, which receives the list in the constructor; the context kept here is used only when a new
 * row is inflated.
 */
package com.galnovik.mobilepos.ui.adapter.checkout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.SearchReverseBillsResultListItem;
import com.galnovik.mobilepos.ui.adapter.TablesAdapter;

import java.util.List;

public class BillFjzAdapter extends TablesAdapter<SearchReverseBillsResultListItem> {
    private Context context;

    public BillFjzAdapter(List<SearchReverseBillsResultListItem> beans, Context context) {
        super(beans);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_billfjz, null);
        }
        SearchReverseBillsResultListItem bean = getItem(position);
        TextView tvTableName = convertView.findViewById(R.id.tv_tablestypename);

        // Prefers the table name; a null or empty name falls back to the table number, so an
        // unnamed table still shows its number.
        if (bean.getTablename() != null && !bean.getTablename().equals("")) {
            tvTableName.setText(bean.getTablename());
        } else {
            tvTableName.setText(bean.getTableno());
        }
        return convertView;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
