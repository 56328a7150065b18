/*
 * Shows a modal confirm/cancel dialog through a single lazily created instance. Each static
 * overload fills in a default and passes on to the next: "确定"/"取消" labels, no icon, the default
 * layout, empty alert text, closeMode 0. All of them end in showDialog(). The isShow flag lets
 * only one dialog be open at a time: further show calls are ignored until hideDialog() resets it.
 * The buttons only run the caller's listeners and never dismiss the dialog themselves, so the
 * listeners must call hideSelectionDialog().
 */
package com.galnovik.mobilepos.custom.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;

public class SelectionDialog {
    /**
     * Set when a dialog is shown and cleared in hideDialog(); it is the only guard against stacked
     * dialogs.
     */
    private boolean isShow = false;
    private AlertDialog selectionDialog;

    private SelectionDialog(){};

    public static SelectionDialog getInstance(){
        return InnerHolder.instance;
    }

    /**
     * The holder class is loaded on first use of getInstance(), so the instance is created once,
     * lazily, under the class loader's initialisation lock.
     */
    private static class InnerHolder{
        private static final SelectionDialog instance = new SelectionDialog();
    }

    public static void showSelectionDialog(Context context, String title, String message, String positiveButtonText
            , String negativeButtonText, View.OnClickListener confirmBtnOnClickListener
            , View.OnClickListener cancelBtnOnClickListener, boolean showIcon, @LayoutRes int layoutId, String alertStr) {
        showSelectionDialog(context,title,message,positiveButtonText,negativeButtonText,confirmBtnOnClickListener,cancelBtnOnClickListener,showIcon,layoutId,alertStr,0);

    }
    public static void showSelectionDialog(Context context, String title, String message, String positiveButtonText
            , String negativeButtonText, View.OnClickListener confirmBtnOnClickListener
            , View.OnClickListener cancelBtnOnClickListener, boolean showIcon, @LayoutRes int layoutId, String alertStr,int closeMode) {
        getInstance().showDialog(context, title, message, positiveButtonText, negativeButtonText
                , confirmBtnOnClickListener, cancelBtnOnClickListener, showIcon, layoutId, alertStr, closeMode);
    }

    public static void showSelectionDialog(Context context, String title, String message, String positiveButtonText
            , String negativeButtonText, View.OnClickListener confirmBtnOnClickListener
            , View.OnClickListener cancelBtnOnClickListener, boolean showIcon, @LayoutRes int layoutId) {
        showSelectionDialog(context, title, message, positiveButtonText, negativeButtonText
                , confirmBtnOnClickListener, cancelBtnOnClickListener, showIcon, layoutId, "");
    }

    public static void showSelectionDialog(Context context, String title, String message, String positiveButtonText
            , String negativeButtonText, View.OnClickListener confirmBtnOnClickListener
            , View.OnClickListener cancelBtnOnClickListener, boolean showIcon) {
        showSelectionDialog(context, title, message, positiveButtonText, negativeButtonText
                , confirmBtnOnClickListener, cancelBtnOnClickListener, showIcon, R.layout.selection_dialog);

    }

    public static void showSelectionDialog(Context context, String title, String message, String positiveButtonText
                                            , String negativeButtonText, View.OnClickListener confirmBtnOnClickListener
                                            , View.OnClickListener cancelBtnOnClickListener){
        showSelectionDialog(context, title, message, positiveButtonText, negativeButtonText
                , confirmBtnOnClickListener, cancelBtnOnClickListener, false);
    }

    public static void showSelectionDialog(Context context, String title, String message,
                                           View.OnClickListener confirmBtnOnClickListener,
                                           View.OnClickListener cancelBtnOnClickListener){
        showSelectionDialog(context, title, message, "确定", "取消", confirmBtnOnClickListener, cancelBtnOnClickListener);
    }

    public void showDialog(Context context, String title, String message, String positiveButtonText
            , String negativeButtonText, View.OnClickListener confirmBtnOnClickListener
            , View.OnClickListener cancelBtnOnClickListener, boolean showIcon, @LayoutRes int layoutId
            , String alertStr,int closeMode) {
        // While a dialog is open, a new call returns at once and its texts and listeners are
        // dropped.
        if (isShow) {
            return;
        } else {
            isShow = true;
        }
        View view = View.inflate(context, layoutId, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        selectionDialog = builder.create();
        selectionDialog.setView(view);
        selectionDialog.setCanceledOnTouchOutside(false);  // 点击外围不会让dialog消失
        selectionDialog.setCancelable(false);  // 按返回键不会消失

        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tv_question=(TextView) view.findViewById(R.id.tv_dialog_question);
        TextView tv_tip = (TextView) view.findViewById(R.id.tv_dialog_tip);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_dialog_confirm);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);

