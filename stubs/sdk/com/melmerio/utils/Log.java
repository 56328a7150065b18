// Stand-in for the melmerio terminal SDK log: writes to logcat.
package com.melmerio.utils;

public class Log {
    public static void writeLog(String msg) {
        android.util.Log.i("melmerio", String.valueOf(msg));
    }

    public static void writeLog(Throwable t) {
        android.util.Log.w("melmerio", t);
    }
}
