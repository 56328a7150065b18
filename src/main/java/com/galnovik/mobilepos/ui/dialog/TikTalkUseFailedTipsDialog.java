/*
 * Shows a dialog reporting how many Douyin voucher verifications failed, in the form "失败张数：N张";
 * for example, three failed results give "失败张数：3张". The layout is built in onCreate, so the failed
 * list passed to the constructor must be non-null by the time the dialog is shown. Both the
 * confirm button and any cancellation clear the shared static MyApp.failed, so the failure data is
 * released however the dialog closes.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentVerifyResultVerify;

import java.util.List;

public class TikTalkUseFailedTipsDialog extends BaseDialog {

    List<TiktokFulfilmentVerifyResultVerify> failed;
    public TikTalkUseFailedTipsDialog(@NonNull Context context, List<TiktokFulfilmentVerifyResultVerify> failed) {
        super(context, R.style.faileddialog);
        this.failed = failed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = View.inflate(getContext(), R.layout.tiktalk_use_failed_aleart, null);
        setContentView(inflate);

        // Gravity and layout parameters are changed only after setContentView, while the window
        // already exists inside onCreate.
        getWindow().setGravity(Gravity.CENTER);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // A 30-pixel horizontal padding on the decor view, combined with the MATCH_PARENT width
        // below, makes the dialog span the screen with a side margin.
        dialogWindow.getDecorView().setPadding(30, 0, 30, 0);

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        ((TextView) inflate.findViewById(R.id.tv_dialog_tip)).setText("失败张数："+ failed.size()+"张" );

        inflate.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() does not trigger the cancel listener, so the confirm path must clear
                // MyApp.failed itself.
                MyApp.failed = null;
                dismiss();
            }
        });
        // Cancelling, for example with the back key, skips the confirm button, so the shared
        // failure list is cleared here as well.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                MyApp.failed = null;
            }
        });
    }
}
