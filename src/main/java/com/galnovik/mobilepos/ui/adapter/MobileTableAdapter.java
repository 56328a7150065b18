/*
 * Shows confirmed tables and lets the user pick one; the single selection is kept as a position in
 * selectindex. setData copies the new list into the adapter's own list, clears the selection and
 * stores iscanclick. When iscanclick is true, the checkmark is hidden and tapping a row only shows
 * a centred toast instead of selecting it. Click listeners read the position from the view tag and
 * call notifyDataSetChanged so every row redraws its check state, and callers read the choice
 * through getchecked and getcheck.
 */
package com.galnovik.mobilepos.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.ConfirmResultBean;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MobileTableAdapter extends BaseAdapter {

    private boolean iscanclick;
    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list are not
     * seen.
     */
    private final List<ConfirmResultBean.ListBean> data = new ArrayList<>();
    private final Activity context;

    public MobileTableAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Resetting the selection here keeps a stale index from pointing at a different or missing
     * table in the new list; a null list leaves the adapter empty.
     */
    public void setData(List<ConfirmResultBean.ListBean> list ,boolean iscanclick) {
        data.clear();
        selectindex = -1;
        if (list != null) {
            data.addAll(list);
        }
        this.iscanclick = iscanclick;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ConfirmResultBean.ListBean getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    // -1 表示未选中
    private int selectindex = -1;

    /**
     * Check that getchecked() is not -1 first, since the ArrayList throws
     * IndexOutOfBoundsException for index -1.
     */
    public ConfirmResultBean.ListBean getcheck() {
        return getItem(selectindex);
    }

    public int getchecked() {
        return selectindex;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(parent, null, R.layout.mobile_confirm_item, position);
        FrameLayout fl_all = (FrameLayout) holder.getView(R.id.fl_all);
        ImageView iv_yujie = (ImageView) holder.getView(R.id.iv_yujie);
        fl_all.setBackgroundColor(context.getResources().getColor(R.color.color_table_used));
        iv_yujie.setVisibility(View.GONE);
        final ImageView cb_confirm = (ImageView) holder.getView(R.id.cb_confirm);
        // The position travels on the tag so the listener can read which row was tapped; clicking
        // the row that is already selected changes nothing.
        cb_confirm.setTag(position);
        if (selectindex == position) {
            cb_confirm.setVisibility(View.VISIBLE);
            cb_confirm.setImageResource(R.drawable.icon_checked);
        } else {
            cb_confirm.setVisibility(View.GONE);
        }

        cb_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = (Integer) v.getTag();
                if (selectindex != current) {
                    selectindex = current;
                    notifyDataSetChanged();
                }
            }
        });

        // Applied after the selection branch so that it wins: in this mode no checkmark is shown,
        // even for the selected position.
        if (iscanclick) {
            cb_confirm.setVisibility(View.GONE);
        }

        fl_all.setTag(position);
        fl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iscanclick) {
                    showCenterToast("已确认的桌台客人随时可以扫码支付");
                } else {
                    int current = (Integer) v.getTag();
                    if (selectindex != current) {
                        selectindex = current;
                        notifyDataSetChanged();
                    }
                }
            }
        });

        // An empty or null name falls back to the table number at 22sp. A name made only of
        // digits, such as "12", also uses 22sp, while any other name, such as "A12", uses 18sp.
        if (data.get(position).getTableName() == null || data.get(position).getTableName().equals("")) {
            holder.setTextSize(R.id.tv_table_name, 22);
            holder.setText(R.id.tv_table_name, data.get(position).getTableNo());
        } else {
            if (data.get(position).getTableName().matches("[0-9]+")) {
                holder.setTextSize(R.id.tv_table_name, 22);
            } else {
                holder.setTextSize(R.id.tv_table_name, 18);
            }
            holder.setText(R.id.tv_table_name, data.get(position).getTableName());
        }
        return holder.getConvertView();
    }

    /**
     * Inflates common_toast with the message and shows it centred for the short duration, built on
     * the application context.
     */
    protected void showCenterToast(String info) {
        LayoutInflater inflater = context.getLayoutInflater();
        View layout = inflater.inflate(R.layout.common_toast, null);
        TextView tvInfo = (TextView) layout.findViewById(R.id.tv_toast_info);
        tvInfo.setText(info);
        Toast centerToast = new Toast(context.getApplicationContext());
        centerToast.setView(layout);
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.setDuration(Toast.LENGTH_SHORT);
        centerToast.show();
    }
}
