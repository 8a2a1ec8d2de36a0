package com.soldarix.lib.kbase.manager;

import com.soldarix.lib.kbase.task.AsyncTaskCallback;
import com.soldarix.lib.kbase.task.BaseAsyncTask;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A class for managing multi threads in forground of application. You can use an instance of this class for destroy all of its applied threads when destroy your current activity/fragment object that creates this manager. Your activity/fragment class can implements this abstract class for directly using its functions. (see usage in {@link BaseManager})
 *
 */
public abstract class BackgroundTaskManager implements AsyncTaskCallback {
    /**
     * Maps task id to task, guarded by mLocker. It stays null until the first post.
     */
    private HashMap<Integer, BaseAsyncTask> mMultiTaskMap = null;
    /**
     * Generated ids start at 202, because the counter is incremented before first use. Only tasks
     * whose own id is zero or negative get one.
     */
    private AtomicInteger mAtomicUUId = new AtomicInteger(201);
    private MultiTaskManager mMultiTaskManager = null;
    /**
     * Guards only mMultiTaskMap. getMultiTaskManager synchronizes on this instance instead.
     */
    private Object mLocker = new Object();

    /** used for override class when you want to custom to create background thread*/
    public BaseAsyncTask onCreateBackgroundTask() {
        BaseAsyncTask task = new BaseAsyncTask() {
            @Override
            public void onPreDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {
                BackgroundTaskManager.this.onPreDoInBackgroundTask(task, taskType, inputParameter);
            }

            @Override
            public Object onDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {
                return BackgroundTaskManager.this.onDoInBackgroundTask(task, taskType, inputParameter);
            }

            @Override
            public void onBackgroundTaskResult(BaseAsyncTask task, int taskType, Object inputParameter, Object result) {
                // The map entry is removed before the result is delivered, so
                // getBackgroundTask(taskType) returns null inside onBackgroundTaskResult. The
                // callback runs outside the lock.
                synchronized (mLocker) {
                    if (mMultiTaskMap != null) {
                        mMultiTaskMap.remove(taskType);
                    }
                }
                BackgroundTaskManager.this.onBackgroundTaskResult(task, taskType, inputParameter, result);
            }
        };
        return task;
    }
    
    /** 
     * Create and post a task for running on a background thread, some parameters has to initialized by default.
     * @param taskType the unique id which defines this thread, if you force to put the same id to an other thread, the previous one will force to stop before put the new one.
    */
    public BaseAsyncTask postBackgroundTask(int taskType) {
        return postBackgroundTask(taskType, null);
    }
    
    /** 
     * Create and post a task for running on a background thread, must use {@link #postBackgroundTask(AsyncTaskCallback, boolean, Object)} if you want to control which parameters when creating a thread.
     * @param callback the object as a callback so that a processing from and to the thread (must implement interface {@link AsyncTaskCallback} ) 
    */
    public BaseAsyncTask postBackgroundTask(AsyncTaskCallback callback) {
        return postBackgroundTask(callback, true, null);
    }

    /**
     * Create and post a task for running on a background thread, pass some parameters to initialize thread
     * @param callback the object as a callback so that a processing from and to the thread (must implement interface {@link AsyncTaskCallback} )
     * @param start should start at right time. Default will be started at current time.
     * @param inputData the object property which passes to the thread when the thread is running
     */
    public BaseAsyncTask postBackgroundTask(AsyncTaskCallback callback, boolean start, Object inputData) {
        // With a null callback the task runs, does nothing and yields a null result.
        BaseAsyncTask task = new BaseAsyncTask() {
            @Override
            public void onPreDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {
                if(callback != null)
                    callback.onPreDoInBackgroundTask(task, taskType, inputParameter);
            }

            @Override
            public Object onDoInBackgroundTask(BaseAsyncTask task, int taskType, Object inputParameter) {
                return (callback == null ? null : callback.onDoInBackgroundTask(task, taskType, inputParameter));
            }

            @Override
            public void onBackgroundTaskResult(BaseAsyncTask task, int taskType, Object inputParameter, Object result) {
                // As in onCreateBackgroundTask, the entry is gone before the caller's callback
                // sees the result.
                removeBackgroundTask(taskType);
                if(callback != null)
                    callback.onBackgroundTaskResult(task, taskType, inputParameter, result);
            }
        };
        return postBackgroundTask(task, start, inputData);
    }
    private void removeBackgroundTask(int taskType) {
        synchronized (mLocker) {
            if(mMultiTaskMap != null)
                mMultiTaskMap.remove(taskType);
        }
    }

