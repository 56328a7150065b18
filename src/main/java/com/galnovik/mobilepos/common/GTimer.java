/*
 * Keeps one process-wide idle counter, which a java.util.Timer advances once per second by posting
 * a message to an Android Handler. Once the count passes 60, the app returns to its main screen,
 * first unbinding the current table if one is set. If choosedishesflag is nonzero, the timer just
 * stops instead. Callers reset the count through setDelayCount. stopTimer tears everything down,
 * and the next getInstance starts it again.
 */
package com.galnovik.mobilepos.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galnovik.mobilepos.MyApp;

import java.util.Timer;
import java.util.TimerTask;

public class GTimer {
    private static GTimer instance;
    private Timer timer;
    private TimerTask timerTask;
    private int delayCount = 0;
    private int delayTIME = 1000;
    private volatile Handler handler;
    private volatile boolean unbindPending = false;

    /**
     * Restarts the timer when an earlier stopTimer left it null.
     */
    public static synchronized GTimer getInstance() {
        if (instance == null) {
            instance = new GTimer();
            instance.startTimer();
        }
        if(instance.timer==null){
            instance.startTimer();
        }
        return instance;
    }
    public int getDelayCount(){
        return delayCount;
    }

    public void setDelayCount(int count){
        delayCount = count;
    }
    // 启动定时器
    private void startTimer() {
        delayCount=0;
        if(timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            // A new TimerTask is built after each stop, because a java.util.TimerTask cannot be
            // scheduled again once cancelled.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    // The volatile handler is read once, so a concurrent stopTimer cannot null it
                    // between the check and the send.
                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(message);
                    }
                }
            };
        }
        if(handler == null) {
            // Handler() binds to the looper of the thread calling startTimer, so delayCount
            // changes on that thread.
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // The check runs before the increment, so the timeout fires on the
                            // 62nd tick, about 62 seconds after a start or reset.
                            if (delayCount > 60) {//60秒无操作
                                operationTimedout();
                            }
                            delayCount++;
                    }
                    super.handleMessage(msg);
                }
            };
        }

        if ((timer != null) && (timerTask != null)) {
            timer.schedule(timerTask, delayTIME, delayTIME);
        }

    }

    public void stopTimer() {
        if ( timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if(handler!=null){
            handler = null;
        }
        delayCount = 0;
    }

    private void operationTimedout(){
        if (MyApp.getSysConfig()!=null &&MyApp.getSysConfig().getChoosedishesflag() !=0) {
            Log.d("gtimer", "餐标模式不退出了");
            delayCount = 0;
            stopTimer();
        } else {
            if (MyApp.p_tableno != null && MyApp.p_tableno.length() > 0) {
                // While an unbind is in flight, later ticks return here. A failed unbind clears
                // the flag, and delayCount stays above 60, so the next tick retries.
                if (unbindPending) {
                    return;
                }
                unbindPending = true;
                final TableUse tableUse = new TableUse();
                tableUse.unBindTableUse(new TableUseCallback() {
                    @Override
                    public void onCallback(boolean result, String tableno, String msg) {
                        unbindPending = false;
                        if (result) {
                            delayCount = 0;
                            stopTimer();
                            Log.d("gtimer", "退出了");
                            MyApp.getInstance().exitToMain();
                        }
                    }
                });
            } else {
                delayCount = 0;
                stopTimer();
                Log.d("gtimer", "退出了");
                MyApp.getInstance().exitToMain();
            }
        }
    }
}
