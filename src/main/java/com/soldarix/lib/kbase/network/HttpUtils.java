/*
 * Builds and runs HTTP requests over HttpURLConnection and turns every failure into an
 * HttpException. createHttpConnection opens the connection, sets timeouts and Basic auth taken
 * from the URL, and applies caller headers. The create* methods then set the verb, postHttpBody
 * optionally writes a form or string body, and streamHttpRequest checks the status and hands back
 * the response stream. doHttp* read that stream fully into a String, while streamHttp* return it
 * unread. Any exception along the path is mapped by buildException to an HttpException error code.
 */
package com.soldarix.lib.kbase.network;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import com.soldarix.lib.kbase.utils.Log;
import com.soldarix.lib.kbase.utils.StreamUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /**
     * Connect timeout in milliseconds (60 seconds). It is public and mutable, and is read each
     * time createHttpConnection opens a connection, so a change affects only connections created
     * afterwards.
     */
    public static int TIMEOUT_CONNECTION = 60 * 1000;
    /**
     * Read timeout in milliseconds. Zero means HttpURLConnection waits for data without limit.
     */
    public static int TIMEOUT_READ = 0;

    /**
     * Appends the encoded params to the URL as a query string, logs the final URL, and opens the
     * connection. GET is HttpURLConnection's default method, so no verb is set here.
     */
    public static HttpURLConnection createHttpGet(String url, HttpParamsList headers, HttpParamsList params) throws HttpException {
        if (params != null) {
            // toGetContent receives true when the URL has no "?" after its first character, so it
            // can start a new query. It receives false when a query already exists and the params
            // extend it.
            boolean isHasStartParam = url.indexOf("?") > 0;
            url += params.toGetContent(!isHasStartParam);
        }
        Log.w(TAG, "createHttpGet->url=" + url);
        return createHttpConnection(url, headers);
    }

    public static HttpURLConnection createHttpPost(String url, HttpParamsList headers) throws HttpException {
        return createHttpPostOrPut(url, "POST", headers);
    }

    public static HttpURLConnection createHttpPut(String url, HttpParamsList headers) throws HttpException {
        return createHttpPostOrPut(url, "PUT", headers);
    }

    /**
     * Builds the request like a GET, with params in the query string, and then switches the verb
     * to DELETE. Unlike the other overload, it sets no charset property and does not enable
     * output.
     */
    public static HttpURLConnection createHttpDelete(String url, HttpParamsList headers, HttpParamsList params) throws HttpException {
        HttpURLConnection conn = createHttpGet(url, headers, params);
        try {
            conn.setRequestMethod("DELETE");
        } catch (ProtocolException e) {
            throw buildException(e, url);
        }
        return conn;
    }

    public static HttpURLConnection createHttpDelete(String url, HttpParamsList headers) throws HttpException {
        return createHttpPostOrPut(url, "DELETE", headers);
    }

    /**
     * Shared by POST, PUT and body-carrying DELETE. The connection is created, headers included,
     * before the verb is set, and an unsupported verb surfaces as an HttpException via
     * buildException.
     */
    private static HttpURLConnection createHttpPostOrPut(String url, String requestMethod, HttpParamsList headers) throws HttpException {
        HttpURLConnection conn = createHttpConnection(url, headers);
        try {
            conn.setRequestMethod(requestMethod);
        } catch (ProtocolException e) {
            throw buildException(e, url);
        }
        conn.setRequestProperty("charset", "utf-8");
        // Output must be enabled before getOutputStream can be used to write a body in
        // postHttpBody.
        conn.setDoOutput(true);
        return conn;
    }

    public static String doHttpGet(String url, HttpParamsList headers, HttpParamsList params) throws HttpException {
        return doHttpRequest(createHttpGet(url, headers, params), null);
    }

    public static String doHttpPost(String url, HttpParamsList headers, HttpParamsList bodyNamePairs) throws HttpException {
        HttpURLConnection conn = createHttpPost(url, headers);
        postHttpBody(conn, bodyNamePairs, null);
        return doHttpRequest(conn, null);
    }

    public static String doHttpPost(String url, HttpParamsList headers, String bodyString) throws HttpException {
        HttpURLConnection conn = createHttpPost(url, headers);
        postHttpBody(conn, null, bodyString);
        return doHttpRequest(conn, null);
    }

    public static String doHttpPut(String url, HttpParamsList headers, HttpParamsList bodyNamePairs) throws HttpException {
        HttpURLConnection conn = createHttpPut(url, headers);
        postHttpBody(conn, bodyNamePairs, null);
        return doHttpRequest(conn, null);
    }

    public static String doHttpPut(String url, HttpParamsList headers, String bodyString) throws HttpException {
        HttpURLConnection conn = createHttpPut(url, headers);
        postHttpBody(conn, null, bodyString);
        return doHttpRequest(conn, null);
    }

    public static String doHttpDelete(String url, HttpParamsList headers, HttpParamsList params) throws HttpException {
        return doHttpRequest(createHttpDelete(url, headers, params), null);
    }

    public static String doHttpDelete(String url, HttpParamsList headers, String bodyString) throws HttpException {
        HttpURLConnection conn = createHttpDelete(url, headers);
        // postHttpBody switches output back on at its first line, so the request still ends up
        // with output enabled.
        conn.setDoOutput(false);
        postHttpBody(conn, null, bodyString);
        return doHttpRequest(conn, null);
    }

    public static InputStream streamHttpGet(String url, HttpParamsList headers, HttpParamsList params) throws HttpException {
        return streamHttpRequest(createHttpGet(url, headers, params), null);
    }

    public static InputStream streamHttpPost(String url, HttpParamsList headers, HttpParamsList bodyNamePairs) throws HttpException {
        HttpURLConnection conn = createHttpPost(url, headers);
        postHttpBody(conn, bodyNamePairs, null);
        return streamHttpRequest(conn, null);
    }

    public static InputStream streamHttpPost(String url, HttpParamsList headers, String bodyString) throws HttpException {
        HttpURLConnection conn = createHttpPost(url, headers);
        postHttpBody(conn, null, bodyString);
        return streamHttpRequest(conn, null);
    }

    public static InputStream streamHttpPut(String url, HttpParamsList headers, HttpParamsList bodyNamePairs) throws HttpException {
        HttpURLConnection conn = createHttpPut(url, headers);
        postHttpBody(conn, bodyNamePairs, null);
        return streamHttpRequest(conn, null);
    }

    public static InputStream streamHttpPut(String url, HttpParamsList headers, String bodyString) throws HttpException {
        HttpURLConnection conn = createHttpPut(url, headers);
        postHttpBody(conn, null, bodyString);
        return streamHttpRequest(conn, null);
    }

    public static InputStream streamHttpDelete(String url, HttpParamsList headers, HttpParamsList params) throws HttpException {
        return streamHttpRequest(createHttpDelete(url, headers, params), null);
    }

    public static InputStream streamHttpDelete(String url, HttpParamsList headers, String bodyString) throws HttpException {
        HttpURLConnection conn = createHttpDelete(url, headers);
        conn.setDoOutput(false);
        postHttpBody(conn, null, bodyString);
        return streamHttpRequest(conn, null);
    }

    /**
     * Writes a request body; non-empty form pairs win over bodyString. If both are null or empty,
     * nothing is written, but output is still enabled. The body must be written before
     * streamHttpRequest reads the response, because reading the status commits the request.
     */
    public static void postHttpBody(HttpURLConnection conn, HttpParamsList bodyNamePairs, String bodyString) throws HttpException {
        conn.setDoOutput(true);
        String url = "";
        try {
            if (bodyNamePairs != null && !bodyNamePairs.isEmpty()) {
                String urlParameters = bodyNamePairs.toPostContent();
                byte[] bytes = urlParameters.getBytes("UTF-8");
                int length = bytes.length;
                Log.w(TAG, "executePost Content-Length=" + length);
                // On the three Honeycomb API levels, the form body is sent in fixed-length
                // streaming mode with the byte length computed above. Other versions send an
                // explicit Content-Length header instead.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {
                    conn.setFixedLengthStreamingMode(length);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    PrintWriter out = new PrintWriter(conn.getOutputStream());
                    out.print(urlParameters);
                    out.close();
                } else {
                    conn.setRequestProperty("Content-Length", "" + length);
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    wr.write(bytes);
                    wr.flush();
                    wr.close();
                }
            } else if (TextUtils.isEmpty(bodyString) == false) {
                byte[] bytes = bodyString.getBytes("UTF-8");
                int length = bytes.length;
                Log.w(TAG, "executePost Content-Length=" + length);
                conn.setRequestProperty("Content-Length", "" + length);
                // Content-Type defaults to JSON only when no header set earlier, for example
                // through the headers passed to createHttpConnection, already provides one.
                if (conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", "application/json");
                }
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(bytes);
                wr.flush();
                wr.close();
            }
        } catch (Exception e) {
            // The URL is fetched only for the log line in buildException; if fetching it fails, an
            // empty string is logged instead.
            try {
                url = conn.getURL().toString();
            } catch (Exception ex) {}
            throw buildException(e, url);
        }
    }

    /**
     * Returns the whole success body as one String. A read failure after the status check is
     * mapped through buildException like other network errors.
     */
    public static String doHttpRequest(HttpURLConnection conn, HttpParamsList headers) throws HttpException {
        InputStream in = streamHttpRequest(conn, headers);
        try {
            return StreamUtil.slurp(in);
        } catch (Exception e) {
            Log.printStackTrace(e);
            String url = "";
            try {
                url = conn.getURL().toString();
            } catch (Exception ex) {}
            throw buildException(e, url);
        } 
    }

    /**
     * Returns the body stream only for 200, 201 or 202. The wrappers in this file pass null
     * headers, so by then the headers have already been set in createHttpConnection.
     */
    public static InputStream streamHttpRequest(HttpURLConnection conn, HttpParamsList headers) throws HttpException {
        try {
            if (headers != null) {
                for (HttpParam httpParam : headers) {
                    conn.setRequestProperty(httpParam.getKey(), httpParam.getValue());
                }
            }
            int httpStatus = getResponseCode(conn);
            if (httpStatus == HttpURLConnection.HTTP_ACCEPTED
                    || httpStatus == HttpURLConnection.HTTP_CREATED
                    || httpStatus == HttpURLConnection.HTTP_OK) {
                return conn.getInputStream();
            } else {
                // For any other status, the error body is read and thrown as an HttpException
                // carrying the status and that text. The catch below passes it through
                // buildException, which returns HttpException instances unchanged.
                InputStream stream = conn.getErrorStream();
                String response = StreamUtil.slurp(stream);
                throw HttpException.buildException(HttpException.ERROR_HTTP_STATUS_CODE_WRONG, httpStatus, response);
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            String url = "";
            try {
                url = conn.getURL().toString();
            } catch (Exception ex) {}
            throw buildException(e, url);
        }
    }

    /**
     * Never lets an IOException escape. The status is requested twice; if the second attempt fails
     * with a message mentioning "authentication challenge", 401 is reported. Any other failure
     * yields the initial default of 400, which streamHttpRequest then treats as an error status.
     */
    public static int getResponseCode(HttpURLConnection conn) throws IOException {
        int responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
        try {
            responseCode = conn.getResponseCode();
        } catch (IOException e) {
            try {
                responseCode = conn.getResponseCode();
            } catch (IOException ee) {
                if ((ee != null) && (ee.getMessage() != null) && (ee.getMessage().contains("authentication challenge"))) {
                    responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
                }
            }
        }
        return responseCode;
    }

    /**
     * Logs the URL and stack trace, then maps the exception to an error code. The order of checks
     * matters: ConnectTimeoutException, ConnectException and SocketTimeoutException are all
     * IOExceptions, so they must be tested before the generic IOException branch. A null exception
     * matches no branch and becomes ERROR_UNKNOW.
     */
    public static HttpException buildException(Exception exception, String url) {
        Log.e(TAG, "Request connection is exception of url: " + url);
        Log.printStackTrace(exception);
        if (exception != null && exception instanceof HttpException) {
            return (HttpException) exception;
        } if (ProtocolException.class.isInstance(exception)) {
            return HttpException.buildException(HttpException.ERROR_SERVER_PROTOCOL_ERROR);
        } else if (UnknownHostException.class.isInstance(exception)) {
            return HttpException.buildException(HttpException.ERROR_UNKNOWN_HOST);
        } else if (ConnectTimeoutException.class.isInstance(exception)) {
            return HttpException.buildException(HttpException.ERROR_CONNECT_TIMEOUT);
        } else if (ConnectException.class.isInstance(exception)) {
            return HttpException.buildException(HttpException.ERROR_CONNECT_EXCEPTION);
        } else if (SocketTimeoutException.class.isInstance(exception)) {
            return HttpException.buildException(HttpException.ERROR_SOCKET_TIMEOUT);
        } else if (IOException.class.isInstance(exception)) {
            return HttpException.buildException(HttpException.ERROR_SERVER_IO_ERROR);
        } else {
            return HttpException.buildException(HttpException.ERROR_UNKNOW).setException(exception);
        }
    }

    /**
     * A null URL throws IllegalArgumentException rather than HttpException. Any failure while
     * building the URL or opening the connection is converted by buildException.
     */
    public static HttpURLConnection createHttpConnection(String url, HttpParamsList headers) throws HttpException {
        if (url == null) {
            throw new IllegalArgumentException("'url' must not be null.");
        }
        String auth = null;
        if (url.contains(":") && url.contains("@")) {
            String protocol = "http://";
            if (url.startsWith("https://")) {
                protocol = "https://";
            }
            String tmpUrl = url.substring(protocol.length());
            int slashIndex = tmpUrl.indexOf("/");
            String host = slashIndex >= 0 ? tmpUrl.substring(0, slashIndex) : tmpUrl;
            if (host.contains(":") && host.contains("@")) {
                String[] authParts = host.split("@");
                if (authParts != null && authParts.length > 0) {
                    auth = authParts[0];
                }
            }
        }
        HttpURLConnection conn = null;
        try {
            // On old platform levels, this globally turns off keep-alive for the process before
            // any connection is opened.
            disableConnectionReuseIfNecessary();
            URL targetUrl = new URL(url);
            if (url.startsWith("https://")) {
                conn = (HttpsURLConnection) targetUrl.openConnection();
            } else {
                conn = (HttpURLConnection) targetUrl.openConnection();
            }
            // Asks the server for an uncompressed body, so the bytes read from the stream are the
            // payload itself.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(TIMEOUT_CONNECTION);
            conn.setReadTimeout(TIMEOUT_READ);
            conn.setUseCaches(true);
        } catch (Exception e) {
            Log.printStackTrace(e);
            throw buildException(e, url);
        }
        // The Authorization header is set before the caller headers. A caller-supplied
        // "Authorization" replaces it, because setRequestProperty overwrites an existing key.
        if (!TextUtils.isEmpty(auth)) {
            String auth1 = new String(base64Encode(auth));
            conn.setRequestProperty("Authorization", "Basic " + auth1);
        }
        if (headers != null) {
            for (HttpParam httpParam : headers) {
                conn.setRequestProperty(httpParam.getKey(), httpParam.getValue());
            }
        }
        return conn;
    }

    public static String getLastName(String url) {
        String fileName = null;
        if (url == null) {
            fileName = null;
        } else {
            int index = url.lastIndexOf("/");
            if (index >= 0) {
                fileName = url.substring(index + 1, url.length());
            } else {
                fileName = url;
            }
        }
        return fileName;
    }

    /**
     * Sets a JVM-wide system property, so it affects all HTTP connections in the process, not only
     * those created here, on API levels up to Froyo.
     */
    public static void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * A null connection, or one that is not an HTTP connection, is ignored.
     */
    public static void closeConnection(URLConnection conn) {
        if (conn != null && conn instanceof HttpURLConnection) {
            ((HttpURLConnection)conn).disconnect();
        } else if (conn != null && conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection)conn).disconnect();
        }
    }

    /**
     * Parses the query part of the url (after the first "?") into a map of
     * parameter names to values. Pairs without a value are skipped.
     */
    public static Map<String, String> getParamsFromUrl(String url) {
        String params_string;
        // If there is no "?", indexOf returns -1 and substring(0) parses the whole string as the
        // query.
        int params_start_pos = url.indexOf("?");
        params_string = url.substring(params_start_pos+1);
        String[] params_set;
        HashMap<String, String> params_map;

        if (params_string != null) {
            params_set = params_string.split("&");
            if (params_set != null) {
                params_map = new HashMap<String, String>();
                for (String s : params_set) {
                    String[] param_entry_values;
                    // Only the text between the first and second "=" is kept as the value, so
                    // "a=1=2" stores "1". A repeated name keeps its last value, because put
                    // overwrites. For example, "x?a=1&b&c=3" yields {a=1, c=3}.
                    param_entry_values = s.split("=");
                    if (param_entry_values != null) {
                        if (param_entry_values.length > 1) {
                            params_map.put(param_entry_values[0], param_entry_values[1]);
                        }
                    }
                }
                return params_map;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Encodes the string's bytes in the platform default charset. NO_WRAP keeps the result on one
     * line, as an HTTP header value requires.
     */
    public static byte[] base64Encode(final String val) {
        if (val == null) {
            return null;
        } else {
            return Base64.encode(val.getBytes(), Base64.NO_WRAP);
        }
    }

    /**
     * matches() requires the whole string to fit Android's WEB_URL pattern, not just a part of it.
     */
    public static boolean isValidUrl(String url) {
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        return m.matches();
    }

}
