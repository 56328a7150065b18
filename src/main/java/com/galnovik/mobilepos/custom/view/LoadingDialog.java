/*
 * Shows one modal waiting dialog at a time, held in static fields, with a countdown that writes
 * the remaining seconds into a label once per second. show() first tears down any earlier dialog
 * and timer. It then wires two buttons that stay hidden until the remaining whole seconds reach a
 * threshold. When the countdown finishes, the dialog switches to its stop texts and the listener
 * is notified. hide() cancels the timer, dismisses the dialog and drops pending handler messages,
 * while cancelCountDownTimer() and setTickTextContent() post messages so their changes run on the
 * handler's thread.
 */
package com.galnovik.mobilepos.custom.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;

public class LoadingDialog {

    /**
     * Static, so the running timer's ticks always write to the label of the most recently shown
     * dialog.
     */
    private static TextView tv_tick;
    private static View view;
    private static AlertDialog.Builder builder;
    private static AlertDialog dialog;
    private static CountDownTimer countDownTimer;

    private static volatile boolean isShowed;

    /**
     * Total countdown length in milliseconds; it is static, so the last positive value set by
     * show() stays for later calls that pass second <= 0.
     */
    private static long TIME = 1000 * 120 + 1000;              // 两分钟倒计时
    private static long INTERVAL = 1000;    // 步长
    /**
     * Remaining whole seconds at which the countdown buttons appear; like TIME, it keeps the last
     * positive value passed to show().
     */
    private static long SHOW_BUTTON_TIME_SECOND = 100;  // 显示按钮时剩余秒时间
    /**
     * When non-empty, shown in place of the seconds on each tick; set through setTickTextContent()
     * and cleared by every show().
     */
    private static String tickTextContent;


    /**
     * Opens the dialog and starts the countdown. second and showButtonTime are in milliseconds.
     * The four button text arguments must not be null, and an empty text keeps that button hidden
     * at that stage. A dialog still open from an earlier call is hidden first, with its timer.
     */
    public static void show(Context context, final View.OnClickListener Button1OnClick,
                            final View.OnClickListener Button2OnClick,
                            final OnCountDownStopListener onCountDownStopListener, final long second,
                            final long showButtonTime, SpannableStringBuilder countDowntipSpannableStringBuilder,
                            final String countDownButton1Text, final String countDownButton2Text,
                            SpannableStringBuilder countDownStopTipSpannableStringBuilder,
                            String countDownStopButton1Text, String countDownStopButton2Text) {

        // An old timer left running would write into the new dialog's label through the shared
        // static tv_tick, so it is cancelled and its dialog dismissed before anything is rebuilt.
        hide();
        isShowed = true;
        // Clears custom tick text from an earlier dialog so this countdown starts with numbers.
        tickTextContent = null;
        view = View.inflate(context, R.layout.dialog_loading, null);
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);  // 点击外围不会让dialog消失
        dialog.setCancelable(false);  // 按返回键不会消失