    /** 
     * Create and post a task for running on a background thread, some parameters has to initialized by default.
     * @param task the AsyncTask instance which needs to received a notification before the thread is done
    */
    public BaseAsyncTask postBackgroundTask(BaseAsyncTask task) {
        return postBackgroundTask(task, true, null);
    }

    /**
     * Create and post a task for running on a background thread, pass some parameters to initialize thread.
     * The task's own id is used if positive, otherwise a new id is generated.
     * @param task the AsyncTask instance which needs to received a notification before the thread is done
     * @param start should start at right time. Default will be started at current time.
     * @param itemData the object property which passes to the thread when the thread is running
     */
    public BaseAsyncTask postBackgroundTask(BaseAsyncTask task, boolean start, Object itemData) {
        // A positive id already set on the task is kept, so posting two tasks with the same id
        // stops the first.
        int taskType = task.getTaskId();
        if (taskType <= 0) 
            taskType = mAtomicUUId.incrementAndGet();
        return postBackgroundTask(task, taskType, start, itemData);
    }

    /**
     * Create and post a task for running on a background thread, pass some parameters to initialize thread
     * @param task the AsyncTask instance which needs to received a notification before the thread is done
     * @param taskType the unique id which defines this thread, if you force to put the same id to an other thread, the previous one will force to stop before put the new one.
     * @param start should start at right time. Default will be started at current time.
     * @param itemData the object property which passes to the thread when the thread is running
     */
    public BaseAsyncTask postBackgroundTask(BaseAsyncTask task, int taskType, boolean start, Object itemData) {
        // Registration runs under mLocker so the old task under the same id is stopped and removed
        // before the new one is put. If this same task object is already registered under
        // taskType, it is stopped here too before being registered again.
        synchronized (mLocker) {
            task.setTaskId(taskType);
            // Replaces any finish callback the caller set on the task. The entry is removed by id
            // whether the task completed or was stopped.
            task.setTaskFinishCallback(new BaseAsyncTask.ITaskFinishCallback() {
                @Override
                public void onTaskFinish(boolean forceStop, BaseAsyncTask task, int taskType, Object inputData, Object result) {
                    removeBackgroundTask(taskType);
                }
            });
            
            stopBackgroundTask(taskType, false);
            
            if(mMultiTaskMap == null)
                mMultiTaskMap = new HashMap<Integer, BaseAsyncTask>();
            mMultiTaskMap.put(taskType, task);
            // With start false the task is registered but idle, and isRunningBackgroundTask
            // reports false until the caller starts it.
            if (start)
                task.start(taskType, itemData);
            return task;
        }
    }
    
    /**
     * Create and post a task for running on a background thread, some parameters has to initialized by default.
     * @param taskType the unique id which defines this thread, if you force to put the same id to an other thread, the previous one will force to stop before put the new one.
     * @param itemData the object property which passes to the thread when the thread is running
     */
    public BaseAsyncTask postBackgroundTask(int taskType, Object itemData) {
        // Tasks made by onCreateBackgroundTask are always started at once and report to this
        // manager's own callbacks.
        synchronized (mLocker) {
            stopBackgroundTask(taskType, false);
            
            if(mMultiTaskMap == null)
                mMultiTaskMap = new HashMap<Integer, BaseAsyncTask>();
            BaseAsyncTask task = onCreateBackgroundTask();
            mMultiTaskMap.put(taskType, task);
            task.start(taskType, itemData);
            return task;
        }
    }

    /**
     * check if the current thread is running
     * @param task thread object which to be checked running.
     * @return true if the thread is started 
     */
    public boolean isRunningBackgroundTask(BaseAsyncTask task) {
        if(task != null) {
            return task.isRunning();
        }
        return false;
    }

