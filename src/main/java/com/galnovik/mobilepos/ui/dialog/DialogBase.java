/*
 * Base dialog with an idle countdown: onCreate starts a Timer whose task posts a message each
 * second to a Handler, the Handler counts ticks in delayCount, and a touch-up clears the count.
 * When the count passes 10 the table is unbound and, on success, the app exits to main; dismiss
 * stops the timer.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 对话框基类
 * 所有对话框完成需要调用dismiss()关闭，否则会出现无法释放Timer导致页面无法跳转的情况
 */

public class DialogBase extends AlertDialog {
    private Timer timer;
    private TimerTask timerTask;
    protected int delayCount = 0; //用于记录无操作的时间，一段时间无操作，会解绑桌台并返回主页面
    private int delayTIME = 1000;  //记录Timer延迟的时间
    private Handler handler;

    protected DialogBase(Context context) {
        super(context);
    }

    /**
     * Resets the idle count and schedules the task to run first after 1000 ms and then every 1000
     * ms. Call stopTimer before calling this again, because a TimerTask that was already scheduled
     * cannot be scheduled a second time.
     */
    protected void startTimer() {
        Log.d("timer--", "+++++");
        delayCount = 0;

        if (timer == null)
            timer = new Timer();

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }

        if (handler == null) {
            // Created with no Looper argument, so it is bound to the thread that first calls
            // startTimer, here the one running onCreate.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        //开启倒计时
                        if (delayCount > 10) {
                            delayCount = 0;
                            operationTimedout();
                        }

                        delayCount++;
                    }

                    super.handleMessage(msg);
                }
            };
        }

        if (timer != null && timerTask != null)
            timer.schedule(timerTask, delayTIME, delayTIME);
    }

    protected void stopTimer() {
        Log.d("timer--", "-----");

        if (timer != null) {
            // A cancelled Timer or TimerTask cannot be used again, so both are set to null and
            // startTimer builds new ones.
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        delayCount = 0;
    }

    private void operationTimedout() {
        TableUse tableUse = new TableUse();

        tableUse.unBindTableUse(new TableUseCallback() {
            @Override
            public void onCallback(boolean success, String message, String tablID) {
                // On failure nothing happens, and the next idle timeout tries again.
                if (success) {
                    MyApp.getInstance().exitToMain();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        delayCount = 0;

        startTimer();

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the finger lifting counts as activity, so a held press keeps the countdown running.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            delayCount = 0;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void dismiss() {
        stopTimer();

        super.dismiss();
    }
}
