/*
 * Manages mobile APN entries by broadcasting JSON requests with custom actions and, for updates,
 * by writing directly to the telephony carriers provider. ApnOpen must run first, because it
 * stores the Context that later calls use for system services, broadcasts and the content
 * resolver. Adding or deleting only sends a broadcast and reports success once it is sent.
 * getGprsAPNId alone waits for an answer, polling static flags that its MessageReceiver sets. The
 * int results use 0 for success and 1 for failure.
 */
package com.melmerio.trans.api;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.melmerio.trans.api.struct.ApnInfo;
import com.melmerio.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ApnApi {

    /**
     * Carriers table of the telephony provider; updateGprsAPN updates rows here by their apn_id
     * column.
     */
    public static Uri ApnUri = Uri.parse("content://telephony/carriers");
    public static Uri MainApnUri = Uri.parse("content://telephony/carriers/preferapn");
    public static Object selectObject = new Object();
    /**
     * Answer of the last SEARCH_APN_RESULT broadcast, set by MessageReceiver and returned by
     * getGprsAPNId.
     */
    private static boolean isHave = false;
    private static boolean flag;
    /**
     * Set by MessageReceiver once a search result arrives; getGprsAPNId clears it before each
     * query and then polls it.
     */
    private static boolean isRecvReceiver = false;
    public MessageReceiver mMessageReceiver = new MessageReceiver();
    /**
     * Context stored by ApnOpen; it stays null until then, so methods that use it throw a
     * NullPointerException if called first.
     */
    static Context content;

    /**
     * SIM operator code from the last AddApn_Api call, used there to fill in a missing MCC and
     * MNC.
     */
    static String iNumericSTR;

    /**
     * 获取SIM卡运营商信息
     */
    public static String getSIMInfo() {
        TelephonyManager iPhoneManager = (TelephonyManager) content.getSystemService(Context.TELEPHONY_SERVICE);

        String simNumString = iPhoneManager.getSimOperator();

        return simNumString;
    }

    /**
     * 初始化APN
     */
    public static int ApnOpen(Context context) {
        // Must precede the other calls: stores the context used for broadcasts, system services
        // and the content resolver.
        content = context;
        return 0;
    }

    /**
     * 关闭APN.
     */
    public static int ApnClose() {
        return 0;
    }

    /**
     * 添加APN
     *
     * @param ann ANN结构
     */
    public static int AddApn_Api(ApnInfo ann) {
        iNumericSTR = getSIMInfo();
        // Name, APN and the SIM operator code are all required; a null or empty value in any of
        // them returns 1 before anything is sent.
        if (ann.name == null || "".equals(ann.name)) {

            return 1;
        }
        if (ann.apn == null || "".equals(ann.apn)) {

            return 1;
        }
        if (iNumericSTR == null || "".equals(iNumericSTR)) {
            return 1;
        }
        // A missing MCC or MNC is taken from the SIM code: for "12345" the MCC is "123" and the
        // MNC is "45", and a six-digit code leaves three digits for the MNC. Values the caller
        // gave are kept.
        if (ann.mcc == null || "".equals(ann.mcc)) {
            ann.mcc = iNumericSTR.substring(0, 3);
        }
        if (ann.mnc == null || "".equals(ann.mnc)) {
            ann.mnc = iNumericSTR.substring(3, iNumericSTR.length());
        }

        new ApnApi();
        String type = null;
        // PAP maps to "1" and CHAP to "2"; any other value, null included, becomes "3".
        if ("PAP".equals(ann.authType)) {
            type = "1";
        } else if ("CHAP".equals(ann.authType)) {
            type = "2";
        } else {
            type = "3";
        }

        try {
            // The request goes out as one JSON string in the apn_data extra; any failure while
            // building or sending it is logged and returns 1.
            Intent authorsIntent = new Intent("com.android.action.SET_APN");
            JSONObject object = new JSONObject();
            object.put("apn", ann.apn);
            object.put("authtype", type);
            object.put("current", "");
            object.put("mmsc", ann.MMSC);
            object.put("mmsport", ann.MMSPort);
            object.put("mmsproxy", ann.MMSProxy);
            object.put("name", ann.name);
            object.put("user", ann.userName);
            object.put("password", ann.password);
            object.put("port", ann.port);
            object.put("proxy", ann.proxy);
            object.put("server", ann.server);
            object.put("mcc", ann.mcc);
            object.put("mnc", ann.mnc);
            object.put("numeric", iNumericSTR);
            authorsIntent.putExtra("apn_data", object.toString());
            // Success only means the broadcast was sent; whether a receiver stores the APN is not
            // reported back.
            content.sendBroadcast(authorsIntent);
        } catch (Throwable t) {
            Log.writeLog(t);
            return 1;
        }

        return 0;
    }

    public boolean getGprsAPNId(String apn, String numeric) {
        // Both flags are reset first so an answer from an earlier query is not read as this one's.
        // They are static and shared by all instances, so only one query should run at a time.
        isRecvReceiver = false;
        isHave = false;
        Intent intent = new Intent();
        intent.setAction("com.android.action.SEARCH_APN");
        intent.putExtra("apn", apn);
        intent.putExtra("numeric", numeric);

        // A fresh receiver is registered before the query broadcast is sent, so a fast reply is
        // not missed.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.action.SEARCH_APN_RESULT");
        content.registerReceiver(mMessageReceiver, filter);
        content.sendBroadcast(intent);

        // 等待5秒，如果有返回结果就跳出
        long start = System.currentTimeMillis();
        try {

            // Polls the flag, pausing with SystemApi.Delay_Api(100) between checks, until 5000 ms
            // have passed. No answer in time returns false, the same as "not found".
            while (System.currentTimeMillis() - start <= 5000) {
                if (isRecvReceiver) {
                    return isHave;
                }
                SystemApi.Delay_Api(100);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The receiver is unregistered on every exit, including the early return with the
            // answer.
            content.unregisterReceiver(mMessageReceiver);
        }
    }

    public static int updateGprsAPN(String apnId, ApnInfo apnInfo) {
        // Writes straight to the carriers table, matching the row whose apn_id equals apnId; the
        // type column is always set to "default".
        ContentResolver cr = content.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("name", apnInfo.name);
        cv.put("apn", apnInfo.apn);
        cv.put("type", "default");
        cv.put("proxy", apnInfo.proxy);
        cv.put("port", apnInfo.port);
        cv.put("mmsproxy", apnInfo.MMSProxy);
        cv.put("mmsport", apnInfo.MMSPort);
        cv.put("user", apnInfo.userName);
        cv.put("server", apnInfo.server);
        cv.put("password", apnInfo.password);
        cv.put("mmsc", apnInfo.MMSC);
        String authType = apnInfo.authType;
        // PAP and CHAP become "1" and "2"; any other value is stored as given.
        if ("PAP".equals(authType)) {
            authType = "1";
        } else if ("CHAP".equals(authType)) {
            authType = "2";
        }
        cv.put("authtype", authType);
        int number = 0;
        try {
            // An exception from the provider and an update that matched no row both return 1.
            number = cr.update(ApnUri, cv, "apn_id = ?", new String[]{apnId});
        } catch (Exception e) {
            return 1;
        }
        if (number <= 0) {
            return 1;
        }

        return 0;
    }


    public static int SelectedApn_Api(String name) {
        // Sends the same SEARCH_APN action as getGprsAPNId, but without the numeric extra and
        // without waiting for a result; always returns 0.
        Intent intent = new Intent();
        intent.setAction("com.android.action.SEARCH_APN");
        intent.putExtra("apn", name);
        content.sendBroadcast(intent);
        return 0;
    }

    /**
     * 删除APN
     */
    public static int DeleteApn(String name, String numeric) {

        try {
            // The APN name and numeric code go as JSON in the apn_data extra, the same extra
            // AddApn_Api uses; a result of 0 only means the broadcast was sent.
            Intent authorsIntent = new Intent("com.android.action.DEL_APN");
            JSONObject object = new JSONObject();
            object.put("apn", name);
            object.put("numeric", numeric);
            authorsIntent.putExtra("apn_data", object.toString());
            content.sendBroadcast(authorsIntent);
        } catch (JSONException e) {
            e.printStackTrace();
            return 1;
        }

        return 0;
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.android.action.SEARCH_APN_RESULT")) {
                // Stores the is_apn_exist answer (false when absent) before raising the received
                // flag, because getGprsAPNId reads isHave as soon as it sees isRecvReceiver set.
                isHave = intent.getBooleanExtra("is_apn_exist", false);
                isRecvReceiver = true;
            }
        }
    }


}
