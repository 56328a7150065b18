/*
 * Turns calls on any interface into Cmd messages sent over an ICmdBridge, returning the first
 * result parameter or rethrowing the remote exception. as() gives each proxy a log tag with a
 * counter suffix and wraps a handler that owns the bridge. Before every call the handler reopens a
 * closed bridge and replays the last init command. When an IOException escapes, it closes the
 * bridge so the next call reconnects.
 */
package com.jalrarix.plugin;

import android.util.Log;

import com.jalrarix.poscore.Cmd;
import com.jalrarix.poscore.ICmdBridge;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class IpcProxy {

    /**
     * Request code placed in every Cmd; PosPluginFactory uses CODE + 2 for its own bridge.
     */
    public static final int CODE = 10000;

    private volatile static int ID = 1;

    /**
     * 返回一个 iface 的代理，背后通过cmdBridge通信
     *
     * @param deviceName 日志标签前缀
     * @param iface      要代理的接口
     * @param cmdBridge  通信桥
     * @return 代理实例
     */
    public static <T> T as(String deviceName, Class<T> iface, ICmdBridge cmdBridge) {
        deviceName = deviceName + "." + (ID++);
        MyInvocationHandler myInvocationHandler = new MyInvocationHandler(deviceName, cmdBridge);
        Log.i(deviceName, "as instance");
        return (T) Proxy.newProxyInstance(IpcProxy.class.getClassLoader(), new Class[]{iface}, myInvocationHandler);
    }

    private static class MyInvocationHandler implements InvocationHandler {
        private final ICmdBridge cmdBridge;
        private String tagName;
        private Cmd initCmd;

        public MyInvocationHandler(String tagName, ICmdBridge cmdBridge) {
            this.tagName = tagName;
            this.cmdBridge = cmdBridge;
        }

        /**
         * Synchronized so two threads cannot both reopen the bridge; the cached init is resent
         * only when a reopen actually happens, e.g. after an earlier IOException closed the
         * bridge.
         */
        private synchronized void checkOpen() throws IOException {
            if (cmdBridge.isClosed()) {
                cmdBridge.open();
                Log.i(tagName, "open (" + initCmd + ")");
                if (initCmd != null) { // 重新连接后再次发送初始化调用
                    cmdBridge.sendCmd(initCmd);
                }
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                checkOpen();
                String command = method.getName();
                Cmd c = new Cmd(CODE, command, args);
                Log.i(tagName, "call " + command);
                if ("init".equals(command)) {
                    this.initCmd = c;
                }
                Cmd r = cmdBridge.sendCmd(c);
                // A negative cmdType marks a remote failure, so the exception it carries is thrown
                // to the caller in place of a value.
                if (r.cmdType < 0) {
                    System.out.println("r.cmdType=" + r.cmdType);
                    throw r.getException();
                }
                if (r.params != null && r.params.length > 0) {
                    return r.params[0];
                }
                return null;
            } catch (IOException e) {
                synchronized (this) {
                    cmdBridge.close();
                    throw e;
                }
            }
        }
    }


}
