/*
 * Static helpers for a mobile point-of-sale app. The device brand and model are mapped to an
 * integer code, and that code decides the printer, NFC and card-payment checks and how the device
 * serial is found. When no hardware serial is available, the serial falls back to a generated
 * value kept in a private file plus a shared file, and a static field caches it. Other helpers
 * upload logs, cache data in small private files and read print preferences. Several Volley
 * requests (brand logo, system config, QR parameters, bill pre-calculation) read MyApp globals
 * such as apiUrl, cacheBillno and p_tableno, so those must be set before the calls. Mobile-payment
 * trade numbers are built as 23 digits with a weighted check digit, and validMobilePayOutTradeNo
 * checks them against the bill number and the bill's opening time.
 */
package com.galnovik.mobilepos.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.BusinessBean;
import com.galnovik.mobilepos.bean.api.checkout.BillPreBizContent;
import com.galnovik.mobilepos.bean.api.checkout.BusinesslocList;
import com.galnovik.mobilepos.bean.api.login.GetSysConfigResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.payment.saulpay.SaulpayParameterBean;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.IPUtils;
import com.galnovik.mobilepos.utils.PzDateUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用方法
 */
public class Common {

    /**
     * 获取设备信息串
     * @return
     */
    public static String getDeviceInfo(){
        // Joins the Build fields into one comma-separated key:value string so a device can be
        // identified in logs; nothing here is checked, so missing fields appear exactly as Build
        // reports them.
        return String.format("brand:%s,model:%s,PRODUCT:%s,BOARD:%s,DEVICE:%s,DISPLAY:%s,ID:%s,SERIAL:%s",
                Build.BRAND,
                Build.MODEL,
                Build.PRODUCT,
                Build.BOARD,
                Build.DEVICE,
                Build.DISPLAY,
                Build.ID,
                Build.SERIAL);
    }


    /**
     * 获取当前设备
     * @param context
     * @return
     */
    public static int getDeviceType(Context context) {
        // The tests run top to bottom and the first match wins, so putting a broader prefix test
        // above a narrower one changes which code a device gets.
        if (Build.BRAND.startsWith("SUNMI") && Build.MODEL.startsWith("M1")) {
            return 2;
        }
		else if (Build.BRAND.startsWith("SUNMI") && Build.MODEL.startsWith("M2")) {
			return 2;
		}
        else if (Build.BRAND.startsWith("SUNMI") && Build.MODEL.startsWith("V1")) {
            return 5;
        }
        else if(Build.BRAND.startsWith("SUNMI") && Build.MODEL.toLowerCase().startsWith("qbao_h1")){
            // Only this test lower-cases the model, so any capitalisation of qbao_h1 matches;
            // every other model test here is case-sensitive.
            return 5;
        }
		else if(Build.BRAND.startsWith("SUNMI") && Build.MODEL.startsWith("V2_PRO")){
			// This test must stay above the plain "V2" test, because a model starting with
			// "V2_PRO" also starts with "V2" and would otherwise get code 9.
			return 10;
		}
        else if(Build.BRAND.startsWith("SUNMI") && Build.MODEL.startsWith("V2")){
			return 9;
		}
        else if (Build.BRAND.startsWith("SUNMI") && Build.MODEL.startsWith("P1") ||
                Build.BRAND.startsWith("SUNMI") && Build.MODEL.startsWith("P2")){
            // The && binds tighter than ||, so this reads as (brand and P1) or (brand and P2);
            // both give 11.
            return 11;
        }
        else if (Build.BRAND.startsWith("SUNMI") && Build.MODEL.startsWith("t1host")) {
            return 5;
        }
        else if (Build.BRAND.equalsIgnoreCase("alps")
                && Build.MODEL.equalsIgnoreCase("S300")) {
            // Brand and model are both compared whole and without regard to case, unlike the
            // prefix tests above.
            return 1;
        }
        else if (Build.MODEL.equals("WPOS-3")) {
            // This test and the next use the model alone, whatever the brand.
            return 3;
        }
        else if (Build.MODEL.equals("WPOS-MINI")) {
            return 4;
        }
        else if (Build.BRAND.startsWith("Aisino")) {
            return 7;
        }
        else if (Build.BRAND.equalsIgnoreCase("LANDI")) {
            return 7;
        }
        else {
            // Unrecognised devices get 0. getSn2 still reads Build.SERIAL for them, and every
            // capability check below returns false for 0.
            return 0;
        }
    }

    /**
     * 返回设备的序列号
     * @param context
     * @return
     */
    private static String getSn2(Context context) {
        // The serial source depends on the code from getDeviceType. Codes without a branch leave
        // sn as "", and getSn then replaces that with the stored serial.
        int device = getDeviceType(context);
        String sn = "";
        if (device == 1) {
            // Type 1 reads the system setting only when isS300Device matches the exact model;
            // otherwise sn stays empty.
            if (isS300Device()) {
                // Settings.System.getString returns null when the key is absent, and getSn treats
                // null as missing.
                sn = Settings.System.getString(context.getContentResolver(),
                        "mpos_sn");
            }
        } else if (device == 6) {
            sn = Build.SERIAL;
        }else if (device == 2
                || device == 9
                || device == 10
                || device == 5
                || device == 11) {
            sn = Build.SERIAL;
        }else if (device == 3) {
            sn = Build.SERIAL;
        } else if (device == 4) {
            sn = Build.SERIAL;
        }else if (device == 0) {
            sn = Build.SERIAL;
        }else if (device == 7) {
            sn = Build.SERIAL;
        }
        // Returns "" whenever no branch set a value.
        return sn;
    }
    public static String getSn(Context context){
        // The hardware serial is tried first. Empty, null or the literal text "unknown"/"null" in
        // any case count as missing, and Build.SERIAL reports "unknown" on newer platform
        // versions.
        String sn=getSn2(context);
        if(PzStringUtils.IsNullOrEmpty(sn) || sn.equalsIgnoreCase("UNKNOWN") || sn.equalsIgnoreCase("null")){
            // Falls back to the file-backed serial, which is created once per install and then
            // reused.
            sn=getPosSn(context);
        }
        // Debuggable builds always return the same constant serial, overriding both sources, so
        // every debug install looks alike to the server.
        if(isDebuggable(context)){
            sn="000000000000";
        }
        return sn;
    }

