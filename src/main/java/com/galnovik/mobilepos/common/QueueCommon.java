/*
 * Repeats a spoken call for a queue number through a speech synthesizer, up to three times, from
 * one shared instance. onStartXiangling cancels any running sequence and starts a timer that fires
 * at once and then every 7 seconds. Each tick raises count, posts it through the Handler to the
 * registered OnSpeakCompleateListener, and calls startSpeak. startSpeak puts the queue and table
 * numbers into a template's quoted XXX markers, stores the result in the shared buffer and speaks
 * it. stopXianlging cancels the timer and clears isPlay, so late callbacks do nothing.
 */
package com.galnovik.mobilepos.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.galnovik.mobilepos.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;

/*
 * 单列模式
 * @theme 排号队列单例
 */
public class QueueCommon {

    public  boolean isDestory = false;
    /**
     * Ticks of the current sequence, from 1 to 3. onNext writes it on an io thread, and the
     * synthesis callbacks read it to detect the last call.
     */
    private int count = 0;// 呼叫相应次数
    private Subscription mSubscription;// 事件订阅
    private Observer observer;// 观察对象
    /**
     * Static and rebuilt by every startSpeak call, so each utterance overwrites the text of the
     * previous one.
     */
    private static StringBuffer buffer;// 语音播放内容
    private static QueueCommon mCommon;
    /**
     * Set true when a sequence starts and false by stopXianlging. The timer and the synthesis
     * callbacks both check it, so a stopped sequence neither speaks again nor posts counts.
     */
    boolean isPlay = true;
    public boolean isDestory() {
        return isDestory;
    }

    public void setDestory(boolean destory) {
        isDestory = destory;
    }

    private QueueCommon() {

    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both passed the first check from each constructing one.
     */
    public static QueueCommon getInstance() {
        if (mCommon == null) {
            synchronized (QueueCommon.class) {
                if (mCommon == null) {
                    mCommon = new QueueCommon();
                }
            }
        }
        return mCommon;
    }


    /**
     * 开始呼叫象棱
     * @param text 播放内容
     * @param queueno 队列号

     */
    public void onStartXiangling(final Context context, final String text,
            final String queueno,String tabno) {
        isPlay = true;
        count = 0;
        // Cancelling the previous timer first means a new call stops any call still repeating, and
        // count restarts at 0.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        observer = new Observer() {

            @Override
            public void onNext(Object o) {
                //通过判断开关判断该次的定时器下次是否需要继续运行
                if (isPlay){
                            count++;
                            // The tick number goes through the Handler because onNext runs on an
                            // io thread. The listener therefore sees 1, 2 and 3 on the Handler's
                            // thread.
                            Message message = Message.obtain();
                            message.obj = count;
                            message.what = 0;
                            // handleMessage skips the listener while none is set (the queue
                            // list's view is gone).
                            handler.sendMessage(message);
                            Log.e("ApiRequest","呼叫联系相应次数");
                            // 执行语音播放
                            startSpeak(context, text, queueno,tabno);
            }}

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        };
        Observable.just(text);
        // Emits at 0, 7 and 14 seconds and then completes, so onNext runs at most three times and
        // count becomes 1, 2, 3. Both subscription and delivery happen on the io scheduler, not
        // the main thread.
        mSubscription = Observable.interval(0, 7, TimeUnit.SECONDS)
                .take(3)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * 开始播放语音
     *
     */
    @SuppressLint("DefaultLocale")
    public void startSpeak(Context context, String voice, final String queueno) {
        // The template, whether passed in or the fallback string, must contain one quoted XXX
        // marker because split[1] is read. Upper-casing happens before the split, so the marker
        // matches in either case and the spoken template text is upper-cased too.
        if (TextUtils.isEmpty(voice)) {
            // 是以提示呼叫队列号
            voice = context.getString(R.string.yujing_tip_hang);
        }
        if (!TextUtils.isEmpty(voice)) {
            // For the template Call "XXX" now and queueno A12, split gives [CALL , NOW], and
            // buffer becomes CALL A12 NOW with extra spaces around the number.
            String[] split = voice.toUpperCase().split("\"XXX\"");
            buffer = new StringBuffer();
            buffer.append(split[0] + " ");
            buffer.append(queueno + " ");
            buffer.append(split[1] + " ");
        }

        SynthesizerListener listener = new SynthesizerListener() {

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int arg0, int arg1, int arg2) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakBegin() {
            }

            @Override
            public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

            }

            @Override
            public void onCompleted(SpeechError arg0) {
                // 通过判断开关判断该次的定时器下次是否需要继续运行
                if(isPlay){
                    Log.e("thread", "呼叫完成" + Thread.currentThread().getName());
                    // Cancels the timer once the utterance started on the third tick finishes.
                    // Completions from earlier ticks leave it running.
                    if (count == 3 && mSubscription != null) {
                        mSubscription.unsubscribe();
                    }

                }
            }

            @Override
            public void onBufferProgress(int arg0, int arg1, int arg2,
                                         String arg3) {

            }
        };
        // A new synthesizer is created for each utterance, and the settings below are applied to
        // it, with the cloud engine selected, before speaking starts.
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(context,
                new InitListener() {

                    @Override
                    public void onInit(int code) {
                        Log.e("listener", "SpeechRecognizer init() code = " + code);
                    }
                });

