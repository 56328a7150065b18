/*
 * Applies the same timer reset as the plain activity base. GTimer's delay count goes to zero on
 * resume and on each finger lift, with debug logs of the touch point.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;

import com.galnovik.mobilepos.common.GTimer;

public class OrderDishesBaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        //onResume时, timer 设置为0, 从头开始计时
        GTimer.getInstance().setDelayCount(0);
        Log.d("timer--", "start......");
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.d("timer--", "触摸了屏幕========:X->" + ev.getX() + "\n" + "Y->" + ev.getY());
            //触摸交互时, timer设置为0
            GTimer.getInstance().setDelayCount(0);
        }
        // Passes the touch on unchanged after the reset.
        return super.dispatchTouchEvent(ev);
    }
}
