/*
 * Lists linked-table groups, labelling each "连台<groupId>组" with its count beside it. An entry of
 * type 1 is drawn as a "+" tile in place of a group. Selected groups get white text on green, and
 * the rest get dark text on light grey.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.model.LinkGroup;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.util.List;

public class LinkGroupAdapter extends BaseAdapter {

    List<LinkGroup> list;
    Context context;

    public LinkGroupAdapter(Context context, List<LinkGroup> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = ViewHolder.get(viewGroup, view, R.layout.adapter_link_group, i);
        LinkGroup linkGroup = list.get(i);
        TextView name = (TextView) viewHolder.getView(R.id.tv_name);
        TextView quantity = (TextView) viewHolder.getView(R.id.tv_quantity);

        // For a type-1 entry these colours and the label are overwritten below, so a "+" tile
        // looks the same whether or not it is selected.
        if (linkGroup.select) {
            name.setTextColor(Color.parseColor("#FFFFFF"));
            name.setBackgroundColor(Color.parseColor("#1C9F85"));
        } else {
            name.setTextColor(Color.parseColor("#333333"));
            name.setBackgroundColor(Color.parseColor("#eeeeee"));

        }
        name.setText("连台" + linkGroup.getGroupId() + "组");

        if (linkGroup.getType() == 1) {
            name.setTextColor(Color.parseColor("#333333"));
            name.setBackgroundColor(Color.parseColor("#cccccc"));
            quantity.setVisibility(View.GONE);
            name.setText("+");
        } else {
            // The quantity is hidden for the "+" tile and shown again for groups, because a row
            // may be reused from either kind.
            quantity.setVisibility(View.VISIBLE);
            quantity.setText("" + linkGroup.getCount());
        }

        return viewHolder.getConvertView();
    }
}
