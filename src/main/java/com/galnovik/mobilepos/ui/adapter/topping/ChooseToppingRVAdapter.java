/*
 * Renders one topping group's items as selectable rows, each with a price surcharge, a stock hint
 * and a plus/minus quantity control, and applies the group's selection rules when the user taps.
 * Each click handler changes the ToppingBean in the list (its count and selected flag). Then
 * setBtn refreshes that row, changeALLBtn trims other items so the group limit holds, clickSend
 * reports the change to the registered listener, and notifyDataSetChanged rebinds every row. The
 * group's select flag picks the mode: 1 allows one item with count one, 0 or 2 with a positive
 * select count caps the total count, and any other value is unlimited.
 */
package com.galnovik.mobilepos.ui.adapter.topping;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.utils.TextViewUtils;

import java.util.List;

public class ChooseToppingRVAdapter extends RecyclerView.Adapter<ChooseToppingRVAdapter.ViewHolder> {
    private Context context;
    /**
     * Items whose count and selected flag the click handlers change directly, so the objects the
     * caller passed in hold the user's current choices.
     */
    private List<ToppingBean> toppingList;
    /**
     * Visibility given to the quantity controls of unselected rows; it starts as GONE, so an
     * unselected row shows only its name and price.
     */
    int hiddVisibility = View.GONE;
    /**
     * Group rules read on each bind and click: getSelectflag() picks the selection mode and
     * getSelectcount() the total cap in limited mode.
     */
    ToppingGroups model;

    private RecyclerView gv;

