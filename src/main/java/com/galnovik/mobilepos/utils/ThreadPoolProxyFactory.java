/*
 * Creates one shared ThreadPoolProxy, with arguments 5 and 5, on first request; synchronization
 * lets concurrent first callers receive the same instance.
 */
package com.galnovik.mobilepos.utils;

/** Shared thread pools. */
public class ThreadPoolProxyFactory {
    private static ThreadPoolProxy normalThreadPoolProxy;

    public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) normalThreadPoolProxy = new ThreadPoolProxy(5, 5);
        return normalThreadPoolProxy;
    }
}
