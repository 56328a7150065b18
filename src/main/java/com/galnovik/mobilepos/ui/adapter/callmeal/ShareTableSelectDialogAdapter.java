/*
 * Feeds a list view one text row per share-table status bean, reading the list it was given by
 * reference and never changing it; each row uses the platform's single-line item layout.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.bean.api.callmeal.table.ShareTableStatusBean;

import java.util.List;

/**
 * Rows of the share-table choice dialog: each table's name, or its number when it has no name.
 */
public class ShareTableSelectDialogAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShareTableStatusBean> list;

    public ShareTableSelectDialogAdapter(Context context, List<ShareTableStatusBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view has no recycled one to pass in; otherwise the
        // old row's text is overwritten below.
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        ShareTableStatusBean bean = list.get(position);
        // An empty or null name falls back to the table number: a name of "" with number "A3"
        // shows "A3".
        String name = bean.getTablename();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name == null || name.length() == 0 ? bean.getTableno() : name);
        return convertView;
    }
}
