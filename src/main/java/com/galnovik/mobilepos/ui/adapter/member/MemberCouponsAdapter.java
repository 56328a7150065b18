/*
 * Lists coupon groups, each with its title, its limitations joined into one line, its valid period
 * and the number of coupons it holds. Both times are shown to the day when they parse as
 * "yyyy-MM-dd HH:mm:ss"; otherwise the raw string is shown.
 */
package com.galnovik.mobilepos.ui.adapter.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MemberCouponsAdapter extends BaseAdapter {

    Context context;
    List<CouponsInfo> list;


    public MemberCouponsAdapter(Context context, List<CouponsInfo> list) {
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
        ViewHolder holder = com.galnovik.mobilepos.utils.ViewHolder.get(parent, convertView, R.layout.adapter_member_coupons, position);
        final CouponsInfo couponsInfo = (CouponsInfo) getItem(position);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView tvLimitations = (TextView) holder.getView(R.id.tv_limitations);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        TextView tvCount = (TextView) holder.getView(R.id.tv_count);
        tvTitle.setText(couponsInfo.getTitle());
        // The text is cleared first because the row view may be reused, then each limitation is
        // added after a comma, so limitations "A" and "B" give ",A,B".
        tvLimitations.setText("");
        for (String limiations : couponsInfo.getLimitations()) {
            tvLimitations.setText(tvLimitations.getText() + ","+limiations);
        }

        // The effective time is written first and the failure time is appended after " —— ",
        // giving "start —— end"; each half falls back to its raw string separately when parsing or
        // formatting throws any exception.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(couponsInfo.getEffective_time());
            String State = new SimpleDateFormat("yyyy-MM-dd").format(date);
            tvTime.setText(State);
        }catch (Exception e){
            tvTime.setText(couponsInfo.getEffective_time());
        }

        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(couponsInfo.getFailure_time());
            String State = new SimpleDateFormat("yyyy-MM-dd").format(date);
            tvTime.setText(tvTime.getText()+" —— "+State);
        }catch (Exception e){
            tvTime.setText(tvTime.getText()+" —— "+couponsInfo.getFailure_time());
        }


        // The count is the length of the coupon id array, so three ids show "3张".
        tvCount.setText(couponsInfo.getCoupon_ids().length+"张");


        return holder.getConvertView();
    }

}
