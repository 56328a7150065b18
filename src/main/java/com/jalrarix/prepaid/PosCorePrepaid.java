/*
 * Client side of a task protocol with a POS core service over an ICmdBridge: each public task
 * opens the bridge if needed, sends one Cmd and waits for the reply, which waitEnd turns into a
 * result map or an exception. While a task runs, the service calls into the inner ServerBinder,
 * which checks session and task IDs and forwards events to the current IPosCallBack. init_ picks a
 * random session and every task increments taskID, so calls carrying older IDs are rejected. The
 * inWork flag keeps tasks one at a time, and communication failures close the bridge so the next
 * call reopens it.
 */
package com.jalrarix.prepaid;

import android.content.Context;
import android.nfc.Tag;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.jalrarix.poscore.Cmd;
import com.jalrarix.poscore.ICmdBridge;
import com.jalrarix.poscore.IPosCallBack;
import com.jalrarix.poscore.PosCommException;
import com.jalrarix.poscore.PosCore;
import com.jalrarix.poscore.PosTaskException;
import com.jalrarix.poscore.e.PosInTaskException;
import com.jalrarix.poscore.e.PosTaskInfoException;
import com.jalrarix.poscore.util.RAN;

import java.io.IOException;
import java.util.HashMap;

public class PosCorePrepaid {
    private static final String TAG = "PosCorePrepaid";
    private final ICmdBridge cmdBridge;
    private final HashMap<String, String> initParams;
    /**
     * Placed in the top byte of taskID by init_.
     */
    private static final int TYPE = 1;
    /**
     * Both must match the IDs sent back to ServerBinder; each change is also set on the bridge.
     */
    private int sessionID, taskID;
    /**
     * Written by the task thread and read by binder threads in doEvent, so it is volatile; doWork
     * resets it to null after each task.
     */
    private volatile IPosCallBack callback;
    private ServerBinder binder;
    /**
     * Read and written only under the object lock in checkInWork and clearWorkFlag.
     */
    private boolean inWork;
    private int downlaodApp;

    class ServerBinder extends Binder {

        public ServerBinder(Context context) {
        }

