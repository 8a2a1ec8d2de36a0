/*
 * Runs one HTTP request as a background task and hands the string response or an HttpException to
 * a registered callback. Callers set the URL, method, headers, query params and body through
 * chained setters, or use a static request* helper that also starts the task. onDoInBackgroundTask
 * then picks GET, POST, PUT or DELETE and a client implementation based on a process-wide flag.
 * Errors raised in the background are stored in mException rather than thrown, and
 * onBackgroundTaskResult reads that field to choose the error or the result callback. The callback
 * is cleared after delivery, cancel or stop, so it fires at most once.
 */
package com.soldarix.lib.kbase.network;

import android.util.Patterns;

import com.soldarix.lib.kbase.task.BaseAsyncTask;
import com.soldarix.lib.kbase.utils.Log;
import com.soldarix.lib.kbase.utils.StreamUtil;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpAsyncTask extends BaseAsyncTask<String> {
	final protected String TAG = getClass().getSimpleName();
	/**
	 * Process-wide switch shared by every instance; it is read each time a request runs, not when
	 * the task is built.
	 */
	private static boolean mUseApacheHttpClientLib = false;

	/**
	 * Cleared after the first result or error and on cancel or stop, so each task reports to it at
	 * most once.
	 */
	private IHttpRequestCallback<String> mOnTaskListener;

	private HttpParamsList mNameValuePairs;
	private HttpParamsList mHeaderList;
	private HttpParamsList mUrlParams;

	private String mUrl;
	private String mBody;
	private int mContentType = 0;
	private int mHttpMethod = 0;

	/**
	 * Written on the background path by postExceptionToUI and consumed, then reset, in
	 * onBackgroundTaskResult. Non-null means the request failed and the returned response is null.
	 */
	private HttpException mException;

	/**
	 * When set, the next run returns this stream's contents instead of contacting the network.
	 */
	private InputStream mFakeResponseStream = null;
	private long mFakeResponseStreamDelay = 1000;

	public static final int CONTENT_TYPE_NONE = 0;
	public static final int CONTENT_TYPE_TEXT = 1;
	public static final int CONTENT_TYPE_JSON = 2;

	/**
	 * body is sent as name/value pairs
	 */
	public static final int CONTENT_TYPE_NAME_VALUE_PAIR = 3;

	public interface IHttpRequestCallback<T> {
		void onRequestResult(T result);

		void onRequestError(HttpException err);
	}

	public HttpAsyncTask(String url) {
		this(url, HttpMethodType.GET);
	}

	public HttpAsyncTask(String url, int httpMethod) {
		setUrl(url);
		setHttpMethod(httpMethod);
	}

	public static void setUseApacheHttpClientLib(boolean useHttpClientLib) {
		mUseApacheHttpClientLib = useHttpClientLib;
	}

	/**
	 * fakes the http response with the given stream, returned after the given delay
	 */
	@Deprecated
	public void setFakeResponseStream(InputStream stream, long delayMilSeconds) {
		mFakeResponseStream = stream;
		mFakeResponseStreamDelay = delayMilSeconds;
	}

	public static boolean isUseApacheHttpClientLib() {
		return mUseApacheHttpClientLib;
	}

	public HttpAsyncTask setHttpMethod(int type) {
		mHttpMethod = type;
		return this;
	}

	public int getHttpMethod() {
		return mHttpMethod;
	}

	public HttpAsyncTask setUrl(String url) {
		mUrl = url;
		return this;
	}

	public String getUrl() {
		return mUrl;
	}

	public HttpAsyncTask setRequestCallback(IHttpRequestCallback<String> listener) {
		mOnTaskListener = listener;
		return this;
	}

	/**
	 * Android's WEB_URL pattern must match the whole string, so a URL with trailing extra text
	 * fails instead of partially matching.
	 */
	private boolean isValidUrl(String url) {
		Pattern p = Patterns.WEB_URL;
		Matcher m = p.matcher(url);
		return m.matches();
	}

	/**
	 * Returns the response text, or null when an HttpException was caught; in that case the
	 * exception is stored for onBackgroundTaskResult to deliver.
	 */
	public String onDoInBackgroundTask(BaseAsyncTask task, int task_id, Object input_parameter) {
		String response = null;

		try {
			if (mFakeResponseStream != null) {
				Log.e(TAG, "BECAUSE DUMMY STREAM != null. START GET FROM DUMMY STREAM");
				// If sleeping or reading fails, the exception is only printed and execution
				// continues to the real network request below.
				try {
					Thread.sleep(mFakeResponseStreamDelay);
					return StreamUtil.slurp(mFakeResponseStream);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Cleared whether or not reading succeeded, so only one run uses the fake
					// stream.
					mFakeResponseStream = null;
				}
			}

			// An invalid URL never reaches the network: it becomes ERROR_SERVER_PROTOCOL_ERROR
			// with status -1 and is caught below like any other HttpException.
			if (!isValidUrl(getUrl())) {
				throw new HttpException(HttpException.ERROR_SERVER_PROTOCOL_ERROR);
			}

			Log.d(TAG, "start request: " + getUrl() + ", method " + getHttpMethod());

			// Non-empty name/value pairs take priority over mBody. GET sends mUrlParams, and DEL
			// sends them in the query when it has no pairs; POST and PUT ignore them.
			if (mHttpMethod == HttpAsyncTask.HttpMethodType.POST) {
				if (HttpAsyncTask.isUseApacheHttpClientLib()) {
					if (mNameValuePairs != null && !mNameValuePairs.isEmpty()) {
						response = HttpClientUtils.doHttpPost(getUrl(), getHeaderList(), mNameValuePairs);
					} else {
						response = HttpClientUtils.doHttpPost(getUrl(), getHeaderList(), mBody);
					}
				} else {
					if (mNameValuePairs != null && !mNameValuePairs.isEmpty()) {
						response = HttpUtils.doHttpPost(getUrl(), getHeaderList(), mNameValuePairs);
					} else {
						response = HttpUtils.doHttpPost(getUrl(), getHeaderList(), mBody);
					}
				}
			} else if (mHttpMethod == HttpAsyncTask.HttpMethodType.PUT) {
				if (HttpAsyncTask.isUseApacheHttpClientLib()) {
					if (mNameValuePairs != null && !mNameValuePairs.isEmpty()) {
						response = HttpClientUtils.doHttpPut(getUrl(), getHeaderList(), mNameValuePairs);
					} else {
						response = HttpClientUtils.doHttpPut(getUrl(), getHeaderList(), mBody);
					}
				} else {
					if (mNameValuePairs != null && !mNameValuePairs.isEmpty()) {
						response = HttpUtils.doHttpPut(getUrl(), getHeaderList(), mNameValuePairs);
					} else {
						response = HttpUtils.doHttpPut(getUrl(), getHeaderList(), mBody);
					}
				}
			} else if (mHttpMethod == HttpAsyncTask.HttpMethodType.DEL) {
				// Example: with no pairs and urlParams [id=7], delParams is [id=7] and the
				// param-list overload runs; with both empty, the mBody overload runs, even when
				// mBody is null.
				HttpParamsList delParams = mNameValuePairs != null && !mNameValuePairs.isEmpty() ? mNameValuePairs : mUrlParams;
				if (HttpAsyncTask.isUseApacheHttpClientLib()) {
					if (delParams != null && !delParams.isEmpty()) {
						response = HttpClientUtils.doHttpDelete(getUrl(), getHeaderList(), delParams);
					} else {
						response = HttpClientUtils.doHttpDelete(getUrl(), getHeaderList(), mBody);
					}
				} else {
					if (delParams != null && !delParams.isEmpty()) {
						response = HttpUtils.doHttpDelete(getUrl(), getHeaderList(), delParams);
					} else {
						response = HttpUtils.doHttpDelete(getUrl(), getHeaderList(), mBody);
					}
				}
			} else if (HttpAsyncTask.isUseApacheHttpClientLib()) {
				response = HttpClientUtils.doHttpGet(getUrl(), getHeaderList(), getUrlParams());
			} else {
				response = HttpUtils.doHttpGet(getUrl(), getHeaderList(), getUrlParams());
			}

		} catch (HttpException e) {
			postExceptionToUI(e);
		}

		return response;
	}

	public void onBackgroundTaskResult(BaseAsyncTask task, int task_id, Object input_parameter, String response) {
		super.onBackgroundTaskResult(task, task_id, input_parameter, response);
		Log.v(TAG, "[onPostExecute] > " + response);

		// The stored error takes precedence over the response and is reset, so a later run of the
		// same instance starts without it.
		if (mException != null) {
			onError(mException);
			mException = null;
		} else {
			onResponsed(response);
		}
	}

	/**
	 * Only records the error; onBackgroundTaskResult delivers it later.
	 */
	protected void postExceptionToUI(HttpException e) {
		Log.i(TAG, "[setErrorException] >>>>>> " + e);
		mException = e;
	}

	protected void onResponsed(String response) {
		Log.d(TAG, "[onResponsed] > " + response);
		if (mOnTaskListener != null) {
			mOnTaskListener.onRequestResult(response);
			mOnTaskListener = null;
		}
	}

	protected void onError(HttpException e) {
		Log.d(TAG, "[onError] > " + e);
		if (mOnTaskListener != null) {
			mOnTaskListener.onRequestError(e);
			mOnTaskListener = null;
		}
	}

	protected void onCancelled() {
		super.onCancelled();
		mOnTaskListener = null;
	}

	public void stop(boolean stopByUser, boolean mayInterruptIfRunning) {
		super.stop(stopByUser, mayInterruptIfRunning);
		mOnTaskListener = null;
	}

	/**
	 * Only TEXT and JSON add a header; NONE, NAME_VALUE_PAIR and unknown values add nothing and
	 * return false. HttpParamsList.add matches keys case-insensitively, so a second call replaces
	 * the existing Content-Type value instead of adding another.
	 */
	public boolean addContentTypeToHeader(int value) {
		boolean result = true;
		switch (value) {
		case CONTENT_TYPE_TEXT:
			addHeader(new HttpParam("Content-Type", "text/plain"));
			break;

		case CONTENT_TYPE_JSON:
			addHeader(new HttpParam("Content-Type", "application/json"));
			break;

		default:
			result = false;
		}

		return result;
	}

	/**
	 * Null params are ignored. The list is created lazily, so getHeaderList stays null until a
	 * header is added or a list is set.
	 */
	public HttpAsyncTask addHeader(HttpParam param) {
		if (param != null) {
			if (mHeaderList == null) {
				mHeaderList = new HttpParamsList();
			}

			mHeaderList.add(param);
		}
		return this;
	}

	public HttpParamsList getHeaderList() {
		return mHeaderList;
	}

	public HttpAsyncTask setBodyStringTextPlain(String param) {
		return setBody(param, CONTENT_TYPE_TEXT);
	}

	public HttpAsyncTask setBodyStringJson(String param) {
		return setBody(param, CONTENT_TYPE_JSON);
	}

	public HttpAsyncTask setBody(String param, int conntent_type) {
		setBody(param);
		setContentType(conntent_type);

		return this;
	}

	public HttpAsyncTask setBodyNamePairs(HttpParamsList nameValuePairs) {
		mNameValuePairs = nameValuePairs;
		return setContentType(CONTENT_TYPE_NAME_VALUE_PAIR);
	}

	public HttpAsyncTask setBody(String body) {
		mBody = body;
		return this;
	}

	public String getBody() {
		return mBody;
	}

	/**
	 * Records the type and also writes the matching Content-Type header into the current header
	 * list, which may be the list the caller passed to setHeaderList.
	 */
	public HttpAsyncTask setContentType(int type) {
		mContentType = type;
		addContentTypeToHeader(type);
		return this;
	}

	public int getContentType() {
		return mContentType;
	}

	/**
	 * Replaces the whole list and drops any Content-Type header added earlier, so call this before
	 * setting the body or content type.
	 */
	public HttpAsyncTask setHeaderList(HttpParamsList paramsList) {
		mHeaderList = paramsList;
		return this;
	}

	public HttpAsyncTask setUrlParams(HttpParamsList urlParams) {
		mUrlParams = urlParams;
		return this;
	}

	public HttpParamsList getUrlParams() {
		return mUrlParams;
	}

	/**
	 * Each request* helper sets headers first, then params or body, then the callback, and starts
	 * the task before returning it. This order keeps the Content-Type header added by setBody in
	 * the list installed by setHeaderList.
	 */
	public static HttpAsyncTask requestGet(String url, HttpParamsList headerList, HttpParamsList urlParams, IHttpRequestCallback<String> callback) {
		HttpAsyncTask task = new HttpAsyncTask(url);
		task.setHeaderList(headerList).setUrlParams(urlParams).setRequestCallback(callback);
		task.start();
		return task;
	}

	public static HttpAsyncTask requestDel(String url, HttpParamsList headerList, HttpParamsList urlParams, IHttpRequestCallback<String> callback) {
		HttpAsyncTask task = new HttpAsyncTask(url, HttpMethodType.DEL);
		task.setHeaderList(headerList).setUrlParams(urlParams).setRequestCallback(callback);
		task.start();
		return task;
	}

	public static HttpAsyncTask requestPost(String url, HttpParamsList headerList, HttpParamsList bodyNamePairs, IHttpRequestCallback<String> callback) {
		HttpAsyncTask task = new HttpAsyncTask(url, HttpMethodType.POST);
		task.setHeaderList(headerList).setBodyNamePairs(bodyNamePairs).setRequestCallback(callback);
		task.start();
		return task;
	}

	/**
	 * Sets only the body and no content type, so no Content-Type header is added.
	 */
	public static HttpAsyncTask requestPost(String url, HttpParamsList headerList, String bodyStringTextPlain, IHttpRequestCallback<String> callback) {
		HttpAsyncTask task = new HttpAsyncTask(url, HttpMethodType.POST);
		task.setHeaderList(headerList).setBody(bodyStringTextPlain).setRequestCallback(callback);
		task.start();
		return task;
	}

	/**
	 * content_type goes through addContentTypeToHeader, so only TEXT or JSON adds a header.
	 */
	public static HttpAsyncTask requestPost(String url, HttpParamsList headerList, String bodyString, int content_type, IHttpRequestCallback<String> callback) {
		HttpAsyncTask task = new HttpAsyncTask(url, HttpMethodType.POST);
		task.setHeaderList(headerList).setBody(bodyString, content_type).setRequestCallback(callback);
		task.start();
		return task;
	}

	public static HttpAsyncTask requestPut(String url, HttpParamsList headerList, HttpParamsList bodyNamePairs, IHttpRequestCallback<String> callback) {
		HttpAsyncTask task = new HttpAsyncTask(url, HttpMethodType.PUT);
		task.setHeaderList(headerList).setBodyNamePairs(bodyNamePairs).setRequestCallback(callback);
		task.start();
		return task;
	}

	public static HttpAsyncTask requestPut(String url, HttpParamsList headerList, String bodyStringTextPlain, IHttpRequestCallback<String> callback) {
		HttpAsyncTask task = new HttpAsyncTask(url, HttpMethodType.PUT);
		task.setHeaderList(headerList).setBody(bodyStringTextPlain).setRequestCallback(callback);
		task.start();
		return task;
	}

	public static HttpAsyncTask requestPut(String url, HttpParamsList headerList, String bodyString, int content_type, IHttpRequestCallback<String> callback) {
		HttpAsyncTask task = new HttpAsyncTask(url, HttpMethodType.PUT);
		task.setHeaderList(headerList).setBody(bodyString, content_type).setRequestCallback(callback);
		task.start();
		return task;
	}

	public class HttpMethodType {
		public static final int GET = 0;
		public static final int POST = 1;
		public static final int DEL = 2;
		public static final int PUT = 3;
	}
}
