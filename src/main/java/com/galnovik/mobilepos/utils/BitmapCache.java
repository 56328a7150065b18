/*
 * Keeps decoded bitmaps for Volley's ImageLoader, keyed by URL, and evicts the least recently used
 * ones once their total pixel bytes exceed the limit.
 */
package com.galnovik.mobilepos.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/** In-memory image cache for Volley's ImageLoader (10 MB). */
public class BitmapCache implements ImageLoader.ImageCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Size is counted in bytes, so the limit is a byte budget: a 100x100 ARGB_8888 bitmap
            // has 400 row bytes and costs 40,000.
            return value.getRowBytes() * value.getHeight();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
