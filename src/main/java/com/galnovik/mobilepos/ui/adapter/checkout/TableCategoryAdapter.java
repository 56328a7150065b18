/*
 * Renders each business-location entry from the TablesAdapter base list as a short category label,
 * reusing recycled row views and inflating a new one only when none is supplied. An integer field
 * lets callers store and read back a value alongside the adapter; rendering does not consult it.
 */
package com.galnovik.mobilepos.ui.adapter.checkout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.BusinesslocList;
import com.galnovik.mobilepos.ui.adapter.TablesAdapter;

import java.util.List;

public class TableCategoryAdapter extends TablesAdapter<BusinesslocList> {
    private Context context;

    public TableCategoryAdapter(List<BusinesslocList> beans, Context context) {
        super(beans);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_tablecategory, null);
        }
        BusinesslocList bean = getItem(position);
        TextView tvCategoryName = (TextView) convertView.findViewById(R.id.tv_categoryname);
        // Trims and then keeps at most the first four characters, so a trimmed name such as "Main
        // Hall" shows as "Main" while "Bar" stays whole.
        String blname = bean.getBlname().trim().toString();
        blname = blname.length() > 4 ? blname.substring(0, 4) : blname;
        tvCategoryName.setText(blname);
        return convertView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getBlid() {
        return blid;
    }

    public void setBlid(int blid) {
        this.blid = blid;
    }

    private int blid;
}
