/*
 * Binds each ShareTableStatusBean in the caller's list to a grid cell built from
 * item_table_operation. Each cell colors its table-name label by the bean's status code and shows
 * a share badge when the share flag is nonzero. It shows the iv_select tick when the bean's
 * isSelect field is set, and labels the cell with the table name or, when that is blank, the table
 * number. The list is kept by reference, so edits the caller makes to it appear after
 * notifyDataSetChanged.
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

/**
 * Description：OperationTableTargetGVAdapter    选择目标桌台选中桌台
 */
public class OperationTableTargetGVAdapter extends BaseAdapter {
    /**
     * Every getter reads this list directly, and its size is the number of cells.
     */
    private final List<ShareTableStatusBean> data;
    private final Context context;

    /**
     * context is used only in getView, to resolve color resources.
     */
    public OperationTableTargetGVAdapter(Context context, List<ShareTableStatusBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an item's id changes when items move in the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The view returned by holder.getConvertView() is the cell, so every setting below applies
        // to it.
        ViewHolder holder = ViewHolder.get(viewGroup, view, R.layout.item_table_operation, i);
        TextView tv_table_name = holder.getView(R.id.tv_table_name);
        TextView tv_share = holder.getView(R.id.tv_share);
        ImageView iv_yujie = holder.getView(R.id.iv_yujie);
        ImageView iv_select = holder.getView(R.id.iv_select);
        int tablestatus = data.get(i).getTablestatus();
        // Each listed status hides iv_yujie. A code outside 0–4 matches no branch and leaves both
        // the background and iv_yujie as they were.
        if (tablestatus == 4) {//脏桌
            tv_table_name.setBackgroundColor(context.getResources().getColor(R.color.color_table_dirty));
            iv_yujie.setVisibility(View.GONE);
        } else if (tablestatus == 1) {//就餐中
            tv_table_name.setBackgroundResource(R.drawable.selector_table_used_bg);
            iv_yujie.setVisibility(View.GONE);
        } else if (tablestatus == 3) {//预结
            tv_table_name.setBackgroundColor(context.getResources().getColor(R.color.color_table_order));
            iv_yujie.setVisibility(View.GONE);
        } else if (tablestatus == 0) {//空闲
            tv_table_name.setBackgroundResource(R.drawable.selector_table_unused_bg);
            iv_yujie.setVisibility(View.GONE);
        } else if (tablestatus == 2) {//预订
            tv_table_name.setBackgroundResource(R.drawable.selector_table_have_order_bg);
            iv_yujie.setVisibility(View.GONE);
        }

        int shareflag = data.get(i).getShareflag();
        // Example: shareflag 2 gives the badge text "搭2", and 0 hides the badge.
        if (shareflag == 0) {//not share table
            tv_share.setVisibility(View.GONE);
        } else {//share table
            tv_share.setVisibility(View.VISIBLE);
            String s = "搭" + shareflag;
            tv_share.setText(s);
        }

        // isSelect is read as a plain field, so the caller sets it and refreshes the adapter to
        // move the tick.
        if (data.get(i).isSelect) {//被选中
            iv_select.setVisibility(View.VISIBLE);
        } else {//未选中
            iv_select.setVisibility(View.GONE);
        }
        holder.setTextSize(R.id.tv_table_name, 18);
        String tablename = data.get(i).getTablename();
        // A null or empty name falls back to getTableno(), so a bean with name "" and number "A3"
        // shows "A3".
        if (tablename == null || tablename.equals("")) {
            tablename = data.get(i).getTableno();
        }
        holder.setText(R.id.tv_table_name, tablename);
        return holder.getConvertView();
    }
}
