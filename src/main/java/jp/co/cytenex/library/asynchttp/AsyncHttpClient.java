package jp.co.cytenex.library.asynchttp;

/**
 * Client of the asynchronous HTTP package. The app only keeps one shared instance.
 */
public class AsyncHttpClient {

    public AsyncHttpClient() {
        Log.d(AsyncHttpClient.class.getSimpleName(), "client created");
    }
}
