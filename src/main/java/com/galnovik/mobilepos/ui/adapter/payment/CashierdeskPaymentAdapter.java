/*
 * Lists payment methods, showing each one's name and an icon chosen from its pmtype. The first row
 * gets 10dp of left padding and the last row 10dp of right padding, converted to pixels by dip2px.
 * A null list is treated as empty by getCount and getItem, so getView is never asked for a row in
 * that case.
 */
package com.galnovik.mobilepos.ui.adapter.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;

import java.util.List;

/**
 * 收银台支付适配器
 */

public class CashierdeskPaymentAdapter extends BaseAdapter {

    private Context context;
    private List<PaymentListItem> list;

    public CashierdeskPaymentAdapter(Context context, List<PaymentListItem> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        if(this.list == null) {
            return 0;
        }
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        if(this.list != null) {
            return this.list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView == null){
            // A new row is inflated only when there is no view to reuse; reused views carry their
            // holder in the tag.
            convertView = View.inflate(this.context, R.layout.lv_paymentlist_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        PaymentListItem item = this.list.get(position);
        if(item != null){
            int dp10 = dip2px(context,10f);
            // In a single-item list, position 0 matches the first branch, so that row gets only
            // the left padding. Middle rows are set to zero explicitly because a reused view may
            // still hold padding from an end row.
            if(position == 0){
                convertView.setPadding(dp10,0,0,0);
            }else if(position == this.list.size() - 1){
                convertView.setPadding(0, 0, dp10, 0);
            }else{
                convertView.setPadding(0, 0, 0, 0);
            }
            vh.iv_icon.setImageResource(this.getIconResourceId(item.getPmtype()));
            vh.tv_text.setText(item.getPmname());
        }
        return convertView;
    }

    private class ViewHolder{
        public ImageView iv_icon;
        public TextView tv_text;
        public ViewHolder(View view){
            iv_icon = view.findViewById(R.id.iv_cashierdesk_icon);
            tv_text = view.findViewById(R.id.tv_cashierdesk_text);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
        // pixel. For example, 10dp at density 1.5 is 15.5, which becomes 15; at density 2 it is
        // 20.5, which becomes 20.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据支付类型获取对应的icon图标ID
     */
    int getIconResourceId(int pmtype){
        // Any pmtype without a case below, such as 5, 9, 11 or 12, keeps this fallback icon.
        int resId = R.mipmap.icon_others;
        switch(pmtype){
            case 1:
                resId = R.mipmap.icon_cash;
                break;
            case 2:
                resId = R.mipmap.icon_member;
                break;
            case 3:  //微信支付宝
                resId = R.mipmap.icon_mobilepay;
                break;
            case 4:  //优惠券支付
                resId = R.mipmap.icon_coupon;
                break;
            case 6:  //工资卡
                resId = R.mipmap.icon_gz;
                break;
            case 7:
                resId = R.mipmap.icon_unionpay;
                break;
            case 10:  //免单
                resId = R.mipmap.icon_free;
                break;
            case 13:  //聚合支付
                resId = R.mipmap.icon_quick_card;
                break;
            case 8:  //现金券
                resId = R.mipmap.icon_cashcoupon;
        }
        return resId;
    }
}
