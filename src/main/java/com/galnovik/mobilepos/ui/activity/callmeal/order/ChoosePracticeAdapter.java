/*
 * Renders a list of dish practices as single-text cells, each showing its name and any price, and
 * marked as selected, plain or sold out from flags on its bean. No click handlers are set here, so
 * taps are handled by the AdapterView that hosts the adapter.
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

public class ChoosePracticeAdapter extends BaseAdapter {
    private Context context;

    private List<dishespracticeBean> dishespracticeBeanList;

    public ChoosePracticeAdapter(Context context, List<dishespracticeBean> dishespracticeBeanList) {
        this.context = context;
        this.dishespracticeBeanList = dishespracticeBeanList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the hosting view requests no rows.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gv_remark_item, null);
            textView = (TextView) convertView.findViewById(R.id.tv_remark_item);
            // The TextView itself is stored as the tag and serves as the view holder.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        dishespracticeBean dishespracticeBena = dishespracticeBeanList.get(position);
        // The price is appended with three spaces and two decimals only when it is above zero,
        // e.g. "Spicy" priced 3 shows "Spicy   3.00"; a zero or negative price shows the name
        // alone.
        textView.setText(String.format("%s%s", dishespracticeBena.getPracticename(), dishespracticeBena.getPrice() > 0 ? String.format("   %.2f", dishespracticeBena.getPrice()) : ""));
        // Reset because a recycled cell may still be disabled from a sold-out practice.
        textView.setEnabled(true);
        if (dishespracticeBena.isSelected()) {
            textView.setSelected(true);
            textView.setTextColor(Color.parseColor("#1FAE92"));
        } else {
            textView.setSelected(false);
            textView.setTextColor(Color.parseColor("#333333"));

            // A guqingflag of -2 marks the practice as sold out, and the price text is then
            // replaced by the sold-out text; selected practices skip this check.
            if (dishespracticeBena.getGuqingflag() == -2) {
                String content = String.format("%s 已售罄", dishespracticeBena.getPracticename());
                String rule = "[已售罄]";
                // The text size passed is 12dp converted to pixels for the current display.
                TextViewUtils.setTextSpecial(content, textView, "#999999", rule, UIUtil.dip2px(context, 12.0));
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setEnabled(false);
            }
        }

        return convertView;
    }

}
