/*
 * Reads magnetic stripe cards on a JalraRix POS. Construction initialises the POS SDK when the
 * shared MyApp flag says it is not ready yet, opens the magnetic reader and starts this thread.
 * The thread polls the reader in a loop and passes each non-empty read to a Handler. The Handler
 * delivers it on the thread that built the task and trims it before calling ReadCardCallback.
 * destroyReadCardTask stops the loop and releases the reader under the same lock the loop reads
 * with, so no read runs on a released reader. Failures of SDK init or of the loop reach the
 * callback with success false.
 */
package com.galnovik.mobilepos.sdkoperator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.weipass.pos.sdk.MagneticReader;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.galnovik.mobilepos.MyApp;

//旺POS用于读取磁卡
public class ReadCardTask extends Thread implements Handler.Callback {
    private Handler H;
    private Context context;
    private ReadCardCallback readCardCallback;
    private MagneticReader mMagneticReader;

    private volatile boolean isRun = false; // 后台任务线程退出标记
    private final Object readerLock = new Object(); // 读卡器访问锁

    // 打印调试
    private String debug = "readcard_content";

    /**
     * 构造方法
     */
    public ReadCardTask(Context context, ReadCardCallback readCardCallback) {
        this.context = context.getApplicationContext(); // 防止内存泄露
        this.readCardCallback = readCardCallback;
        // A Handler built this way is bound to the Looper of the constructing thread, so the
        // constructor must run on a thread with a Looper, and handleMessage runs there.
        H = new Handler(this);

        // 初始化POS
        init();
    }

    /***
     * 初始化POS，打开磁卡读卡器
     */
    public void init() {
        // When the SDK is already up, the reader opens and polling starts at once; otherwise both
        // wait for onInitOk. A thread can start only once, so calling init again after the
        // constructor throws IllegalThreadStateException.
        if (MyApp.isJalraRixInit == true) {
            mMagneticReader = WeiposImpl.as().openMagneticReader();
            this.start();// 启动刷卡线程
            Log.d(debug, "已经初始化,init");
        } else {
            // 初始化POS设备，结果在回调中返回
            WeiposImpl.as().init(context, new Weipos.OnInitListener() {
                @Override
                public void onInitOk() {
                    MyApp.isJalraRixInit = true;
                    // 初始化成功自动打开设备
                    mMagneticReader = WeiposImpl.as().openMagneticReader();
                    Log.d(debug, "初始化成功,onInitOk");
                    ReadCardTask.this.start();// 启动刷卡线程
                }

                @Override
                public void onError(String s) {
                    MyApp.isJalraRixInit = false;
                    Log.d(debug, "初始化错误，onError:" + s);

                    if (readCardCallback != null) {
                        readCardCallback.readCardResult(false, s);
                    }
                }

                @Override
                public void onDestroy() {
                    // destroy后回到未初始化状态
                    MyApp.isJalraRixInit = false;
                    Log.d(debug,
                            "onDestroy");
                }
            });

        }

    }

    /***
     * 销毁刷卡对象及释放相关资源
     */
    public void destroyReadCardTask() {
        // Clearing the flag before taking readerLock lets the loop see it inside its own lock and
        // skip any read once the reader is destroyed.
        isRun = false; // 退出线程
        // 销毁磁卡读卡器，释放资源
        synchronized (readerLock) {
            if (mMagneticReader != null) {
                mMagneticReader.destory();
                mMagneticReader = null;
                Log.d(debug,"destroy1");
            }
        }
        Log.d(debug,"destroy2");
    }

    /***
     * 后台刷卡线程
     */
    @Override
    public void run() {
        isRun = true;
        try {
            while (isRun) {
                // 判断POS是否初始化
                if (MyApp.isJalraRixInit) {
                    // 得到刷卡数据
                    String cardContent = null;
                    synchronized (readerLock) {
                        // Rechecking isRun inside the lock covers a destroy that ran between the
                        // loop test and acquiring the lock.
                        if (isRun && mMagneticReader != null) {
                            cardContent = mMagneticReader.getCardDecodeData();
                        }
                    }
                    // A null or empty read means no card yet, so nothing is sent and the loop
                    // polls again straight away.
                    if (cardContent != null && cardContent.length() != 0) {
                        // 扫描成功,利用handler返回结果
                        Message msg = H.obtainMessage(0);
                        msg.obj = cardContent;
                        H.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(debug,"报错了.....");
            // Any exception ends polling for good, because the thread cannot be restarted; a new
            // task is needed to read again.
            isRun = false;
            if (readCardCallback != null) {
                readCardCallback.readCardResult(false, "初始化失败，请重新打开刷卡界面，重试。");
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.d(debug, msg.obj + "");

        if (readCardCallback != null) {
            // Passes only the 16 characters at index 2 to 17. For example, "ab1234567890123456xyz"
            // gives "1234567890123456". Content shorter than 18 characters is reported as a failed read.
            String data = String.valueOf(msg.obj);
            if (data.length() < 18) {
                readCardCallback.readCardResult(false, "刷卡失败，请重试。");
            } else {
                readCardCallback.readCardResult(true, data.substring(2, 18));
            }
        }
        return false; // 不拦截事件
    }
}