        mTts.setParameter("voice_name", "xiaoyan");
        mTts.setParameter("speed", "50");
        mTts.setParameter("volume", "100");
        mTts.setParameter("engine_type", "cloud");
        mTts.startSpeaking(buffer.toString(), listener);
        Log.e("thread", Thread.currentThread().getName()+"播放语音");
    }

    /**
     * 开始播放语音
     *
     */
    @SuppressLint("DefaultLocale")
    public void startSpeak(Context context, String voice, final String queueno,String tabno) {
        // Each character of tabno is appended in order, so sTableNo holds the same characters as
        // tabno. tabno must not be null.
        char[] chars = tabno.toCharArray();
        StringBuffer numstr = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            if (i == chars.length - 1) {
                numstr.append(chars[i]);
            } else {
                numstr.append(chars[i] + "");
            }
        }
        String sTableNo = numstr.toString();
        if (TextUtils.isEmpty(voice)) {
            // 是以提示呼叫队列号
            voice = context.getString(R.string.input_error_message);
        }
        if (!TextUtils.isEmpty(voice)) {
            // This template needs two quoted XXX markers: the queue number fills the first and the
            // table number the second. For example, Queue "XXX" table "XXX" please with A12 and 5
            // reads as QUEUE A12 TABLE 5 PLEASE, with extra spaces.
            String[] split = voice.toUpperCase().split("\"XXX\"");
            buffer = new StringBuffer();
            buffer.append(split[0] + " ");
            buffer.append(queueno + " ");
            buffer.append(split[1] + " ");
            buffer.append(sTableNo);
            buffer.append(split[2]);
        }

        SynthesizerListener listener = new SynthesizerListener() {

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // 通过判断开关判断该次的定时器下次是否需要继续运行
                if(isPlay){
                    Log.e("thread", "呼叫完成" + Thread.currentThread().getName());
                    // Same last-call check as in the three-argument startSpeak.
                    if (count == 3 && mSubscription != null) {
                        mSubscription.unsubscribe();
                    }

                }
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }
        };
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(context,
                new InitListener() {

                    @Override
                    public void onInit(int code) {
                        Log.e("listener", "SpeechRecognizer init() code = " + code);
                    }
                });
        mTts.setParameter("voice_name", "xiaoyan");
        mTts.setParameter("speed", "50");
        mTts.setParameter("volume", "100");
        mTts.setParameter("engine_type", "cloud");

        mTts.startSpeaking(buffer.toString(), listener);

        Log.e("thread", Thread.currentThread().getName()+"播放语音");
    }

    /**
     * 停止该次排号的播放语音并且删除该次的操作
     *
     */
    public void stopXianlging() {
        // count is reset even when nothing is running. isPlay is cleared only when a subscription
        // exists, which stops any pending onNext or synthesis completion of the cancelled sequence
        // from acting.
        count = 0;
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
            observer = null;
            isPlay = false;
        }
    }

    /**
     * 接口回调
     *
     */
    public interface OnSpeakCompleateListener {
        /**
         * Receives the 1-based tick number each time a call of the current sequence is about to be
         * spoken.
         */
        void onSpeakCompleate(int number);
    }

    // 语音播放完成数次回调
    private OnSpeakCompleateListener listener;

    public void setOnSepeakCompleate(OnSpeakCompleateListener listener) {
        this.listener = listener;
    }

    /**
     * 标识Handler
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 messages carry a count, and they are dropped while no listener is set.
            if (msg.what == 0 && listener != null)
                listener.onSpeakCompleate((Integer) msg.obj);

        }
    };
}
