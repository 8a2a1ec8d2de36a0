package com.soldarix.lib.klib.image.loader;

import android.graphics.Bitmap;

/**
 * Receives a loaded image on the main thread; the bitmap is null when it could not be loaded.
 */
public interface ILoadImageCallback {
    void onLoadImageFinish(Object data, Bitmap bitmap);
}
