/*
 * Lists topping groups in a ListView-style adapter. Each row shows the group name with a label
 * built from the group's choice rule, and a grid of that group's toppings. Every bind creates a
 * new ChooseToppingAdapter for the row's grid and hands it the change listener held here. So
 * setOnItemChangeListener should be called before rows are bound, or existing rows keep the old
 * listener until they are rebound.
 */
package com.galnovik.mobilepos.ui.adapter.topping;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;
import com.galnovik.mobilepos.custom.view.GridViewForScrollView;

import java.util.List;


public class ChooseToppingGroupsAdapter extends BaseAdapter {

    private Context context;
    private List<ToppingGroups> toppingGroupList;

    ChooseToppingAdapter.OnItemChangeListener mOnItemChangeListener;

    public ChooseToppingGroupsAdapter(Context context, List<ToppingGroups> toppingGroupList) {
        this.context = context;
        this.toppingGroupList = toppingGroupList;
    }

    @Override
    public int getCount() {
        // Expects a non-null group list.
        return toppingGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return toppingGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_choose_topping_group,
                    null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ToppingGroups toppingGroups = toppingGroupList.get(position);

        String practiceText = toppingGroups.getRemarktypename();

        // The label suffix depends on selectflag. Flag 0 appends the required count, so
        // selectcount 2 gives " 必选2份" (must choose 2), flag 1 appends single choice only, and flag
        // 2 appends free choice. Any other value leaves just the group name.
        if (toppingGroups.getSelectflag() == 0) {
            practiceText += " 必选" + toppingGroups.getSelectcount() + "份";
        } else if (toppingGroups.getSelectflag() == 1) {
            practiceText += " 必选只单选";
        } else if (toppingGroups.getSelectflag() == 2) {
            practiceText += " 自由选";
        }
        holder.tv_practice_text.setText(practiceText);

        // A new child adapter on each bind means the grid shows the group's current beans.
        // Selections are stored in the ToppingBean objects, not in the adapter, so they survive
        // rebinding.
        ChooseToppingAdapter toppingAdapter = new ChooseToppingAdapter(context, holder.gv_choose_topping, toppingGroups.getToppings(), toppingGroups);
        holder.gv_choose_topping.setAdapter(toppingAdapter);
        toppingAdapter.setOnItemClickListener(mOnItemChangeListener);
        return convertView;
    }

    private class ViewHolder {

        TextView tv_practice_text;
        GridViewForScrollView gv_choose_topping;

        public ViewHolder(View view) {
            tv_practice_text = (TextView) view.findViewById(R.id.tv_practice_text);
            gv_choose_topping = (GridViewForScrollView) view.findViewById(R.id.gv_choose_practice);
        }
    }

    /**
     * Sets a grid's height to the sum of the measured heights of items 0, 2, 4 and so on, which
     * counts one item per row of a two-column grid. For example, five items measure items 0, 2 and
     * 4, giving three rows. Does nothing when the grid has no adapter.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i += 2) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);

    }

    /**
     * The listener is applied only to child adapters created in later binds.
     */
    public void setOnItemChangeListener(@Nullable ChooseToppingAdapter.OnItemChangeListener onItemClickListener) {
        this.mOnItemChangeListener = onItemClickListener;
    }
}
