/*
 * Starts image loads for an ImageView, an ImageWorkerView or an ILoadImageCallback. load first
 * checks the memory cache under String.valueOf(data) and, on a hit, delivers at once on the
 * caller's thread. Otherwise it starts a BitmapWorkerTask on the thread pool. The task calls
 * processBitmap in the background, caches the result and delivers it. View targets are tracked in
 * mViewTasks so that a newer load cancels the older one. onTaskDone clears the entry only while it
 * still points to the finished task.
 */
package com.soldarix.lib.klib.image.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.WeakHashMap;

/**
 * Loads images in the background into a view or a callback, through a memory cache. A new load
 * into the same view cancels the one before. Subclasses decode the data in processBitmap.
 */
public abstract class ImageWorker {
    public static boolean mShowLogcat = false;

    protected Resources mResources;
    ImageCache mImageCache;
    /**
     * Maps each view target to its running task. Callback targets never enter it.
     */
    private final WeakHashMap<Object, BitmapWorkerTask> mViewTasks = new WeakHashMap<Object, BitmapWorkerTask>();

    public ImageWorker(Context context) {
        mResources = context.getResources();
    }

    public ImageWorker(Context context, ImageCache imageCache) {
        this(context);
        setImageCache(imageCache);
    }

    public void setImageCache(ImageCache imageCache) {
        mImageCache = imageCache;
    }

    public void loadImage(Object data, ImageView imageView) {
        load(data, imageView);
    }

    public void loadImage(Object data, ImageWorkerView imageView) {
        load(data, imageView);
    }

    public void loadImage(Object data, ILoadImageCallback callback) {
        load(data, callback);
    }

    private void load(Object data, Object target) {
        // Only a view has one load at a time; each callback gets its own.
        boolean isView = !(target instanceof ILoadImageCallback);
        if (isView) {
            // The earlier task is cancelled even when the cache hits below, so it cannot overwrite
            // the newer image. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
            // it never delivers.
            BitmapWorkerTask previous = mViewTasks.remove(target);
            if (previous != null) {
                previous.cancel();
            }
        }
        Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(String.valueOf(data));
        if (cached != null) {
            BitmapWorkerTask.deliver(target, data, cached);
            return;
        }
        BitmapWorkerTask task = onCreateBitmapWorkerTask(data);
        // Set before the task starts, because doInBackground and onPostExecute read them.
        task.mWorker = this;
        task.mTarget = target;
        if (isView) {
            mViewTasks.put(target, task);
        }
        // The thread pool executor runs loads in parallel rather than on AsyncTask's serial
        // default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void onTaskDone(BitmapWorkerTask task) {
        // A newer task for the same view has replaced this one in the map, so it is left in place.
        // For a callback target, get returns null, so nothing is removed.
        if (mViewTasks.get(task.mTarget) == task) {
            mViewTasks.remove(task.mTarget);
        }
    }

    protected abstract Bitmap processBitmap(BitmapWorkerTask task, Object data);

    protected BitmapWorkerTask onCreateBitmapWorkerTask(Object data) {
        return new BitmapWorkerTask(data);
    }
}
