/*
 * Shows a bottom-anchored popup that lists free-of-charge reasons and passes the chosen one to a
 * submit handler. The constructor inflates the layout, makes the window focusable with a
 * translucent backdrop, and dismisses it when a touch is released above the content panel.
 * initComponent then sets up the optional close button, the list adapter, the caller's item-click
 * listener and the submit button. The selected row is kept in the adapter's checkedIndex, which
 * submit reads to pick the reason string.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.adapter.payment.FreeReasonAdapter;
import com.galnovik.mobilepos.ui.adapter.payment.FreeReasonOnSubmitHandler;

import java.util.List;

public class FreeReasonSelectorPopupWindow extends PopupWindow {
    private View mMenuView;
    private ListView selectorLV;
    private ImageButton imgbtn_close;
    private Button btn_free_submit;

    public FreeReasonSelectorPopupWindow(Activity context, Boolean isShowClose, List<String> freereason, AdapterView.OnItemClickListener onfree, FreeReasonOnSubmitHandler onsubmit) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.selector_pop_window, null);

        selectorLV = (ListView) mMenuView
                .findViewById(R.id.lv_selector_pop_window);

        imgbtn_close = (ImageButton) mMenuView.findViewById(R.id.imgbtn_close);
        btn_free_submit = (Button) mMenuView.findViewById(R.id.btn_free_submit);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x90000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Uses the top of pop_layout as the boundary, so a release in the backdrop above the panel
        // closes the popup; returning true consumes every touch on the root view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        initComponent(context, isShowClose, freereason, onfree, onsubmit);
    }

    private void initComponent(Activity context, Boolean isShowClose, final List<String> freereason, AdapterView.OnItemClickListener onfree, final FreeReasonOnSubmitHandler onsubmit) {
        // isShowClose is unboxed here, so passing null throws a NullPointerException.
        if (isShowClose == true) {
            imgbtn_close.setVisibility(View.VISIBLE);
            imgbtn_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });
        } else {
            imgbtn_close.setVisibility(View.GONE);
        }
        // A null or empty list returns before the adapter and submit listener are set, so the list
        // stays empty and the submit button does nothing.
        if (freereason == null || freereason.size() <= 0) {
            return;
        }
        final FreeReasonAdapter adapter = new FreeReasonAdapter(context, freereason);
        selectorLV.setAdapter(adapter);


        // Item clicks go to the caller's listener and are not handled by this popup.
        selectorLV.setOnItemClickListener(onfree);
        btn_free_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends the reason at checkedIndex, or an empty string when nothing is selected
                // (index -1).
                if (adapter.checkedIndex > -1) {
                    Log.d("免单按钮", "9999999::::" + adapter.checkedIndex + freereason.get(adapter.checkedIndex));
                    onsubmit.freeReasonOnSubmit(freereason.get(adapter.checkedIndex));
                } else {
                    onsubmit.freeReasonOnSubmit("");
                }
            }
        });

    }

    public void show(View parent) {
        // Anchored at the bottom of the screen, centred horizontally, with no offset; parent only
        // supplies the window to attach to.
        this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
