/*
 * Lists discount activities for member payment. Each row shows the activity name with a checked or
 * unchecked icon on its right side, taken from the item's isUIChecked flag. The adapter only
 * reflects that flag; it does not change it. A null list counts as empty.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.activitylist.activityListResult;

import java.util.List;

/**
 * 会员支付-选择优惠活动列表适配
 */

public class MemberPayActivityListAdapter extends BaseAdapter {

    private Context context;
    private List<activityListResult> list;
    private LayoutInflater inflater;

    public MemberPayActivityListAdapter(Context context, List<activityListResult> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        if (this.list == null) {
            return 0;
        }
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.list == null) {
            return null;
        }
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_member_activity_list_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        activityListResult item = this.list.get(position);
        if (item != null) {
            vh.tv_activity_item.setText(item.getName());
            // The unchecked icon is the default and is replaced when the item is marked checked.
            Drawable drawable = ContextCompat.getDrawable(this.context, R.mipmap.icon_unchecked);
            if (item.isUIChecked()) {
                drawable = ContextCompat.getDrawable(this.context, R.mipmap.icon_checked);
            }
            // The bounds must be set here because setCompoundDrawables draws nothing for a
            // drawable without bounds; the minimum size is used as the drawn size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            vh.tv_activity_item.setCompoundDrawables(null, null, drawable, null);
        }
        return convertView;
    }

    class ViewHolder {

        TextView tv_activity_item;

        public ViewHolder(View v) {
            this.tv_activity_item = v.findViewById(R.id.tv_activity_item);
        }
    }
}
