/*
 * Runs an endless background loop that wakes every five seconds. While MyApp.schemaOMP is 1 and no
 * connection is recorded, it binds to the external printer service. Every cycle, it then asks
 * AcePrintBLL to resend queued print payloads. The ServiceConnection callbacks publish the AIDL
 * proxy in the static _printerServiceAidlInterface that AcePrintBLL reads, and they track the
 * binding state in isConnection.
 */
package com.galnovik.mobilepos.aceprint;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.acewill.printer.IPrinterServiceAidlInterface;
import com.galnovik.mobilepos.MyApp;

/**
 * Must run on a thread of its own, because run never returns.
 */
public class AcePrintServiceTask implements Runnable {
    @Override
    public void run() {

        while (true) {
            // Re-read every cycle, so a change to MyApp.schemaOMP takes effect within one sleep
            // period.
            boolean isHasOMPService = MyApp.schemaOMP == 1;
                try {
                    if (!isConnection && isHasOMPService) {
                        bindOMSService();
                    }
                    // The retry runs every cycle even when no binding is wanted; without a proxy,
                    // AcePrintBLL records a failed attempt for each queued payload.
                    retryErrorPrint();
                    // The interrupt is caught inside the loop, so interrupting this thread does
                    // not stop it.
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 重试
     */
    private void retryErrorPrint() {
        // Swallows any exception from the retry so the polling loop keeps running.
        try {
            AcePrintBLL.retryErrorPrint();
        } catch (Exception e) {

        }
    }

    /**
     * 绑定打印服务
     */
    private void bindOMSService() {
        try {
            Intent mIntent = new Intent("com.acewill.printerservice");
            // The explicit component targets the printer app's service class directly; bindService
            // returns false if that package or service is not installed.
            mIntent.setComponent(new ComponentName("com.acewill.printer",
                    "com.acewill.printer.service.PrinterSerivce"));
            // A true result only means binding was requested; the proxy arrives later in
            // onServiceConnected, and isConnection stays false until then.
            if (MyApp.getInstance().bindService(mIntent, connection, Context.BIND_AUTO_CREATE)) {
                Log.e(TAG, "----MPOS激活PrintServcie成功--------------");
            } else {
                Log.e(TAG, "---MPOS激活PrintServcie失败---------------");
            }
        } catch (Exception ex) {
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            _printerServiceAidlInterface = IPrinterServiceAidlInterface.Stub.asInterface(service);
            isConnection = true;
            Log.e(TAG, "----OMS----onServiceConnected-----------");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes AcePrintBLL queue new payloads, and the false flag makes
            // run bind again on its next cycle.
            _printerServiceAidlInterface = null;
            isConnection = false;
            Log.e(TAG, "-----OMS--onServiceDisconnected--");
        }
    };

    private static final String TAG = AcePrintServiceTask.class.getSimpleName();
    public static IPrinterServiceAidlInterface _printerServiceAidlInterface = null;
    /**
     * Volatile because it is written by the connection callbacks on the main thread and read by
     * the polling thread.
     */
    private static volatile boolean isConnection = false;
}
