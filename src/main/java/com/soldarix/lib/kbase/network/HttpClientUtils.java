/*
 * Sends GET, POST, PUT and DELETE requests through Apache's DefaultHttpClient and returns the
 * response body as text. Each public method builds its request and passes it to execute, together
 * with the headers and an optional body. Key/value pairs go in the query string for GET and
 * DELETE, and as a form body for POST and PUT. A string body gets its content type from
 * bodyEntity. execute uses a new client for each call, with HttpUtils' timeouts. It treats only
 * 200, 201 and 202 as success and passes every failure through HttpUtils.buildException.
 */
package com.soldarix.lib.kbase.network;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The same requests as HttpUtils' doHttp* calls, made with the Apache HttpClient library
 * (HttpAsyncTask.setUseApacheHttpClientLib(true)). Status and failures map to the same
 * HttpException codes.
 */
public class HttpClientUtils {

    public static String doHttpGet(String url, HttpParamsList headers, HttpParamsList params) throws HttpException {
        return execute(new HttpGet(withQuery(url, params)), headers, null);
    }

    public static String doHttpPost(String url, HttpParamsList headers, HttpParamsList pairs) throws HttpException {
        // pairs must not be null, because formEntity calls toPostContent on it directly.
        return execute(new HttpPost(url), headers, formEntity(pairs));
    }

    public static String doHttpPost(String url, HttpParamsList headers, String body) throws HttpException {
        return execute(new HttpPost(url), headers, bodyEntity(headers, body));
    }

    public static String doHttpPut(String url, HttpParamsList headers, HttpParamsList pairs) throws HttpException {
        return execute(new HttpPut(url), headers, formEntity(pairs));
    }

    public static String doHttpPut(String url, HttpParamsList headers, String body) throws HttpException {
        return execute(new HttpPut(url), headers, bodyEntity(headers, body));
    }

    /** As in HttpUtils, DELETE sends its pairs in the query. */
    public static String doHttpDelete(String url, HttpParamsList headers, HttpParamsList params) throws HttpException {
        return execute(new HttpDeleteWithBody(withQuery(url, params)), headers, null);
    }

    public static String doHttpDelete(String url, HttpParamsList headers, String body) throws HttpException {
        return execute(new HttpDeleteWithBody(url), headers, bodyEntity(headers, body));
    }

    /**
     * A DELETE request that can carry an entity. Apache's HttpDelete does not enclose an entity,
     * so a body could not be set on it.
     */
    private static class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        HttpDeleteWithBody(String url) {
            setURI(java.net.URI.create(url));
        }

        @Override
        public String getMethod() {
            return "DELETE";
        }
    }

    private static String withQuery(String url, HttpParamsList params) {
        return params == null ? url : url + params.toGetContent(url.indexOf("?") <= 0);
    }

    private static StringEntity formEntity(HttpParamsList pairs) {
        return entity(pairs.toPostContent(), "application/x-www-form-urlencoded");
    }

    /**
     * A string body is sent as JSON unless the caller set a Content-Type, as HttpUtils does. An
     * empty body sends nothing.
     */
    private static StringEntity bodyEntity(HttpParamsList headers, String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        HttpParam contentType = headers == null ? null : headers.findParam("Content-Type");
        return entity(body, contentType == null ? "application/json" : contentType.getValue());
    }

    private static StringEntity entity(String text, String contentType) {
        // The body text is always encoded as UTF-8.
        StringEntity entity = new StringEntity(text, "UTF-8");
        entity.setContentType(contentType);
        return entity;
    }

    private static String execute(HttpRequestBase request, HttpParamsList headers, StringEntity body) throws HttpException {
        if (headers != null) {
            // setHeader replaces any earlier header of the same name, so when keys repeat the last
            // value wins.
            for (HttpParam header : headers) {
                request.setHeader(header.getKey(), header.getValue());
            }
        }
        // Only POST, PUT and HttpDeleteWithBody requests are ever given a non-null body here, so
        // the cast holds. GET and query-string DELETE always pass null.
        if (body != null) {
            ((HttpEntityEnclosingRequestBase) request).setEntity(body);
        }
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, HttpUtils.TIMEOUT_CONNECTION);
        HttpConnectionParams.setSoTimeout(params, HttpUtils.TIMEOUT_READ);
        DefaultHttpClient client = new DefaultHttpClient(params);
        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // The body is read before the status is checked, so error responses keep their text in
            // the exception.
            String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            // Any other status throws, even other 2xx codes. For example, 204 or 404 raises
            // ERROR_HTTP_STATUS_CODE_WRONG with the status and the body.
            if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED || status == HttpURLConnection.HTTP_ACCEPTED) {
                return text;
            }
            throw HttpException.buildException(HttpException.ERROR_HTTP_STATUS_CODE_WRONG, status, text);
        } catch (Exception e) {
            throw HttpUtils.buildException(e, request.getURI().toString());
        } finally {
            // Runs on success and failure alike, releasing the connections of this call's client.
            client.getConnectionManager().shutdown();
        }
    }
}
