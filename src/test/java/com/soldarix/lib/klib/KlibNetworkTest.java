/*
 * Runs HttpAsyncTask and HttpMultiPartUploadTask against a local EchoServer, which is created
 * before each test and stopped after it. One helper sends the same GET, form POST, JSON POST, PUT,
 * DELETE, server error and refused-connection requests under either client library. Only the
 * refused-connection error code is expected to differ between the two libraries. The library
 * switch is static, so the teardown always turns it back off. Each callback is awaited by polling
 * and must arrive on the main looper.
 */
package com.soldarix.lib.klib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.soldarix.lib.kbase.network.HttpAsyncTask;
import com.soldarix.lib.kbase.network.HttpException;
import com.soldarix.lib.kbase.network.HttpParam;
import com.soldarix.lib.kbase.network.HttpParamsList;
import com.soldarix.lib.klib.network.HttpMultiPartUploadTask;
import com.soldarix.lib.klib.network.HttpUploadException;
import com.soldarix.lib.testutil.EchoServer;
import com.soldarix.lib.testutil.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** HTTP requests and multipart upload against a local server. */
@RunWith(RobolectricTestRunner.class)
public class KlibNetworkTest {
    /**
     * A new server for each test, so last() and the recorded requests only see this test's
     * traffic.
     */
    private EchoServer server;

    @Before
    public void start() throws Exception {
        server = new EchoServer();
    }

    @After
    public void stop() {
        // Resets the static switch so the Apache test cannot change which library later tests use.
        HttpAsyncTask.setUseApacheHttpClientLib(false);
        server.stop();
    }

    /** Collects the one callback of a request, checking that it arrives on the main thread. */
    static class Callback implements HttpAsyncTask.IHttpRequestCallback<String> {
        /**
         * Holds the result String or the HttpException. It is null until a callback runs, which is
         * what await polls for.
         */
        Object answer;

        public void onRequestResult(String result) {
            // Fails if the task delivers its callback off the main looper.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answer = result;
        }

        public void onRequestError(HttpException err) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answer = err;
        }

