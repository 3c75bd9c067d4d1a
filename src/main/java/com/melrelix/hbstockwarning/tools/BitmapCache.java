/*
 * Caches decoded bitmaps for Volley's ImageLoader in one process-wide LRU cache that is bounded by
 * total bitmap bytes. Every public entry point first strips the query string from the URL, so
 * requests that differ only after "?" share one entry.
 */
package com.melrelix.hbstockwarning.tools;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片资源缓存
 */
public class BitmapCache implements ImageLoader.ImageCache {
    public static final String TAG = "BitmapCache";

    /**
     * Keys are URLs with their query string removed; the size limit counts bytes, not entries.
     */
    private LruCache<String, Bitmap> mCache;

    private static BitmapCache singleBitmapCache;

    public static BitmapCache getInstance() {
        if (singleBitmapCache == null) {
            singleBitmapCache = new BitmapCache();
        }

        return singleBitmapCache;
    }

    private BitmapCache() {
        // The budget is in bytes (10 MiB) because sizeOf below reports each bitmap's byte size.
        final int maxSize = 10 * 1024 * 1024;

        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40,000
                // bytes toward the limit.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        String imageUrl = wipeOffImageUrlRandom(url);
        HBECLog.i(TAG, "get image url = " + imageUrl);
        return mCache.get(imageUrl);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        String imageUrl = wipeOffImageUrlRandom(url);
        mCache.put(imageUrl, bitmap);
        HBECLog.i(TAG, "saved image url = " + imageUrl);
    }

    public void removeBitmap(String url){
        String imageUrl = wipeOffImageUrlRandom(url);
        mCache.remove(imageUrl);
    }

    public void resetCacheBitmap(String url, Bitmap bitmap) {
        HBECLog.i(TAG, "update image url = " + url);
        String imageUrl = wipeOffImageUrlRandom(url);
        // containsKey goes through getBitmap, so this check also marks the entry as recently used.
        if (containsKey(imageUrl)) {
            removeBitmap(imageUrl);
        }
        putBitmap(imageUrl, bitmap);
    }

    public void clearCache() {
        mCache.evictAll();
    }

    public boolean containsKey(String key) {
        return getBitmap(wipeOffImageUrlRandom(key)) != null;
    }

    private String wipeOffImageUrlRandom(String url) {
        // Keeps only the text before the first "?", e.g. "a.png?t=9" becomes "a.png"; a null url
        // throws here.
        return url.contains("?") ? url.split("\\?")[0] : url;
    }
}
