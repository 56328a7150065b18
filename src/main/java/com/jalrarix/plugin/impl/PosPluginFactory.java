/*
 * Creates IPosPlugin proxies, either over a new binder bridge to a given plugin service or over a
 * supplied bridge.
 */
package com.jalrarix.plugin.impl;

import android.content.Context;

import com.jalrarix.plugin.IPosPlugin;
import com.jalrarix.plugin.IpcProxy;
import com.jalrarix.poscore.ICmdBridge;
import com.jalrarix.poscore.cmdbridge.BinderCommClient;

public class PosPluginFactory {

    public static IPosPlugin newInstance(Context ctx, String pkgName, String className) {
        // Uses IpcProxy.CODE + 2, that is 10002, as the request code, unlike the PosApi bridges.
        BinderCommClient cmdBridge = new BinderCommClient("PosPlugin.comm", ctx, pkgName, className, IpcProxy.CODE + 2);
        return IpcProxy.as("PosPlugin.IPC", IPosPlugin.class, cmdBridge);
    }

    public static IPosPlugin newInstance(ICmdBridge cmdbridge) {
        return IpcProxy.as("PosPlugin.IPC", IPosPlugin.class, cmdbridge);
    }


}
