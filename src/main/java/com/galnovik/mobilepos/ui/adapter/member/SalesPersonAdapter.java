/*
 * Lists users for choosing a sales person, one single-line text row per user, with the given list
 * used as ArrayAdapter's backing data.
 */
package com.galnovik.mobilepos.ui.adapter.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.bean.api.member.GetUserlistResult;
import java.util.List;

/** One text row per item. */
public class SalesPersonAdapter extends ArrayAdapter<GetUserlistResult> {
    public SalesPersonAdapter(Context context, List<GetUserlistResult> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or recycles the platform row, whose root is a TextView, so the
        // cast holds; its text is then set to epname instead of toString().
        TextView view = (TextView) super.getView(position, convertView, parent);
        GetUserlistResult item = getItem(position);
        view.setText(item.getEpname());
        return view;
    }
}
