/*
 * Queries the Android ActivityManager through MisposConstants.appContext, which must be set before
 * either method is called. waitForService polls the running services until one whose class name
 * equals MisposConstants.payServiceClass appears, or until five seconds pass. isProcessRunning
 * checks the running app process names once.
 */
package com.melmerio.mispos.tools;

import android.app.ActivityManager;
import android.content.Context;

import com.melmerio.mispos.constants.MisposConstants;

import java.util.List;

public class ProcessUtils {
    /**
     * 函数名：waitForService
     * 功能描述：等待支付服务，最多等待5秒
     */
    public static boolean waitForService() {
        long startTime = System.currentTimeMillis();
        ActivityManager am = null;
        List<ActivityManager.RunningServiceInfo> serviceList = null;
        while (true) {
            // 此处如果一直没有响应，就返回（正常不应该发生这种情况）
            long endTime = System.currentTimeMillis();
            long runTime = endTime - startTime;
            // The deadline is checked at the top of each pass, so false comes back once more than
            // 5000 ms have passed.
            if (runTime > 5 * 1000)
                return false;
            am = (ActivityManager) MisposConstants.appContext.getSystemService(MisposConstants.appContext.ACTIVITY_SERVICE);
            // Only the first 50 running services are examined.
            serviceList = am.getRunningServices(50);
            // An empty list skips the sleep, so the loop polls without pause until the deadline.
            if (serviceList.size() <= 0)
                continue;
            for (int index = 0; index < serviceList.size(); ++index) {
                if (serviceList.get(index).service.getClassName().toString().equals(MisposConstants.payServiceClass)) {
                    return true;
                }
            }

            try {
                // Pauses half a second between polls; an interrupt is logged and polling goes on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.writeLog(e);
            }

        }
    }

    /**
     * 方法名：isProcessRunning
     * 功能描述：判断进程是否存在
     */
    public static boolean isProcessRunning(String packageName){
        ActivityManager am = (ActivityManager)MisposConstants.appContext.getSystemService(MisposConstants.appContext.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo i:info){
            // The process name must match the package name exactly.
            if(i.processName.equals(packageName)){
                return true;
            }
        }
        return false;
    }
}