        /**
         * EVENT_Info events carry a string in params[0] and go to onInfo; every other type goes to
         * onEvent with all params. With no callback set, events are dropped.
         */
        protected void doEvent(int code, Cmd cmd) throws Exception {
            if (callback != null) {
                if (cmd.cmdType == IPosCallBack.EVENT_Info) {
                    callback.onInfo((String) cmd.params[0]);
                } else {
                    callback.onEvent(cmd.cmdType, cmd.params);
                }
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The request must hold, in order, FLAG2, session ID, task ID, then the Cmd.
            int flag = data.readInt();
            if (Cmd.FLAG2 != flag) {
                throw new RemoteException("flag error:" + flag);
            }
            final int currSessionID = data.readInt();
            final int taskID = data.readInt();
            System.out.println(getClass() + ".onTransact sid=" + currSessionID + " tid=" + taskID);
            // Refuses a call from another session or task, for example a late event from the
            // previous task after taskID was incremented.
            if ((currSessionID != sessionID) || (taskID != PosCorePrepaid.this.taskID)) {
                throw new RemoteException("session err:" + currSessionID + ":" + taskID + " need:" + sessionID + ":" + PosCorePrepaid.this.taskID);
            }
            if (code != 0x2710) {
                throw new RemoteException("code err:" + code);
            }
            Cmd ret;
            // A failure in the callback is returned to the service as an error Cmd rather than
            // thrown, so the transaction itself still succeeds; success replies with command type
            // 0 and no params.
            try {
                doEvent(code, new Cmd(data));
                ret = new Cmd(0, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
                ret = new Cmd(e);
            }
            // The reply carries FLAG2 and the Cmd, without the IDs.
            reply.writeInt(Cmd.FLAG2);
            ret.toParcel(reply);
            return true;
        }

    }

    public PosCorePrepaid(ICmdBridge cmdBridge, HashMap<String, String> initParams) {
        this.cmdBridge = cmdBridge;
        this.initParams = initParams;
    }

    private void init_(IPosCallBack callback) throws Exception {
        // A call on the main thread always throws; an already open bridge means init is done.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new PosTaskInfoException("不能在主线程中调用");
        }
        if (!cmdBridge.isClosed()) {
            return;
        }
        if (cmdBridge.isClosed()) {
            try {
                Log.i(TAG, "init_ start");
                // Keeps the low 24 bits and sets the top byte to TYPE: a taskID of 0x00000005
                // becomes 0x01000005, and the increment below makes it 0x01000006.
                this.taskID = (this.taskID & 0x00FFFFFF) | (TYPE << 24);
                this.callback = callback;
                // A new random session for each open, so binder calls tied to an earlier session
                // fail the check in onTransact.
                this.sessionID = RAN.nextInt();
                this.taskID++;
                cmdBridge.setSessionID(this.sessionID);
                cmdBridge.setTaskID(this.taskID);

                cmdBridge.open();
                // The binder is registered before the init command goes out, so it already exists
                // if events arrive while sendCmd waits.
                binder = new ServerBinder(null);
                cmdBridge.initBinder(sessionID, binder);

                // Sends the constructor's initParams; waitEnd throws unless the reply type is
                // EVENT_Task_end.
                Cmd cmd = new Cmd(Cmd.CMD_Task_Init, this.initParams);
                cmd = this.cmdBridge.sendCmd(cmd);
                waitEnd(cmd);
                Log.i(TAG, "init_ end");
            } catch (Exception e) {
                // Any failure closes the bridge again, so the next call restarts init with a new
                // session.
                close();
                throw e;
            }
        }
    }

    /**
     * EVENT_Task_end yields the map in params[0], or null when params is empty or holds no map; a
     * negative type carries an exception that is rethrown; any other type becomes a
     * PosCommException.
     */
    private HashMap<String, String> waitEnd(Cmd cmd2) throws Exception {
        if (cmd2.cmdType == IPosCallBack.EVENT_Task_end) {
            if (cmd2.params.length > 0 && cmd2.params[0] instanceof HashMap) {
                return (HashMap<String, String>) cmd2.params[0];
            } else {
                return null;
            }
        } else {
            if (cmd2.cmdType < 0) {
                throw cmd2.getException();
            } else {
                throw new PosCommException("通信格式异常:类型错误" + Integer.toHexString(cmd2.cmdType));
            }
        }
    }

