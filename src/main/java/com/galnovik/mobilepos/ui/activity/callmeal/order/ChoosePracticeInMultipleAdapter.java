/*
 * Renders the practices of one category inside a ChooseMultiplePracticeAdapter row, each cell
 * holding a name and a separate surcharge label. Each cell's look comes from its bean: selected,
 * plain or sold out. The surcharge appears only for priced practices when pack mode is off. Clicks
 * are handled by the grid that hosts the adapter.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.utils.TextViewUtils;

import java.util.List;

public class ChoosePracticeInMultipleAdapter extends BaseAdapter {

    /**
     * When true, surcharges are hidden for every practice.
     */
    boolean ispack;
    private Context context;
    private List<dishespracticeBean> dishespracticeBeanList;

    public ChoosePracticeInMultipleAdapter(Context context, List<dishespracticeBean> dishespracticeBeanList, boolean ispack) {
        this.context = context;
        this.dishespracticeBeanList = dishespracticeBeanList;
        this.ispack = ispack;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (dishespracticeBeanList != null) return dishespracticeBeanList.size();
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        if (dishespracticeBeanList != null) return dishespracticeBeanList.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the name view and the surcharge view so recycled cells skip findViewById.
     */
    private class ViewHolder {
        TextView tv_name;
        TextView tv_jj;


        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_remark_item);
            tv_jj = (TextView) convertView.findViewById(R.id.tv_jj);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gv_practice_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        dishespracticeBean dishespracticeBena = dishespracticeBeanList.get(position);
        // Shows the surcharge only when the price is above zero and ispack is false, e.g. a price
        // of 1.5 shows "+1.50"; otherwise the label is removed from the layout.
        if (dishespracticeBena.getPrice() > 0 && !ispack) {
            holder.tv_jj.setVisibility(View.VISIBLE);
            holder.tv_jj.setText(String.format("+%.2f", dishespracticeBena.getPrice()));
        } else {
            holder.tv_jj.setVisibility(View.GONE);
        }

        holder.tv_name.setText(String.format("%s", dishespracticeBena.getPracticename()));
        // Re-enabled on each bind because a recycled cell may still be disabled from a sold-out
        // practice.
        holder.tv_name.setEnabled(true);

        // A selected practice keeps the surcharge visibility set above, because the sold-out check
        // below is skipped.
        if (dishespracticeBena.isSelected()) {
            holder.tv_name.setSelected(true);
            holder.tv_name.setTextColor(Color.parseColor("#1FAE92"));

        } else {
            holder.tv_name.setSelected(false);
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            if (dishespracticeBena.getGuqingflag() == -2) {
                // A sold-out cell hides its surcharge even when the practice has a price and
                // ispack is false.
                holder.tv_jj.setVisibility(View.GONE);
                String content = String.format("%s", dishespracticeBena.getPracticename());
                String rule = "[已售罄]";
                // Unlike the single-list adapters, the content here is the name alone; the
                // sold-out rule string and a 12dp size converted to pixels go to TextViewUtils.
                TextViewUtils.setTextSpecial(content, holder.tv_name, "#999999", rule, UIUtil.dip2px(context, 12.0));
                holder.tv_name.setTextColor(Color.parseColor("#999999"));
                holder.tv_name.setEnabled(false);
            }
        }
        return convertView;
    }
}
