/*
 * Shows member tags as toggleable chips in a BaseAdapter list. Each row's text and background are
 * rebuilt from its TagListusertagsBean on every bind. A click flips the bean's isSelect flag and
 * swaps the background. Because the flag lives on the bean, selection survives row reuse.
 */
package com.galnovik.mobilepos.ui.adapter.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.TagListusertagsBean;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.util.List;

public class MemberTagAdapter extends BaseAdapter {
    Context context;
    List<TagListusertagsBean> list;


    public MemberTagAdapter(Context context, List<TagListusertagsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called directly.
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The shared ViewHolder helper supplies the row for this layout and position, from
        // convertView or newly inflated.
        ViewHolder holder = ViewHolder.get(parent, convertView, R.layout.adapter_member_tag, position);
        final TagListusertagsBean model = list.get(position);
        final TextView tv_title = holder.getView(R.id.tv_title);
        // A tag_category of -1 shows the bare name. Any other category appends "x" and the count,
        // e.g. "VIP" with count 3 gives "VIPx3".
        if (model.getTag_category() != -1) {
            tv_title.setText(model.getTag_name() + "x" + model.getCount());
        } else {
            tv_title.setText(model.getTag_name());
        }

        if (model.isSelect) {
            tv_title.setBackgroundResource(R.drawable.shape_def_bg_select);
        } else {
            tv_title.setBackgroundResource(R.drawable.shape_def_bg);
        }


        // A new listener is set on every bind so it captures the bean now bound to this row, not
        // one from an earlier position.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is flipped on the bean itself, so a later rebind redraws the same
                // background from isSelect.
                model.isSelect = !model.isSelect;

                if (model.isSelect) {
                    tv_title.setBackgroundResource(R.drawable.shape_def_bg_select);
                } else {
                    tv_title.setBackgroundResource(R.drawable.shape_def_bg);
                }
            }
        });
        return holder.getConvertView();
    }
}
