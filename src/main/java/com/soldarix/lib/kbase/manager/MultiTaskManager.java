package com.soldarix.lib.kbase.manager;

import com.soldarix.lib.kbase.task.BaseAsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A class to manage background tasks. It can be used to manage multiple tasks, tasks may run
 * sequentially or parallel.
 */
public class MultiTaskManager {
    /**
     * Also the lock object for every operation in this class.
     */
    private ArrayList<BaseAsyncTask> mTasks = new ArrayList<BaseAsyncTask>();
    private boolean mIsRunSequentially = false;
    /**
     * Runs with mTasks locked, so both user callbacks run under the lock. The per-task notice
     * comes first, then removal. After that either the all-finished notice fires or, in sequential
     * mode, the head of the list is started.
     */
    private BaseAsyncTask.ITaskFinishCallback mOneTaskCallback = new BaseAsyncTask.ITaskFinishCallback() {
        @Override
        public void onTaskFinish(boolean byUser, BaseAsyncTask task, int taskType, Object inputData, Object result) {
            synchronized (mTasks) {
                if (mCallback != null)
                    mCallback.onTaskFinish(MultiTaskManager.this, task, result);
                mTasks.remove(task);
                if (mTasks.isEmpty()) {
                    if (mCallback != null)
                        mCallback.onAllTasksFinish(MultiTaskManager.this);
                } else if (mIsRunSequentially)
                    mTasks.get(0).start();
            }
        }
    };
    private IMultiTasksCallback<BaseAsyncTask> mCallback;

    /**
     * Constructor of MultiTaskManager.
     *
     * @param callback           {@link IMultiTasksCallback} object, to be notified on some events.
     * @param isRunSequentially: false will let all tasks run parallel immediately; otherwise, each
     *                           task will be run sequentially. Default value is false.
     */
    public MultiTaskManager(IMultiTasksCallback<BaseAsyncTask> callback, boolean isRunSequentially) {
        mCallback = callback;
        mIsRunSequentially = isRunSequentially;
    }

    /**
     * Constructor of MultiTaskManager. The <code>isRunSequentially</code> will be set as false and no
     * <code>IMultiTasksCallback</code> is set.
     */
    public MultiTaskManager() {
        this(null, false);
    }

    /**
     * Constructor of MultiTaskManager. The <code>isRunSequentially</code> will be set as false by default.
     *
     * @param callback {@link IMultiTasksCallback} object, to be notified on some events.
     */
    public MultiTaskManager(IMultiTasksCallback<BaseAsyncTask> callback) {
        this(callback, false);
    }

    /**
     * A custom call back when some events happened. Set callback after the instance created.
     */
    public MultiTaskManager setMultiTasksCallback(IMultiTasksCallback<BaseAsyncTask> callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Set option run task sequentially or parallel(default is parallel).
     *
     * @param isRunSequentially: true if every tasks in manager should run in sequential, otherwise: parallel
     */
    public MultiTaskManager setRunSequentially(boolean isRunSequentially) {
        mIsRunSequentially = isRunSequentially;
        return this;
    }

    /**
     * check if the current state is run sequential or parallel
     *
     * @return true if in sequential state, it means: every tasks in this manager will be run one by
     * one.
     */
    public boolean isRunSequentially() {
        return mIsRunSequentially;
    }

    /**
     * Add a new task to run
     *
     * @param task  need to run
     * @param start if "True", the task will be started immediately (after added to its list and feed
     *              a callback object), otherwise, will not run.
     */
    public void addTask(BaseAsyncTask task, boolean start) {
        synchronized (mTasks) {
            if (task != null) {
                // The callback is set on every add, replacing any earlier one. A task already in
                // the list is not added twice.
                task.setTaskFinishCallback(mOneTaskCallback);
                if (!mTasks.contains(task))
                    mTasks.add(task);
                // In sequential mode a new task starts only if nothing else is running; otherwise
                // it waits until a finish starts the head of the list. In parallel mode it starts
                // at once.
                if (start && (!isRunning() || !mIsRunSequentially))
                    task.start();
            }
        }
    }

    /**
     * Remove task by an object.
     *
     * @param task to be removed; it is stopped if running
     * @return true if found the task in list, otherwise false
     */
    public boolean removeTask(BaseAsyncTask task) {
        synchronized (mTasks) {
            int idx = mTasks.indexOf(task);
            if (idx < 0)
                return false;
            // Removed before stopping. This does not start the next task or send the all-finished
            // notice itself.
            mTasks.remove(task);

            if (task.isRunning())
                task.stop();

            return true;
        }
    }

    /**
     * Start all tasks that currently controlling by this manager. They will execute sequentially
     * depend on config.
     */
    public void startAllTasks() {
        synchronized (mTasks) {
            Iterator<BaseAsyncTask> i = mTasks.iterator();
            while (i.hasNext()) {
                BaseAsyncTask task = i.next();
                task.start();
                // In sequential mode only the first task in the list is started.
                if (mIsRunSequentially)
                    break;
            }
        }
    }

    /**
     * Stop all tasks that currently controlling by this manager. They will be cleared itself in
     * mTasks.
     */
    public void stopAllTasks() {
        synchronized (mTasks) {
            Iterator<BaseAsyncTask> i = mTasks.iterator();
            while (i.hasNext()) {
                BaseAsyncTask task = i.next();
                // The finish callback is cleared before stopping, so stopped tasks fire neither
                // callback, start no next task and do not modify mTasks during the iteration.
                task.setTaskFinishCallback(null);
                task.stop();
            }
            mTasks.clear();
        }
    }

    /**
     * Get status running of all tasks that controlled by this manager.
     *
     * @return true if there is a task is running, otherwise NOT running
     */
    public boolean isRunning() {
        synchronized (mTasks) {
            Iterator<BaseAsyncTask> i = mTasks.iterator();
            while (i.hasNext()) {
                BaseAsyncTask task = i.next();
                if (task.isRunning())
                    return true;
            }
            return false;
        }
    }

    /**
     * Get all tasks.
     *
     * @return a list of all task (these tasks may in running or not started).
     */
    public ArrayList<BaseAsyncTask> getTasks() {
        synchronized (mTasks) {
            // Returns the live list, not a copy. The lock covers only the return, so callers
            // changing it bypass the lock.
            return mTasks;
        }
    }

    /**
     * stop all tasks and set null for callback object. Then you can use new MultiTaskManger object
     */
    public void destroy() {
        stopAllTasks();
        // Cleared after the tasks are stopped. The instance can still take new tasks, but reports
        // to no one until a callback is set.
        mCallback = null;
    }

    /**
     * This is a interface to get notifications when all added tasks are finished.
     */
    public static interface IMultiTasksCallback<T extends BaseAsyncTask> {
        /**
         * This callback will be invoked when the last task have finished.
         */
        void onAllTasksFinish(MultiTaskManager manager);

        /**
         * This callback will be invoked when manager is receiving completed notification from one of
         * its tasks.
         *
         * @param task,   is the task which has been completed.
         * @param result, is the result of the task.
         */
        void onTaskFinish(MultiTaskManager manager, T task, Object result);
    }
}