    public ChooseToppingRVAdapter(Context context, RecyclerView gv, List<ToppingBean> toppingList, ToppingGroups model) {
        this.context = context;
        this.toppingList = toppingList;
        this.model = model;
        this.gv = gv;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.gv_topping_item, null, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ToppingBean bean = toppingList.get(position);

        // The surcharge label appears only for a positive price, with two decimals, e.g. 1.5 shows
        // as +1.50.
        if (bean.getPricea() > 0) {
            holder.tv_jj.setVisibility(View.VISIBLE);
            holder.tv_jj.setText(String.format("+%.2f", bean.getPricea()));
        } else {
            holder.tv_jj.setVisibility(View.GONE);
        }
        holder.tv_name.setText(String.format("%s", bean.getTpname()));

        holder.tv_name.setTag(position);
        // setBtn must run before the selected check below, because it sets the bean's selected
        // flag from its count.
        setBtn(bean, holder);

        if (bean.isSelected()) {
            holder.tv_name.setSelected(true);
            holder.tv_name.setTextColor(Color.parseColor("#1FAE92"));

            holder.ll_set.setVisibility(View.VISIBLE);
        } else {
            holder.ll_set.setVisibility(hiddVisibility);
            holder.tv_name.setSelected(false);
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
        }

        holder.tv_name.setEnabled(true);
        // A stock flag of -2 marks the item sold out: the price and stock labels are hidden, and
        // the name is greyed with the sold-out tag and can no longer be tapped.
        if (bean.getGuqingflag() == -2) {
            holder.tv_jj.setVisibility(View.GONE);
            holder.tv_shengyu.setVisibility(View.GONE);
            TextViewUtils.setTextSpecial(String.format("%s", bean.getTpname()), holder.tv_name, "#999999", "[已售罄]", UIUtil.dip2px(context, 12));
            holder.tv_name.setTextColor(Color.parseColor("#999999"));
            holder.tv_name.setEnabled(false);
        } else if (bean.getGuqingflag() > 0) {//剩余数量
            holder.tv_shengyu.setVisibility(View.VISIBLE);
            holder.tv_shengyu.setText("剩" + bean.getGuqingflag());
        } else {
            holder.tv_shengyu.setVisibility(View.GONE);
        }
        // The add button's enabled state is decided last, from stock only. With stock 3, counts 0
        // to 2 leave it enabled and 3 disables it; without a positive stock it is enabled. The
        // image chosen in setBtn is kept.
        if (bean.getGuqingflag() > 0) {
            if (bean.getCount() >= bean.getGuqingflag()) {
                holder.ibtn_add.setEnabled(false);
            } else {
                holder.ibtn_add.setEnabled(true);
            }
        } else {
            holder.ibtn_add.setEnabled(true);
        }

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name only selects an item whose count is 0, giving it count 1; taps
                // on an item already counted do nothing, and further units come from the add
                // button.
                if (bean.getCount() == 0) {
                    bean.setSelected(true);
                    bean.setCount(1);
                    setBtn(bean, holder);
                    //单选、多选必选或限量多选时调整其他加料
                    if (model.getSelectflag() == 1 || model.getSelectflag() == 0
                            || (model.getSelectflag() == 2 && model.getSelectcount() > 0)) {
                        changeALLBtn(bean);
                    }
                    clickSend(bean);
                    // Rebinds all rows so items changed by changeALLBtn are redrawn too.
                    notifyDataSetChanged();
                }
            }
        });
        holder.ibtn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Per-item cap: in mode 1 the ternary always yields 1, so the count goes from 0 to
                // 1 at most; in limited mode it is the group's select count, e.g. 3 stops at 3.
                if (model.getSelectflag() == 1) {
                    int selectC = model.getSelectflag() == 0 || (model.getSelectflag() == 2 && model.getSelectcount() > 0) ? model.getSelectcount() : 1;
                    if (bean.getCount() < selectC)
                        bean.setCount(bean.getCount() + 1);
                } else if (model.getSelectflag() == 0 || (model.getSelectflag() == 2 && model.getSelectcount() > 0)) {
                    int selectC = model.getSelectflag() == 0 || (model.getSelectflag() == 2 && model.getSelectcount() > 0) ? model.getSelectcount() : 1;
                    if (bean.getCount() < selectC)
                        bean.setCount(bean.getCount() + 1);
                } else {
                    // Unlimited mode puts no cap on the count.
                    bean.setCount(bean.getCount() + 1);
                }
                setBtn(bean, holder);
                // Runs on every add so that, in limited mode, other items give up units when the
                // total would exceed the cap.
                changeALLBtn(bean);
                clickSend(bean);
                notifyDataSetChanged();
            }
        });

        holder.ibtn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count never goes below 0; other items are not adjusted, because lowering a
                // count cannot break a group limit.
                if (bean.getCount() > 0)
                    bean.setCount(bean.getCount() - 1);
                setBtn(bean, holder);
                clickSend(bean);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Refreshes one row from its bean's count and keeps bean.selected equal to count > 0. The add
     * button is greyed and disabled once the count reaches the cap computed from the group mode.
     */
    private void setBtn(ToppingBean bean, ViewHolder holder) {

        holder.tv_count.setText("" + bean.getCount());
        int selectC = model.getSelectflag() == 1 ? 1 : Integer.MAX_VALUE;
        // Limited mode overrides the cap with the select count. For example, flag 0 with select
        // count 2 disables add at count 2, while flag 2 with select count 0 keeps the MAX_VALUE
        // cap.
        selectC = model.getSelectflag() == 0 || (model.getSelectflag() == 2 && model.getSelectcount() > 0) ? model.getSelectcount() : selectC;
        if (bean.getCount() >= selectC) {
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
        if (bean.isSelected()) {
            holder.tv_name.setSelected(true);
            holder.tv_name.setTextColor(Color.parseColor("#1FAE92"));
        } else {
            holder.tv_name.setSelected(false);
        }


    }

    /**
     * Enforces group limits after the given bean's count changed by changing only the other beans,
     * matched by a different tpid; the given bean keeps its count.
     */
    private void changeALLBtn(ToppingBean bean) {

        if (model.getSelectflag() == 1) {
            // Single mode: once the bean reaches count 1, every other item is cleared to count 0
            // and unselected.
            if (bean.getCount() == 1) {
                for (ToppingBean bean1 : toppingList) {
                    if (bean1.getTpid() != bean.getTpid()) {
                        bean1.setSelected(false);
                        bean1.setCount(0);
                    }
                }
                notifyDataSetChanged();
            }

        }
        if (model.getSelectflag() == 0 || (model.getSelectflag() == 2 && model.getSelectcount() > 0)) {
            int all = 0;
            for (ToppingBean bean1 : toppingList) {
                all += bean1.getCount();
            }
            // Excess is taken from other items in list order. Example: cap 3, list A=2, B=1, and
            // the user adds C to 1; all is 4, del is 1, A drops to 1 and B is untouched.
            if (all > model.getSelectcount()) {
                int del = all - model.getSelectcount();
                int index = 0;
                while (true) {
                    ToppingBean bean1 = toppingList.get(index);
                    if (bean1.getTpid() != bean.getTpid()) {
                        if (bean1.getCount() >= del) {
                            bean1.setCount(bean1.getCount() - del);
                            del = 0;
                        } else {
                            del -= bean1.getCount();
                            bean1.setCount(0);
                        }
                    }
                    index++;
                    // Each item is visited at most once, and the loop stops as soon as the excess
                    // is absorbed or the list ends.
                    if (del <= 0 || index >= toppingList.size()) {
                        break;
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Reports the changed item together with its group, and does nothing when no listener is set.
     */
    private void clickSend(ToppingBean bean) {
        if (mOnItemChangeListener != null) {

            mOnItemChangeListener.onItemClick(bean, model);
        }
    }

    @Override
    public int getItemCount() {
        return toppingList.size();
    }

    /**
     * Holds the row views: name, surcharge, stock hint, count, the plus/minus buttons and the
     * ll_set container shown for selected items.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_jj, tv_shengyu, tv_count;
        LinearLayout ll_set;
        LinearLayout ll_all;
        ImageButton ibtn_minus, ibtn_add;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_remark_item);
            tv_jj = view.findViewById(R.id.tv_jj);
            tv_shengyu = view.findViewById(R.id.tv_shengyu);
            tv_count = (TextView) view.findViewById(R.id.tv_cart_dishes_quantity);
            ibtn_minus = (ImageButton) view.findViewById(R.id.ibtn_cart_dishes_minus);
            ibtn_add = (ImageButton) view.findViewById(R.id.ibtn_cart_dishes_add);
            ll_set = (LinearLayout) view.findViewById(R.id.ll_set);
            ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        }
    }

    OnItemChangeListener mOnItemChangeListener;

    /**
     * Passing null stops change reports.
     */
    public void setOnItemClickListener(@Nullable OnItemChangeListener mOnItemClickListener) {
        this.mOnItemChangeListener = mOnItemClickListener;
    }

    /**
     * Called after each name tap that selects an item and after every add and minus, with the
     * changed bean and its group.
     */
    public interface OnItemChangeListener {
        void onItemClick(ToppingBean bean, ToppingGroups model);
    }
}
