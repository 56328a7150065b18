/*
 * Shows one coupon's details in a dialog styled with R.style.dialog and sized by
 * Common.getDialogSize(context, 0, 40). The title is shown as is, the validity range is reduced to
 * two yyyy-MM-dd dates, and the coupon's limitation strings fill a ListView, one row each. The
 * close button dismisses the dialog through dismiss().
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.utils.PzDateUtils;

import java.util.Date;

public class MemberPayCouponsInfoDialog {

    Button btnClose;

    AlertDialog alertDialog;

    Context context;

    TextView tv_coupons_title, tv_coupons_indate;

    ListView lv_member_pay_coupons_info;

    public MemberPayCouponsInfoDialog(Context context, CouponsInfo couponsInfo) {

        this.context = context;

        alertDialog = new AlertDialog.Builder(this.context, R.style.dialog).create();

        alertDialog.show();

        Window window = alertDialog.getWindow();

        // getDialogSize returns the width at index 0 and the height at index 1.
        int size[] = Common.getDialogSize(context, 0, 40);
        int width = size[0];
        int height = size[1];

        window.setContentView(R.layout.dialog_member_pay_coupons_info);
        window.setGravity(Gravity.CENTER);
        window.setLayout(width, height);

        btnClose = (Button) window.findViewById(R.id.btn_member_pay_coupons_info_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_coupons_title = (TextView) window.findViewById(R.id.tv_coupons_title);
        tv_coupons_indate = (TextView) window.findViewById(R.id.tv_coupons_indate);
        tv_coupons_title.setText(couponsInfo.getTitle());
        // Both times are parsed from the coupon's strings with PzDateUtils and reformatted to day
        // precision, giving a line such as "有效期 2020-01-01至2020-12-31".
        Date effective_time = PzDateUtils.StringToDate(couponsInfo.getEffective_time());
        Date failure_time = PzDateUtils.StringToDate(couponsInfo.getFailure_time());
        tv_coupons_indate.setText(String.format("有效期 %s至%s", PzDateUtils.DateToString(effective_time, "yyyy-MM-dd"), PzDateUtils.DateToString(failure_time, "yyyy-MM-dd")));

        // 填充ListView
        if (couponsInfo != null) {
            // A null or empty limitations array is replaced with a single "无限制" entry, so the list
            // always shows at least one row; this writes back into the passed couponsInfo object.
            if (couponsInfo.getLimitations() == null) {
                couponsInfo.setLimitations(new String[]{"无限制"});
            } else {
                if (couponsInfo.getLimitations().length == 0) {
                    couponsInfo.setLimitations(new String[]{"无限制"});
                }
            }

            lv_member_pay_coupons_info = window.findViewById(R.id.lv_member_pay_coupons_info);

            // Each string is placed in the text view with id tv_member_pay_coupons_info_item_text
            // inside one inflated lv_member_pay_coupons_info_item row.
            ArrayAdapter arrayAdapter = new ArrayAdapter(window.getContext(), R.layout.lv_member_pay_coupons_info_item, R.id.tv_member_pay_coupons_info_item_text);

            arrayAdapter.addAll(couponsInfo.getLimitations());
            lv_member_pay_coupons_info.setAdapter(arrayAdapter);
        }


    }

    public void dismiss() {
        alertDialog.dismiss();
    }
}
