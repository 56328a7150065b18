/*
 * Bottom-anchored popup that lists customer records, with the first record's mobile number shown
 * as a header. The constructor inflates and configures the window, wires the touch handling, then
 * fills the list. Row selection goes to the listener the caller supplies. The caller opens the
 * popup with show. Touching outside the content panel dismisses the popup.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.gateway.credit.QueryCustomerInfoResultData;
import com.galnovik.mobilepos.ui.adapter.payment.SelectCustomerAdapter;

import java.util.List;

/**
 *选择会员页面
 */

public class SelectCustomerWindow extends PopupWindow {

    private TextView tv_phone;
    private ListView lv_customer;
    private LinearLayout ll_root_wrap;

    private View view;
    private SelectCustomerAdapter adapter;

    public SelectCustomerWindow(Context context, List<QueryCustomerInfoResultData> list, double fullAmount, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.window_select_customer, null);
        ll_root_wrap = (LinearLayout) view.findViewById(R.id.ll_root_wrap);
        lv_customer = (ListView) view.findViewById(R.id.lv_customer);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // ARGB colour: black with alpha 0x90, drawn behind the content as a translucent dim.
        setBackgroundDrawable(new ColorDrawable(0x90000000));

        // Any touch that reaches the root view dismisses the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        // Consuming touches on the content wrapper keeps them from reaching the root listener, so
        // taps inside do not dismiss the popup.
        ll_root_wrap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        initComponent(context, list, onItemClickListener, fullAmount);
    }

    private void initComponent(Context context, List<QueryCustomerInfoResultData> list, AdapterView.OnItemClickListener onItemClickListener, double fullAmount) {
        // A null or empty list leaves the phone text blank, with no adapter and no click listener
        // attached.
        if (list == null || list.size() <= 0) {
            return;
        }

        // 显示列表
        tv_phone.setText(list.get(0).getMobile());
        // The header phone comes from the first record only. fullAmount is handed to the adapter
        // together with the list.
        adapter = new SelectCustomerAdapter(context, list, fullAmount);
        lv_customer.setAdapter(adapter);
        lv_customer.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Shown at the bottom, centred horizontally with zero offset. parent only supplies the window
     * to attach to.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
