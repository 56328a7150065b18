/*
 * Drives a list of category tiles for picking dish categories. setIds keeps the entries of
 * MyApp.bigCategoryList whose rcid, as a string, appears in the given ids, and getView draws them
 * after a leading all-row. The chosen rcids live in one select list that setSelect, the click
 * listeners and getselect all read or change. Every change calls notifyDataSetChanged, so each
 * tile's background is redrawn from that list.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.order.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class DishKindQiCaiAdapter extends BaseAdapter {
    /**
     * 传进来的id集合
     */
    List<String> orignids;
    /**
     * Selected rcids are kept as strings, so every check converts getRcid() with +"". getselect
     * hands out this same list object.
     */
    ArrayList<String> select=new ArrayList<>();
    List<CategoryBean.ListEntity> showids=new ArrayList<>();
    public void setIds(List<String> ids) {
        this.orignids = ids;
        // Rows follow the order of MyApp.bigCategoryList, not the order of the passed ids.
        for (CategoryBean.ListEntity id : MyApp.bigCategoryList) {
            if(ids.contains(id.getRcid()+""))
                this.showids.add(id);
        }
        notifyDataSetChanged();
    }

    public void setSelect(String select) {
        this.select.add(select);
        notifyDataSetChanged();
    }

    public ArrayList<String> getselect(){
        return select;
    }

    @Override
    public int getCount() {
        // The extra row is the all-entry at position 0, so category i appears at position i+1.
        // With no matching categories the count is 1.
        return showids.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dish_kind, parent, false);
        if (position == 0) {
            final TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
            tv_text.setText("全部");
            // The all-row is highlighted by a size match alone. For example, three shown
            // categories and three selected ids light it up.
            if (select.size() == showids.size()) {
                tv_text.setBackgroundResource(R.drawable.et_bg_not_empty);
            } else {
                tv_text.setBackgroundResource(R.drawable.et_bg_empty);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the all-row only adds ids and never clears them, so a second tap
                    // leaves the selection unchanged.
                    for (CategoryBean.ListEntity id : showids) {
                        // 已选中的不重复添加
                        if (!select.contains(id.getRcid()+"")) {
                            select.add(id.getRcid()+"");
                        }
                    }
                    notifyDataSetChanged();

                }
            });
        } else {
            // Shift by one to skip the all-row at position 0.
            final CategoryBean.ListEntity entity = showids.get(position - 1);

            final TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
            tv_text.setText(entity.getRcname());

            if (select.contains(entity.getRcid() + "")) {
                tv_text.setBackgroundResource(R.drawable.et_bg_not_empty);
            } else {
                tv_text.setBackgroundResource(R.drawable.et_bg_empty);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles this category's rcid in select. The following redraw rebuilds the
                    // tile and takes its background from select.
                    if (select.contains(entity.getRcid()+"")){
                        tv_text.setSelected(false);
                        select.remove(entity.getRcid()+"");
                    }else{
                        tv_text.setSelected(true);
                        select.add(entity.getRcid()+"");
                    }
                    notifyDataSetChanged();
                }
            });
        }

        return v;
    }
}
