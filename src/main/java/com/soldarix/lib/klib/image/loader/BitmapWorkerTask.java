package com.soldarix.lib.klib.image.loader;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads one image: processBitmap of its ImageWorker runs off the main thread, the result is put in
 * the worker's cache and handed to the target on the main thread unless the task was cancelled.
 */
public class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
    final Object mData;
    ImageWorker mWorker;
    Object mTarget;

    public BitmapWorkerTask(Object data) {
        mData = data;
    }

    public void cancel() {
        cancel(true);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = isCancelled() ? null : mWorker.processBitmap(this, mData);
        if (bitmap != null && mWorker.mImageCache != null) {
            mWorker.mImageCache.addBitmapToCache(String.valueOf(mData), bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        mWorker.onTaskDone(this);
        deliver(mTarget, mData, bitmap);
    }

    static void deliver(Object target, Object data, Bitmap bitmap) {
        if (target instanceof ILoadImageCallback) {
            ((ILoadImageCallback) target).onLoadImageFinish(data, bitmap);
        } else if (bitmap != null && target instanceof ImageView) {
            ((ImageView) target).setImageBitmap(bitmap);
        } else if (bitmap != null && target instanceof ImageWorkerView) {
            ((ImageWorkerView) target).setImageBitmap(bitmap);
        }
    }
}
