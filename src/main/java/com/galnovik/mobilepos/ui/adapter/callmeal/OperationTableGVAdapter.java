/*
 * Fills a grid of tables, one cell per ShareTableStatusBean, with the table's label, a status
 * background, a share-group badge and a selection mark. The list is held as given and must be
 * non-null, since getCount calls size on it directly. Each field is read through
 * data.get(position) at bind time, so a cell shows the bean's state when it was last drawn.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.ShareTableStatusBean;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.util.List;

public class OperationTableGVAdapter extends BaseAdapter {

    private final Context context;
    private final List<ShareTableStatusBean> data;

    public OperationTableGVAdapter(Context context, List<ShareTableStatusBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = ViewHolder.get(parent, convertView, R.layout.item_table_operation, position);
        TextView tableName = (TextView) viewHolder.getView(R.id.tv_table_name);
        TextView shareTableIndex = (TextView) viewHolder.getView(R.id.tv_share);
        ImageView yujie = (ImageView) viewHolder.getView(R.id.iv_yujie);
        ImageView selectImg = (ImageView) viewHolder.getView(R.id.iv_select);

        // Statuses 4 and 3 use plain colours and 0, 1 and 2 use selector drawables, and each of
        // these hides the yujie image. A status outside 0 to 4 changes neither, so the background
        // and image stay as they already were on this view.
        int tablestatus = data.get(position).getTablestatus();
        if (tablestatus == 4) {
            tableName.setBackgroundColor(context.getResources().getColor(R.color.color_table_dirty));
            yujie.setVisibility(View.GONE);
        } else if (tablestatus == 1) {
            tableName.setBackgroundResource(R.drawable.selector_table_used_bg);
            yujie.setVisibility(View.GONE);
        } else if (tablestatus == 3) {
            tableName.setBackgroundColor(context.getResources().getColor(R.color.color_table_order));
            yujie.setVisibility(View.GONE);
        } else if (tablestatus == 0) {
            tableName.setBackgroundResource(R.drawable.selector_table_unused_bg);
            yujie.setVisibility(View.GONE);
        } else if (tablestatus == 2) {
            tableName.setBackgroundResource(R.drawable.selector_table_have_order_bg);
            yujie.setVisibility(View.GONE);
        }

        int shareTableGroupId = data.get(position).getShareflag();
        // A shareflag of 0 hides the badge; any other value is shown after "搭", so 2 reads "搭2".
        if (shareTableGroupId == 0) {
            shareTableIndex.setVisibility(View.GONE);
        } else {
            shareTableIndex.setVisibility(View.VISIBLE);
            shareTableIndex.setText("搭" + shareTableGroupId);
        }

        if (data.get(position).isSelect) {
            selectImg.setVisibility(View.VISIBLE);
        } else {
            selectImg.setVisibility(View.GONE);
        }

        viewHolder.setTextSize(R.id.tv_table_name, 18.0f);

        String tableNameStr = data.get(position).getTablename();

        // A null or empty table name falls back to the table number, so every cell still gets a
        // label.
        viewHolder.setText(R.id.tv_table_name,
                (tableNameStr == null || tableNameStr.equals("")) ? data.get(position).getTableno() : tableNameStr);

        return viewHolder.getConvertView();
    }

}
