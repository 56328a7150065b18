/*
 * Shows one modal warning at a time, telling the user that the chosen coupons are mutually
 * exclusive and listing the coupons the system picked instead. A single shared instance holds the
 * open dialog and an isShow flag. showDialog sets the flag and returns early while it is set, and
 * only hideDialog (directly or through the static hideSelectionDialog) clears it, so the dialog
 * must be hidden before another can appear. The confirm button runs the caller's listener, and
 * this class does not dismiss the dialog on that click.
 */
package com.galnovik.mobilepos.custom.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;

import java.util.List;

public class CouponTips {

    private boolean isShow = false;
    private AlertDialog selectionDialog;

    private CouponTips() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance even when several threads call at once.
     */
    private static class InnerHolder {
        private static final CouponTips instance = new CouponTips();
    }

    /** 单例模式 */
    public static CouponTips getInstance() {
        return InnerHolder.instance;
    }

    /**
     * 显示提示弹窗
     *
     * @param context         上下文
     * @param itemClickListener  事件(用于处理事件)
     */
    @SuppressLint("NewApi") public void showDialog(Context context, List<CouponsInfo> couponsInfos, int cbt, View.OnClickListener itemClickListener) {

        // A call made while a dialog is showing is ignored, along with its coupons and listener.
        if (isShow) {
            return;
        } else {
            isShow = true;
        }

        View dialogContent = View.inflate(context, R.layout.selection_dialog_2, null);
        selectionDialog = new AlertDialog.Builder(context).create();
        selectionDialog.setView(dialogContent);
        // Neither outside touches nor the back key close the dialog, so it stays until hideDialog
        // is called.
        selectionDialog.setCanceledOnTouchOutside(false);
        selectionDialog.setCancelable(false);

        ImageView ivIcon = (ImageView) dialogContent.findViewById(R.id.iv_icon);
        TextView tvQuestion = (TextView) dialogContent.findViewById(R.id.tv_dialog_question);
        TextView tvDialogTip = (TextView) dialogContent.findViewById(R.id.tv_dialog_tip);
        Button btnSure = (Button) dialogContent.findViewById(R.id.btn_dialog_confirm);
        Button btnCancel = (Button) dialogContent.findViewById(R.id.btn_dialog_cancel);
        ImageButton ibClose = (ImageButton) dialogContent.findViewById(R.id.ib_close);

        ibClose.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnSure.setText("我知道了");
        ivIcon.setVisibility(View.VISIBLE);

        // Titles are joined with "、": coupons A and B give "A、B、", and the trailing separator is
        // then cut off to give "A、B". An empty list leaves an empty string, which the next line
        // keeps as is.
        String str = "";
        for(CouponsInfo bean:couponsInfos){
            str+=bean.getTitle();
            str+="、";
        }
        // 去掉末尾的分隔符
        String titles = str.isEmpty() ? str : str.substring(0, str.length() - 1);

        // cbt is the count shown for the user's selection, while the tip below reports
        // couponsInfos.size(), the number of coupons listed.
        tvQuestion.setText("您选择的" + cbt + "张优惠券互斥");

        SpannableStringBuilder content = new SpannableStringBuilder();
        // The span covers only the appended count text, so only that number is red.
        content.append("系统自动计算了")
                .append(couponsInfos.size()+"", new ForegroundColorSpan(Color.RED), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                .append("张最优的优惠券:\n").append(titles);

        ivIcon.setImageResource(R.mipmap.icon_alert_yellow);
        tvDialogTip.setText(content);

        btnSure.setOnClickListener(itemClickListener);
        selectionDialog.show();
        WindowManager.LayoutParams lp = selectionDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        selectionDialog.getWindow().setAttributes(lp);
    }

    /**
     * Static shortcut that hides the dialog through the shared instance.
     */
    public static void hideSelectionDialog() {
        CouponTips.getInstance().hideDialog();
    }

    /** 隐藏 */
    public void hideDialog() {
        // The null check covers hideDialog being called before any showDialog. isShow is reset
        // either way, so the next showDialog can run.
        if (selectionDialog != null) {
            selectionDialog.dismiss();
        }
        isShow = false;
    }

}