        Object await() {
            Wait.until(() -> answer != null);
            return answer;
        }
    }

    /**
     * The expected error code for the refused connection is the only input that varies between the
     * two libraries.
     */
    private void requestsReachTheServer(int refusedCode) throws Exception {
        Callback get = new Callback();
        // The first list holds the headers and the second the query parameters. Those are appended
        // in insertion order, and the server echoes the method and path back as the result.
        HttpAsyncTask.requestGet(server.url("/items"), HttpParamsList.putQuick("X-Token", "t1"),
                new HttpParamsList().put("page", 2).put("q", "cat"), get);
        assertEquals("GET /items?page=2&q=cat", get.await());
        assertEquals("t1", server.last().headers.getFirst("X-Token"));

        Callback form = new Callback();
        HttpAsyncTask.requestPost(server.url("/form"), null,
                new HttpParamsList().put("name", "a b").put("sign", "&").setEncode("UTF-8"), form);
        assertEquals("POST /form", form.await());
        assertEquals("name=a+b&sign=%26", server.last().body);

        Callback json = new Callback();
        HttpAsyncTask.requestPost(server.url("/json"), null, "{\"a\":1}", HttpAsyncTask.CONTENT_TYPE_JSON, json);
        json.await();
        assertEquals("{\"a\":1}", server.last().body);
        // Compared by prefix because a charset parameter may follow the media type.
        assertTrue(server.last().headers.getFirst("Content-Type").startsWith("application/json"));

        Callback put = new Callback();
        HttpAsyncTask.requestPut(server.url("/put"), null, HttpParamsList.putQuick("v", "1"), put);
        assertEquals("PUT /put", put.await());
        // PUT sends its parameters as the form body, not in the URL.
        assertEquals("v=1", server.last().body);

        Callback del = new Callback();
        // Built directly instead of through requestDel, so a DELETE can carry a JSON body.
        HttpAsyncTask delete = new HttpAsyncTask(server.url("/items/3"), HttpAsyncTask.HttpMethodType.DEL);
        delete.setBodyStringJson("{\"why\":\"old\"}").setRequestCallback(del);
        delete.start();
        assertEquals("DELETE /items/3", del.await());
        // Each switch position sends through its own library; HttpUtils asks for identity encoding.
        assertEquals(!HttpAsyncTask.isUseApacheHttpClientLib(), "identity".equals(server.last().headers.getFirst("Accept-Encoding")));
        Callback delParams = new Callback();
        HttpAsyncTask.requestDel(server.url("/items"), null, HttpParamsList.putQuick("id", "7"), delParams);
        // requestDel puts its parameters in the query string.
        assertEquals("DELETE /items?id=7", delParams.await());

        Callback failed = new Callback();
        HttpAsyncTask.requestGet(server.url("/fail"), null, null, failed);
        HttpException error = (HttpException) failed.await();
        assertEquals(HttpException.ERROR_HTTP_STATUS_CODE_WRONG, error.getErrorCode());
        assertEquals(500, error.getHttpStatusCode());
        // A 500 answer reaches onRequestError with the status code and the body text the server
        // sent.
        assertEquals("broken", error.getServerErrorResponse());

        int closedPort;
        // Binds a free port and closes it at once, leaving an address on which the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Callback refused = new Callback();
        HttpAsyncTask.requestGet("http://127.0.0.1:" + closedPort + "/x", null, null, refused);
        assertEquals(refusedCode, ((HttpException) refused.await()).getErrorCode());
    }

    @Test
    public void httpAsyncTaskSendsEachMethodAndReportsErrors() throws Exception {
        // HttpURLConnection's failed response code reads as the 400 default.
        requestsReachTheServer(HttpException.ERROR_HTTP_STATUS_CODE_WRONG);

        Callback auth = new Callback();
        // Credentials in the URL's user info must be sent as a Basic Authorization header built
        // from them.
        HttpAsyncTask.requestGet(server.url("/me").replace("http://", "http://user:pass@"), null, null, auth);
        assertEquals("GET /me", auth.await());
        assertEquals("Basic dXNlcjpwYXNz", server.last().headers.getFirst("Authorization"));
    }

    @Test
    public void apacheHttpClientSwitchMakesTheSameRequests() throws Exception {
        // Reset by the @After method.
        HttpAsyncTask.setUseApacheHttpClientLib(true);
        // HttpClient reports the refused connection itself.
        requestsReachTheServer(HttpException.ERROR_CONNECT_EXCEPTION);
    }

    @Test
    public void multipartUploadSendsTheFileAndReportsProgressAndErrors() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.writeString(file.toPath(), "hello upload");
        // The part header ends with a blank line, so the file bytes follow it directly in the
        // body.
        HttpMultiPartUploadTask.IUploadContentForm form = new HttpMultiPartUploadTask.IUploadContentForm() {
            public String getUploadFilePath() {
                return file.getAbsolutePath();
            }

            public String getUploadContentForm() {
                return "Content-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\n";
            }
        };
        List<Float> progress = new ArrayList<>();
        // A one-element array so the anonymous callback can store the response or the exception.
        Object[] outcome = {null};
        HttpMultiPartUploadTask.IHttpUploadCallback callback = new HttpMultiPartUploadTask.IHttpUploadCallback() {
            public void onUploadedProgress(HttpMultiPartUploadTask t, HttpMultiPartUploadTask.IUploadContentForm f, float done, float total, float percent) {
                progress.add(percent);
            }

            public void onUploadResult(HttpMultiPartUploadTask t, ArrayList<HttpMultiPartUploadTask.IUploadContentForm> forms, String response) {
                outcome[0] = response;
            }

            public void onUploadError(HttpMultiPartUploadTask t, ArrayList<HttpMultiPartUploadTask.IUploadContentForm> forms, HttpUploadException e) {
                outcome[0] = e;
            }
        };
        // The same form is given to the constructor and added again, so two equal parts are sent.
        // Progress therefore reads 50 after the first part and 100 after the second.
        new HttpMultiPartUploadTask(server.url("/upload"), form).addUploadContentForm(form).setOnUploadCallback(callback).start();
        Wait.until(() -> outcome[0] != null);
        assertEquals("POST /upload", outcome[0]);
        String body = server.last().body;
        // The boundary is taken from the Content-Type header, after "boundary=".
        String boundary = server.last().headers.getFirst("Content-Type").split("boundary=")[1];
        assertTrue(body.startsWith("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\nhello upload\r\n--" + boundary + "\r\n"));
        // Both parts come before the one closing line, which ends the body.
        assertEquals(body.length() - boundary.length() - 6, body.indexOf("--" + boundary + "--"));
        assertEquals(List.of(50f, 100f), progress);

        file.delete();
        // Cleared first so the wait below cannot return on the previous response.
        outcome[0] = null;
        new HttpMultiPartUploadTask(server.url("/upload"), form).setOnUploadCallback(callback).start();
        Wait.until(() -> outcome[0] != null);
        assertTrue(((HttpUploadException) outcome[0]).isLocalFileNotFound());
    }
}