    /**
     *  判断是否是DEBUG环境下
     * @param ctx
     * @return
     */
    public static boolean isDebuggable(final Context ctx) {
        // Reads this app's own ApplicationInfo flags and tests FLAG_DEBUGGABLE; a
        // NameNotFoundException for the app's own package is rethrown unchecked rather than
        // returned as false.
        try {
            int bitmask = ApplicationInfo.FLAG_DEBUGGABLE;
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
            return (appInfo.flags & bitmask) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    // 获取设备IP
    public static String getIp(Context context){
        // Delegates entirely to IPUtils; no caching happens here.
        return IPUtils.getIpAddress(context);
    }


    /**
     * Process-wide cache of the file-backed serial. Once set it is never re-read, so file changes
     * during the process's life are not seen.
     */
    private static String possn;

    /**
     * Synchronized so two threads calling first cannot each generate and write a different UUID.
     * Order: if the private copy is missing, it is seeded from the shared copy or from a new UUID;
     * then the private copy is read; then the shared copy is written if absent.
     */
    private synchronized static String getPosSn(Context context) {
        if (possn == null) {
            File sn = new File(context.getFilesDir(), "possn");
            try {
                // Only a missing private file starts the seeding step; an existing one is trusted
                // as is.
                if (!sn.exists()) {
                    // Reads the shared copy, which can outlive the private one; if it exists, the
                    // same serial survives clearing the app's private files.
                    possn = readPossn();
                    if (possn == null) {
                        Log.d("possn-read","null");
                        // No shared copy exists, so the one-argument overload makes a fresh
                        // 32-character hex UUID and writes it both privately and to the shared
                        // path.
                        writeInstallationFile(sn);
                    }else{
                        // Copies the shared serial into the private file; a non-null value is not
                        // written back to the shared path here.
                        writeInstallationFile(sn,possn);
                    }
                }
                // The private file is read back even when it was just written, so the cached value
                // always matches what is on disk.
                possn = readInstallationFile(sn);
                Log.d("possn-insrd",possn);
                // Rebuilds the shared copy from the private value when it has gone missing, so the
                // two locations agree.
                if(!possnExists()){
                    Log.d("possn-valid","possn not exitst");
                    writePossn(possn);
                }
            } catch (Exception e) {
                // Any I/O failure becomes an unchecked exception that reaches the caller of getSn,
                // and possn stays null so the next call tries again.
                throw new RuntimeException(e);
            }
        }
        // Log.d throws if possn is still null here, which cannot happen after a successful read.
        Log.d("possn-cache",possn);
        return possn;
    }

    /**
     * Sizes the buffer from the file length and reads it fully, decoding with the platform default
     * charset. An empty file yields "".
     */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * Overwrites the private serial file, creating or truncating it.
     */
    private static void writeInstallationFile(File installation,String possn) throws IOException {

        FileOutputStream out = new FileOutputStream(installation);
        String content=possn;
        // Null or empty input is replaced by a random UUID with dashes removed, for example 32 hex
        // characters.
        if(PzStringUtils.IsNullOrEmpty(possn)){
            content=UUID.randomUUID().toString().replace("-","");
        }
        out.write(content.getBytes());
        out.close();
        Log.d("possn-inswr",content);
        // 新生成的序列号同步写入共享位置
        if(possn==null){
            writePossn(content);
        }
    }
    /**
     * Convenience overload that always generates a new UUID and mirrors it to the shared path.
     */
    private static void writeInstallationFile(File installation) throws IOException {
        writeInstallationFile(installation,null);
    }

    /**
     * The shared serial path depends on platform level. From SDK 28 it sits in a subfolder of the
     * app's files directory; below that it uses external storage. readPossn, writePossn and
     * possnExists all build the same path, so they must be changed together.
     */
    private static String readPossn() throws IOException {
        String path;
        if(Build.VERSION.SDK_INT>=28) {
           path = MyApp.getInstance().getBaseContext().getFilesDir() + "/com.galnovik.mobilepos/possn.txt";
        }else {
            path=Environment.getExternalStorageDirectory().getCanonicalPath()+"/com.galnovik.mobilepos/possn.txt";
        }
        File f = new File(path);
        if(f.exists()) {
            RandomAccessFile fs = new RandomAccessFile(f, "r");
            byte[] bytes = new byte[(int) fs.length()];
            fs.readFully(bytes);
            fs.close();
            return new String(bytes);
        }else{
            // null means "no shared copy", which getPosSn treats differently from an empty file.
            return null;
        }
    }

    /**
     * Writes the serial to the shared path, creating the parent folder first because
     * FileOutputStream will not create directories.
     */
    private static void writePossn(String possn) throws IOException {
        String path;
        if(Build.VERSION.SDK_INT>=28) {
            path =MyApp.getInstance().getBaseContext().getFilesDir() + "/com.galnovik.mobilepos/possn.txt";
        }else {
            path =Environment.getExternalStorageDirectory().getCanonicalPath()+"/com.galnovik.mobilepos/possn.txt";
        }
        File f=new File(path);
        Log.d("possn-path",f.getParentFile().getCanonicalPath());
        // mkdirs' result is not checked; if it fails, the FileOutputStream below throws and
        // getPosSn turns that into a RuntimeException.
        if(!f.getParentFile().exists()){
            f.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(path);
        out.write(possn.getBytes());
        out.close();
        Log.d("possn-write",possn);
    }

    /**
     * Existence check only; the content is not compared with the private copy.
     */
    private static boolean possnExists() throws IOException {
        String path="";
        if(Build.VERSION.SDK_INT>=28) {
            path =MyApp.getInstance().getBaseContext().getFilesDir() + "/com.galnovik.mobilepos/possn.txt";
        }else {
            path =Environment.getExternalStorageDirectory().getCanonicalPath()+"/com.galnovik.mobilepos/possn.txt";
        }
        File file=new File(path);
        return file.exists();
    }

    /**
     * Always targets the external-storage folder, whatever the platform level. Failed deletions
     * are skipped silently, and the folder itself is removed only if it ends up empty.
     */
    public static void clearSettings(){
        try {
            String path=Environment.getExternalStorageDirectory().getCanonicalPath()+"/com.galnovik.mobilepos/";
            File dir=new File(path);
            if(dir.exists()){
                // Only direct children are deleted; subfolders are not walked.
                for(File f:dir.listFiles()){
                    if(f.delete()){
                        Log.d("possn-del",f.getName()+" deleted");
                    }
                }
                dir.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前设备是否是S300
     * @return
     */
    private static boolean isS300Device() {
        // Exact, case-sensitive match on the three listed model strings.
        if (Build.MODEL.equals("z501") || Build.MODEL.equals("S300")
                || Build.MODEL.equals("s300")) {
            return true;
        }
        return false;
    }


    /**
     * 判断设备是否内置有打印机
     **/
    public static boolean isDeviceHasPrinter(Context context) {
        // True for device codes 1, 3, 7 and the print-capable codes from isSunmiPrintDevice (5, 9,
        // 10, 11). This set must stay the same as isLocalPrint's.
        boolean has=false;
        int deviceType = getDeviceType(context);
        if (deviceType == 1) {
            has = true;
        } else if (deviceType == 3) {
            has = true;
        }else if (isSunmiPrintDevice(deviceType)) {
            has = true;
        }else if (deviceType == 7) {
            has = true;
        }
        return has;
    }

    /**
     * 获取标准收银brand模式下收银员编号
     * @return
     */
    public static String getCashierId(){
        // A cashier number is sent only when the login mode value is 3; every other mode gets
        // "-1". A null login data object would throw here.
        if(MyApp.getLoginData().getYzorwsh()!=3){
            return "-1";
        }
        return  MyApp.getLoginData().getEpno();
    }

    /**
     * 是否本地打印
     * @return
     */
    public static boolean isLocalPrint() {
        // Same code set as isDeviceHasPrinter, using the application context so callers need not
        // pass one.
        int deviceType = getDeviceType(MyApp.getInstance().getApplicationContext());
        //S300
        if (deviceType == 1) {
            return true;
        }
        //WPOS-3
        if (deviceType == 3) {
            return true;
        }
        //SUNMI
        if (isSunmiPrintDevice(deviceType)) {
            return true;
        }
        //Aisino / LANDI
        if (deviceType == 7) {
            return true;
        }

        return false;
    }

    /**
     * 获取app版本
     *
     * @return
     */
    private int getVersionCode() {
        // Returns 0 when the package lookup fails; versionCode is the legacy int field.
        int versionCode = 0;
        PackageManager manager = MyApp.getInstance().getPackageManager();


        try {
            PackageInfo info = manager.getPackageInfo(MyApp.getInstance().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }

    /**
     * app的版本名称
     *
     * @return
     */
    public static String getVersionName() {
        // Returns "" on lookup failure. versionName itself can be null if the manifest sets none.
        String version = "";
        PackageManager manager = MyApp.getInstance().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(MyApp.getInstance().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Sends a log line to the server and, with no callback, saves it locally when the upload
     * fails. Nothing happens at all unless the matching MyApp switch is on.
     */
    public static void log(String tag,String content,final Common.LogCallback logCallback) {
        // && binds tighter than ?:, so the tag "error" is gated by isOpenErrorLog and any other
        // tag, including null, by isOpenLog.
        if(tag!=null && tag.equals("error")?MyApp.isOpenErrorLog:MyApp.isOpenLog) {
            int deviceType = getDeviceType(MyApp.getInstance().getApplicationContext());
            String deviceTypeStr = deviceType + "";
            // getSn may hit the file-backed serial path, so even logging can throw its
            // RuntimeException.
            String deviceSn = getSn(MyApp.getInstance().getApplicationContext());
            PackageManager manager = MyApp.getInstance().getPackageManager();
            String versionName = "";
            int versionCode = 0;
            try {
                PackageInfo info = manager.getPackageInfo(MyApp.getInstance().getPackageName(), 0);
                versionName = info.versionName;
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String url = "";

            Map<String, String> params = new HashMap<>();

            // The params map is filled before the null tag is defaulted, so the server receives
            // log_tag as null while logcat and saveLog use "mposlog".
            params.put("log_tag", tag);
            params.put("log_content", content);
            params.put("device_type", deviceTypeStr);
            params.put("device_sn", deviceSn);
            params.put("app_version_code", "" + versionCode);
            params.put("app_version_name", versionName);
            if (tag == null) {
                tag = "mposlog";
            }
            Log.d(tag, String.format("tag:%s,type:%s,sn:%s,content:%s", tag, deviceTypeStr, deviceSn, content));
            // The endpoint sits beside the API gateway: everything after the last "/" of apiUrl is
            // swapped, e.g. "a/b/gateway" gives "a/b/saveMobilePosLog.do". With an empty apiUrl
            // the request goes to "".
            if (MyApp.apiUrl.length() > 0) {
                url = MyApp.apiUrl.substring(0,MyApp.apiUrl.lastIndexOf("/"))+"/saveMobilePosLog.do";
                Log.d("mposlog-url", url);
            }
            // A final copy is needed because the anonymous listeners can only capture effectively
            // final locals, and tag was reassigned above.
            final String finalTag = tag;
            SimpleRequest simpleRequest = new SimpleRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        Log.d("mposlog-s", s);
                        boolean logResutFailed=false;
                        if (s != null && !s.equals("")) {
                            LogResutBean logResutBean;
                            try {
                                logResutBean = MyApp.getGson().fromJson(s, LogResutBean.class);
                                // A missing code makes getCode() return null and equals throw;
                                // that falls into the catch below like any parse error.
                                logResutFailed =! logResutBean.getCode().equals("0");
                            } catch (Exception e) {
                                // Fallback when the body is not valid for LogResutBean: success is
                                // judged by finding the exact text "code":"0" anywhere in the raw
                                // response.
                                if(s.indexOf("\"code\":\"0\"")!=-1){
                                    logResutFailed=false;
                                }else{
                                    logResutFailed=true;
                                }
                            }
                        }else{
                            // An empty or null body counts as a failed upload.
                            logResutFailed=true;
                        }

                        // With a callback the caller owns the outcome and nothing is saved
                        // locally; without one, only failures are kept via MyCrashHandler.
                        if(logCallback!=null){
                            logCallback.onLoged(!logResutFailed);
                        }else{
                            // 上传失败时保存到本地
                            if(logResutFailed){
                                MyCrashHandler.saveLog(finalTag, content);
                            }
                        }

                    } catch (JsonSyntaxException je) {
                        je.printStackTrace();
                        Log.d("mposlog-s", je.getLocalizedMessage());
                    } catch (AssertionError e) {
                        e.printStackTrace();
                        Log.d("mposlog-s", e.getLocalizedMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if(logCallback!=null){
                        logCallback.onLoged(false);
                    }else{
                        // Network or HTTP errors are handled like a failed response body: reported
                        // to the callback, or saved locally when there is none.
                        MyCrashHandler.saveLog(finalTag, content);
                    }

                }
            }, params);
            // Uses the separate log queue rather than the main request queue, so log traffic does
            // not queue behind API calls.
            MyApp.getLogRequestQueue().add(simpleRequest);
        }
    }
    public static void log(String tag,String content){
        // Prefixes the content with a bracketed timestamp from PzDateUtils and always uses the
        // save-locally-on-failure path.
        log(tag,"["+ PzDateUtils.DateToString(new Date())+"]:"+content,null);
    }

    /**
     * Receives true only when the server answered with code "0".
     */
    public interface LogCallback{
        void onLoged(boolean isSuccess);
    }

    /**
     * Gson target for the log upload reply; only code is read, and "0" means stored.
     */
    private class LogResutBean {
        private String code;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * 测试网络请求
     */
    public static void test(){
        // Sends a GET to MyApp.mposLogTestUrl with the current HH:mm:ss as the req parameter and
        // only writes the outcome to logcat.
        Log.d("my-test",".....KKKKSSSS");
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm:ss");
        final String dt=simpleDateFormat.format(new Date());
        SimpleRequest simpleRequest=new SimpleRequest(Request.Method.GET, MyApp.mposLogTestUrl+"?req="+dt, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("my-test",s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                Log.d("my-test","失败");
            }
        },null);
        MyApp.getRequestQueue().add(simpleRequest);
    }


    /**
     * 从缓存中获取计时器中使用的支付方式
     * @return
     */
    public static List<PaymentListItem> getPaymentsFromCache() {
        // Returns null when the cache file is missing, empty or not valid JSON for the list type;
        // parse errors are swallowed.
        List<PaymentListItem> paymentListItems = null;
        String cache_payments = readFileContent("cache_payments");
        if (!PzStringUtils.IsNullOrEmpty(cache_payments)) {
            try {
                Log.d("payments", cache_payments);
                paymentListItems = MyApp.getGson().fromJson(cache_payments, new TypeToken<List<PaymentListItem>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return paymentListItems;
    }
    /**
     * 读取文件信息
     *
     * @param filename
     * @return
     */
    public static String readFileContent(String filename) {

        // Returns "" on any failure, including a missing file, so callers test for empty rather
        // than null.
        String result = "";
        try {
            //将文件读入到流中
            FileInputStream inStream = MyApp.getInstance().openFileInput(filename);
            // available() gives the remaining size of a local file stream, so one read normally
            // fills the buffer; the result is decoded as UTF-8.
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            result = new String(buffer, "UTF-8");
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     *
     * 功能：将信息缓存入文件
     *
     */
    public static void writeFile(String filename, String cache) {
        // MODE_PRIVATE replaces any existing file with the same name. Content is encoded as UTF-8
        // to match readFileContent.
        FileOutputStream outputStream = null;
        try {
            outputStream = MyApp.getInstance().openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(cache.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If openFileOutput failed, outputStream is null and this close throws; the empty
                // catch absorbs it.
                outputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 删除超过48小时的文件
     */
    public static void delOldFile() {
        // Scans every file in the app's private files directory, including the possn serial file
        // and the payment caches, and deletes those at least two whole days old.
        try {
            String[] files = MyApp.getInstance().fileList();
            for (String filename : files) {
                File file = MyApp.getInstance().getFileStreamPath(filename);
                long lm = file.lastModified() / 1000;
                long currentLm = (new Date()).getTime() / 1000;
                // The age in seconds is divided by 86400 and truncated, e.g. 47 hours gives 1.96 →
                // 1 (kept) and 48 hours gives 2 (deleted).
                long daojishi = (long) ((currentLm - lm) / 86400.0);
                if (daojishi >= 2) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }




    /**
     * 获取WshUno
     *
     * @param d
     * @return
     */
    public static String getWshUno(UserAccount d) {
        // For the account types "wx", "dp" and "kb" the number is the cno field; all other types
        // use acno. A null account gives "".
        if (d != null) {
            if (d.getType().equals("wx") || d.getType().equals("dp") || d.getType().equals("kb")) {
                return d.getCno();
            }
            return d.getAcno();
        }
        return "";
    }

    /**
     * 每4位插入空格格式化WshUno
     *
     * @param wshuno
     * @return
     */
    public static String formatWshUno(String wshuno) {
        // Adds a space after each full group of four characters, e.g. "1234567890" → "1234 5678
        // 90"; a length that is a multiple of four ends with a space.
        return wshuno.replaceAll("(.{4})", "$1 ");
    }

    /**
     * 创建业务ID：当前毫秒时间戳拼接3位随机数
     *
     * @return
     */
    public static String createBizId() {
        Random r = new Random();
        // nextInt(900) yields 0–899, so n is always three digits; with a 13-digit millisecond
        // clock the id is 16 digits, e.g. 1700000000000 and 512 give "1700000000000512".
        int n = r.nextInt(900) + 100;//100-999
        String bizId = System.currentTimeMillis() + "" + n;
        return bizId;
    }

    /**
     * 获取校验码
     *
     * @param bizid
     * @return
     */
    private static String getMobilePayOutTradeNoCheckCode(String bizid) {
        // Needs at least 22 characters, and only the first 22 are used. A short or null id is
        // logged and rejected with NullPointerException, which the caller must catch.
        if (bizid == null || bizid.length() < 22) {
            log("pay", "bizid格式不正确==" + bizid);
            throw new NullPointerException("bizid格式不正确");
        }
        char[] bizids = bizid.toCharArray();
        int[] weights = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 3, 5, 8, 3, 1};
        char[] chkcodes = new char[]{'1', '0', '9', '9', '8', '7', '6', '5', '4', '3', '2'};
        int[] ids = new int[22];
        for (int i = 0; i < ids.length; i++) {
            // Each of the first 22 characters must be a digit, or Integer.parseInt throws
            // NumberFormatException out of this method.
            ids[i] = Integer.parseInt(bizids[i] + "");
        }
        int sum = 0;
        for (int i = 0; i < ids.length; i++) {
            sum += weights[i] * ids[i];
        }
        // Weighted sum modulo 11 indexes the 11-entry code table, e.g. a sum of 100 gives 100 % 11
        // = 1, which maps to '0'.
        int m = sum % 11;
        char code = chkcodes[m];


        return String.valueOf(code);
    }


    /**
     * 构建移动平台订单编号
     *
     * @param bizid
     * @return
     */
    public static String buildMobilePayOutTradeNo(String bizid, int depositmoney_sub) {
        // Layout appended to the caller's id: "2", then three bill digits, then one check
        // character. A two-character prefix plus the 16-digit createBizId gives 18 + 1 + 3 + 1 =
        // 23 characters, the length validMobilePayOutTradeNo expects.
        String checkcodelast3char = "";
        // Needs cacheBillno longer than three characters; otherwise the three digits are "", the
        // id stays short of 22 characters and the check step throws, unless a deposit makes this
        // "000".
        if (MyApp.cacheBillno != null && MyApp.cacheBillno.length() > 3) {
            checkcodelast3char = MyApp.cacheBillno.substring(MyApp.cacheBillno.length() - 3);
        }
        bizid += "2";
        // Deposit payments use "000" instead of the bill suffix, so they cannot pass the
        // bill-number check in validMobilePayOutTradeNo.
        bizid += depositmoney_sub > 0 ? "000" : checkcodelast3char;
        String chkcode = getMobilePayOutTradeNoCheckCode(bizid);
        bizid = String.format("%s%s", bizid, chkcode);
        return bizid;
    }

    /**
     * 构建移动平台订单编号
     *
     * @param bizid
     * @return
     */
    public static String buildMobilePayOutTradeNo(String bizid) {
        return buildMobilePayOutTradeNo(bizid, 0);
    }

    /**
     * 构建订单退款号
     * 1支付宝、2微信、11工银e支付、24云闪付
     */
    public static String buildMobilePayRefundOutTradeNo(int tag) {
        // Picks a two-character-style prefix by payment id, with "00" for unknown ids, then builds
        // a normal trade number, so MyApp.cacheBillno must already be set.
        String v;
        if (tag == Constants.PMID_ALIPAY) {
            v = Constants.ALIPAY_OUT_TRADE_NO_PREFIX;
        } else if (tag == Constants.PMID_WEIXIN) {
            v = Constants.WEIXINPAY_OUT_TRADE_NO_PREFIX;
        } else if (tag == Constants.PMID_ICBC_E_PAY) {
            v = Constants.ICBC_E_PAY_OUT_TRADE_NO_PREFIX;
        }else if (tag == Constants.PMID_YUNSHANFU) {
            v = Constants.YUNSHANFU_OUT_TRADE_NO_PREFIX;
        } else {
            v = "00";
        }
        return buildMobilePayOutTradeNo(v + createBizId());
    }

    /**
     * 校验是否是有效的订单号
     * @param outtradeno 订单号
     * @param billdt 开台时时间
     * @param billno 账单号
     * @return true=is  false=not is
     */
    public static boolean validMobilePayOutTradeNo(String outtradeno, String billdt, String billno) {
        //扫付订单号
        if(validSaofuOutTradeNo(outtradeno)){
            // Numbers in the underscore-separated format are accepted without any check-digit,
            // bill or time test.
            return true;
        }

        // Any length other than 23 falls through to false.
        if (outtradeno != null && outtradeno.length() == 23) {
            // Non-digits among the first 22 characters make this throw NumberFormatException to
            // the caller instead of returning false.
            String chkcode = getMobilePayOutTradeNoCheckCode(outtradeno);
            if (outtradeno.endsWith(chkcode)) {
                //校验账单号
                if (billno != null && billno.length() >= 3) {
                    Log.d("billno-2", billno + "," + billno.substring(billno.length() - 3));
                    // The number must end in the bill number's last three characters followed by
                    // the check character, so a number built for another bill is rejected.
                    if (!outtradeno.endsWith(String.format("%s%s", billno.substring(billno.length() - 3), chkcode))) {
                        return false;
                    }
                } else {
                    return false;
                }
                //如果订单号的交易时间大于开台的时间，则代表是有效的订单，否则是无效的订单
                long dt=Long.parseLong(outtradeno.substring(2, 15));
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date outtradeno_dt=new Date(dt);
                Date current_dt=new Date();
                Date bill_dt=null;
                if(billdt!=null && billdt.length()>0){
                    try {
                        // An unparseable opening time is logged and treated as absent, which skips
                        // the "after opening" test.
                        bill_dt=simpleDateFormat.parse(billdt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("out_trade_no",String.format("outtradeno_dt:%s,current_dt:%s",simpleDateFormat.format(outtradeno_dt),simpleDateFormat.format(current_dt)));
                // The trade time must be earlier than now, and when an opening time is known it
                // must also be later than it; equal times fail both tests.
                if(outtradeno_dt.before(current_dt)) {
                    if(bill_dt==null){
                        return true;
                    }else{
                        Log.d("out_trade_no",String.format("outtradeno_dt:%s,current_dt:%s,bill_dt:%s",simpleDateFormat.format(outtradeno_dt),simpleDateFormat.format(current_dt),simpleDateFormat.format(bill_dt)));
                        if(outtradeno_dt.after(bill_dt)){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /***
     * 校验扫付订单号
     * @param outtradeno
     * @return
     */
    public static boolean validSaofuOutTradeNo(String outtradeno){
        // One to six non-space characters, an underscore, any non-space run, an underscore, then
        // exactly five digits, e.g. "AB_x9_12345" matches. The whole string must match.
        String pattern="^(\\S){1,6}_(\\S)+_\\d{5}$";
        if(Pattern.matches(pattern,outtradeno)){
            Log.d("out_trade_no",outtradeno+"："+"匹配了扫付");
            return true;
        }
        Log.d("out_trade_no",outtradeno+"："+"不匹配扫付");
        return false;
    }

    public static void getBrandLogo(final OnGetLogoResultListener listener){
        // Calls the "brand.logo" API and always reports through the listener: on parse problems
        // result is false but the fields already read are still passed.
        ApiRequest apiRequest=new ApiRequest(null, "brand.logo", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                boolean result=false;
                String returnMsg="";
                String returnCode="";
                String logoUrl="";
                BrandBean brandBean=null;
                if(s!=null && s.length()>0){
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        // A body without "code" gets "-1", so result stays false; an empty body
                        // leaves code and message as "".
                        returnCode=jsonObject.optString("code","-1");
                        returnMsg=jsonObject.optString("msg","");
                        logoUrl=jsonObject.optString("logo");
                        result=returnCode.equals("0");
                        JSONArray jsonArray=jsonObject.optJSONArray("list");
                        if(jsonArray!=null && jsonArray.length()>0){
                            // Only the first list entry is used to build the BrandBean.
                            JSONObject serverJSONObject=jsonArray.optJSONObject(0);
                            if(serverJSONObject!=null){
                                brandBean=new BrandBean();
                                brandBean.setBrandlogo(serverJSONObject.optString("brandlogo",""));
                                brandBean.setPreqr(serverJSONObject.optString("preqr",""));
                                brandBean.setCheckoutqr(serverJSONObject.optString("checkoutqr",""));
                                // The top-level logo field wins; the brand entry's logo is used
                                // only when that field is missing or empty.
                                if(logoUrl==null || logoUrl.length()==0){
                                    logoUrl=brandBean.getBrandlogo();
                                }
                            }
                        }
                    }catch (JsonSyntaxException e) {
                        returnMsg="获取LOGO失败[ERROR:1]";
                    } catch (JSONException e) {
                        // org.json reports malformed text with JSONException, so this is the
                        // branch hit by invalid bodies.
                        returnMsg="获取LOGO失败[ERROR:2]";
                    }
                }
                if(listener!=null){
                    listener.onGetLogoResult(result,returnCode, returnMsg,logoUrl,brandBean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if(listener!=null){
                    // Network failure passes code "-1", an empty URL and a null bean.
                    listener.onGetLogoResult(false,"-1", "获取LOGO失败[ERROR:3]","",null);
                }
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    public interface OnGetLogoResultListener {
        void onGetLogoResult(boolean result,String code,String msg,String logoUrl,BrandBean brandBean);
    }


    /**
     * 本地打印设置相关
     * */
    public static final String PRINT_watch = "watch";
    /**
     * Key names for the print switches kept in the SETTING preferences file and read through
     * getBoolean.
     */
    public static final String PRINT_watch_QR = "watch_qr";
    //小票
    public static final String PRINT_report = "report";
    //会员
    public static final String PRINT_member = "member";
    //会员充值
    public static final String PRINT_member_recharge = "member_recharge";
    //会员升级
    public static final String PRINT_member_up = "member_up";
    //会员充值撤单
    public static final String PRINT_recharge_cacle="member_recharge_cacle";
    //本地打印机设置
    public static final String SETTING = "localPrint";
    //打印次数
    public static final String PRINT_COUNT = "print_count";
    //打印的名字
    public static final String PRINT_LOCAL_PRINT_NAME = "PRINT_LOCAL_PRINT_NAME";

    /**
     * Preference key for a dish-search switch; it is stored in the same file as the print switches
     * when passed to the helpers below.
     */
    public static final String FunctionSwitch_Dishes_Search="function_switch_dishes_search";

    public static void putPrintCount(Context mContext, int i) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread and returns once stored.
        sharedPreferences.edit().putInt(PRINT_COUNT, i).commit();
    }

    public static int getPrintCount(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // Defaults to one copy when no count has been saved.
        return sharedPreferences.getInt(PRINT_COUNT, 1);
    }


    public static boolean getBoolean(Context mContext, String key) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // Missing switches read as enabled, so every print type is on until turned off.
        return sharedPreferences.getBoolean(key, true);
    }

    public static boolean getBoolean(Context mContext, String key, boolean defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // Lets callers choose the default for keys that should start disabled.
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(Context mContext, String key, boolean value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 不到位数在左侧补0
     * @param str 需要格式化的源字符串
     * @param strLength  要格式化的位数
     * @return 补0后的字符串
     */
    public static String addZeroForNumLeft(String str, int strLength) {
        // Prepends "0" until the length is reached, e.g. ("7", 3) → "007"; strings already long
        // enough are returned unchanged.
        int strLen = str.length();
        while (strLen < strLength) {
            StringBuffer sb = new StringBuffer();
            sb.append("0").append(str);// 左补0
            str = sb.toString();
            strLen = str.length();
        }

        return str;
    }

    /**
     * 不到位数在右侧补0
     * @param str 需要格式化的源字符串
     * @param strLength  要格式化的位数
     * @return 补0后的字符串
     */
    public static String addZeroForNumRight(String str, int strLength) {
        // Same loop appending instead, e.g. ("7", 3) → "700".
        int strLen = str.length();
        while (strLen < strLength) {
            StringBuffer sb = new StringBuffer();
            sb.append(str).append("0");//右补0
            str = sb.toString();
            strLen = str.length();
        }

        return str;
    }





    public static void getSysconfig() {
        // Fetches system config by POST and stores it globally only when code is "0"; other codes
        // leave the previous config in place.
        ApiRequest request=new ApiRequest(null, "getsysconfig", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("getsysconfig",s);
                // Parse errors, or a reply without code, throw inside the listener, and there is
                // no catch here.
                GetSysConfigResult getSysConfigResult=MyApp.getGson().fromJson(s,new TypeToken<GetSysConfigResult>(){}.getType());
                if(getSysConfigResult.getCode().equals("0")){
                    MyApp.setSysConfig(getSysConfigResult);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        // 20-second timeout with zero retries, so one slow reply is not sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * True for null or an empty toString(); whitespace-only strings count as non-empty.
     */
    public static boolean isNullOrEmp(Object obj) {
        if (obj == null) {
            return true;
        } else {
            if (obj.toString() == null) {
                return true;
            }
            if (obj.toString().equals("")) {
                return true;
            }
        }

        return false;
    }

    // ====================================START Saulpay聚合支付===================================

    public interface OnSaulpayQrCodeResultListener{
        void onSaulpayQrCodeResult(String qrCodeUrl, SaulpayParameterBean saulpayParameterBean);
    }

    /**
     * 获取Saulpay聚合支付二维码信息
     */
    public static void getSaulpayQrCodeUrl(final String tableNo, final OnSaulpayQrCodeResultListener listener){
        // With no listener the reply is only logged. Otherwise the listener always gets a URL and
        // a bean: "" and null unless code is "0" and the list is non-empty.
        ApiRequest request=new ApiRequest(null, "saulpay.parameter", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("saulpayQrCodeUrl",s);
                if(listener!=null){
                    String saulpayQrCodeUrl="";
                    SaulpayParameterBean saulpayParameterBean=null;
                    ApiResultWithList<SaulpayParameterBean> apiResult=MyApp.getGson().fromJson(s,new TypeToken<ApiResultWithList<SaulpayParameterBean>>(){}.getType());
                    if(apiResult!=null && apiResult.getCode().equals("0") && apiResult.getList()!=null && apiResult.getList().size()>0){
                        // Only the first parameter set is used.
                        saulpayParameterBean=apiResult.getList().get(0);
                        saulpayQrCodeUrl=buildSaulpayQrCodeUrl(tableNo,saulpayParameterBean);
                    }
                    listener.onSaulpayQrCodeResult(saulpayQrCodeUrl,saulpayParameterBean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                Log.d("saulpayQrCodeUrl","失败");
                if(listener!=null){
                    listener.onSaulpayQrCodeResult("",null);
                }
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 构建Saulpay聚合支付地址
     * @param tableNo
     * @param saulpayParameterBean
     * @return
     */
    public static String buildSaulpayQrCodeUrl(final String tableNo, SaulpayParameterBean saulpayParameterBean){
        // Returns "" for an empty table number, a null bean or a type other than 0, 1 or 2.
        String saulpayQrCodeUrl="";
        if(tableNo!=null && tableNo.length()>0 && saulpayParameterBean!=null) {
            if (saulpayParameterBean.getType() == 0) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(saulpayParameterBean.getTablewxopnqrcodeurl());
                stringBuffer.append(saulpayParameterBean.getMerchantglobalid());
                // "%2C" is a URL-encoded comma, so the merchant, brand, organisation and table ids
                // form one comma-separated path segment.
                stringBuffer.append("%2C");
                stringBuffer.append(saulpayParameterBean.getBrandglobalid());
                stringBuffer.append("%2C");
                stringBuffer.append(saulpayParameterBean.getOgnglobalid());
                stringBuffer.append("%2C");
                stringBuffer.append(tableNo);
                stringBuffer.append("?no_entry=");
                //追加十位随机数
                Random random=new Random();
                // Ten random digits make each generated URL different, e.g.
                // "?no_entry=4821093756"; the value is not checked anywhere here.
                for(int i=0;i<10;i++){
                    stringBuffer.append(random.nextInt(10));
                }
                saulpayQrCodeUrl=stringBuffer.toString();
            }else if(saulpayParameterBean.getType()==1){
                // Type 1 fills a fixed query-string template with suid, merchant, brand,
                // organisation and table ids.
                saulpayQrCodeUrl=String.format("https://app.welcrm.com/qrcode?suid=%s&business=2&bid=%s&brid=%s&sid=%s&tid=%s",
                        saulpayParameterBean.getSuid(),
                        saulpayParameterBean.getMerchantglobalid(),
                        saulpayParameterBean.getBrandglobalid(),
                        saulpayParameterBean.getOgnglobalid(),
                        tableNo);
            }else if(saulpayParameterBean.getType()==2){
                // Type 2 appends merchant id, "-", table number and ".do?wx" to the configured
                // base URL.
                saulpayQrCodeUrl=saulpayParameterBean.getTablewxopnqrcodeurl()
                        +saulpayParameterBean.getMerchantglobalid()+"-"+tableNo+".do?wx";
            }
            Log.d("saulpayQrCodeUrl",saulpayQrCodeUrl);
        }
        return saulpayQrCodeUrl;
    }

    // ====================================END Saulpay聚合支付===================================



    /**
     *  判断是否含有白名单以外的字符（如Emoji表情）
     */
    public static boolean isContainsEmoji(String str){
        // Null and empty strings count as clean.
        if(str==null || str.length()==0){
            return false;
        }
        return !Pattern.matches("^[\u4e00-\u9fa5_a-zA-Z0-9/,，.。?？、;；【】！:：《》<>…（）\\-\\\\\\[\\]\\!\\ (\\)\\=\\*\\%\\+]+$",str);
    }


    /**
     * 排除掉状态不为0的营业点
     */
    public static List<BusinessBean> removeUnUserBussiness(List<BusinessBean> businessBeans){
        // Changes the given list in place and returns that same list; null passes through. Entries
        // with status other than 0 are collected first and removed afterwards, because removing
        // while iterating would throw ConcurrentModificationException.
        if(businessBeans!=null){
            List<BusinessBean> disabled=new ArrayList<>();
            for(BusinessBean businessBean:businessBeans){//把没有启用的营业点id排除掉
                if(businessBean.getStatus()!=0){
                    disabled.add(businessBean);
                }
            }
            businessBeans.removeAll(disabled);
            disabled.clear();
        }
        return businessBeans;
    }

    //清楚库存营业点和无限制营业点
    public static List<BusinessBean> removeKc(List<BusinessBean> businessBeans) {
        // Removes only the first entry with blno "0000", then the first with "00", then the first
        // with "-1", then all entries with non-zero status. E.g. [0000, 00, 01 (status 0), 02
        // (status 1)] becomes [01].
        if(businessBeans!=null){
            for (int i = 0; i < businessBeans.size(); i++) {
                if (businessBeans.get(i) != null && businessBeans.get(i).getBlno().equals("0000")) {//库存
                    businessBeans.remove(i);
                    break;
                }
            }
            for (int i = 0; i < businessBeans.size(); i++) {
                if (businessBeans.get(i) != null && businessBeans.get(i).getBlno().equals("00")) {//无限制
                    businessBeans.remove(i);
                    break;
                }
            }
            for (int i = 0; i < businessBeans.size(); i++) {
                if (businessBeans.get(i) != null && businessBeans.get(i).getBlno().equals("-1")) {//无限制
                    businessBeans.remove(i);
                    break;
                }
            }
            businessBeans=removeUnUserBussiness(businessBeans);

        }
        return businessBeans;
    }
    //清楚库存营业点和无限制营业点
    public static List<BusinesslocList> removeKc1(List<BusinesslocList> businessBeans) {
        // Same steps as removeKc for BusinesslocList, with the status filter inlined. The list is
        // changed in place and returned.
        if(businessBeans!=null){
            for (int i = 0; i < businessBeans.size(); i++) {
                if (businessBeans.get(i) != null && businessBeans.get(i).getBlno().equals("0000")) {//库存
                    businessBeans.remove(i);
                    break;
                }
            }
            for (int i = 0; i < businessBeans.size(); i++) {
                if (businessBeans.get(i) != null && businessBeans.get(i).getBlno().equals("00")) {//无限制
                    businessBeans.remove(i);
                    break;
                }
            }
            for (int i = 0; i < businessBeans.size(); i++) {
                if (businessBeans.get(i) != null && businessBeans.get(i).getBlno().equals("-1")) {//无限制
                    businessBeans.remove(i);
                    break;
                }
            }
            if(businessBeans!=null){
                List<BusinesslocList> disabled=new ArrayList<>();
                for(BusinesslocList businessBean:businessBeans){//把没有启用的营业点id排除掉
                    if(businessBean.getStatus()!=0){
                        disabled.add(businessBean);
                    }
                }
                businessBeans.removeAll(disabled);
                disabled.clear();
            }

        }
        return businessBeans;
    }


    /**
     * 读取当前账单缓存的支付结果列表
     */
    public static List<PaymentResultListItemEntity> getPaymentResultList() {
        // The cache file is keyed by table, bill id and payment-line count, e.g. table "A1", bill
        // "99", 2 lines → "pm_cache_A1_99_2", so a change in any of the three reads a different
        // file.
        String paymentcache_fileName = String.format("pm_cache_%s_%s_%d", MyApp.p_tableno, MyApp.p_billid, MyApp.p_paylines);
        String paymentcache = readPaymentResultFile(paymentcache_fileName);
        Log.d("payresult", paymentcache);
        List<PaymentResultListItemEntity> paymentResultListItemEntities = null;
        if (!PzStringUtils.IsNullOrEmpty(paymentcache)) {
            // A missing file yields "" and null; malformed JSON throws here, since nothing catches
            // it.
            paymentResultListItemEntities = MyApp.getGson().fromJson(paymentcache,new TypeToken<List<PaymentResultListItemEntity>>() {}.getType());
        }
        return paymentResultListItemEntities;
    }



    /**
     * 读取支付结果缓存文件
     */
    public static String readPaymentResultFile(String filename) {
        // Same read as readFileContent: the whole private file as UTF-8, or "" on any error.
        String result = "";
        try {
            //将文件读入到流中
            FileInputStream inStream = MyApp.getInstance().openFileInput(filename);
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            result = new String(buffer, "UTF-8");
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将服务员收银员改回来给账单预算
     * */
    public static void doBillPreForCancelDiscount(String epno, String useepno, int collect_deposit, double depositmoney, double deposit_amount, int deposittype,Response.Listener<String> listener,Response.ErrorListener errorListener) {
        // Defaults to no programme, discount type 0 and discount id -1.
        doBillPreForCancelDiscount(epno,useepno,"",0,-1,collect_deposit,depositmoney,deposit_amount,deposittype,listener,errorListener);
    }


    /**
     * Builds the billPre request from the arguments plus the current table and expansion globals
     * in MyApp and posts it. The caller's listeners get the raw reply, and nothing is parsed here.
     */
    public static void doBillPreForCancelDiscount(String epno, String useepno,String programid, int dstype, int dsid,int collect_deposit, double depositmoney, double deposit_amount, int deposittype,Response.Listener<String> listener,Response.ErrorListener errorListener) {

        //预算接口参数设置
        BillPreBizContent bizContent=new BillPreBizContent();
        bizContent.setEpno(epno);
        bizContent.setUseepno(useepno);//款项使用的操作员
        bizContent.setTableno(MyApp.p_tableno);//台号
        bizContent.setComputerip("dcb");//电脑IP

        bizContent.setCollect_deposit(collect_deposit);
        bizContent.setDepositmoney(depositmoney);
        bizContent.setDeposittype(deposittype);
        bizContent.setDeposit_amount(deposit_amount);

        bizContent.setDstype(dstype);//优惠点方案
        bizContent.setDsid(dsid);//优惠点方案

        bizContent.setDiscountreason("");
        // Expansion discount fields are sent only when an expansion id is present; otherwise they
        // keep BillPreBizContent's defaults.
        if(MyApp.p_expandid!=null && MyApp.p_expandid.length()>0) {
            bizContent.setExpanddiscount(MyApp.p_expanddiscount);
            bizContent.setExpanddishs(MyApp.p_expanddishs);
            bizContent.setExpandid(MyApp.p_expandid);
            bizContent.setExpandtempletid(MyApp.p_expandtempletid);
        }
        // Always requests pre-print.
        bizContent.setPreprint(1);
        bizContent.setProgramid(programid);

        ApiRequest apiRequest=new ApiRequest(bizContent, "billPre", Request.Method.POST, MyApp.apiUrl,listener, errorListener);
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 获取统一弹窗尺寸
     * @param context
     * @param width 占屏幕的宽度百分比（单位%，0为不处理）
     * @param hight 占屏幕的高度百分比（单位%，0为不处理）
     * @return 0为宽  1为高
     */
    public static int[] getDialogSize(Context context,int width,int hight){
        // Each percentage scales the matching screen dimension, e.g. 1080 px wide at 80% gives
        // 864.
        int result[]=new int[2];
        //宽
        int screenWidth=UIUtil.getScreenWidth(context);
        if(width>0){
            screenWidth= (int) ArithHelper.mul(ArithHelper.div(screenWidth,100.0),width);
        }
        //高
        int screenHight=UIUtil.getScreenHeight(context);
        if(hight>0){
            screenHight=(int) ArithHelper.mul(ArithHelper.div(screenHight,100.0),hight);
        }else{
            // With no height percentage, screens under 900 px tall get a fixed 460×380, which also
            // replaces any width already computed; taller screens get 2/5 of the height, e.g. 1920
            // / 5 * 2 = 768.
            if(screenHight<900){
                screenWidth=460;
                screenHight=380;
            }else{
                screenHight=screenHight/5*2;
            }
        }
        result[0]=screenWidth;
        result[1]=screenHight;
        return result;
    }



    /**
     * 获取统一弹窗尺寸
     * @param context
     * @return 0为宽  1为高
     */
    public static int[] getDialogSize(Context context){
        // Full screen width, with the default height rule.
        return getDialogSize(context,0,0);
    }

    /**
     * 是否分单
     * @return
     */
    public static boolean checkOutPrintIsPaymentSplit() {
        // True when ispaymentsplit is 0, and also when the config cannot be read, since any
        // exception leaves the default.
        boolean split = true;
        try {
            if (MyApp.getSysConfig().getIspaymentsplit() != 0) {
                split = false;
            }
        } catch (Exception e) {
        }
        return split;
    }

    public static int convertPaymentIdToWshPaymentMode(PaymentResultListItemEntity paymentResultListItemEntity) {
        // Returns 10 for every input; the entry is not read.
        return 10;
    }

    public static String getMobilePayPmnameByPmid(int pmid) {
        // Known payment ids map to fixed display labels; any other id keeps the generic
        // mobile-payment label.
        String pmname = "移动支付";
        switch (pmid) {
            case Constants.PMID_ALIPAY:
                pmname = "支付宝支付";
                break;
            case Constants.PMID_WEIXIN:
                pmname = "微信支付";
                break;
            case Constants.PMID_SZHB_QRCODE:
                pmname = "数字货币";
                break;
            case Constants.PMID_CCB_QRCODE:
                pmname = "建行支付";
                break;
            case Constants.PMID_ICBC_E_PAY://工行e支付
                pmname = "工银e支付";
                break;
            case Constants.PMID_YUNSHANFU://云闪付
                pmname = "云闪付";
                break;
        }
        return pmname;
    }



    public static boolean isDeviceAutoUpgrade(Context context){
        // Always true, whatever the context.
        return true;
    }

    /**
     * 是不是银联设备（非模拟刷卡）
     * @param deviceType
     * @return
     */
    public static boolean isDeviceBankPay(int deviceType){
        // Device codes 1, 3, 4 and 7 from getDeviceType.
        return deviceType==1
                || deviceType==7
                || deviceType==3
                || deviceType==4;
    }


    public static boolean isOnlinePayType(int type){
        // True for the payment type codes 2, 3, 4, 6, 7 and 13 only.
        return type==2||type==3||
                type==4||type==6||
                type==7||type==13;
    }

    public static boolean isDeviceHasNFC(int deviceType) {
        boolean hasNFC;
        // Device codes 3, 4, 7, 10 and 11.
        hasNFC = deviceType == 3 || deviceType == 4
                || deviceType == 7
                || deviceType == 10
                || deviceType == 11;
        return hasNFC;
    }

    public static boolean isSunmiPayDevice(int deviceType) {
        boolean onlySunmiDevice;
        // Only code 11.
        onlySunmiDevice = deviceType == 11;
        return onlySunmiDevice;
    }

    public static boolean isSunmiPrintDevice(int deviceType) {
        boolean onlySunmiDevice;
        // Codes 5, 9, 10 and 11, the set that isDeviceHasPrinter and isLocalPrint accept besides
        // 1, 3 and 7.
        onlySunmiDevice = deviceType == 5
                || deviceType == 9
                || deviceType == 10
                || deviceType == 11;
        return onlySunmiDevice;
    }


    private static boolean isEmojiCharacter(char codePoint)
    {
        // True for a char outside the allowed XML-style ranges, including control characters and
        // UTF-16 surrogate units such as those that make up most emoji.
        return !((codePoint == 0x0)||(codePoint == 0x9)||(codePoint == 0xA)||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))|| ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF)));
    }

}
