/*
 * Resets the shared GTimer delay count to zero when the screen is created, each time it resumes
 * and on every finger lift. This restarts the timer's count whenever the user interacts.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.os.Bundle;
import android.view.MotionEvent;

import com.galnovik.mobilepos.common.GTimer;
import com.galnovik.mobilepos.ui.activity.InputActivity;

public class OrderDishesBaseActivity extends InputActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建时, timer 设置为0
        GTimer.getInstance().setDelayCount(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //onResume时, timer 设置为0, 从头开始计时
        GTimer.getInstance().setDelayCount(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //触摸交互时, timer设置为0
            GTimer.getInstance().setDelayCount(0);
        }
        // The event is still dispatched normally; the reset only observes it.
        return super.dispatchTouchEvent(ev);
    }

}
