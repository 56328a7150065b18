/*
 * Lists practice categories, each row holding a label that spells out the category's choice rule
 * and a nested grid of its practices bound by ChoosePracticeInMultipleAdapter. A tap in a nested
 * grid is reported through this adapter's own OnItemClickListener as a pair: category position and
 * practice position. The ispack flag is passed unchanged to each nested adapter, which uses it to
 * hide surcharges.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.custom.view.GridViewForScrollView;
import com.galnovik.mobilepos.db.bean.practiceCategory;

import java.util.List;

public class ChooseMultiplePracticeAdapter extends BaseAdapter {
    private Context context;

    private List<practiceCategory> practiceCategoryList;

    /**
     * Set through setOnItemClickListener and may be null, in which case taps in the nested grids
     * are ignored.
     */
    OnItemClickListener mOnItemClickListener;

    /**
     * Forwarded to every nested adapter; when true, practice surcharges are not shown.
     */
    boolean ispack;

    public ChooseMultiplePracticeAdapter(Context context, List<practiceCategory> practiceCategoryList, boolean ispack) {
        this.context = context;
        this.practiceCategoryList = practiceCategoryList;
        this.ispack = ispack;
    }

    @Override
    public int getCount() {
        // There is no null check, so the category list passed to the constructor must not be null.
        return practiceCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return practiceCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView tv_practice_text;
        GridViewForScrollView gv_choose_practice;

        public ViewHolder(View convertView) {
            tv_practice_text = (TextView) convertView.findViewById(R.id.tv_practice_text);
            gv_choose_practice = (GridViewForScrollView) convertView.findViewById(R.id.gv_choose_practice);
        }
    }

    @Override
    public View getView(final int bigPosition, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_choose_multiple_practice, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        practiceCategory practiceCategory = practiceCategoryList.get(bigPosition);
        String pratice_name = practiceCategory.getPracticetypename();
        String text = "";
        // Categories with groupid 0 show only their name. Otherwise a choiceflag of 0 marks the
        // category optional, and any other choiceflag marks it required, with choicetype 0 meaning
        // single choice and any other choicetype meaning multiple choice.
        if (practiceCategory.getGroupid() == 0) {
            text = text + pratice_name;
        } else {

            if (practiceCategory.getChoiceflag() == 0) {
                text = pratice_name + " 非必选";
            } else {
                if (practiceCategory.getChoicetype() == 0) {
                    text = pratice_name + " 必选 " + "只单选";
                } else {
                    text = pratice_name + " 必选 " + "可多选";
                    // Example: name "Spice", groupid 3, choiceflag 1, choicetype 1 and selectcount
                    // 2 gives "Spice 必选 可多选,最多选2份"; a selectcount of 0 or less adds no limit.
                    if (practiceCategory.getSelectcount() > 0) {
                        text = text + "," + "最多选" + practiceCategory.getSelectcount() + "份";
                    }
                }
            }
        }
        holder.tv_practice_text.setText(text);

        // A new nested adapter is built on each bind, so the grid always reflects this category's
        // current practice list and the selection flags on its beans.
        final ChoosePracticeInMultipleAdapter adapter = new ChoosePracticeInMultipleAdapter(context, practiceCategory.getPracticeList(), ispack);
        // Keeps the nested grid from taking focus inside the outer list row.
        holder.gv_choose_practice.setFocusable(false);
        holder.gv_choose_practice.setAdapter(adapter);
        holder.gv_choose_practice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    // Passes the outer row position together with the practice position inside the
                    // nested grid.
                    mOnItemClickListener.onItemClick(bigPosition, position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Callback receiving the category index and the index of the practice within that category.
     */
    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int childPosition);
    }
}