    /**
     * Close errors are only printed, so this never throws and does not hide the exception being
     * handled in the catch blocks that call it.
     */
    private void close() {
        try {
            cmdBridge.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init_ runs before checkInWork, then each task gets a new taskID on the bridge before the
     * request is sent. The finally step clears inWork and the callback on every exit, including
     * failures.
     */
    private HashMap<String, String> doWork(Cmd req, IPosCallBack callback) throws PosTaskException, Exception {
        init_(callback);
        checkInWork();
        try {
            this.callback = callback;
            this.taskID++;
            cmdBridge.setTaskID(this.taskID);

            return waitEnd(cmdBridge.sendCmd(req));

        } catch (PosTaskException e) {
            // A PosTaskException keeps the bridge open; a PosCommException or IOException closes
            // it, the latter rethrown as a PosCommException; other exceptions pass through without
            // closing.
            throw e;
        } catch (PosCommException e) {
            close();
            throw e;
        } catch (IOException e) {
            close();
            throw new PosCommException("POS服务通信失败,请重试.");
        } finally {
            clearWorkFlag();
            this.callback = null;
        }
    }

    /**
     * Takes the inWork flag around init_, so it throws PosInTaskException while another task or
     * init runs.
     */
    public void init(IPosCallBack callback) throws PosTaskException, Exception {
        checkInWork();
        try {
            init_(callback);
        } finally {
            clearWorkFlag();
        }
    }

    /**
     * Test and set happen under one lock, so two threads cannot both pass; every caller releases
     * the flag with clearWorkFlag in a finally block.
     */
    private synchronized void checkInWork() throws PosTaskException {
        if (this.inWork) {
            throw new PosInTaskException();
        }
        this.inWork = true;
    }

    private synchronized void clearWorkFlag() {
        this.inWork = false;
    }

    public void qianDao(String flag, IPosCallBack callback) throws PosTaskException, Exception {
        doWork(new Cmd(Cmd.CMD_Task_QianDao, flag), callback);
    }

    public PosCore.RChaXunYuE chaXunYuE(IPosCallBack callback) throws PosTaskException, Exception {
        HashMap<String, String> map = doWork(new Cmd(Cmd.CMD_Task_ChaXunYuE, new Object[0]), callback);
        PosCore.RChaXunYuE ret = new PosCore.RChaXunYuE();
        ret.init(map);
        return ret;
    }

    /**
     * The amount is checked before doWork, so a bad amount fails without any IPC.
     */
    public PosCore.RXiaoFei xiaoFei(String amt, IPosCallBack callback) throws PosTaskException, Exception {
        checkAmount(amt);
        HashMap<String, String> map = doWork(new Cmd(Cmd.CMD_Task_XiaoFei, amt), callback);
        PosCore.RXiaoFei ret = new PosCore.RXiaoFei();
        ret.init(map);
        return ret;
    }

    public PosCore.RXiaoFeiCheXiao xiaoFeiCheXiao(String flag, IPosCallBack callback) throws PosTaskException, Exception {
        HashMap<String, String> map = doWork(new Cmd(Cmd.CMD_Task_XiaoFeiCheXiao, flag), callback);
        PosCore.RXiaoFeiCheXiao ret = new PosCore.RXiaoFeiCheXiao();
        ret.init(map);
        return ret;
    }

    /**
     * Same as the two-argument form, with extendParams sent as a second command parameter.
     */
    public PosCore.RXiaoFeiCheXiao xiaoFeiCheXiao(String flag, HashMap<String, String> extendParams, IPosCallBack callback) throws PosTaskException, Exception {
        HashMap<String, String> map = doWork(new Cmd(Cmd.CMD_Task_XiaoFeiCheXiao, flag, extendParams), callback);
        PosCore.RXiaoFeiCheXiao ret = new PosCore.RXiaoFeiCheXiao();
        ret.init(map);
        return ret;
    }

    public PosCore.RPiJieSua piJieSuan() throws PosTaskException, Exception {
        // Passes the callback field rather than a callback from the caller.
        HashMap<String, String> map = doWork(new Cmd(Cmd.CMD_Task_PiJieSuan, new Object[0]), callback);
        PosCore.RPiJieSua ret = new PosCore.RPiJieSua();
        ret.init(map);
        return ret;
    }

    public PosCore.RPiJieSua piJieSuan(String info) throws PosTaskException, Exception {
        HashMap<String, String> map = doWork(new Cmd(Cmd.CMD_Task_PiJieSuan, info), callback);
        PosCore.RPiJieSua ret = new PosCore.RPiJieSua();
        ret.init(map);
        return ret;
    }

    /**
     * Accepts only strings Long.parseLong reads as zero or more: "1250" and "0" pass, while
     * "12.50", "", null and "-1" leave amt negative and throw.
     */
    private static void checkAmount(String amount) {
        long amt = -1;
        try {
            amt = Long.parseLong(amount);
        } catch (Exception e) {
        }
        if (amt < 0) {
            throw new RuntimeException("金额格式错误:" + amount);
        }
    }

    public void readCard(Tag tag, byte[] aidFlag) throws PosTaskException, Exception {
    }
}