        final TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tv_tick = (TextView) view.findViewById(R.id.tv_tick);
        final Button button1 = (Button) view.findViewById(R.id.button1);
        final Button button2 = (Button) view.findViewById(R.id.button2);
        final ImageView iv_disconnect = (ImageView) view.findViewById(R.id.iv_disconnect);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);

        // Each button logs the click and then delegates to the caller's listener, if there is one;
        // neither path dismisses the dialog, so callers must call hide() themselves.
        if (Button1OnClick != null) {
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.log("核销", "button1");
                    Button1OnClick.onClick(v);
                }
            });
        } else {
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.log("核销", "button1");
                }
            });
        }
        if (Button2OnClick != null) {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.log("核销", "button2");
                    Button2OnClick.onClick(v);
                }
            });
        } else {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Common.log("核销", "button2");
                }
            });
        }

        // Both buttons start hidden and appear only at the threshold tick or when the countdown
        // finishes.
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);

        // The extra 1000 ms means second = 120000 gives TIME = 121000, so the ticks run down from
        // about 121.
        if (second > 0) {
            TIME = second + 1000;
        }
        // Converts to whole seconds for comparison with the tick value: 100000 ms gives 100, so
        // with TIME = 121000 the buttons appear after roughly 21 seconds.
        if (showButtonTime > 0) {
            SHOW_BUTTON_TIME_SECOND = showButtonTime / 1000;
        }

        // An empty text leaves the layout's text and also keeps that button hidden at the
        // threshold tick.
        if (countDownButton1Text.length() > 0) {
            button1.setText(countDownButton1Text);
        }

        if (countDownButton2Text.length() > 0) {
            button2.setText(countDownButton2Text);
        }

        if (countDowntipSpannableStringBuilder != null) {
            tv_tip.setText(countDowntipSpannableStringBuilder);
        }

        // 开始倒计时
        countDownTimer = new CountDownTimer(TIME, INTERVAL) {
            @Override
            public void onTick(long millis) {
                // Integer division truncates, so for example 99500 ms left reads as 99.
                long second = millis / 1000;
                Log.d("countDown", second + "");
                try {
                    if (tv_tick != null) {
                        if (tickTextContent == null || tickTextContent.length() == 0) {
                            tv_tick.setText(String.valueOf(second));
                        } else {
                            tv_tick.setText(tickTextContent);
                        }
                    }
                    // An exact match is required, so the buttons are shown on the one tick whose
                    // truncated value equals the threshold.
                    if (second == SHOW_BUTTON_TIME_SECOND) {
                        if (countDownButton1Text.length() > 0) {
                            button1.setVisibility(View.VISIBLE);
                        }
                        if (countDownButton2Text.length() > 0) {
                            button2.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
                // Stop state: the counter and spinner are hidden and the disconnect image is
                // shown; caller-supplied tip and button texts then replace the built-in defaults.
                tv_tick.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                iv_disconnect.setVisibility(View.VISIBLE);
                tv_tip.setText("外网实在不给力\n请与客人核对是否收到支付成功消息");
                button1.setText("客人未收到消息");
                if (countDownStopTipSpannableStringBuilder != null) {
                    tv_tip.setText(countDownStopTipSpannableStringBuilder);
                }

                // A button is made visible here only when its stop text is non-empty; otherwise it
                // keeps whatever visibility it had from the countdown.
                if (countDownStopButton1Text.length() > 0) {
                    button1.setText(countDownStopButton1Text);
                    button1.setVisibility(View.VISIBLE);
                }

                if (countDownStopButton2Text.length() > 0) {
                    button2.setText(countDownStopButton2Text);
                    button2.setVisibility(View.VISIBLE);
                }

                if (onCountDownStopListener != null) {
                    onCountDownStopListener.onCountDownStop();
                }
            }
        }.start();

        // The window size is set after show(), once the dialog's window attributes are in use.
        dialog.show();

        // 对话框宽 320dp，居中显示
        Point point = new Point();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        int height = point.y;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = UIUtil.dip2px(context, 320);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Defaults to a 120 s countdown with the buttons appearing at 100 s remaining; the empty stop
     * button texts leave the buttons as they were when the countdown finished.
     */
    public static void show(Context context, final View.OnClickListener Button1OnClick,
                            final View.OnClickListener Button2OnClick,
                            final OnCountDownStopListener onCountDownStopListener) {
        show(context, Button1OnClick, Button2OnClick, onCountDownStopListener, (120 * 1000), (100 * 1000), null,
                "不等了 放弃支付", "客人已收到成功消息 转手工确认", null, "", "");
    }

    /**
     * Safe to call when nothing is shown; the null checks skip absent parts, and any exception is
     * logged rather than thrown.
     */
    public static void hide() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            isShowed = false;
            view = null;
            builder = null;
            dialog = null;
            // Dropping queued messages keeps a pending finish or text update from reaching a later
            // dialog.
            myHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            Common.log("loadingdialog-hide错误", e.getMessage());
        }
    }

    /**
     * Posted rather than run directly, so it can be called from any thread; message 1 runs
     * onFinish() and then cancels the timer.
     */
    public static void cancelCountDownTimer() {
        myHandler.sendEmptyMessage(1);
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that initialises
     * this class, and messages run on that thread.
     */
    private static Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (countDownTimer != null) {
                    // Calling onFinish() by hand shows the stop state and fires the listener at
                    // once, instead of waiting for the timer to run out.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            } else if (msg.what == 2) {
                if (tv_tick != null) {
                    tv_tick.setText(msg.obj + "");
                }
            }
        }
    };

    /**
     * The stored text replaces the seconds on later ticks, and message 2 updates the label right
     * away without waiting for the next tick.
     */
    public static void setTickTextContent(String tickTextContent) {
        LoadingDialog.tickTextContent = tickTextContent;
        Message message = new Message();
        message.what = 2;
        message.obj = tickTextContent;
        myHandler.sendMessage(message);
    }

    public interface OnCountDownStopListener {
        void onCountDownStop();
    }
}