    /**
     * check if the current thread which is specified by its id is running
     * @param taskType task id to be checked running.
     * @return true if the thread is started 
     */
    public boolean isRunningBackgroundTask(int taskType) {
        BaseAsyncTask task = getBackgroundTask(taskType);
        if(task != null)
            return task.isRunning();
        return false;
    }
    
    /**
     * stop the given background task
     * @param task thread to be stopped.
     * @return true if successfully stop
     */
    public boolean stopBackgroundTask(BaseAsyncTask task) {
        boolean ret = false;
        if(task != null) {
            // Unregisters this task only if it is still the one under its id, then stops it.
            // Returns true for any non-null task.
            if (getBackgroundTask(task.getTaskId()) == task) {
                stopBackgroundTask(task.getTaskId(), false);
            }
            task.stop(false, true);
            ret = true;
        }
        return ret;
    }

    /**
     * Stop background task which is specified by its ID
     * @param taskType task ID to be stopped.
     * @return true if successfully stop
     */
    public boolean stopBackgroundTask(int taskType) {
        return stopBackgroundTask(taskType, false);
    }

    /**
     * Stop background task which is specified by its ID
     * @param taskType task ID to be stopped.
     * @param byUser true if the task is stopped by the user
     * @return true if successfully stop
     */
    public boolean stopBackgroundTask(int taskType, boolean byUser) {
        boolean ret = false;
        synchronized (mLocker) {
            if(mMultiTaskMap != null) {
                // Removed before stopping so the map never holds a stopped task. Returns false
                // when nothing is registered under taskType.
                BaseAsyncTask task = mMultiTaskMap.remove(taskType);
                if(task != null) {
                    task.stop(byUser, true);
                    ret = true;
                }
            }
            return ret;
        }
    }

    public BaseAsyncTask getBackgroundTask(int taskType) {
        synchronized (mLocker) {
            return(mMultiTaskMap == null ? null : mMultiTaskMap.get(taskType));
        }
    }

    /**
     * stop all threads which are running at all. Then in future, you must call methods to create and start tasks.
     */
    public void stopAllBackgroundTasks() {
        synchronized (mLocker) {
            if(mMultiTaskMap != null) {
                // Copies the values before stopping so that finish callbacks removing entries,
                // re-entering mLocker on this thread, cannot break the iteration. Tasks are
                // stopped here with the no-argument stop, unlike stopBackgroundTask.
                BaseAsyncTask[] list = mMultiTaskMap.values().toArray(new BaseAsyncTask[0]);
                for(BaseAsyncTask task : list)
                    task.stop();
                // The map is cleared but kept, so later posts reuse it.
                mMultiTaskMap.clear();
            }
        }
    }

    /**
     * Get task manager object (if not existed, create it at first time), this is used for sequent or paralel multi threads
     */
    public synchronized MultiTaskManager getMultiTaskManager() {
        return getMultiTaskManager(false);
    }

    /**
     * Get task manager object (if not existed, create it at first time), this is used for sequent or paralel multi threads
     * @param runSequentially true if every tasks in manager is running in sequential, otherwise: paralel
     */
    public synchronized MultiTaskManager getMultiTaskManager(boolean runSequentially) {
        // One shared instance, created with no callback. Asking for a different mode switches it
        // for every existing user.
        if(mMultiTaskManager == null)
            mMultiTaskManager = new MultiTaskManager(null, runSequentially);
        else if(mMultiTaskManager.isRunSequentially() != runSequentially)
            mMultiTaskManager.setRunSequentially(runSequentially);
        return mMultiTaskManager;
    }

    /**
     * Will clear and stop all threads at all (and disposed MultiTaskManager and HashMap)
     */
    public void destroy() {
        // Afterwards mMultiTaskManager is still set, so getMultiTaskManager returns the same
        // destroyed instance without its callback.
        stopAllBackgroundTasks();
        if(mMultiTaskManager != null)
            mMultiTaskManager.destroy();
    }
}
