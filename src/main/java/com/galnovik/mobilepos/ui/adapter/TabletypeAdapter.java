/*
 * Renders each table as a tile showing its name or number, a share badge, a lock icon and a
 * joined-group number, coloured by table status. Rows are recycled, so every view touched here is
 * set on each bind in both branches.
 */
package com.galnovik.mobilepos.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.Tables;

import java.util.List;

/**
 * 桌台Adapter
 */
public class TabletypeAdapter extends TablesAdapter<Tables> {
    private Context context;

    public TabletypeAdapter(List<Tables> itemList, Context context) {
        super(itemList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_tables, null);
        }
        Tables model = super.getItem(position);
        TextView tv_tablestypename = (TextView) convertView.findViewById(R.id.tv_tablestypename);
        TextView tv_share = (TextView) convertView.findViewById(R.id.tv_share);
        ImageView iv_lock = (ImageView) convertView.findViewById(R.id.iv_lock);
        LinearLayout ll_join_table = (LinearLayout) convertView.findViewById(R.id.ll_join_table);
        TextView tv_join_table = (TextView) convertView.findViewById(R.id.tv_join_table);

        int stagecount = model.getShareflag();
        // The share badge, "搭" followed by the shareflag count, appears only when that count is
        // positive and the logged-in data's choosepayment is 0.
        if (stagecount > 0 && MyApp.getLoginData().getChoosepayment() == 0) {
            tv_share.setVisibility(View.VISIBLE);
            tv_share.setText("搭" + stagecount);
        } else {
            tv_share.setVisibility(View.GONE);
        }

        // An empty tablename falls back to the table number.
        if (model.getTablename().equals("")) {
            tv_tablestypename.setText(model.getTableno());
        } else {
            tv_tablestypename.setText(model.getTablename());
        }

        // Status 2 uses color_table_pre, and every other status uses color_table_used.
        if (model.getTablestatus() == 2) {
            tv_share.setTextColor(context.getResources().getColor(R.color.color_table_pre));
            tv_tablestypename.setTextColor(context.getResources().getColor(R.color.color_table_pre));
        } else {
            tv_share.setTextColor(context.getResources().getColor(R.color.color_table_used));
            tv_tablestypename.setTextColor(context.getResources().getColor(R.color.color_table_used));
        }

        // Only an islock value of 1 shows the lock icon.
        if (model.getIslock() == 1) {
            iv_lock.setVisibility(View.VISIBLE);
        } else {
            iv_lock.setVisibility(View.GONE);
        }

        // Copies the name's colour state list onto the badge, so the badge ends up matching the
        // name whatever colour was set just above.
        tv_share.setTextColor(tv_tablestypename.getTextColors());

        if (model.getGroupno() != 0) {
            ll_join_table.setVisibility(View.VISIBLE);
            // Appending an empty string turns the number into text, since TextView.setText(int)
            // would instead look up a string resource with that id.
            tv_join_table.setText(model.getGroupno() + "");
        } else {
            ll_join_table.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
