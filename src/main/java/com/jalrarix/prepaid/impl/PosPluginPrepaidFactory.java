/*
 * Returns IPrepaidPlugin implementations from IpcProxy.as under the name "PosPlugin.PP.IPC". Two
 * overloads build a BinderCommClient2 to the given package and class; the third reuses a bridge
 * from the caller.
 */
package com.jalrarix.prepaid.impl;

import android.content.Context;

import com.jalrarix.plugin.IpcProxy;
import com.jalrarix.poscore.ICmdBridge;
import com.jalrarix.poscore.cmdbridge.BinderCommClient2;
import com.jalrarix.prepaid.IPrepaidPlugin;

public class PosPluginPrepaidFactory {
    public static IPrepaidPlugin newInstance(Context context, String pkg, String clazz) {
        BinderCommClient2 bcc = new BinderCommClient2("PosPlugin.PP.comm", context, pkg, clazz, 10002);
        return IpcProxy.as("PosPlugin.PP.IPC", IPrepaidPlugin.class, bcc);
    }

    /**
     * Presets session and task IDs on the new bridge; APosPrepaidPluginService passes the IDs it
     * receives with init on to its IPosApi.
     */
    public static IPrepaidPlugin newInstance(Context context, String pkg, String clazz, int sessionID, int taskID) {
        BinderCommClient2 bcc = new BinderCommClient2("PosPlugin.PP.comm", context, pkg, clazz, 10002);
        bcc.setSessionID(sessionID);
        bcc.setTaskID(taskID);
        return IpcProxy.as("PosPlugin.PP.IPC", IPrepaidPlugin.class, bcc);
    }

    public static IPrepaidPlugin newInstance(ICmdBridge binder) {
        return IpcProxy.as("PosPlugin.PP.IPC", IPrepaidPlugin.class, binder);
    }
}
