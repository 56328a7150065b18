/*
 * Renders the toppings of one topping group in a grid. Each cell shows the topping name, an extra
 * price when it is positive, and a minus, count and plus stepper, and the group's choice rule is
 * applied while the user taps. As the code reads selectflag, 1 caps each topping at one and clears
 * the others, 0 caps each topping at selectcount, and any other value leaves the plus button
 * uncapped. Click handlers change the shared ToppingBean objects directly. Then setBtn refreshes
 * the tapped cell, clickSend reports the bean and group to the listener, and notifyDataSetChanged
 * rebinds every cell so that changes to other beans show.
 */
package com.galnovik.mobilepos.ui.adapter.topping;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.custom.view.GridViewForScrollView;
import com.galnovik.mobilepos.utils.TextViewUtils;

import java.util.List;


public class ChooseToppingAdapter extends BaseAdapter {

    private Context context;
    private List<ToppingBean> toppingList;
    /**
     * The grid that hosts these cells. It is read only by ViewHolder.update, to reach the cell one
     * position before.
     */
    private GridViewForScrollView gv;
    ToppingGroups model;
    /**
     * Used for the stepper of unselected cells. INVISIBLE, unlike GONE, keeps the stepper's space,
     * so cells with and without a visible stepper keep the same height.
     */
    int hiddVisibility = View.INVISIBLE;

    OnItemChangeListener mOnItemChangeListener;

    public interface OnItemChangeListener {
        void onItemClick(ToppingBean toppingBean, ToppingGroups model);
    }

    /**
     * May be null, in which case clickSend does nothing.
     */
    public void setOnItemClickListener(@Nullable OnItemChangeListener onItemClickListener) {
        this.mOnItemChangeListener = onItemClickListener;
    }

    public ChooseToppingAdapter(Context context, GridViewForScrollView gv, List<ToppingBean> toppingList, ToppingGroups model) {
        this.context = context;
        this.toppingList = toppingList;
        this.model = model;
        this.gv = gv;
    }

    @Override
    public int getCount() {
        if (toppingList != null) {
            return toppingList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (toppingList != null) {
            return toppingList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The holder lives in the view's tag. Every view property below must be set on each bind,
        // or a recycled cell keeps stale state.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gv_topping_item,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ToppingBean bean = toppingList.get(position);

        // The extra price shows only when it is above zero and is formatted to two decimals, so
        // 3.5 becomes +3.50.
        if (bean.getPricea() > 0) {
            holder.tv_jj.setVisibility(View.VISIBLE);
            holder.tv_jj.setText(String.format("+%.2f", bean.getPricea()));
        } else {
            holder.tv_jj.setVisibility(View.GONE);
        }

        holder.tv_name.setText(String.format("%s", bean.getTpname()));
        // Re-enabled on every bind because the sold-out branch below disables it and the view may
        // be recycled.
        holder.tv_name.setEnabled(true);

        // Position kept for ViewHolder.update, which looks up the cell one position before.
        holder.tv_name.setTag(position);


        // setBtn may change the bean's selected flag to match its count before the check below
        // reads it.
        setBtn(bean, holder);

        if (bean.isSelected()) {
            holder.tv_name.setSelected(true);
            holder.tv_name.setTextColor(Color.parseColor("#1FAE92"));
            holder.ll_set.setVisibility(View.VISIBLE);
        } else {
            holder.ll_set.setVisibility(hiddVisibility);
            holder.tv_name.setSelected(false);
            holder.tv_name.setTextColor(Color.parseColor("#333333"));

            // Only unselected toppings can show as sold out. A guqingflag of -2 hides the price,
            // appends a grey sold-out label (已售罄) at 12dp to the name, and disables the name so it
            // cannot be tapped.
            if (bean.getGuqingflag() == -2){
                holder.tv_jj.setVisibility(View.GONE);
                TextViewUtils.setTextSpecial(String.format("%s", bean.getTpname()),holder.tv_name,"#999999","[已售罄]", UIUtil.dip2px(context,12));
                holder.tv_name.setTextColor(Color.parseColor("#999999"));
                holder.tv_name.setEnabled(false);
            }
        }

        // 未选中时点击即选中一份
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the name only adds the first portion. Once the count is above zero,
                // further taps do nothing and the stepper takes over.
                if (bean.getCount() == 0) {
                    bean.setSelected(true);
                    bean.setCount(1);
                    setBtn(bean, holder);

                    // For single-choice groups this clears every other topping. For flag 0,
                    // changeALLBtn finds no branch to run.
                    if (model.getSelectflag() == 1 || model.getSelectflag() == 0) {
                        changeALLBtn(bean);
                    }
                    clickSend(bean);
                    notifyDataSetChanged();
                }
            }
        });

        holder.ibtn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus is capped per topping: at one for flag 1 and at selectcount for flag 0. For
                // example, selectcount 2 with count 2 leaves the count unchanged. Other flags
                // always add one.
                if(model.getSelectflag() == 1 || model.getSelectflag() == 0){
                    int subCount = 1;

                    if(model.getSelectflag() == 0){
                        subCount = model.getSelectcount();
                    }
                    if (bean.getCount() >= subCount) {
                    }else{
                        bean.setCount(bean.getCount() + 1);
                    }

                }else{
                    bean.setCount(bean.getCount() + 1);
                }

