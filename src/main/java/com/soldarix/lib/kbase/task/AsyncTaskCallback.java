package com.soldarix.lib.kbase.task;

/**
 * Callbacks for BaseAsyncTask. taskType receives the task id, which is -1 unless one was set.
 * inputParameter is the object given to start().
 */
public interface AsyncTaskCallback<T> {

	/**
	 * fired before do in background task
	 */
	public void onPreDoInBackgroundTask(BaseAsyncTask asyncTask, int taskType, Object inputParameter);

	/**
	 * fired in background thread, must return result
	 */
	public T onDoInBackgroundTask(BaseAsyncTask asyncTask, int taskType, Object inputParameter);

	/**
	 * fired after do in background task
	 */
	public void onBackgroundTaskResult(BaseAsyncTask asyncTask, int taskType, Object inputParameter, T result);

	/**
	 * Adapter with empty pre and result hooks, so only the background work must be written.
	 */
	public abstract class SimpleAsyncTaskCallback<T> implements AsyncTaskCallback<T> {

		public void onPreDoInBackgroundTask(BaseAsyncTask asyncTask, int taskType, Object inputParameter) {

		}

		public void onBackgroundTaskResult(BaseAsyncTask asyncTask, int taskType, Object inputParameter, T result) {

		}

		@Override
		public abstract T onDoInBackgroundTask(BaseAsyncTask asyncTask, int taskType, Object inputParameter);
	}
}
