/*
 * Fills list rows for scan-pay orders: each row shows the table number, the pay time, up to three
 * member payments and one mobile payment, plus a link that hands the order's bill model back to
 * the caller. getView reuses inflated rows through a ViewHoler kept in each row's tag. It then
 * splits the order's payInfo into member entries, which have a non-empty memberNo, and other
 * entries. Of the other entries, only pmid 1 or 2 fills the mobile row. The list is held by
 * reference, not copied.
 */
package com.galnovik.mobilepos.ui.activity.onlineorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.OldBillList;
import com.galnovik.mobilepos.bean.api.scanpay.ScanPayOrderBean;
import com.galnovik.mobilepos.bean.api.scanpay.ScanPayOrderPaymentBean;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.utils.PzDateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OnlineOrderAdapter extends BaseAdapter {

    /**
     * Held as passed in. A null list makes getCount report zero rows and getItem return null.
     */
    private List<ScanPayOrderBean> list;

    private LayoutInflater inflater;

    /**
     * Receives order.model when a row's tv_more is tapped. It may be null, in which case taps do
     * nothing.
     */
    OnClickPrintListener onClickPrintListener;

    private Context context;

    public OnlineOrderAdapter(Context context, List<ScanPayOrderBean> list, OnClickPrintListener onClickPrintListener) {
        this.onClickPrintListener = onClickPrintListener;
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (list != null) {
            return list.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an id follows the slot rather than the order in it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHoler viewHoler;
        // A null view means there is nothing to recycle, so a new row is inflated and its holder
        // is stored in the tag. Later calls then skip the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.lv_online_order_item, null);
            viewHoler = new ViewHoler(view);
            view.setTag(viewHoler);
        } else {
            viewHoler = (ViewHoler) view.getTag();
        }
        ScanPayOrderBean order = list.get(i);
        // When the date helper yields null, the raw paytime text is shown as is. Otherwise the
        // date part is dropped and only HH:mm:ss appears.
        Date paytime = PzDateUtils.StringToDate(order.paytime);
        viewHoler.tv_table_no.setText(order.tableno);
        if (paytime == null) {
            viewHoler.tv_order_time.setText(order.paytime);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            viewHoler.tv_order_time.setText(sdf.format(paytime));
        }
        //付款记录
        List<ScanPayOrderPaymentBean> memberPayInfo = new ArrayList<>();
        // Set only when a non-member entry has pmid 2 or 1. If several such entries exist, the
        // last one's icon, label and amount are what stay in the row.
        boolean show_mobile_pay = false;
        if (order.payInfo != null && order.payInfo.size() > 0) {
            for (ScanPayOrderPaymentBean scanPayOrderPaymentBean : order.payInfo) {
                // An entry counts as a member payment when memberNo is non-null and non-empty. All
                // other entries are checked for a mobile pmid.
                if (scanPayOrderPaymentBean.memberNo != null && scanPayOrderPaymentBean.memberNo.length() > 0) {
                    //会员支付数据
                    memberPayInfo.add(scanPayOrderPaymentBean);
                } else {
                    //移动支付数据
                    if (scanPayOrderPaymentBean.pmid == 2) {
                        show_mobile_pay = true;
                        viewHoler.iv_mobile_pay_icon.setImageResource(R.mipmap.ic_online_order_weixin);
                        viewHoler.tv_mobile_pay_text.setText("微信支付");
                        // Amounts are shown with two decimals in the default locale, so 12.5
                        // becomes 12.50.
                        viewHoler.tv_mobile_pay_money.setText(String.format("%.2f", scanPayOrderPaymentBean.payMoney));
                    } else if (scanPayOrderPaymentBean.pmid == 1) {
                        show_mobile_pay = true;
                        viewHoler.iv_mobile_pay_icon.setImageResource(R.mipmap.ic_online_order_alipay);
                        viewHoler.tv_mobile_pay_text.setText("支付宝支付");
                        viewHoler.tv_mobile_pay_money.setText(String.format("%.2f", scanPayOrderPaymentBean.payMoney));
                    }
                }
            }
        }
        // Name and card number come from the first member entry. At most three member payments are
        // shown, and any entries past the third are not displayed.
        if (memberPayInfo.size() > 0) {
            viewHoler.ll_member_row.setVisibility(View.VISIBLE);
            viewHoler.tv_member_name.setText(memberPayInfo.get(0).memberName);
            viewHoler.tv_member_cardno.setText(Common.formatWshUno(memberPayInfo.get(0).memberNo));
            // Each line reads label：amount. For example, pmid 1003 with 30 gives 预存：30.00, while
            // other pmids keep their own payName.
            viewHoler.tv_member_pay_1.setText(String.format("%s：%.2f", convertPayName(memberPayInfo.get(0).pmid, memberPayInfo.get(0).payName), memberPayInfo.get(0).payMoney));
            if (memberPayInfo.size() > 1) {
                viewHoler.tv_member_pay_2.setText(String.format("%s：%.2f", convertPayName(memberPayInfo.get(1).pmid, memberPayInfo.get(1).payName), memberPayInfo.get(1).payMoney));
            } else {
                // Cleared explicitly because a recycled row may still hold text from an earlier
                // order that had more member payments.
                viewHoler.tv_member_pay_2.setText("");
            }
            if (memberPayInfo.size() > 2) {
                viewHoler.tv_member_pay_3.setText(String.format("%s：%.2f", convertPayName(memberPayInfo.get(2).pmid, memberPayInfo.get(2).payName), memberPayInfo.get(2).payMoney));
            } else {
                viewHoler.tv_member_pay_3.setText("");
            }
        } else {
            viewHoler.ll_member_row.setVisibility(View.GONE);
        }
        // The row is hidden when no pmid 1 or 2 entry was found. Its icon and texts are then left
        // as they were while hidden.
        if (!show_mobile_pay) {
            viewHoler.rl_mobile_pay_row.setVisibility(View.GONE);
        } else {
            viewHoler.rl_mobile_pay_row.setVisibility(View.VISIBLE);
        }
        // A fresh listener is attached on every bind, so a recycled row reports the order now at
        // this position, not the one it was first built for.
        viewHoler.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickPrintListener != null) {
                    onClickPrintListener.OnClick(order.model);
                }
            }
        });
        return view;
    }

    /**
     * 转成中文支付名称
     */
    private String convertPayName(int pmid, String name) {
        // Only pmids 1001, 1002 and 1003 get fixed labels. Any other pmid returns name unchanged,
        // and that name may be null.
        switch (pmid) {
            case 1001:
                return "积分";
            case 1002:
                return "代金券";
            case 1003:
                return "预存";
        }
        return name;
    }

    /**
     * Caches a row's child views, which are looked up once for each inflated row.
     */
    private static class ViewHoler {
        public LinearLayout ll_member_row;
        public RelativeLayout rl_mobile_pay_row;
        public TextView tv_table_no;
        public TextView tv_order_time;
        public TextView tv_member_name;
        public TextView tv_member_cardno;
        public TextView tv_member_pay_1;
        public TextView tv_member_pay_2;
        public TextView tv_member_pay_3;

        public ImageView iv_mobile_pay_icon;
        public TextView tv_mobile_pay_text;
        public TextView tv_mobile_pay_money;

        public TextView tv_more;

        public ViewHoler(View convertView) {
            ll_member_row = (LinearLayout) convertView.findViewById(R.id.ll_member_row);
            rl_mobile_pay_row = (RelativeLayout) convertView.findViewById(R.id.rl_mobile_pay_row);
            tv_table_no = (TextView) convertView.findViewById(R.id.tv_table_no);
            tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
            tv_member_cardno = (TextView) convertView.findViewById(R.id.tv_member_cardno);
            tv_member_pay_1 = (TextView) convertView.findViewById(R.id.tv_member_pay_1);
            tv_member_pay_2 = (TextView) convertView.findViewById(R.id.tv_member_pay_2);
            tv_member_pay_3 = (TextView) convertView.findViewById(R.id.tv_member_pay_3);
            iv_mobile_pay_icon = (ImageView) convertView.findViewById(R.id.iv_mobile_pay_icon);
            tv_mobile_pay_text = (TextView) convertView.findViewById(R.id.tv_mobile_pay_text);
            tv_mobile_pay_money = (TextView) convertView.findViewById(R.id.tv_mobile_pay_money);
            tv_more = (TextView) convertView.findViewById(R.id.tv_more);
        }


    }

    /**
     * Implemented by the caller of the constructor. It receives the bill model of the order whose
     * tv_more was tapped.
     */
    public interface OnClickPrintListener {
        void OnClick(OldBillList model);
    }
}
