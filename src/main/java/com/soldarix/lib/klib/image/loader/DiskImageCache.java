package com.soldarix.lib.klib.image.loader;

import android.content.Context;

import com.soldarix.lib.kbase.utils.Log;
import com.soldarix.lib.klib.utils.CacheDirUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Memory cache plus a disk cache of downloaded image files in a cache folder of the given name.
 * The disk cache opens on a background thread; users wait on mDiskCacheLock while
 * mDiskCacheStarting is true.
 */
public class DiskImageCache extends ImageCache {
    private static final String TAG = "DiskImageCache";
    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

    final Object mDiskCacheLock = new Object();
    boolean mDiskCacheStarting = true;
    DiskLruCache mDiskLruCache;
    /** The size images from this cache are decoded at. */
    int mImageWidth;
    int mImageHeight;

    public DiskImageCache(Context context, String dirName) {
        final File dir = CacheDirUtils.getDiskCacheDir(context, dirName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mDiskCacheLock) {
                    try {
                        mDiskLruCache = DiskLruCache.open(dir, DISK_CACHE_SIZE);
                    } catch (IOException e) {
                        Log.e(TAG, "disk cache not opened: " + e);
                    }
                    mDiskCacheStarting = false;
                    mDiskCacheLock.notifyAll();
                }
            }
        }, TAG).start();
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    /** The MD5 of the key in hex, a safe file name. */
    public static String hashKeyForDisk(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
