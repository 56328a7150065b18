/*
 * Android service that hosts plugin instances and serves their methods to bound clients over a raw
 * Binder protocol. onTransact checks a permission and a header (flag, session ID, transaction ID,
 * payload length) and then decodes a Cmd. On init it stores the device service location in
 * PosApiFactory and registers a fresh plugin from newPosPlugin. It then finds a plugin by session,
 * runs the Cmd through that plugin's IpcProxyServer and replies with the same header and the
 * encoded result.
 */
package com.jalrarix.plugin.impl;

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
import com.jalrarix.poscore.Cmd;
import com.jalrarix.poscore.util.VM;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 插件服务通用基础类<br/>
 *
 */
public abstract class APosPluginService extends Service {

    private final String TAG = getClass().getSimpleName();
    /**
     * Created on the first getPosApi call; the synchronized getter ensures the proxy is built
     * once.
     */
    private volatile IPosApi pos;
    /**
     * Registered plugins, newest first; every access synchronizes on the list itself.
     */
    private final ArrayList<Item> list = new ArrayList<Item>();

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind================");
        return new MyBinder(intent);
    }

    public synchronized IPosApi getPosApi() {
        if (this.pos == null) {
            // Uses the package and class stored by the latest init transaction, or a bridge built
            // without them if none has been stored.
            this.pos = PosApiFactory.newInstance(this);
        }
        return pos;
    }

    public abstract APosPlugin newPosPlugin();

    private class Item {
        final int sid;
        final String channelID;
        final IpcProxyServer serv;

        public Item(String channelID, int sid, APosPlugin ins) {
            if (channelID == null) {
                channelID = "";
            }
            this.sid = sid;
            this.channelID = channelID;
            serv = new IpcProxyServer(ins, APosPlugin.class);
        }

        /**
         * Matches when either the session ID or the channel ID agrees, with a null channel treated
         * as an empty string.
         */
        public boolean isSame(String channelID, int sid) {
            if (channelID == null) {
                channelID = "";
            }
            boolean s1 = this.sid == sid;
            boolean s2 = this.channelID.equals(channelID);
            return s1 || s2;
        }
    }

    class MyBinder extends Binder {

        MyBinder(Intent intent) {
        }

        private void checkPermission(String pn) throws RemoteException {
            if (!VM.checkPermission(APosPluginService.this, pn)) {
                throw new RemoteException("Permission check err:" + pn);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            checkPermission("com.jalrarix.cashiercoreapp.plugin");
            if (data.readInt() != Cmd.FLAG) {
                throw new RemoteException("flag error");
            }
            int sid = data.readInt();// 会话ID
            int transcationID = data.readInt();// 传输ID
            System.out.println(getClass() + ".onTransact sid=" + sid + " tid=" + transcationID);
            int len = data.readInt();
            // Bounds the payload before allocating, so a negative or oversized length is rejected
            // before any array is created.
            if (len < 0 || len > 30000) {
                throw new RemoteException("len error:" + len);
            }
            byte[] bs = new byte[len];
            byte[] result;
            try {
                data.readByteArray(bs);
                Cmd cmd = new Cmd(bs);
                if ("init".equals(cmd.params[0])) {// 初始化
                    Object[] args = (Object[]) cmd.params[1];
                    HashMap<String, String> map = (HashMap<String, String>) args[0];

                    String pkgName = map.get(PosConfig.Name_EX + "1100");
                    String className = map.get(PosConfig.Name_EX + "1101");
                    PosApiFactory.setDefaultServiceInfo(pkgName, className);

                    APosPlugin ins = newPosPlugin();
                    synchronized (list) {
                        String channelID = map.get(PosConfig.Name_EX + "2506");
                        int len2 = list.size();
                        // Walks backwards so removing an entry does not shift entries not yet
                        // checked; this drops every entry sharing the session or the channel.
                        while (--len2 >= 0) {
                            if (list.get(len2).isSame(channelID, sid)) {
                                list.remove(len2);
                            }
                        }
                        Item item = new Item(channelID, sid, ins);
                        // Inserted at the front so the lookup below reaches this newest plugin
                        // first.
                        list.add(0, item);
                    }
                }
                Item item = null;
                synchronized (list) {
                    for (Item item1 : list) {
                        // With this literal channel, entries match by session ID unless their own
                        // channel ID equals the literal; e.g. sid 7 finds the entry registered
                        // under sid 7.
                        if (item1.isSame("xxxxxxx", sid)) {
                            item = item1;
                            break;
                        }
                    }
                }
                if (item == null) {
                    throw new RemoteException("plugin not found");
                }
                Cmd c2 = item.serv.doCmd(cmd);
                result = c2.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException(e.getMessage());
            }
            // The reply repeats the request header, followed by the result length and bytes.
            reply.writeInt(Cmd.FLAG);
            reply.writeInt(sid);
            reply.writeInt(transcationID);
            reply.writeInt(result.length);
            reply.writeByteArray(result);
            return true;
        }
    }
}
