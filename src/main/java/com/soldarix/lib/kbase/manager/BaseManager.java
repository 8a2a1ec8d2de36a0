package com.soldarix.lib.kbase.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.soldarix.lib.kbase.task.AsyncTaskCallback;
import com.soldarix.lib.kbase.task.BaseAsyncTask;
import com.soldarix.lib.kbase.utils.Log;

/**
 * Base manager class for all manager classes.
 */
public abstract class BaseManager implements AsyncTaskCallback<Object> {
    /**
     * Taken from the runtime class, so logs carry the subclass name.
     */
    private final String TAG = getClass().getSimpleName();
    protected Context mContext;
    private BackgroundTaskManager mTaskManager;
    private boolean mIsDestroyed = false;

    public BaseManager(Context context) {
        // Only the application context is kept, so the manager does not hold an activity. A null
        // context throws here.
        mContext = context.getApplicationContext();
        // Routes all task callbacks back to this manager, so subclasses override them here rather
        // than on the task manager.
        mTaskManager = new BackgroundTaskManager() {
            @Override
            public void onPreDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {
                BaseManager.this.onPreDoInBackgroundTask(task, taskType, inputParameter);
            }

            @Override
            public Object onDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {
                return BaseManager.this.onDoInBackgroundTask(task, taskType, inputParameter);
            }

            @Override
            public void onBackgroundTaskResult(BaseAsyncTask task, int taskType, Object inputParameter, Object result) {
                BaseManager.this.onBackgroundTaskResult(task, taskType, inputParameter, result);
            }
        };
    }

    /**
     * Implement custom onDestroy() in sub class instead of calling at BaseManager.destroy()
     */
    protected abstract void onDestroy();

    /**
     * Destroys this manager: stops all of its background tasks, then calls {@link #onDestroy()}.
     *
     * @see BaseManager#onDestroy()
     */
    public final void destroy() {
        Log.i(TAG, "Do destroy Manager " + getClass().getSimpleName());
        // Tasks are stopped before the subclass cleanup runs. The flag is set last, so
        // isDestroyed() is still false inside onDestroy().
        getTaskManager().destroy();
        onDestroy();
        mIsDestroyed = true;
    }

    public final void activityStart(Activity activity) {
        onActivityStart(activity);
    }

    public final void activityResumed(Activity activity) {
        onActivityResumed(activity);
    }

    public final void activityPaused(Activity activity) {
        onActivityPaused(activity);
    }

    public final void activityStopped(Activity activity) {
        onActivityStopped(activity);
    }

    /**
     * Call when an activity is started
     */
    protected void onActivityStart(Activity activity) {
        // default do nothing
    }

    /**
     * Call when an activity is resumed
     */
    protected void onActivityResumed(Activity activity) {
        // default do nothing
    }

    /**
     * Call when an activity is paused
     */
    protected void onActivityPaused(Activity activity) {
        // default do nothing
    }

    /**
     * Call when an activity is stopped
     */
    protected void onActivityStopped(Activity activity) {
        // default do nothing
    }

    @Override
    public void onPreDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {

    }

    @Override
    public Object onDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {
        // do nothing
        return null;
    }

    @Override
    public void onBackgroundTaskResult(BaseAsyncTask task, int taskType, Object inputParameter, Object result) {

    }

    /**
     * call when you want to check if this manager has been destroyed.
     *
     * @see #destroy() for call when detach this manager from an activity/fragment
     */
    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    /**
     * return a global context shared in app. Provide this method because of avoiding memories leaks
     * in Manager class.
     */
    public Context getContext() {
        // mContext already holds the application context unless a subclass replaced it.
        return mContext == null ? null : mContext.getApplicationContext();
    }

    /**
     * return the task manager of this manager. When call destroy(), all
     * tasks will be destroyed too.
     *
     * @return the class instance for mangager tasks which are running in background thread
     */
    public BackgroundTaskManager getTaskManager() {
        return mTaskManager;
    }

    /**
     * Check whether the current thread is the thread of {@link Looper#getMainLooper()}.
     *
     * @return true if method is invoked on the main application thread.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * reset to use after clear this manager! WARNING:: PLEASE MAKE SURE YOU MUST NOT DISABLE THIS
     * MANAGER IN ANYPLACE BEFORE CALL RESET FUNCTION FOR AVOIDING LEAKING MEMORY.
     */
    public void reset() {
        // Only clears the flag. Tasks stopped by destroy() stay stopped until posted again.
        mIsDestroyed = false;
    }
}
