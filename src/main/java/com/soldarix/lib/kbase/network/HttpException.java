/*
 * Carries a library error code, an optional HTTP status, optional server error text and an
 * optional wrapped exception. The constructors and the buildException factories all end in the
 * three-argument constructor, setters return this for chaining, and isOk checks for SUCCESS.
 */
package com.soldarix.lib.kbase.network;

public class HttpException extends Exception {
	private static final long serialVersionUID = -4042084563667246559L;

	public HttpException(int errorCode, int httpStatus, String err) {
		setErrorCode(errorCode);
		setHttpStatusCode(httpStatus);
		setServerErrorResponse(err);
	}

	public HttpException(int errorCode, int httpStatus) {
		this(errorCode, httpStatus, null);
	}

	/**
	 * Example: new HttpException(ERROR_UNKNOWN_HOST) gives errorCode -12, httpStatus -1 and a null
	 * server response.
	 */
	public HttpException(int errorCode) {
		this(errorCode, -1);
	}

	public static final int SUCCESS = 0;

	public static final int ERROR_AUTH_FAILED = -1;
	public static final int ERROR_HTTP_STATUS_CODE_WRONG = -2;
	public static final int ERROR_ILLEGAL_STATE = -3;
	public static final int ERROR_SERVER_IO_ERROR = -4;
	public static final int ERROR_NULL_RESPONSE = -5;
	public static final int ERROR_JSON_EXCEPTION = -7;
	public static final int ERROR_RESPONSE_HAS_NO_CONTENT = -10;
	public static final int ERROR_SERVER_PROTOCOL_ERROR = -11;
	public static final int ERROR_UNKNOWN_HOST = -12;
	public static final int ERROR_CONNECT_TIMEOUT = -13;
	public static final int ERROR_HTTP_HOST_CONNECT_EXCEPTION = -14;
	public static final int ERROR_CONNECT_EXCEPTION = -15;
	public static final int ERROR_SOCKET_TIMEOUT = -16;
	public static final int ERROR_UNKNOW = -17;

	/**
	 * These initializers run before the constructor body, and every constructor overwrites the
	 * code and status. -1 is also the status that the shorter constructors and factories pass when
	 * none is given.
	 */
	private int mErrorCode = ERROR_UNKNOW;
	private int mHttpStatusCode = -1;
	private String mServerErrorResponse = null;
	/**
	 * Set only through setException; no constructor fills it, and it is kept apart from
	 * Throwable's own cause.
	 */
	private Exception mException;

	public HttpException setException(Exception e) {
		mException = e;
		return this;
	}

	public Exception getException() {
		return mException;
	}

	public HttpException setErrorCode(int err_code) {
		mErrorCode = err_code;
		return this;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public HttpException setHttpStatusCode(int err_code) {
		mHttpStatusCode = err_code;
		return this;
	}

	public int getHttpStatusCode() {
		return mHttpStatusCode;
	}

	public HttpException setServerErrorResponse(String err_response) {
		mServerErrorResponse = err_response;
		return this;
	}

	public String getServerErrorResponse() {
		return mServerErrorResponse;
	}

	public static HttpException buildException(int errorCode) {
		return buildException(errorCode, -1);
	}

	public static HttpException buildException(int errorCode, int httpStatus) {
		return buildException(errorCode, httpStatus, null);
	}

	public static HttpException buildException(int errorCode, int httpStatus, String err) {
		return new HttpException(errorCode, httpStatus, err);
	}

	/**
	 * True only for code 0; the default ERROR_UNKNOW and every negative code count as failure.
	 */
	public boolean isOk() {
		return mErrorCode == SUCCESS;
	}

	@Override
	public String toString() {
		return "HttpException: errorCode: " + mErrorCode + ", httpStatus: " + mHttpStatusCode + ", serverResponse: " + mServerErrorResponse;
	}
}
