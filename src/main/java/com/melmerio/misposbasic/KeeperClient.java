/*
 * Drives payments through MisPosSdk using static state in MisposConstants that every instance
 * shares. The constructor stores the context, setMisPosParam stores a copy of the connection
 * settings and writes them to ParamFile.txt, and initCerInfo installs the certificate source on
 * MisPosSocket. misposTrans logs the request by reflection and admits one transaction at a time
 * through the debugMode flag. It then connects to a pay service chosen by platform, runs the
 * transaction, and adjusts and logs the output.
 */
package com.melmerio.misposbasic;

import android.content.Context;

import com.melmerio.mispos.bean.MisPosParam;
import com.melmerio.mispos.bean.MisposIn;
import com.melmerio.mispos.bean.MisposOut;
import com.melmerio.mispos.comm.MisPosSocket;
import com.melmerio.mispos.comm.PayServiceClient;
import com.melmerio.mispos.component.MisPosSdk;
import com.melmerio.mispos.constants.MisposConstants;
import com.melmerio.mispos.constants.StatusCodes;
import com.melmerio.mispos.tools.FileStore;
import com.melmerio.mispos.tools.FlagWatcherThread;
import com.melmerio.mispos.tools.Log;

import java.lang.reflect.Field;

public class KeeperClient {
    /**
     * The context goes into the static MisposConstants.appContext, so every later misposTrans uses
     * the context of the most recently built instance. A null context is only logged.
     */
    public KeeperClient(Context context) {
        MisposConstants.appContext = context;
        if (MisposConstants.appContext == null) {
            Log.writeLog("KeeperClient content is null ");
        } else {
            Log.writeLog("KeeperClient content is hashCode:" + MisposConstants.appContext.hashCode());
        }
    }

    /**
     * Each call replaces MisPosSocket's SSL configuration with a new EmbeddedStreamProvider.
     */
    public static void initCerInfo() {
        MisPosSocket.setSslConfig(new EmbeddedStreamProvider());
    }

