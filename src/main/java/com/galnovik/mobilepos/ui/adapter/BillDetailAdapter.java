/*
 * Renders each bill line item from a TableModel into a recycled adapter_billdetail row. The item's
 * disflag chooses the text, colour, boldness and count visibility, and its disid chooses a small
 * badge. getView first resets the colours and count visibility that some branches change, because
 * rows are reused and would otherwise keep another item's styling. Bracketed markers are stripped
 * from the dish name before display, and the separate tv_zhe badge shows the matching marker
 * instead. TablesAdapter supplies the item list and the count.
 */
package com.galnovik.mobilepos.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.model.TableModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 账单明细Adapter
 */
public class BillDetailAdapter extends TablesAdapter<TableModel> {

    /**
     * Used only to inflate new rows; setContext can swap it for rows created afterwards.
     */
    private Context context;

    public BillDetailAdapter(List<TableModel> itemList, Context context) {
        super(itemList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in, so every view property that a
        // branch below touches must be set again for each item.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_billdetail, null);
        }
        TableModel model = super.getItem(position);
        TextView tv_bill_dishname = (TextView) convertView.findViewById(R.id.tv_bill_dishname);
        TextView tv_bill_dishcount = (TextView) convertView.findViewById(R.id.tv_bill_dishcount);
        TextView tv_bill_dishamount = (TextView) convertView.findViewById(R.id.tv_bill_dishamount);
        TextView tv_zhe = (TextView) convertView.findViewById(R.id.tv_zhe);

        // Resets all three texts to the default dark colour, because disflag 6, 7 and 8 turn them
        // grey and that colour would otherwise stay on a reused row.
        tv_bill_dishname.setTextColor(Color.parseColor("#333333"));
        tv_bill_dishcount.setTextColor(Color.parseColor("#333333"));
        tv_bill_dishamount.setTextColor(Color.parseColor("#333333"));

        // Formats with two fixed decimals and at least one integer digit: an amount of 12.5
        // reaching this pattern prints as 12.50, and 0.3 prints as 0.30.
        DecimalFormat amountformat = new DecimalFormat("#0.00");

        String amountdouble = amountformat.format(StringCommon.Double2(model.getDisamount()));
        // A null name becomes empty so the replace calls cannot fail. Each bracket marker is
        // removed in both ASCII and full-width parentheses, since the badge below shows it
        // instead.
        String disname = model.getDisname() == null ? "" : model.getDisname();
        disname = disname.replace("(赠)", "");
        disname = disname.replace("(折)", "");
        disname = disname.replace("（赠）", "");
        disname = disname.replace("（折）", "");
        disname = disname.replace("(特)", "");
        disname = disname.replace("（特）", "");
        disname = disname.replace("(惠)", "");
        disname = disname.replace("（惠）", "");

        // Restores the count column, which disflag 2, 3 and 4 hide, before the branch for this
        // item runs.
        tv_bill_dishcount.setVisibility(View.VISIBLE);

        // Plain item rows show the name, "x" plus the count, and the formatted amount. An item
        // with disflag 7 or 8 and an amount of exactly 0 shows a blank amount instead of 0.00, and
        // disflag 6, 7 and 8 are drawn in grey.
        if (model.getDisflag() == 1 || model.getDisflag() == 6 || model.getDisflag() == 7 || model.getDisflag() == 8) {
            tv_bill_dishname.setText(disname);
            tv_bill_dishcount.setText("x" + model.getDiscount());
            if((model.getDisflag() == 7 || model.getDisflag() == 8) && model.getDisamount() == 0){
                tv_bill_dishamount.setText("");
            }else{
                tv_bill_dishamount.setText(amountdouble);
            }

            tv_bill_dishname.getPaint().setFakeBoldText(false);
            tv_bill_dishamount.getPaint().setFakeBoldText(false);

            tv_bill_dishname.setTextColor(Color.parseColor("#333333"));

            if (model.getDisflag() == 6 || model.getDisflag() == 7 || model.getDisflag() == 8) {
                tv_bill_dishname.setTextColor(Color.parseColor("#888888"));
                tv_bill_dishcount.setTextColor(Color.parseColor("#888888"));
                tv_bill_dishamount.setTextColor(Color.parseColor("#888888"));
            }
        } else if (model.getDisflag() == 0) {
            // Disflag 0 shows the raw name, markers included, in light grey at 17sp, with no count
            // or amount.
            tv_bill_dishname.setText(model.getDisname());
            tv_bill_dishname.setTextColor(Color.parseColor("#AAAAAA"));
            tv_bill_dishcount.setText("");
            tv_bill_dishamount.setText("");
            tv_bill_dishname.setTextSize(17);
            tv_bill_dishname.getPaint().setFakeBoldText(false);
            tv_bill_dishamount.getPaint().setFakeBoldText(false);
        } else if (model.getDisflag() == 2) {
            tv_bill_dishname.setText(disname);
            tv_bill_dishcount.setText("");
            // The row whose name is exactly the 折扣理由 label puts its discount text in the amount
            // column and hides the count; other disflag 2 rows show the formatted amount.
            if("折扣理由".equals(model.getDisname())){
                //折扣理由
                tv_bill_dishcount.setVisibility(View.GONE);
                tv_bill_dishamount.setText(model.getDiscount());
            }else{
                tv_bill_dishamount.setText(amountdouble);
            }
            tv_bill_dishname.getPaint().setFakeBoldText(false);
            tv_bill_dishamount.getPaint().setFakeBoldText(false);
            tv_bill_dishname.setTextColor(Color.parseColor("#333333"));
        } else if (model.getDisflag() == 3) {
            // Disflag 3 rows are indented with a "    - -" prefix and show neither count nor
            // amount; the count text is still set but stays hidden.
            tv_bill_dishname.setText("    - -" + disname);
            tv_bill_dishcount.setVisibility(View.GONE);
            tv_bill_dishcount.setText("x" + model.getDiscount());
            tv_bill_dishamount.setText("");
            tv_bill_dishname.getPaint().setFakeBoldText(false);
            tv_bill_dishamount.getPaint().setFakeBoldText(false);
            tv_bill_dishname.setTextColor(Color.parseColor("#333333"));
        } else if (model.getDisflag() == 4) {
            // Disflag 4 is the only branch that bolds the name and amount, and it hides the count.
            tv_bill_dishcount.setVisibility(View.GONE);
            tv_bill_dishname.setText(disname);
            tv_bill_dishcount.setText("");
            tv_bill_dishamount.setText(amountdouble);
            tv_bill_dishname.setTextColor(Color.parseColor("#333333"));
            tv_bill_dishname.getPaint().setFakeBoldText(true);
            tv_bill_dishamount.getPaint().setFakeBoldText(true);
        } else if (model.getDisflag() == 5) {
            // Disflag 5 uses the same indent as disflag 3 but shows both count and amount. Any
            // disflag not handled above leaves the three texts as the recycled row had them.
            tv_bill_dishname.setText("    - -" + disname);
            tv_bill_dishcount.setText("x" + model.getDiscount());
            tv_bill_dishamount.setText(amountdouble);
            tv_bill_dishname.getPaint().setFakeBoldText(false);
            tv_bill_dishamount.getPaint().setFakeBoldText(false);
            tv_bill_dishname.setTextColor(Color.parseColor("#333333"));
        }

        // The badge follows disid, not the name: 1 gives 赠, 2 and 3 both give 折, 4 gives 特, 5
        // gives 惠, and any other value hides the badge.
        if (model.getDisid() == 1) {
            tv_zhe.setVisibility(View.VISIBLE);
            tv_zhe.setText("赠");
        } else if (model.getDisid() == 2) {
            tv_zhe.setVisibility(View.VISIBLE);
            tv_zhe.setText("折");
        } else if (model.getDisid() == 3) {
            tv_zhe.setVisibility(View.VISIBLE);
            tv_zhe.setText("折");
        } else if (model.getDisid() == 4) {
            tv_zhe.setVisibility(View.VISIBLE);
            tv_zhe.setText("特");
        } else if (model.getDisid() == 5) {
            tv_zhe.setVisibility(View.VISIBLE);
            tv_zhe.setText("惠");
        } else {
            tv_zhe.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
