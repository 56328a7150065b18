/*
 * Shows each discount scheme's activity name in an adapter_discount row and reflects the scheme's
 * isSelect flag through the text view's pressed state.
 */
package com.galnovik.mobilepos.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;

import java.util.List;

/**
 * 折扣Adapter
 */
public class DiscountAdapter extends TablesAdapter<DiscountschemeResult> {

    private Context context;

    public DiscountAdapter(List<DiscountschemeResult> itemList, Context context) {
        super(itemList);
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_discount, null);
        }
        DiscountschemeResult model = super.getItem(position);
        TextView tv_bill_discout = (TextView) convertView.findViewById(R.id.tv_bill_discout);

        tv_bill_discout.setText(model.getActivityName());
        // Pressed state stands in for selection here, so the row's look depends on a state-based
        // background or colour in the layout. It is set on every bind so a reused row does not
        // keep another scheme's state.
        tv_bill_discout.setPressed(model.isSelect);
        return convertView;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
