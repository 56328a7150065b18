/*
 * Binds coupon rows with a check box and decides, when a box is tapped, whether that coupon may
 * join the current choice: checkSelectable compares it against every coupon already chosen in this
 * list and in the other list, the outcome goes to the listener, and every row is then redrawn from
 * selectedIndex.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;

import java.util.List;

/**
 * 会员支付选代金券列表。每行一张券，勾选时按券规则校验：不可叠加(mix_use=false)的券不能与其他券同用，
 * limit_mix_coupon 中的券类型不能同用，同一模板最多 max_use 张。通过则回调 (true, 券, 位置)，
 * 取消勾选回调 (false, 券, 位置)，被拒绝时回调 (false, null, 位置, 原因)。
 * selectedIndex 由页面在回调中维护，本适配器只读取它来显示勾选状态。
 */
public class MemberPaySelectCouponsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    protected List<CouponsInfo> list;
    /**
     * Positions into list, not coupon objects; checkSelectable looks each one up in the current
     * list.
     */
    protected final List<Integer> selectedIndex;
    /** 另一类已选中的券（选代金券时为菜品券，选菜品券时为代金券） */
    protected final List<CouponsInfo> otherSelected;
    private final CouponsSelectedChangeListener listener;

    public MemberPaySelectCouponsAdapter(Context context, List<CouponsInfo> list, List<Integer> selectedIndex,
                                         List<CouponsInfo> otherSelected, CouponsSelectedChangeListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.selectedIndex = selectedIndex;
        this.otherSelected = otherSelected;
        this.listener = listener;
    }

    /** 以服务端返回的券列表替换当前列表 */
    public void setdata(List<CouponsInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_member_pay_select_coupons_item, parent, false);
        }
        final CouponsInfo item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_coupon_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_coupon_deno)).setText(item.getDeno());
        ((TextView) convertView.findViewById(R.id.tv_coupon_time)).setText(item.getFailure_time());
        final CheckBox cb = convertView.findViewById(R.id.cb_coupon_select);
        // The box state comes only from selectedIndex, since a recycled row would otherwise show
        // the previous coupon's state.
        cb.setChecked(selectedIndex.contains(position));
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex.contains(position)) {
                    listener.onCouponsSelectedChange(false, item, position, null);
                } else {
                    String refuse = checkSelectable(item);
                    if (refuse == null) {
                        listener.onCouponsSelectedChange(true, item, position, null);
                    } else {
                        listener.onCouponsSelectedChange(false, null, position, refuse);
                    }
                }
                // A CheckBox flips itself on click, so this redraw is what resets a refused tap to
                // unchecked, and it shows the caller's change once the listener has updated
                // selectedIndex.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * @return 不能选中时的原因，可以选中时为 null
     */
    protected String checkSelectable(CouponsInfo item) {
        // Counts chosen coupons from the same template as the new one; coupons in otherSelected
        // are checked for mixing but not counted.
        int sameTemplate = 0;
        for (int index : selectedIndex) {
            CouponsInfo selected = list.get(index);
            String refuse = checkMix(item, selected);
            if (refuse != null) {
                return refuse;
            }
            if (selected.getTemplate_id() == item.getTemplate_id()) {
                sameTemplate++;
            }
        }
        if (otherSelected != null) {
            for (CouponsInfo selected : otherSelected) {
                String refuse = checkMix(item, selected);
                if (refuse != null) {
                    return refuse;
                }
            }
        }
        // A max_use of 0 or less means no per-template cap. Example: max_use 2 with two
        // same-template coupons chosen gives 2 >= 2 and a refusal; with one chosen it passes.
        if (item.getMax_use() > 0 && sameTemplate >= item.getMax_use()) {
            return String.format("该券每单最多使用%d张", item.getMax_use());
        }
        return null;
    }

    private String checkMix(CouponsInfo item, CouponsInfo selected) {
        // Coupons from the same template skip this test, so several of one template may be chosen
        // even when mix_use is false; across templates both coupons must allow mixing.
        if (selected.getTemplate_id() != item.getTemplate_id() && (!item.isMix_use() || !selected.isMix_use())) {
            return "该券不可与其他优惠券同时使用";
        }
        // The type limit is tested in both directions, so either coupon's limit_mix_coupon list
        // can block the pair.
        if (contains(item.getLimit_mix_coupon(), selected.getType()) || contains(selected.getLimit_mix_coupon(), item.getType())) {
            return String.format("%s与%s不可同时使用", item.getTitle(), selected.getTitle());
        }
        return null;
    }

    /**
     * A null type list blocks nothing.
     */
    private static boolean contains(int[] types, int type) {
        if (types != null) {
            for (int t : types) {
                if (t == type) {
                    return true;
                }
            }
        }
        return false;
    }
}
