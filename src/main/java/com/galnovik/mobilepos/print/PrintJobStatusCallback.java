/*
 * Receives print job status updates through its Binder stub and only writes them to the log under
 * the printdebug tag; the status is not passed on or stored anywhere.
 */
package com.galnovik.mobilepos.print;

import android.os.RemoteException;
import android.util.Log;

import com.torderel.print.IPrintJobStatusCallback;

/**
 * 实现IPrintJobStatusCallback接口，
 * 打印任务状态变化时输出日志
 */

public class PrintJobStatusCallback extends IPrintJobStatusCallback.Stub {
    private final String TAG = "printdebug";

    @Override
    public void onPrintJobStatusChange(int status, String jobType) throws RemoteException {
        Log.i(TAG, "onPrintTaskStatusChange status = " + status + "taskId=" + jobType);
        Log.d(TAG, "onPrintTaskStatusChange status = " + status + "taskId=" + jobType);
        // Known codes get a labelled debug line (-1 failed, 0 finished, 1 started, 4 out of
        // paper); any other value, including 2 and 3, falls to the default line.
        switch (status) {
            case -1:
                Log.d(TAG, "-1：打印任务失败/n");
                break;
            case 0:
                Log.d(TAG, "0:打印任务完成----/n");
                break;
            case 1:
                Log.d(TAG, "1:打印任务开始/n");
                break;
            case 4:
                Log.d(TAG, "4：打印任务的时候出现缺纸/n");
                break;
            default:
                Log.d(TAG, "异常情况。");
                break;
        }
    }
}
