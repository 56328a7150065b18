/*
 * Shows a centred alert dialog with the options 男 and 女, marking the current one with a tick and
 * an accent colour. Tapping either option re-marks the selection from that view's tag, passes the
 * same tag string to the optional listener, and dismisses the dialog. The size comes from
 * Common.getDialogSize with the arguments 80 and 25.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;

public class SexSelectDialog {
    private AlertDialog ad;
    TextView tv_nan;
    TextView tv_nv;
    private OnClickBtnListener callback;

    public SexSelectDialog(Context context, String sex, OnClickBtnListener listener) {
        ad = new AlertDialog.Builder(context).create();
        // show() comes before setContentView, because AlertDialog installs its own layout when it
        // is first shown and would replace content set earlier.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_select_sex);
        window.setGravity(Gravity.CENTER);
        this.callback = listener;
        int[] size = Common.getDialogSize(context, 80, 25);
        window.setLayout(size[0], size[1]);
        tv_nan = (TextView)window.findViewById(R.id.tv_nan);
        tv_nv = (TextView)window.findViewById(R.id.tv_nv);
        tv_nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's tag is both the key for the highlight and the value given to the
                // callback, so both option views need a non-null tag in the layout.
                SetText(view.getTag().toString());
                if (callback != null) {
                    callback.OnClick(view.getTag().toString());
                }
                ad.dismiss();
            }
        });
        tv_nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetText(view.getTag().toString());
                if (callback != null) {
                    callback.OnClick(view.getTag().toString());
                }
                ad.dismiss();
            }
        });
        SetText(sex);
    }

    /**
     * Both labels are reset to plain grey text first, so exactly one option is marked after each
     * call. Only the exact string "男" marks 男, and any other string, including an empty one, marks
     * 女. For example, SetText("女") leaves 男 grey and shows "女  √" in #1C9F85. A null sex throws at
     * equals.
     */
    private void SetText(String sex) {
        tv_nan.setTextColor(Color.parseColor("#333333"));
        tv_nan.setText("男");
        tv_nv.setTextColor(Color.parseColor("#333333"));
        tv_nv.setText("女");
        if(sex.equals("男")){
            tv_nan.setTextColor(Color.parseColor("#1C9F85"));
            tv_nan.setText("男  √");
        }else{
            tv_nv.setTextColor(Color.parseColor("#1C9F85"));
            tv_nv.setText("女  √");
        }
    }

    public interface OnClickBtnListener {
        void OnClick(String str);
    }
}
