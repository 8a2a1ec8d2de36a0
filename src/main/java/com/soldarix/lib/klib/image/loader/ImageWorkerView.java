package com.soldarix.lib.klib.image.loader;

import android.graphics.Bitmap;

/**
 * A view that an ImageWorker loads into; an ImageView subclass gets it for free.
 */
public interface ImageWorkerView {
    void setImageBitmap(Bitmap bitmap);
}
