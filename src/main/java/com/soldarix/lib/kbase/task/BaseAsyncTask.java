package com.soldarix.lib.kbase.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.soldarix.lib.kbase.utils.Log;

/**
 * Use it as normal AsyncTask<br>
 * Call <b>start()</b> on UI thread <br>
 * -- fires onPreDoInBackgroundTask()<br>
 * -- call doInBackground(params)<br>
 * -- call result onPostExecute(result)<br>
 */
@SuppressWarnings("rawtypes")
public abstract class BaseAsyncTask<T> extends AsyncTask<Void, Object, T> implements AsyncTaskCallback<T> {

	protected String TAG = BaseAsyncTask.class.getSimpleName();
	/** is background task forced stop */
	private boolean mIsForcedStop = false;
	private Object mInputParameter;
	private ITaskFinishCallback<T> mTaskFinishCallback;
	private boolean mIsStoppedByUser;

	/** is background task currently running */
	private boolean isRunning = false;
	/** identifier for current task */
	private int mTaskId = -1;
	/** is task done (finish or stop) */
	private boolean isDone = false;

	public BaseAsyncTask() {
		super();
		// Uses the concrete subclass name so log lines show which task wrote them.
		this.TAG = getClass().getSimpleName();
	}

	public void setTaskFinishCallback(ITaskFinishCallback<T> callback) {
		this.mTaskFinishCallback = callback;
	}

	/**
	 * Start this task IN UI Thread Do not call this method from background thread
	 * 
	 * @return task result
	 */
	public T startWithoutThread() {
		// Runs all three phases one after another on the calling thread. A task stopped beforehand
		// still returns its result but skips the result hooks.
		onPreExecute();
		T result = doInBackground();
		onPostExecute(result);
		return result;
	}

	/**
	 * Start this task IN UI Thread Do not call this method from background thread
	 */
	public void start() {
		start(null);
	}

	@TargetApi(11)
	public void start(Object inputParameter) {
		this.TAG = getClass().getSimpleName();
		this.mInputParameter = inputParameter;
		// Set before the task is queued, so isRunning() is already true while it waits for a pool
		// thread.
		this.isRunning = true;
		// From API 11 execute() runs tasks one at a time on a serial executor. The thread pool
		// lets several tasks run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			execute();
		}
	}

	/**
	 * Start this task IN UI Thread Do not call this method from background thread
	 */
	public void start(final int taskId, Object inputParameter) {
		this.mTaskId = taskId;
		start(inputParameter);
	}

	/** Set isRunning = true */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		isRunning = true;
		// Runs on the UI thread before the background work, with the id and input given to
		// start().
		onPreDoInBackgroundTask(this, mTaskId, mInputParameter);
	}

	/** Try start do in background task */
	@Override
	protected final T doInBackground(Void... params) {
		return onDoInBackgroundTask(this, mTaskId, mInputParameter);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Progress posted after stop() or cancel() is dropped.
		if (isForcedStop()) {
			Log.d(TAG, "onProgressUpdate-> but this task is forced stop, cancel this update");
			return;
		}
		onProgressUpdate(this, mTaskId, mInputParameter, values);
	}

	/** fired on UI Thread for each publishProgress of a task that is not stopped */
	protected void onProgressUpdate(BaseAsyncTask asyncTask, int taskType, Object inputParameter, Object... values) {
	}

	/** fired when do in background task finish. Run on UI Thread */
	@Override
	protected final void onPostExecute(T result) {
		super.onPostExecute(result);
		isRunning = false;
		isDone = true;
		// A stopped task's result is discarded. stop() has already sent onTaskFinish(true, ...,
		// null), so neither onBackgroundTaskResult nor a second finish callback runs.
		if (isForcedStop()) {
			Log.d(TAG, "onPostExecute-> do in background task is finish. flags: forceStop=" + isForcedStop());
			return;
		}
		onBackgroundTaskResult(this, mTaskId, mInputParameter, result);
		if (mTaskFinishCallback != null)
			mTaskFinishCallback.onTaskFinish(false, this, mTaskId, mInputParameter, result);
		// Released after delivery, so getInputParameter() returns null from here on.
		mInputParameter = null;
		mTaskFinishCallback = null;
	}

	/**
	 * Force stop! (will prevent to launch finish action)
	 */
	public void stop() {
		stop(false, true);
	}

	/**
	 * Force stop! (will prevent to launch finish action)
	 * 
	 * @param stopByUser
	 */
	public void stop(boolean stopByUser) {
		stop(stopByUser, true);
	}

	/**
	 * Force stop! (will prevent to launch finish action)
	 */
	public void stop(boolean stopByUser, boolean mayInterruptIfRunning) {
		this.mIsStoppedByUser = stopByUser;
		// Marked done at once, before the background work has actually ended.
		this.isDone = true;
		Log.v(TAG, "request force stop background task. isRunning = " + isRunning + ", mIsForcedStop=" + isForcedStop() + ", mIsStoppedByUser=" + mIsStoppedByUser);
		// On a repeated stop only the flags are set again. The finish callback fires at most once
		// overall, because both paths clear it after calling it.
		if (mIsForcedStop) {
			mIsForcedStop = true;
			isRunning = false;
		} else {
			mIsForcedStop = true;
			// Errors from cancel() are ignored so that the finish callback still runs.
			try {
				cancel(mayInterruptIfRunning);
			} catch (Exception e) {
			}
			isRunning = false;
			if (mTaskFinishCallback != null)
				mTaskFinishCallback.onTaskFinish(true, this, mTaskId, mInputParameter, null);
			mInputParameter = null;
			mTaskFinishCallback = null;
		}
	}

	/**
	 * The framework calls this instead of onPostExecute after cancel(). It does not call the
	 * finish callback.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		isRunning = false;
		mIsForcedStop = true;
		mInputParameter = null;
		isDone = true;
	}

	/**
	 * check if task was forced to stop or cancelled
	 */
	public boolean isForcedStop() {
		// isCancelled() also covers cancel() called directly, without stop().
		return mIsForcedStop || isCancelled();
	}

	/** check if background task is running */
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * is task finished or stopped
	 */
	public boolean isDone() {
		return isDone;
	}

	/**
	 * get id for this task
	 */
	public int getTaskId() {
		return mTaskId;
	}

	/** set id for this task */
	public void setTaskId(final int taskId) {
		this.mTaskId = taskId;
	}

	/** get task input parameter */
	public Object getInputParameter() {
		return mInputParameter;
	}

	/** set task input parameter */
	public void setInputParameter(Object inputParam) {
		this.mInputParameter = inputParam;
	}

	/**
	 * Return true if finish task was forced by user (activity finish, etc)
	 */
	public boolean isStopByUser() {
		return this.mIsStoppedByUser;
	}

	@Override
	public void onPreDoInBackgroundTask(BaseAsyncTask asyncTask, int taskType, Object inputParameter) {
	}

	@Override
	public void onBackgroundTaskResult(BaseAsyncTask asyncTask, int taskType, Object inputParameter, T result) {
	}

	@Override
	public String toString() {
		return "AsyncTask isRunning " + this.isRunning + ", isStop: " + isForcedStop();
	}

	public interface ITaskFinishCallback<T> {
		public void onTaskFinish(boolean forceStop, BaseAsyncTask<T> task, int taskId, Object taskData, T result);
	}
}
