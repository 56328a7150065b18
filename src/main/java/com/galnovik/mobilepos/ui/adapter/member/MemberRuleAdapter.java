/*
 * Shows top-up rules as cards, each with the charge amount in yuan and a line listing what the
 * rule gives back. The isSelect flag on each item picks the card background; the adapter only
 * reads that flag and never changes it. The reward line is built from an optional money bonus,
 * optional points and any gift items, each part ending in "、".
 */
package com.galnovik.mobilepos.ui.adapter.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.ChargeRuleContentInfo;
import com.galnovik.mobilepos.bean.api.member.ChargeRuleGiftInfo;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.util.List;

public class MemberRuleAdapter extends BaseAdapter {

    Context context;
    List<ChargeRuleContentInfo> list;

    public MemberRuleAdapter(Context context, List<ChargeRuleContentInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = com.galnovik.mobilepos.utils.ViewHolder.get(parent, convertView, R.layout.item_member_rule, position);
        ChargeRuleContentInfo info = (ChargeRuleContentInfo) getItem(position);

        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvJl = (TextView) holder.getView(R.id.tv_jl);
        LinearLayout llContent = (LinearLayout) holder.getView(R.id.ll_content);

        // Both branches set a background, so a reused row never keeps the look of the item it
        // showed before.
        if (info.isSelect()) {
            llContent.setBackgroundResource(R.drawable.shape_bg_select);
        } else {
            llContent.setBackgroundResource(R.drawable.shape_bg);
        }

        // price_fen is in fen; 1050 divided by 100 gives 10.50, shown as "充 10.50".
        tvName.setText("充 " + String.format("%.2f", ComputeUtil.div(info.getPrice_fen(), 100)));

        StringBuffer message = new StringBuffer();
        // A non-zero gift_percent takes priority over a fixed money value: gift_percent 0.1 on
        // 1000 fen gives 0.1 × 10.00 = 1.00, shown as "1.00元、"; a fixed money value of 5 is
        // appended as the raw double "5.0元、".
        if (info.getGift_percent() != 0) {
            double jl = info.getGift_percent() * ComputeUtil.div(info.getPrice_fen(), 100);
            message.append(String.format("%.2f", ComputeUtil.mul(info.getGift_percent(), ComputeUtil.div(info.getPrice_fen(), 100))) + "元、");
        }else if (info.getMoney() != 0){
            double money = info.getMoney();
            message.append(info.getMoney() + "元、");
        }

        // Points follow the same order of checks, but the percentage result is cast to int, so
        // 0.15 × 10.00 = 1.5 becomes "1积分、".
        if (info.getCredit_percent() != 0) {
            double un = info.getCredit_percent() * ComputeUtil.div(info.getPrice_fen(), 100);
            message.append((int) ComputeUtil.mul(info.getCredit_percent(), ComputeUtil.div(info.getPrice_fen(), 100)) + "积分、");
        } else if (info.getCredit() != 0) {
            int credit = info.getCredit();
            message.append(info.getCredit() + "积分、");
        }

        // Each gift adds its name followed by its number, so a gift "X" with number 2 adds "X2张、";
        // a null or empty gift list adds nothing.
        if (info.getGift() != null && info.getGift().size()>0){
            for (ChargeRuleGiftInfo gift : info.getGift()){
                message.append(gift.getName()+gift.getNumber() + "张、");
            }
        }

        // Every part ends with "、", so the last character is dropped before adding "送"; when no
        // reward was added, tvJl is cleared.
        String messageStr = message.toString();
        if (messageStr.length() > 0) {
            tvJl.setText("送" + messageStr.substring(0, messageStr.length() - 1));
        } else {
            tvJl.setText("");
        }


        return holder.getConvertView();
    }

}
