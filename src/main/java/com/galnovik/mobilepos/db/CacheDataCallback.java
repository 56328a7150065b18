/*
 * Hooks through which a cached-data download reports success or failure.
 */
package com.galnovik.mobilepos.db;

public interface CacheDataCallback {
    void onSuccessed();
    void onErrored();
}
