/*
 * Renders a list of dish extras as single-text cells for a grid, showing each one as selected,
 * plain or sold out from flags on its bean, and reports taps through the
 * AdapterView.OnItemClickListener given to setOnItemClickListener. The adapter holds the caller's
 * bean list and reads selection and stock state from the beans, so callers change those fields and
 * refresh the adapter to redraw.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.utils.TextViewUtils;

import java.util.List;

public class ChooseDishesExtsAdapter extends BaseAdapter {
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    AdapterView.OnItemClickListener clickListener;
    private Context context;

    private List<dishesExtsBean> list;

    public ChooseDishesExtsAdapter(Context context, List<dishesExtsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the hosting view requests no rows.
        if (list != null) return list.size();
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null) return list.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gv_remark_item, null);
            textView = (TextView) convertView.findViewById(R.id.tv_remark_item);
            // The TextView itself is stored as the tag and serves as the view holder for recycled
            // cells.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        dishesExtsBean dishesExtsBena = list.get(position);
        // The special-offer suffix is added only when getSpecialOffer() is 1, e.g. an extra named
        // "Rice" with flag 1 reads "Rice(特价)".
        textView.setText(String.format("%s%s", dishesExtsBena.getDnname(), (dishesExtsBena.getSpecialOffer()==1)?"(特价)":""));
        // Re-enabled on every bind because a recycled cell may still be disabled from a sold-out
        // extra.
        textView.setEnabled(true);
        if (dishesExtsBena.isSelected()) {
            textView.setSelected(true);
            textView.setTextColor(Color.parseColor("#1FAE92"));
        } else {
            textView.setSelected(false);
            textView.setTextColor(Color.parseColor("#333333"));

            // A guqingflag of -2 marks the extra as sold out; selected extras skip this branch and
            // so keep their selected look.
            if (dishesExtsBena.getGuqingflag() == -2) {
                String content = String.format("%s 已售罄", dishesExtsBena.getDnname());
                String rule = "[已售罄]";
                // Redraws the text as the name plus the sold-out suffix, passing the rule string
                // and a 12dp size converted to pixels to TextViewUtils.
                TextViewUtils.setTextSpecial(content, textView, "#999999", rule, UIUtil.dip2px(context, 12.0));
                textView.setTextColor(Color.parseColor("#999999"));
                // Because the TextView is disabled, touches on a sold-out extra do not reach the
                // click listener below.
                textView.setEnabled(false);
            }
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The parent argument is null, and the id is the tapped view's id rather than
                    // getItemId.
                    clickListener.onItemClick(null, v, position, v.getId());
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

}
