/*
 * Keeps decoded bitmaps in an LruCache measured in kilobytes, evicting the least recently used
 * when the limit is passed.
 */
package com.soldarix.lib.klib.image.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded images, an eighth of the app's memory at most.
 */
public class ImageCache {
    private final LruCache<String, Bitmap> mMemoryCache;

    public ImageCache() {
        // An eighth of the maximum heap, in KB. For example, a 256 MB heap gives 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // A bitmap always counts as at least 1 KB, so very small bitmaps still use up
                // space.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
