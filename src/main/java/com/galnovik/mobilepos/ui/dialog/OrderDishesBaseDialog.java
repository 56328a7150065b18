/*
 * Runs an inactivity countdown for order dialogs. startTimer schedules a TimerTask that ticks once
 * per second on the Timer's thread and posts each tick to a Handler, which counts ticks and, once
 * the count passes 10, calls TableUse.unBindTableUse and returns to the main screen if the unbind
 * succeeds. stopTimer cancels the schedule and clears the count; subclasses can zero the protected
 * delayCount to restart the countdown.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.os.Handler;
import android.os.Message;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;

import java.util.Timer;
import java.util.TimerTask;

public class OrderDishesBaseDialog {
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    protected int delayCount = 0;
    /**
     * Used as both the initial delay and the period of the schedule, in milliseconds.
     */
    private int delayTIME = 1000;

    /**
     * 处理长时间无操作关闭弹框及解绑桌位的问题
     */
    //开始计时
    protected void startTimer() {
        delayCount = 0;
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    // run executes on the Timer's background thread, so the tick is handed to the
                    // handler; the handler is created before schedule is called, so it is already
                    // set on the first run.
                    handler.sendMessage(message);
                }
            };
        }
        if (handler == null) {
            // The no-argument Handler binds to the Looper of the thread calling startTimer, so
            // that thread must have one, and all counting and the timeout run there.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // The count is checked before it is incremented, so the timeout fires
                            // on the 12th tick, about 12 s after start, and the count starts over.
                            if (delayCount > 10) {//发起自动解绑桌位
                                delayCount = 0;
                                operationTimedout();
                            }
                            delayCount++;
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, delayTIME, delayTIME);
    }

    //取消定时器
    protected void stopTimer() {
        // Both are nulled so the next startTimer builds new ones, because a cancelled Timer or
        // TimerTask cannot be scheduled again; the handler is kept and reused.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        delayCount = 0;
    }

    //操作超时，关闭弹框，解绑桌位
    private void operationTimedout() {
        //unbind table
        new TableUse().unBindTableUse(new TableUseCallback() {
            @Override
            public void onCallback(boolean success, String message, String data) {
                // On failure nothing happens; the timer keeps ticking, so the unbind is attempted
                // again on a later timeout.
                if (success) {
                    //退出
                    MyApp.getInstance().exitToMain();
                }
            }
        });
    }
}
