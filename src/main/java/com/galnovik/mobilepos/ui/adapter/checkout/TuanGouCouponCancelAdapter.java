/*
 * Lists groups of platform package coupons whose consumption records are about to be reversed, one
 * row per group, each giving the reason and the coupons involved. The caller supplies the list
 * once in the constructor, and the adapter reads it directly for count, items and rows. Rows reuse
 * a holder stored in the view tag, so the two text views are looked up only when a row is first
 * inflated.
 */
package com.galnovik.mobilepos.ui.adapter.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.TuanGouCancelShowListModel;
import com.galnovik.mobilepos.bean.api.checkout.TuanGouCancelShowModel;

import java.util.List;

public class TuanGouCouponCancelAdapter extends BaseAdapter {

    private List<TuanGouCancelShowListModel> showList;
    private LayoutInflater inflater;
    private Context context;

    public TuanGouCouponCancelAdapter(Context context, List<TuanGouCancelShowListModel> showList) {
        this.context = context;
        this.showList = showList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return showList.size();
    }

    @Override
    public Object getItem(int position) {
        return showList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_tuangou_coupon_cancel, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TuanGouCancelShowListModel model = showList.get(position);
        if (model != null) {
            // This default title survives only for reason codes 8 and 9, which leave it untouched
            // in the switch below.
            String itemTitle = "";
            itemTitle += "退/转菜";
            String print = "由于【%s】导致使用了以下平台套餐券的消费记录将被撤销，撤销后平台套餐券将原路退回：（注：已核销超过1小时的抖音券只在收银撤销，抖音券无法退回，因为抖音接口不支持）";
            // Maps the numeric reason code to a title; codes 7 and 10 share one title, and any
            // code not listed, including 0 or a negative value, takes the default branch's title.
            switch (model.backType) {
                case 1:
                    itemTitle = "方案和支付方式互斥";
                    break;
                case 2:
                    itemTitle = "退菜/菜品不符合方案规则";
                    break;
                case 3:
                    itemTitle = "券未找到对应方案";
                    break;
                case 4:
                    itemTitle = "券对应方案重复使用";
                    break;
                case 5:
                    itemTitle = "券方案被覆盖";
                    break;
                case 6:
                    itemTitle = "不满足启用规则";
                    break;
                case 7:
                case 10:
                    itemTitle = "餐标零点互转";
                    break;
                case 8:
                case 9:
                    break;
                default:
                    itemTitle = "方案和券不能同时使用";
                    break;
            }
            // The template has a single %s, so the chosen title is placed inside the fixed
            // explanation that heads the coupon list.
            holder.tv_item_title.setText(String.format(print, itemTitle));
            StringBuffer sBuffer = new StringBuffer();
            // Joins each coupon as its name followed by its count in parentheses, putting the list
            // separator between items but not after the last; coupons A with count 2 and B with
            // count 1 give "A(2张)、B(1张)", and an empty list gives an empty string.
            for (int i = 0; i < model.list.size(); i++) {
                TuanGouCancelShowModel models = model.list.get(i);
                sBuffer.append(models.couponname + "(" + models.count + "张)");
                if (i != model.list.size() - 1) {
                    sBuffer.append("、");
                }
            }
            holder.tv_item_coupons.setText(sBuffer.toString());
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_item_title;
        public TextView tv_item_coupons;

        public ViewHolder(View view) {
            this.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
            this.tv_item_coupons = (TextView) view.findViewById(R.id.tv_item_coupons);
        }
    }
}
