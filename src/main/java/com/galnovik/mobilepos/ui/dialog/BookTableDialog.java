/*
 * Dialog for a booked table that shows the booker's name and phone and the bill message from a
 * TableStatusBean.ListBean. It builds its view in onCreate, so the data is read when the dialog is
 * first shown. The close icon only dismisses, while the confirm button runs the caller's listener
 * and then dismisses.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;

public class BookTableDialog extends BaseDialog {

    TableStatusBean.ListBean bean;

    View.OnClickListener confirmlistener;

    public BookTableDialog(@NonNull Context context, TableStatusBean.ListBean bean, View.OnClickListener confirmlistent) {
        super(context, R.style.faileddialog);
        this.bean = bean;
        this.confirmlistener = confirmlistent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate also resets the GTimer delay count.
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.book_table_dialog, null);
        setContentView(view);
        getWindow().setGravity(Gravity.CENTER);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full-width window minus 30 pixels of decor padding on each side.
        window.getDecorView().setPadding(30, 0, 30, 0);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView contactinfo = (TextView) findViewById(R.id.contact);
        TextView beizu = (TextView) findViewById(R.id.beizhu_tips);

        // Name and phone are joined with two spaces.
        contactinfo.setText(bean.getYudingname() + "  " + bean.getYudingphone());
        beizu.setText(bean.getBillmessage());

        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must receive a
                // non-null one; it runs before dismiss and receives the confirm button view.
                confirmlistener.onClick(v);
                dismiss();
            }
        });
    }
}
