/*
 * Shows order tags as selectable rows and can narrow them by a search word. tempList keeps the
 * full list given to the constructor, while list holds what the rows show. select is an index into
 * the current list, so search clears it whenever it replaces that list. Tapping a row toggles it
 * as the single selection, and getSelect returns the tag at that index, or null when nothing is
 * selected.
 */
package com.galnovik.mobilepos.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.order.OrderTagModel;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderTagAdapter extends BaseAdapter {

    Context context;
    int select = -1;
    List<OrderTagModel> list;
    List<OrderTagModel> tempList;

    public OrderTagAdapter(Context context, List<OrderTagModel> list) {
        this.context = context;
        this.list = list;
        this.tempList = list;
    }

    /**
     * Scans the current list and keeps the last tag whose explain equals the text; if none
     * matches, select is left as it was. Does not redraw by itself.
     */
    public void setSelect(String explain) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getExplain().equals(explain)) {
                select = i;
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * The selection is cleared because positions change. Filtering runs on the full list, so
     * each search starts from all tags.
     */
    public void search(String word) {
        select = -1;
        if (TextUtils.isEmpty(word)) {
            list = tempList;
        } else {
            List<OrderTagModel> tag = new ArrayList<>();
            for (OrderTagModel model : tempList) {
                // A case-sensitive substring test on explain: the word "no" matches both "no ice"
                // and "snow".
                if (model.getExplain().contains(word)) {
                    tag.add(model);
                }
            }
            list = tag;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the tag from the current, possibly filtered, list, so the same index can mean a
     * different tag after a search.
     */
    public OrderTagModel getSelect() {
        if (select == -1) {
            return null;
        } else {
            return list.get(select);
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(parent, convertView, R.layout.adapter_member_tag, position);

        OrderTagModel model = list.get(position);
        final TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        tv_title.setText(model.getExplain());

        if (position == select) {
            tv_title.setBackgroundResource(R.drawable.shape_def_bg_select);
        } else {
            tv_title.setBackgroundResource(R.drawable.shape_def_bg);
        }

        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected row clears the selection, and tapping another row moves it
                // there; notifyDataSetChanged then redraws every row's background from select.
                if (position == select) {
                    select = -1;
                    tv_title.setBackgroundResource(R.drawable.shape_def_bg_select);
                } else {
                    select = position;
                    tv_title.setBackgroundResource(R.drawable.shape_def_bg);
                }
                notifyDataSetChanged();
            }
        });
        return holder.getConvertView();
    }
}
