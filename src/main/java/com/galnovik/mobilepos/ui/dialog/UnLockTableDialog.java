/*
 * Shows a centred alert dialog, sized by Common.getDialogSize, with confirm and cancel buttons for
 * unlocking a table. Cancel reports CANCLE and dismisses at once. Confirm opens
 * UnLockTableSecondDialog and reports OK only when that second dialog answers OK, otherwise
 * CANCLE, dismissing this dialog in both cases. Because the constructor already shows the dialog,
 * the callback is attached afterwards through setCallback.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;

public class UnLockTableDialog {
    private AlertDialog ad;
    private Button btnconfirm;
    private Button btncancel;
    private OnClickBtnListener callback;

    private int t;
    private int strpar;
    private int showMode;
    private View view;
    private Context context;

    public UnLockTableDialog(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        // show() comes before setContentView, because AlertDialog installs its own layout on first
        // show and would replace content set earlier.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_unlock_table);
        window.setGravity(Gravity.CENTER);

        int[] size = Common.getDialogSize(context);
        window.setLayout(size[0], size[1]);

        btncancel = (Button) window.findViewById(R.id.btn_cancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback, cancel still closes the dialog.
                if (callback != null)
                    callback.OnClick(ClickType.CANCLE);
                ad.dismiss();
            }
        });
        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlocking asks for a second confirmation before reporting OK
                if (callback != null) {
                    // If no callback is set, confirm does nothing: no second dialog is created and
                    // this one stays open.
                    new UnLockTableSecondDialog(context, new UnLockTableSecondDialog.OnClickBtnListener() {
                        @Override
                        public void OnClick(UnLockTableSecondDialog.ClickType clickType) {
                            if (clickType == UnLockTableSecondDialog.ClickType.OK) {
                                // This dialog stays open while the second one waits for an answer,
                                // and is dismissed only after the outcome has been reported.
                                callback.OnClick(ClickType.OK);
                                ad.dismiss();
                            } else {
                                callback.OnClick(ClickType.CANCLE);
                                ad.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    public enum ClickType {OK, CANCLE}

    public void dismiss() {
        ad.dismiss();
    }

    public void setCallback(OnClickBtnListener callback) {
        this.callback = callback;
    }

    public interface OnClickBtnListener {
        void OnClick(ClickType clickType);
    }


    public int getStrpar() {
        return strpar;
    }

    /**
     * Any value other than OK, including null, returns the cancel button.
     */
    public Button GetButton(ClickType clickType) {
        if (clickType == ClickType.OK) {
            return btnconfirm;
        } else {
            return btncancel;
        }
    }
}
