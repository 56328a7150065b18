/*
 * Builds and immediately shows a custom-styled dialog offering two gathering-mode choices and a
 * close icon. The constructor does all the work, so creating an instance is enough to display it.
 * Each of the three click handlers first passes its ClickType and the dialog to the optional
 * callback, then dismisses the dialog and discards any exception the dismissal throws. The context
 * must be an Activity, because the width is read through its window manager.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovik.mobilepos.R;

public class ServiceAmountSelectDialog {
    private Dialog mDialog;
    private LayoutInflater mInflater;
    private final Context context;

    public ServiceAmountSelectDialog(final Context context, final OnClickBtnListener callback) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDialog = new Dialog(context, R.style.custom_dialog);
        View view = mInflater.inflate(R.layout.dialog_service_amount_select, null);
        // The content is four fifths of the screen width and as tall as its content needs; for
        // example, a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864 pixels.
        mDialog.setContentView(view,
            new LinearLayout.LayoutParams(getScreenWidth() * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // The callback runs before dismissal, so the listener gets the dialog while it
                    // is still showing.
                    callback.OnClick(mDialog, ClickType.Cancle);
                }
                try {
                    // Any exception from dismiss is swallowed, so a failed dismissal never reaches
                    // the click dispatch.
                    mDialog.dismiss();
                } catch (Exception ex) {
                }
            }
        });
        view.findViewById(R.id.tv_gathermode1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnClick(mDialog, ClickType.gathermode1);
                }
                try {
                    mDialog.dismiss();
                } catch (Exception ex) {
                }
            }
        });
        view.findViewById(R.id.tv_gathermode2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.OnClick(mDialog, ClickType.gathermode2);
                }
                try {
                    mDialog.dismiss();
                } catch (Exception ex) {
                }
            }
        });
        mDialog.show();
    }

    /**
     * Cancle is reported only by the close icon, and gathermode1 and gathermode2 only by their
     * matching text views.
     */
    public enum ClickType {
        gathermode1,
        gathermode2,
        Cancle
    }

    /**
     * The cast runs during construction, so a context that is not an Activity throws
     * ClassCastException before the dialog is shown.
     */
    private int getScreenWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public interface OnClickBtnListener {
        void OnClick(Dialog dlg, ClickType clickType);
    }
}
