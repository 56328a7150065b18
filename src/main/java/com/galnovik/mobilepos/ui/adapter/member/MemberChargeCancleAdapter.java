/*
 * Lists past member top-ups, each with its date, amounts and payment method, plus a cancel button.
 * For each row getView parses the pay time, splits it into month, day and hh:mm, turns the fen
 * amounts into yuan, and picks a method label: first from fixed codes, then from the payment
 * methods passed in as pmList, and last from a business-id prefix that overrides both. Tapping
 * cancel passes that row's ChagerListResult to the OnClickBtnListener given to the constructor, or
 * does nothing when that listener is null.
 */
package com.galnovik.mobilepos.ui.adapter.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.ChagerListResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MemberChargeCancleAdapter extends BaseAdapter {

    Context context;
    List<ChagerListResult> list;
    List<PaymentListItem> pmList;
    OnClickBtnListener onClickBtnListener;


    public MemberChargeCancleAdapter(Context context, List<ChagerListResult> list, List<PaymentListItem> pmList, OnClickBtnListener onClickBtnListener) {
        this.context = context;
        this.list = list;
        this.pmList = pmList;
        this.onClickBtnListener = onClickBtnListener;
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
        ViewHolder holder = com.galnovik.mobilepos.utils.ViewHolder.get(parent, convertView, R.layout.adapter_member_charge_cancle, position);
        final ChagerListResult chagerListResult = (ChagerListResult) getItem(position);
        String payTime = chagerListResult.getPayTime();
        // Starts as the current time, so when the pay time fails to parse the ParseException is
        // only printed and the row shows the current date and time instead.
        Date date = new Date(System.currentTimeMillis());
        try {
            date =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(payTime);
            new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_payMoney = (TextView) holder.getView(R.id.tv_payMoney);
        TextView tv_gift = (TextView) holder.getView(R.id.tv_gift);
        TextView tv_charge_type = (TextView) holder.getView(R.id.tv_charge_type);

        TextView tv_m = (TextView) holder.getView(R.id.tv_m);
        TextView tv_d = (TextView) holder.getView(R.id.tv_d);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        // Calendar.MONTH counts from 0, so March is 2 and is shown as 3; hour and minute are
        // zero-padded, so 9:05 is shown as "09:05".
        tv_m.setText(""+(instance.get(Calendar.MONTH)+1));
        tv_d.setText(""+instance.get(Calendar.DATE));
        tv_time.setText(String.format("%02d", instance.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d", instance.get(Calendar.MINUTE)));

        // Fee and total fee arrive as strings in fen and go through Integer.parseInt, so an empty
        // or non-numeric value throws NumberFormatException, while the award fee is already
        // numeric; dividing by 100.0 turns "1050" into 10.5 before StringCommon formats it and "元"
        // is added.
        tv_money.setText(StringCommon.DoubleToStirng(Integer.parseInt(chagerListResult.getFee()) / 100.0) + "元");
        tv_payMoney.setText(StringCommon.DoubleToStirng(Integer.parseInt(chagerListResult.getTotalFee()) / 100.0) + "元");
        tv_gift.setText(StringCommon.DoubleToStirng(chagerListResult.getAwardFee() / 100.0) + "元");

        // A switch on a String throws NullPointerException for a null pay type; codes 1, 2, 4, 5
        // and 111111 get fixed labels.
        switch (chagerListResult.getPayType()) {
            case "1":
                tv_charge_type.setText("现金支付");
                break;
            case "2":
                tv_charge_type.setText("银行卡支付");
                break;
            case "4":
                tv_charge_type.setText("支付宝支付");
                break;
            case "5":
                tv_charge_type.setText("微信支付");
                break;
            case "111111":
                tv_charge_type.setText("云闪付支付");
                break;
            default:
                // Any other code is compared as text with each pmid, so pay type "7" matches a
                // pmid of 7 and the first match's pmname is shown; with no match, or a null or
                // empty pmList, a generic "other" label is used.
                boolean is = false;
                if (pmList != null && pmList.size() > 0) {
                    for (PaymentListItem p : pmList) {
                        if (chagerListResult.getPayType().equals("" + p.getPmid())) {
                            tv_charge_type.setText(p.getPmname());
                            is = true;
                            break;
                        }
                    }
                }
                if (!is) {
                    tv_charge_type.setText("其他支付");
                }
                break;
        }
        // These checks run after the switch, so a bizId starting with "33" or "34" replaces
        // whichever label was chosen above; bizId must not be null here.
        if (chagerListResult.getBizId().startsWith("33")) {
            tv_charge_type.setText("建行支付");
        }
        if (chagerListResult.getBizId().startsWith("34")) {
            tv_charge_type.setText("数字货币");
        }
        // chagerListResult is final so the handler captures this row's record; the listener is set
        // again on every getView, so a reused row reports its current record.
        holder.getView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBtnListener != null)
                    onClickBtnListener.OnClick(chagerListResult);
            }
        });
        return holder.getConvertView();
    }

    public interface OnClickBtnListener {
        void OnClick(ChagerListResult chagerListResult);
    }

}