        btn_confirm.setText(positiveButtonText);
        btn_cancel.setText(negativeButtonText);

        if (showIcon) {
            iv_icon.setVisibility(View.VISIBLE);
        } else {
            iv_icon.setVisibility(View.GONE);
        }
        // A null or empty negative label hides the cancel button, leaving only confirm.
        if (negativeButtonText==null||negativeButtonText.length() == 0) {
            btn_cancel.setVisibility(View.GONE);
        }

        tv_question.setText(title);
        // Red-alert layout: red, left-aligned title and a title bar whose close icon runs the
        // cancel listener. A non-empty alertStr is shown with a leading space; otherwise the alert
        // line is hidden and the icon is resized to 60×50 dp.
        if(layoutId== R.layout.selection_dialog_red_alert){
            tv_question.setTextColor(Color.RED);
            tv_question.setGravity(Gravity.LEFT);
            LinearLayout ll_dialog_title = view.findViewById(R.id.ll_dialog_title);
            ImageView iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
            if (cancelBtnOnClickListener != null) {
                iv_dialog_close.setOnClickListener(cancelBtnOnClickListener);
            }
            ll_dialog_title.setVisibility(View.VISIBLE);
            TextView tv_alert_msg = view.findViewById(R.id.tv_alert_msg);
            if (alertStr != null && alertStr.length() > 0) {
                tv_alert_msg.setText(String.format(" %s", alertStr));
                tv_alert_msg.setVisibility(View.VISIBLE);
            } else {
                tv_alert_msg.setVisibility(View.GONE);
                iv_icon.setLayoutParams(new LinearLayout.LayoutParams(UIUtil.dip2px(context, 60), UIUtil.dip2px(context, 50)));
            }
        }else if(layoutId==R.layout.selection_dialog_2) {
            ImageButton ib_close = view.findViewById(R.id.ib_close);
            if (cancelBtnOnClickListener != null) {
                ib_close.setOnClickListener(cancelBtnOnClickListener);
            } else {
                ib_close.setVisibility(View.GONE);
            }
        }

        // closeMode 2 hides whichever close control the layout has, trying ib_close first and then
        // iv_dialog_close. The null checks cover layouts that have neither, where nothing happens.
        if(closeMode==2) {
            ImageButton ib_close = view.findViewById(R.id.ib_close);
            if (ib_close == null) {
                ImageView iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
                if (iv_dialog_close != null) {
                    iv_dialog_close.setVisibility(View.GONE);
                }
            } else {
                ib_close.setVisibility(View.GONE);
            }
        }
        // A null or empty message hides the tip line, so the title stands alone.
        if (message == null || "".equals(message)) {
            tv_tip.setVisibility(View.GONE);
        } else {
            tv_tip.setText(message);
            tv_tip.setVisibility(View.VISIBLE);
        }

        // A null listener leaves that button without a click action, so the dialog stays open
        // until hideSelectionDialog() is called elsewhere.
        btn_cancel.setOnClickListener(cancelBtnOnClickListener);
        btn_confirm.setOnClickListener(confirmBtnOnClickListener);

        selectionDialog.show();
        // 对话框居中显示
        WindowManager.LayoutParams layoutParams = selectionDialog.getWindow().getAttributes();
        layoutParams.gravity= Gravity.CENTER;
        selectionDialog.getWindow().setAttributes(layoutParams);
    }

    public static void hideSelectionDialog() {
        try {
            getInstance().hideDialog();
        }catch (Exception e){
            Common.log("selectiondialog-hide-266错误",e.getMessage());
        }
    }

    /**
     * isShow is cleared first and the reference is dropped in finally, so the next show works even
     * if dismiss() throws.
     */
    public void hideDialog(){
        try {
            isShow = false;
            if (selectionDialog != null) {
                selectionDialog.dismiss();
            }
        }catch (Exception e){
            Common.log("selectiondialog-hide错误",e.getMessage());
        } finally {
            selectionDialog = null;
        }
    }
}