                setBtn(bean, holder);

                if (model.getSelectflag() == 1 || model.getSelectflag() == 0) {
                    changeALLBtn(bean);
                }
                clickSend(bean);
                notifyDataSetChanged();
            }


        });

        holder.ibtn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count never drops below zero. When it reaches zero, setBtn clears the
                // selected flag and hides the stepper.
                if (bean.getCount() > 0)
                    bean.setCount(bean.getCount() - 1);

                setBtn(bean, holder);
                clickSend(bean);
                notifyDataSetChanged();
            }


        });
        return convertView;
    }


    public class ViewHolder {
        TextView tv_name, tv_jj;
        TextView tv_count;
        LinearLayout ll_set, ll_all;
        ImageButton ibtn_minus, ibtn_add;

        /**
         * Registers a layout listener for cells at odd positions, which pairs each such cell with
         * the cell one position before it. It stretches the shorter of the two to the taller one's
         * height and leaves equal heights alone.
         */
        public void update() {
            ll_all.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int position = (int) tv_name.getTag();
                    View firstView = gv.getChildAt(position - 1);

                    if (position > 0 && position % 2 == 1) {
                        int height1 = ll_all.getHeight();
                        int height2 = firstView.getHeight();

                        if (ll_all.getHeight() > firstView.getHeight()) {
                            firstView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height1));
                        } else if (ll_all.getHeight() < firstView.getHeight()) {
                            ll_all.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height2));
                        }
                    }
                }
            });
        }

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_remark_item);
            tv_jj = (TextView) view.findViewById(R.id.tv_jj);
            tv_count = (TextView) view.findViewById(R.id.tv_cart_dishes_quantity);
            ibtn_minus = (ImageButton) view.findViewById(R.id.ibtn_cart_dishes_minus);
            ibtn_add = (ImageButton) view.findViewById(R.id.ibtn_cart_dishes_add);
            ll_set = (LinearLayout) view.findViewById(R.id.ll_set);
            ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        }
    }

    /**
     * Derives the stepper state from the count. It disables plus once the count reaches the group
     * cap and sets the bean's selected flag to whether the count is above zero. The cap is 1 for
     * flag 1, selectcount for flag 0, and Integer.MAX_VALUE otherwise, so plus stays enabled. For
     * example, flag 0 with selectcount 3 and count 3 disables plus.
     */
    private void setBtn(ToppingBean bean, ViewHolder holder) {

        holder.tv_count.setText("" + bean.getCount());

        int subCount = Integer.MAX_VALUE;
        if (model.getSelectflag() == 1)
            subCount = 1;

        if (model.getSelectflag() == 0)
            subCount = model.getSelectcount();


        if (bean.getCount() >= subCount) {

            holder.ibtn_add.setImageResource(R.drawable.add_disabled);
            holder.ibtn_add.setEnabled(false);
        } else {
            holder.ibtn_add.setImageResource(R.drawable.add);

            holder.ibtn_add.setEnabled(true);
        }

        if (bean.getCount() == 0) {
            bean.setSelected(false);
            holder.ll_set.setVisibility(hiddVisibility);

        } else {
            bean.setSelected(true);
            holder.ll_set.setVisibility(View.VISIBLE);

        }

        // Only the selected branch sets a color here; the unselected color comes from getView on
        // the next rebind.
        if (bean.isSelected()) {
            holder.tv_name.setSelected(true);
            holder.tv_name.setTextColor(Color.parseColor("#1FAE92"));
        } else {
            holder.tv_name.setSelected(false);
        }
    }

    private void changeALLBtn(ToppingBean bean) {
        // Single choice: the first portion of one topping resets every other topping, matched by
        // tpid, to zero and unselected.
        if (model.getSelectflag() == 1 && bean.getCount() == 1) {
            for (ToppingBean tb : toppingList) {
                if (tb.getTpid() != bean.getTpid()) {
                    tb.setSelected(false);
                    tb.setCount(0);
                }
            }
            notifyDataSetChanged();
        }
        // Free choice: sums all counts in the group, and when the total exceeds selectcount,
        // stores the excess in zs. For example, counts 2 and 2 with selectcount 3 give a total of
        // 4 and zs of 1. It then walks the other toppings in list order until zs reaches zero or
        // the list ends.
        if (model.getSelectflag() == 2) {// 自由选择

            int countAll = 0;

            for (ToppingBean tb : toppingList) {
                countAll += tb.getCount();
            }
            if (countAll > model.getSelectcount()) {
                int zs = countAll - model.getSelectcount();
                for (int i = 0; i < toppingList.size(); i++) {

                    ToppingBean tb = toppingList.get(i);
                    if (tb.getTpid() != bean.getTpid()) {

                        if (tb.getCount() >= zs) {
                            tb.setCount(tb.getCount() - 0);
                            zs = 0;
                        } else {
                            zs = zs - tb.getCount();
                            tb.setCount(0);
                        }
                    }

                    if (zs > 0 && i + 1 < toppingList.size()) {
                        continue;
                    } else {
                        break;
                    }
                }
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Called after every count change, including a decrease to zero.
     */
    private void clickSend(ToppingBean bean) {
        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemClick(bean, model);
        }
    }
}
