/*
 * Keeps one shared question dialog with left and right buttons, built from a layout the caller
 * supplies. showDialog does nothing while an earlier one has not been followed by hideDialog or
 * hideSelectionDialog, so only one such dialog is up at a time. The buttons run the caller's
 * listeners but neither close the dialog nor reset the flag, so callers must call hideDialog from
 * them, or every later showDialog silently returns.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

public class MutexDialog {

    /**
     * Guard flag: true from a successful showDialog until hideDialog.
     */
    private boolean isShow = false;

    private AlertDialog selectionDialog;

    private static class InnerHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance() call, and JVM class
         * initialization makes that thread-safe.
         */
        private static final MutexDialog instance = new MutexDialog();
    }

    private MutexDialog() {
    }

    public static MutexDialog getInstance() {
        return InnerHolder.instance;
    }

    /**
     * 显示互斥的对话框供客户选择
     */

    public void showDialog(Context context, String question, String tip, String leftButton, String rightButton,
                            View.OnClickListener leftListener, View.OnClickListener rightListener, boolean isShow,
                           @LayoutRes int layout, String label1, String label2) {

        // This checks the field; the isShow parameter of the same name only controls the icon.
        if (this.isShow) {
            return;
        }

        this.isShow = true;

        // The layout must contain every id looked up below, since each view is written to
        // directly.
        View dialogView = View.inflate(context, layout, null);

        selectionDialog = new AlertDialog.Builder(context).create();
        selectionDialog.setView(dialogView);
        selectionDialog.setCanceledOnTouchOutside(false);
        selectionDialog.setCancelable(false);

        ImageView mIconView = dialogView.findViewById(R.id.iv_icon);
        TextView mQuestionView = dialogView.findViewById(R.id.tv_dialog_question);
        TextView mTipView = dialogView.findViewById(R.id.tv_dialog_tip);
        Button mLeftButton = dialogView.findViewById(R.id.btn_dialog_confirm);
        Button mRightButton = dialogView.findViewById(R.id.btn_dialog_cancel);
        TextView lablel1View = dialogView.findViewById(R.id.lb_yh);
        TextView lablel2View = dialogView.findViewById(R.id.lb_yhh);

        lablel1View.setText(label1);
        lablel2View.setText(label2);
        mLeftButton.setText(leftButton);
        mRightButton.setText(rightButton);

        // The isShow parameter here decides only whether the icon is visible.
        if (isShow)
            mIconView.setVisibility(View.VISIBLE);
        else
            mIconView.setVisibility(View.GONE);

        // Null or empty right-button text hides that button; the left button always stays.
        if (rightButton == null || rightButton.length() == 0)
            mRightButton.setVisibility(View.GONE);
        mQuestionView.setText(question);
        // Null or empty tip hides the tip view so it takes no space.
        if (tip != null && !"".equals(tip)) {
            mTipView.setText(tip);
            mTipView.setVisibility(View.VISIBLE);
        } else {
            mTipView.setVisibility(View.GONE);
        }

        mRightButton.setOnClickListener(rightListener);
        mLeftButton.setOnClickListener(leftListener);

        selectionDialog.show();
        // Gravity is applied to the window attributes after show().
        WindowManager.LayoutParams v = selectionDialog.getWindow().getAttributes();
        v.gravity = Gravity.CENTER; //此处可以设置dialog显示的位置
        selectionDialog.getWindow().setAttributes(v);
    }

    public static void hideSelectionDialog() {
        getInstance().hideDialog();
    }

    /**
     * Works even if no dialog was ever shown; the flag is cleared either way so the next
     * showDialog can proceed.
     */
    public void hideDialog() {
        if (selectionDialog != null)
            selectionDialog.dismiss();
        this.isShow = false;
    }

}
