/*
 * Android Service hosting a prepaid plugin behind a Binder: each transaction is
 * permission-checked, its header read, and its Cmd passed to an IpcProxyServer wrapping the plugin
 * from newPrepaidPlugin. An "init" command rebuilds the IPosApi, the plugin and the proxy server
 * before dispatch; a command sent before any init reaches a null serv and is reported as a
 * RemoteException. Replies echo the caller's session and task IDs ahead of the result Cmd.
 */
package com.jalrarix.prepaid.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.jalrarix.pay.UnionPay.PosConfig;
import com.jalrarix.plugin.APosPlugin;
import com.jalrarix.plugin.IPosApi;
import com.jalrarix.plugin.IpcProxyServer;
import com.jalrarix.plugin.impl.PosApiFactory;
import com.jalrarix.poscore.Cmd;
import com.jalrarix.poscore.util.VM;
import com.jalrarix.prepaid.APrepaidPlugin;

import java.util.HashMap;

public abstract class APosPrepaidPluginService extends Service {
    private final String TAG = getClass().getSimpleName();

    class MyBinder extends Binder {
        MyBinder(Intent intent) {
        }

        private void checkPermission(String per) throws RemoteException {
            if (!VM.checkPermission(APosPrepaidPluginService.this, per)) {
                throw new RemoteException("Permission check err:" + per);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each transaction must pass VM.checkPermission with this name first; a failure is
            // thrown as RemoteException.
            checkPermission("com.jalrarix.cashiercoreapp.plugin");

            int flag = data.readInt();
            if (Cmd.FLAG2 != flag) {
                throw new RemoteException("flag error");
            }
            final int currSessionID = data.readInt();
            final int taskID = data.readInt();
            System.out.println(getClass() + ".onTransact sid=" + currSessionID + " tid=" + taskID);
            Cmd ret;
            try {
                Cmd cmd = new Cmd(data);
                if ("init".equals((String) cmd.params[0])) {
                    // For init, params[1] is an Object array whose first element is the config
                    // map; its Name_EX 1100 and 1101 entries are the keys PosCorePrepaidFactory
                    // fills with a package and class.
                    HashMap<String, String> _args = (HashMap<String, String>) ((Object[]) cmd.params[1])[0];
                    PosApiFactory.setDefaultServiceInfo(_args.get(PosConfig.Name_EX + "1100"), _args.get(PosConfig.Name_EX + "1101"));
                    PosConfig config = new PosConfig(_args);
                    // The new IPosApi is tied to the session and task IDs of this init
                    // transaction.
                    posApi = PosApiFactory.newInstance2(APosPrepaidPluginService.this, config.getExConfig("1100"), config.getExConfig("1101"), currSessionID, taskID);
                    plugin = newPrepaidPlugin();
                    serv = new IpcProxyServer(plugin, APosPlugin.class);
                }
                ret = serv.doCmd(cmd);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException(e.getMessage());
            }
            // Unlike PosCorePrepaid's ServerBinder, the reply repeats the session and task IDs
            // after FLAG2.
            reply.writeInt(Cmd.FLAG2);
            reply.writeInt(currSessionID);
            reply.writeInt(taskID);
            ret.toParcel(reply);
            return true;
        }
    }

    public abstract APrepaidPlugin newPrepaidPlugin();

    @Override
    public IBinder onBind(Intent arg0) {
        Log.d(TAG, "onBind================");
        return new MyBinder(arg0);
    }

    /**
     * Replaced on each init from a binder thread; volatile so getPosApi sees the latest instance.
     */
    private volatile IPosApi posApi;
    private IpcProxyServer serv;
    private APrepaidPlugin plugin;

    public synchronized IPosApi getPosApi() {
        return posApi;
    }

    @Override
    public boolean onUnbind(Intent unused) {
        return super.onUnbind(unused);
    }
}
