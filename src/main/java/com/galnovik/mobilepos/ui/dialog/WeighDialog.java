/*
 * Shows a centered confirmation dialog for weighing and calls OnClickWeighBtnListener only when
 * confirm is pressed. The close icon and the cancel button both just dismiss it, so the listener
 * hears nothing of a refusal.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;

public class WeighDialog {
    private View view;
    private Context context;
    private int strpar;
    private int showMode;
    private AlertDialog ad;
    private ImageView ivclose;
    private Button btncancel,btnconfirm;
    //回调
    public interface OnClickWeighBtnListener{
        void OnClickWeigh();
    }
    private OnClickWeighBtnListener callback;
    public WeighDialog(Context context){
        this.context=context;
        // Shown before the layout is set on its window, so the alert's own content does not
        // replace it; width and height come from Common.getDialogSize.
        ad = new AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_weigh);
        window.setGravity(Gravity.CENTER);
        int[] dialogSize=Common.getDialogSize(context);
        window.setLayout(dialogSize[0],dialogSize[1]);
        ivclose=(ImageView) window.findViewById(R.id.iv_bill_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                ad.dismiss();
            }
        });
        btncancel=(Button) window.findViewById(R.id.btn_cancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                ad.dismiss();
            }
        });
        btnconfirm=(Button) window.findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                // The listener is called without a null check, so setCallback must run before
                // confirm can be pressed. It fires before dismiss, while the dialog is still
                // showing.
                callback.OnClickWeigh();
                ad.dismiss();
            }
        });
    }
    private void initView(){}
    public void dismiss(){
        ad.dismiss();
    }
    //回调定义初始化
    public void setCallback(OnClickWeighBtnListener callback){
        this.callback=callback;
    }
    public int getStrpar(){return strpar;}
}
