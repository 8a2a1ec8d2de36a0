package com.soldarix.lib.klib.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the library keeps its files.
 */
public class CacheDirUtils {

    /** The app's folder on external storage, or null when that storage is not available. */
    public static File getApplicationExternalDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    /**
     * A cache folder of this name: on external storage when mounted, else in the app's own cache.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = SDCardUtils.isMounted() ? context.getExternalCacheDir() : null;
        return new File(cacheDir != null ? cacheDir : context.getCacheDir(), uniqueName);
    }
}
