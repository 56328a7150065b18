package com.galnovik.mobilepos.utils;

import android.os.SystemClock;

/** Tells a second click on the same view within a second apart from a real one. */
public class RepetitionClickUtil {
    private static final long INTERVAL = 1000;
    private static int lastId;
    private static long lastTime;

    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastId && now - lastTime < INTERVAL;
        lastId = viewId;
        lastTime = now;
        return fast;
    }
}
