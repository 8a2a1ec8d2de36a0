package com.soldarix.lib.klib.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap transforms. With recycleSource the source is recycled once a new bitmap replaces it.
 */
public class BitmapUtils {

    public static Bitmap rotateBitmap(Bitmap source, int degrees, boolean recycleSource) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (recycleSource && result != source) {
            source.recycle();
        }
        return result;
    }

    /**
     * Scales to fit inside width x height, keeping the aspect ratio. A size of 0 or less does not
     * bound that side.
     */
    public static Bitmap scaleAspectBitmap(Bitmap source, int width, int height, boolean recycleSource) {
        float ratioW = width > 0 ? (float) width / source.getWidth() : Float.MAX_VALUE;
        float ratioH = height > 0 ? (float) height / source.getHeight() : Float.MAX_VALUE;
        float ratio = Math.min(ratioW, ratioH);
        int w = Math.max(1, Math.round(source.getWidth() * ratio));
        int h = Math.max(1, Math.round(source.getHeight() * ratio));
        Bitmap result = Bitmap.createScaledBitmap(source, w, h, true);
        if (recycleSource && result != source) {
            source.recycle();
        }
        return result;
    }
}