    /**
     * Logs each non-null field declared directly on the object's class as name:|value|, where the
     * bars show leading or trailing spaces; inherited fields are not read. A field that fails to
     * read is skipped, and a null argument throws in getClass, leaving only the header lines.
     */
    private static void printMisIn(MisposIn mispos_in) {
        Log.writeLog("JAR_VERSION = " + MisposConstants.appVersion);
        Log.writeLog("=============MISPOSIN:==================");
        try {
            Field[] fields = mispos_in.getClass().getDeclaredFields();
            for(int i=0; i<fields.length; i++) {
                try {
                    Field f = fields[i];
                    f.setAccessible(true);
                    Object obj = f.get(mispos_in);
                    String key = f.getName();
                    if(obj != null) {
                        String value = obj.toString();
                        Log.writeLog(key + ":|" + value + "|");
                    }
                } catch (Exception ex) {

                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same reflection dump as printMisIn, without the version line.
     */
    private static void printMisInParam(MisPosParam mispos_in) {
        Log.writeLog("=============MisPosParam:==================");
        try {
            Field[] fields = mispos_in.getClass().getDeclaredFields();
            for(int i=0; i<fields.length; i++) {
                try {
                    Field f = fields[i];
                    f.setAccessible(true);
                    Object obj = f.get(mispos_in);
                    String key = f.getName();
                    if(obj != null) {
                        String value = obj.toString();
                        Log.writeLog(key + ":|" + value + "|");
                    }
                } catch (Exception ex) {

                }
            }
        } catch (Exception ex) {

        }
    }

    private static void printMisOut(MisposOut mispos_out){
        Log.writeLog("============MISPOSOUT:==================");
        try {
            Field[] fields = mispos_out.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                try {
                    Field f = fields[i];
                    f.setAccessible(true);
                    Object obj = f.get(mispos_out);
                    String key = f.getName();
                    // the card number is never written to the log
                    if ("CardNo".equals(key)) {
                        continue;
                    }
                    if (obj != null) {
                        String value = obj.toString();
                        Log.writeLog(key + ":|" + value + "|");
                    }
                } catch (Exception ex) {

                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Replaces the static MisposConstants.misPosParam with a fresh object holding seven copied
     * fields and logs that copy. The file gets the input's own toString, not the copy. Returns 0
     * when writeTextFile reports success, 1 otherwise. A null input throws at the first getter,
     * after the static has already been reset to an empty object.
     */
    public static int setMisPosParam(MisPosParam misPosParamIn) {
        MisposConstants.misPosParam = new MisPosParam();
        MisposConstants.misPosParam.setCommSelect(misPosParamIn.getCommSelect());
        MisposConstants.misPosParam.setMposMacAddr(misPosParamIn.getMposMacAddr());
        MisposConstants.misPosParam.setPrinterMacAddr(misPosParamIn.getPrinterMacAddr());
        MisposConstants.misPosParam.setPrintSelect(misPosParamIn.getPrintSelect());
        MisposConstants.misPosParam.setServerIp(misPosParamIn.getServerIp());
        MisposConstants.misPosParam.setServerPort(misPosParamIn.getServerPort());
        MisposConstants.misPosParam.setIsUseSsl(misPosParamIn.getIsUseSsl());
        printMisInParam(MisposConstants.misPosParam);
        return FileStore.writeTextFile(MisposConstants.workDir, "ParamFile.txt", misPosParamIn.toString(), false)  ? 0 : 1;
    }

    /**
     * Runs one payment and fills misposOut. A call made while another is running gets MSG_CODE_15
     * and returns without connecting or logging the output.
     */
    public void misposTrans(MisposIn misposIn, MisposOut misposOut) {
        if (MisposConstants.resultFail == misposIn.getPlatform()) {
            Log.writeLog("==========微信支付===============");
        } else if(MisposConstants.resultUnknown == misposIn.getPlatform()) {
            Log.writeLog("==========支付宝支付===============");
        } else {
            Log.writeLog("==========工行支付===============");
        }
        printMisIn(misposIn);
        misposIn.setContext(MisposConstants.appContext);

        if (MisposConstants.appContext == null) {
            Log.writeLog("misposTrans content is null ");
        } else {
            Log.writeLog("misposTrans content is hashCode:" + MisposConstants.appContext.hashCode());
        }

        // 测试重复交易
        synchronized (KeeperClient.class) {
            // debugMode is checked and set under one lock on KeeperClient.class, so of two
            // concurrent calls only one can see false and go on.
            if (MisposConstants.debugMode) {
                // 直接返回
                Log.writeLog("重复交易！");
                misposOut.setRspCode(StatusCodes.MSG_CODE_15);
                misposOut.setRspMessage("已有交易在执行，请勿重复交易！");
                // Returning here comes before the try, so a rejected call never clears the flag
                // held by the running call.
                return;
            } else {
                MisposConstants.debugMode = true;
            }
        }

        try {
            // Platforms equal to resultFail or resultUnknown share weixinPayServiceClass and the
            // weixinPayPackage watcher; every other value uses payServiceClass and iccPayPackage.
            if (MisposConstants.resultFail == misposIn.getPlatform() || MisposConstants.resultUnknown == misposIn.getPlatform()) {
                new PayServiceClient(MisposConstants.appContext).connect(MisposConstants.weixinPayServiceClass);
                (new FlagWatcherThread(MisposConstants.weixinPayPackage)).start();
            } else {
                new PayServiceClient(MisposConstants.appContext).connect(MisposConstants.payServiceClass);
                (new FlagWatcherThread(MisposConstants.iccPayPackage)).start();
            }

            MisPosSdk pos = new MisPosSdk();
            pos.processPayTransaction(misposIn, misposOut);
        } finally {
            // The flag is cleared once processPayTransaction returns or the transaction fails.
            synchronized (KeeperClient.class) {
                MisposConstants.debugMode = false;
            }
        }
        // Reached only when the try finished without throwing; Log.delBeforeLog runs only for
        // response code "00".
        if ("00".equals(misposOut.getRspCode())) {
            Log.delBeforeLog();
        }

        // An expiry date of exactly "0000" is blanked to an empty string before logging; other
        // values pass unchanged.
        if ("0000".equals(misposOut.getExpDate())) {
            misposOut.setExpDate("");
        }
        printMisOut(misposOut);
    }
}
