/*
 * Builds IPosApi proxies on top of binder command bridges, all using IpcProxy.CODE. The
 * context-only newInstance targets the package and class stored by setDefaultServiceInfo when both
 * are set, and otherwise uses a bridge created without them. The other variants take an explicit
 * target, a BinderCommClient2 with optional session and task IDs, or a ready bridge.
 */
package com.jalrarix.plugin.impl;

import android.content.Context;

import com.jalrarix.plugin.IPosApi;
import com.jalrarix.plugin.IpcProxy;
import com.jalrarix.poscore.ICmdBridge;
import com.jalrarix.poscore.cmdbridge.BinderCommClient;
import com.jalrarix.poscore.cmdbridge.BinderCommClient2;

public class PosApiFactory {

    /**
     * Written by APosPluginService on each init transaction; if either value is null,
     * newInstance(Context) falls back to the default bridge.
     */
    private static String pkgName, className;

    public static synchronized void setDefaultServiceInfo(String pkgName, String className) {
        PosApiFactory.pkgName = pkgName;
        PosApiFactory.className = className;
    }

    public static IPosApi newInstance(Context ctx) {
        if (pkgName != null && className != null) {
            return newInstance(ctx, pkgName, className);
        }
        return IpcProxy.as("PosApi.IPC", IPosApi.class,
                new BinderCommClient("PosApi.comm", ctx, IpcProxy.CODE));
    }

    public static IPosApi newInstance(Context ctx, String pkgName, String className) {
        BinderCommClient cmdBridge = new BinderCommClient("PosApi.comm", ctx, pkgName, className,
                IpcProxy.CODE);
        return IpcProxy.as("PosApi.IPC", IPosApi.class, cmdBridge);
    }

    public static IPosApi newInstance2(Context ctx, String pkgName, String className) {
        BinderCommClient2 cmdBridge = new BinderCommClient2("PosApi2.comm", ctx, pkgName, className,
                IpcProxy.CODE);
        return IpcProxy.as("PosApi2.IPC", IPosApi.class, cmdBridge);
    }

    /**
     * Same as the three-argument form, but presets the session and task IDs on the bridge before
     * wrapping it.
     */
    public static IPosApi newInstance2(Context ctx, String pkgName, String className, int sessionID, int transactionID) {
        BinderCommClient2 cmdBridge = new BinderCommClient2("PosApi2.comm", ctx, pkgName, className,
                IpcProxy.CODE);
        cmdBridge.setSessionID(sessionID);
        cmdBridge.setTaskID(transactionID);
        return IpcProxy.as("PosApi2.IPC", IPosApi.class, cmdBridge);
    }

    public static IPosApi newInstance(ICmdBridge cmdbridge) {
        return IpcProxy.as("PosApi.IPC", IPosApi.class, cmdbridge);
    }


}
