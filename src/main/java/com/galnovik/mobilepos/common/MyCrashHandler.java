/*
 * Writes crash stack traces and free-form log text into .cr files grouped by the hour, and can
 * read them all back or delete them. uncaughtException turns the throwable into text through
 * getErrorInfo and appends it with saveError. It then ends the process if the failing thread is
 * the main thread. init supplies the Context used to look up the version name; without it, each
 * entry carries the fixed unknown-version text instead. saveLog always writes under filePath, but
 * on Android Q and later saveError writes under the app's files directory. getError and clearError
 * look only in filePath.
 */
package com.galnovik.mobilepos.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.utils.PzDateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    //上下文
    private Context context;
    //单例模式
    private static MyCrashHandler myCrashHandler;

    /** 文件夹路径 */
    public static String filePath = Environment.getExternalStorageDirectory() + "/com.galnovik.mobilepos/";

    /** CrashReporter文件格式 */
    public static final String CRASH_REPORTER_EXTENSION = ".cr";

    private MyCrashHandler() {
        //保证只有一个 CrashHandler 实例
    }

    /**
     * synchronized makes sure that threads which race on the first call still share one instance.
     */
    public static synchronized MyCrashHandler getInstance() {
        if (myCrashHandler != null) {
            return myCrashHandler;
        } else {
            myCrashHandler = new MyCrashHandler();
            return myCrashHandler;
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * 获取异常及其原因的堆栈信息
     *
     * @param e
     * @return
     */
    public static String getErrorInfo(Throwable e) {
        // Each cause is printed again after the full trace, even though printStackTrace already
        // includes "Caused by" sections, so causes appear more than once.
        StringBuffer sb = new StringBuffer();
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.flush();
        printWriter.close();
        sb.append(writer.toString());

        return sb.toString();
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    private String getMobileInfo() {
        StringBuffer sb = new StringBuffer();
        //通过反射获取系统的硬件信息
        try {
            // Reads every static field declared on Build through reflection. The catch sits
            // outside the loop, so a field whose value is null stops the listing at that point.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                sb.append(field.getName() + "=" + field.get(null).toString());
                sb.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Falls back to the fixed unknown-version text when the context is not set or the package
     * lookup fails, because both raise an Exception that is caught here.
     */
    private String getVersionInfo() {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "版本号未知";
    }

    /**
     * 当 uncaughtException 发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        getVersionInfo();
        getMobileInfo();
        //获取错误信息
        String crashFileName = getErrorInfo(throwable);

        try {
            String err="错误信息："+crashFileName;
            saveError(err);
            Log.e("ceshi",err);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A dead main thread leaves the app frozen, so the process ends; another thread just ends.
        if (thread == Looper.getMainLooper().getThread()) {
            // killProcess is followed by System.exit as a second way to stop the process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

    }

    public void saveError(String str){
        // The hour-level pattern means every error within one clock hour goes into the same file:
        // "crash-error-" plus ten digits for year, month, day and hour, then ".cr".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        String name = "crash-error-" + sdf.format(new Date()) + CRASH_REPORTER_EXTENSION;
        String reportFilePath = filePath + name;
        // On Q and later the path switches to the app's private files directory, taken from
        // MyApp's base context rather than the Context passed to init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //存储在应用私有目录中
            Context mContext = MyApp.getInstance().getBaseContext();
            reportFilePath = mContext.getFilesDir() + "/com.galnovik.mobilepos/" + name;
        }

        try {
            File reportFile = new File(reportFilePath);
            if (!reportFile.exists()) {
                reportFile.getParentFile().mkdirs();
                reportFile.createNewFile();
            }
            // The current length is the append offset. Mode "rwd" writes each change to the file's
            // content through to storage before write returns.
            long timestamp = reportFile.length();
            RandomAccessFile raf = new RandomAccessFile(reportFile, "rwd");
            try {
                raf.seek(timestamp);
                raf.write("\n".getBytes());
                // Each entry is a newline, the version name, "[time]:" and the message, with no
                // separator between the version and the bracket.
                raf.write(getVersionInfo().getBytes());
                raf.write(("["+ PzDateUtils.DateToString(new Date())+"]:").getBytes());


                raf.write(str.getBytes());
            } finally {
                raf.close();
            }
        } catch (Throwable th) {

        }

    }

    /**
     * The enum does not change the target: this goes through saveLog, so the entry lands in the
     * crash- file under filePath.
     */
    public void saveError(String msg, MyCrashEnum myCrashEnum) {
        saveLog(msg, myCrashEnum);

    }

    public void saveError(Throwable e, MyCrashEnum myCrashEnum) {
        // The throwable is first turned into full stack text by getErrorInfo.
        saveError(getErrorInfo(e), myCrashEnum);
    }

    public static void saveLog(String msg) {
        // A static shortcut that logs through the shared instance.
        MyCrashHandler.getInstance().saveLog(msg, MyCrashEnum.Info);
    }


    public static void saveLog(String tag, String msg) {
        // The tag is prefixed as "[tag]:", so tag "net" with "timeout" becomes "[net]:timeout".
        msg = "[" + tag + "]:" + msg;
        MyCrashHandler.getInstance().saveLog(msg, MyCrashEnum.Info);
    }

    /**
     * <p>
     * Description: 保存自定义日志到本地 <br>
     * 
     * @param msg
     * @param myCrashEnum
     */
    public void saveLog(String msg, MyCrashEnum myCrashEnum) {


        // Uses the same entry format as saveError, but with a "crash-" prefix and always under
        // filePath, whatever the Android version.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        String name = "crash-" + sdf.format(new Date()) + CRASH_REPORTER_EXTENSION;
        String reportFilePath = filePath + name;

        try {
            File reportFile = new File(reportFilePath);
            if (!reportFile.exists()) {
                reportFile.getParentFile().mkdirs();
                reportFile.createNewFile();
            }
            long timestamp = reportFile.length();
            RandomAccessFile raf = new RandomAccessFile(reportFile, "rwd");
            try {
                raf.seek(timestamp);
                raf.write("\n".getBytes());
                raf.write(getVersionInfo().getBytes());
                raf.write(("["+ PzDateUtils.DateToString(new Date())+"]:").getBytes());

                raf.write(msg.getBytes());
            } finally {
                raf.close();
            }
        } catch (Throwable th) {

        }

    }

    /**
     * 获取错误日志
     * 
     * @return
     */
    public String getError() {
        // Joins the contents of every .cr file in filePath, crash- and crash-error- alike, each
        // followed by ";". If the directory is missing, listFiles gives null, the exception is
        // caught, and the result is an empty string.
        StringBuffer Error = new StringBuffer();
        try {

            String logFilePath = filePath;
            File fileF = new File(logFilePath);
            File files[] = fileF.listFiles();
            for (File tempFile : files) {
                if (tempFile.getName().endsWith(CRASH_REPORTER_EXTENSION)) {
                    FileInputStream in = new FileInputStream(tempFile);
                    byte[] bytes;
                    try {
                        bytes = new byte[in.available()];
                        in.read(bytes);
                    } finally {
                        in.close();
                    }
                    Error.append(new String(bytes));
                     Error.append(";");
                }

            }
        } catch (Throwable e) {

        }
        return Error.toString();
    }

    /**
     * 清除Error日志
     */
    public void clearError() {
        // Deletes every .cr file directly under filePath; failures, including a missing directory,
        // are silently ignored.
        try {
            String logFilePath = filePath;
            File fileF = new File(logFilePath);
            File files[] = fileF.listFiles();
            for (File tempFile : files) {
                // 过滤错误报告
                if (tempFile.getName().endsWith(CRASH_REPORTER_EXTENSION)) {
                    tempFile.delete();
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * CreateTheFilePath
     *
     * @param Path
     * @param Filename
     */
    private void makeFilePath(String Path, String Filename) {
        // Always leaves an empty file at Path + Filename, deleting and recreating any file already
        // there.
        File file = null;
        try {
            file = new File(Path + Filename);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
        } catch (Exception e) {
            Log.i("Error", e + "");
        }
    }
    /**
     * 日志类型
     */
    public enum MyCrashEnum {
        /**
         * Each constant carries a dot-prefixed suffix that toString returns; toUpString drops the
         * dot, so ".Err" becomes "Err".
         */
        Error(".Err"), Info(".inf"),SMS(".sms");

        private final String text;

        MyCrashEnum(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        public String toUpString() {
            String all = text;
            return all.substring(1);
        }

    }
}
