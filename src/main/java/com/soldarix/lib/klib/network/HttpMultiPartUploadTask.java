/*
 * Sends one or more local files to a URL in a single multipart POST on a background thread and
 * reports the outcome through a callback. Callers set the URL, forms, headers and boundary strings
 * through chained setters before the task runs. The background method checks the URL, sums the
 * file sizes into mTotalBytes, and writes each form through uploadForm, which advances
 * mCurrentUploadedBytes and fires progress; it then reads the server reply. Failures are stored in
 * mException rather than thrown. onBackgroundTaskResult turns either the stored error or the reply
 * into one listener call, after which the listener is dropped.
 */
package com.soldarix.lib.klib.network;

import android.text.TextUtils;
import android.util.Patterns;

import com.soldarix.lib.kbase.network.HttpException;
import com.soldarix.lib.kbase.network.HttpParam;
import com.soldarix.lib.kbase.network.HttpParamsList;
import com.soldarix.lib.kbase.network.HttpUtils;
import com.soldarix.lib.kbase.task.BaseAsyncTask;
import com.soldarix.lib.kbase.utils.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Uploads every form in one POST. For each form it writes a boundary line, the form's own text
 * and the raw file bytes; the closing boundary line follows the last form.
 */
public class HttpMultiPartUploadTask extends BaseAsyncTask<String> {

    /**
     * Chunk size for copying file bytes, and each chunk read gives one progress callback; a
     * 20,000-byte file reports after 8192, 16384 and 20000 bytes.
     */
    protected static final int MAX_BUFFER_SIZE = 8 * 1024;
    /**
     * CRLF line ending that the multipart body uses after boundary lines and after each file's
     * data.
     */
    protected static final String LINE_END = "\r\n";

    /**
     * Cleared after the first result or error callback and on stop or cancel, so a task reports a
     * final outcome to it at most once.
     */
    protected IHttpUploadCallback mListener;
    /**
     * Set by the background method on failure and read on the result side, where it decides
     * between onError and onResponsed.
     */
    protected HttpUploadException mException;

    protected String mUrl;
    protected HttpParamsList mHeaderList = new HttpParamsList();

    /**
     * Running count of file bytes written so far, across all forms; uploadForm adds each chunk.
     */
    protected long mCurrentUploadedBytes = 0;
    /**
     * Sum of the sizes of the listed files that exist, filled by calculateTotalBytes; a total of
     * zero stops the upload before connecting.
     */
    protected long mTotalBytes = 0;

    /**
     * Boundary token without its leading dashes. The Content-Type header carries it bare, while
     * the body puts mSuffixBoundary before it to open each part and on both sides of it for the
     * closing line.
     */
    protected String mBoundary = "---01100001011100000";
    protected String mSuffixBoundary = "--";
    protected String mMultiPartForm = "multipart/form-data";
    protected ArrayList<IUploadContentForm> mUploadForms = new ArrayList<IUploadContentForm>();

    public HttpMultiPartUploadTask(String url, IUploadContentForm uploadForm) {
        setUrl(url);
        addUploadContentForm(uploadForm);
    }

    /**
     * Keeps the caller's list itself, so changes the caller makes to it later are seen by this
     * task.
     */
    public HttpMultiPartUploadTask(String url, ArrayList<IUploadContentForm> uploadForms) {
        setUrl(url);
        setUploadContentForms(uploadForms);
    }

    public HttpMultiPartUploadTask setOnUploadCallback(IHttpUploadCallback listener) {
        mListener = listener;
        return this;
    }

    public HttpMultiPartUploadTask setUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public HttpMultiPartUploadTask addUploadContentForm(IUploadContentForm uploadForm) {
        if (uploadForm != null) {
            mUploadForms.add(uploadForm);
        }

        return this;
    }

    public HttpMultiPartUploadTask setUploadContentForms(ArrayList<IUploadContentForm> uploadForms) {
        mUploadForms = uploadForms;
        return this;
    }

    /**
     * Null params are ignored, and the list is recreated if setHeaderList left it null.
     */
    public HttpMultiPartUploadTask addHeader(HttpParam params) {
        if (params != null) {

            if (mHeaderList == null) {
                mHeaderList = new HttpParamsList();
            }

            mHeaderList.add(params);
        }

        return this;
    }

    public HttpMultiPartUploadTask setHeaderList(HttpParamsList paramsList) {
        mHeaderList = paramsList;
        return this;
    }

    public HttpParamsList getHeaderList() {
        return mHeaderList;
    }

    public HttpMultiPartUploadTask setBoundary(String boundary) {
        mBoundary = boundary;
        return this;
    }

    public HttpMultiPartUploadTask setSuffixBoundary(String suffixBoundary) {
        mSuffixBoundary = suffixBoundary;
        return this;
    }

    public HttpMultiPartUploadTask setMultiPartContentType(String contentType) {
        mMultiPartForm = contentType;
        return this;
    }

    /**
     * Uses matches(), so the whole string must fit Android's web URL pattern, not just a part of
     * it.
     */
    private boolean isValidUrl(String url) {
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        return m.matches();
    }

    protected long calculateTotalBytes() throws HttpUploadException {
        if (mUploadForms == null || mUploadForms.isEmpty()) {
            throw new HttpUploadException(HttpUploadException.ERROR_LOCAL_FILE_NOT_FOUND);
        }

        long total = 0;
        for (IUploadContentForm iForm : mUploadForms) {
            String filePath = iForm.getUploadFilePath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            File theFile = new File(filePath.replaceFirst("file://", ""));
            if (theFile.exists()) {
                total += theFile.length();
            }
        }

        mTotalBytes = total;
        return mTotalBytes;
    }

    @Override
    public String onDoInBackgroundTask(BaseAsyncTask selfTask, int taskType, Object inParams) {
        try {
            Log.d(TAG, "------->[Upload] onDoInBackgroundTask --> START with url: " + getUrl() + ", uploadForm: " + mUploadForms);
            // A malformed URL is reported as a protocol error before any file or network work is
            // done.
            if (!isValidUrl(getUrl())) {
                throw new HttpUploadException(HttpUploadException.ERROR_SERVER_PROTOCOL_ERROR);
            }

            //Check local path to upload
            if (mUploadForms == null || mUploadForms.isEmpty()) {
                throw new HttpUploadException(HttpUploadException.ERROR_LOCAL_FILE_NOT_FOUND);
            }

            //Check total bytes to upload
            calculateTotalBytes();
            // Zero means no listed file exists or every existing one is empty, so there is nothing
            // to send.
            if (mTotalBytes <= 0) {
                throw new HttpUploadException(HttpUploadException.ERROR_LOCAL_FILE_NOT_FOUND);
            }

            //Init Http Connection
            getHeaderList().put("Content-Type", mMultiPartForm + ";boundary=" + mBoundary);
            // The Content-Type with the boundary is put on the header list first, so the request
            // carries it and the server can split the body.
            HttpURLConnection conn = HttpUtils.createHttpPost(getUrl(), getHeaderList());
            DataOutputStream outstream = new DataOutputStream(conn.getOutputStream());

            //Upload contents...
            for (IUploadContentForm iForm : mUploadForms) {
                uploadForm(outstream, iForm);

                if (isForcedStop()) {
                    return null;
                }
            }
            // Closing delimiter of dashes, boundary and dashes, marking the end of the last part.
            outstream.writeBytes(mSuffixBoundary + mBoundary + mSuffixBoundary + LINE_END);

            //Flush..
            outstream.flush();
            outstream.close();

            //Get response..
            Log.d(TAG, "-------[Upload] onDoInBackgroundTask --> Done writing and flush bytes to server. start get result");
            // The body is flushed and closed before this, so the whole body is written before
            // HttpUtils reads the reply, which becomes the task result.
            String result = HttpUtils.doHttpRequest(conn, null);
            Log.d(TAG, "<-------[Upload] onDoInBackgroundTask --> END with result: " + result);
            return result;

        } catch (HttpUploadException ex) {
            // This catch must come before the HttpException catch because HttpUploadException is
            // its subclass; Java rejects the reverse order.
            setErrorException(ex);

        } catch (HttpException ex) {
            // Converted so the listener gets an HttpUploadException, keeping the error code,
            // status code and server response.
            setErrorException(HttpUploadException.buildException(ex));

        } catch (IOException ex) {
            // Any I/O failure, including reading a local file, is reported as
            // ERROR_CONNECT_EXCEPTION.
            Log.printStackTrace(ex);
            setErrorException(new HttpUploadException(HttpUploadException.ERROR_CONNECT_EXCEPTION));
        }

        // Failure paths return null; the stored exception tells the result handler to call
        // onError.
        return null;
    }

    /**
     * Writes one part: a boundary line, the form's text as given, the file bytes and a CRLF.
     * Unlike calculateTotalBytes, it fails on an empty path or a missing file, which aborts the
     * whole upload.
     */
    protected void uploadForm(DataOutputStream outstream, IUploadContentForm iForm) throws HttpUploadException, IOException {
        if (iForm == null || TextUtils.isEmpty(iForm.getUploadFilePath())) {
            throw new HttpUploadException(HttpUploadException.ERROR_LOCAL_FILE_NOT_FOUND);
        }

        String mFilePath = iForm.getUploadFilePath();
        Log.d(TAG, "[Upload] -> START writing upload file: " + mFilePath);
        File mUploadFile = new File(mFilePath.replaceFirst("file://", ""));
        if (!mUploadFile.exists()) {
            throw new HttpUploadException(HttpUploadException.ERROR_LOCAL_FILE_NOT_FOUND);
        }

        outstream.writeBytes(mSuffixBoundary + mBoundary + LINE_END);
        // writeBytes keeps only the low eight bits of each char, so each character of this text is
        // sent as one byte.
        outstream.writeBytes(iForm.getUploadContentForm());

        FileInputStream fileInputStream = new FileInputStream(mUploadFile);

        //Read file data and write it into form
        int bytesRead;
        byte[] buffer = new byte[MAX_BUFFER_SIZE];

        bytesRead = fileInputStream.read(buffer, 0, MAX_BUFFER_SIZE);
        while (bytesRead > 0) {
            // A stop in the middle of a file returns without the trailing CRLF; the caller's own
            // stop check then ends the task.
            if (isForcedStop()) {
                Log.w(TAG, "[Upload] -> EXIT-ForceStop while writing upload file: " + mFilePath);
                fileInputStream.close();
                return;
            }

            outstream.write(buffer, 0, bytesRead);
            mCurrentUploadedBytes += bytesRead;
            // Read once, since stop or cancel on the UI thread may clear the field meanwhile.
            IHttpUploadCallback listener = mListener;
            if (listener != null) {
                // Progress is a percentage of all files, not just this one: with a 20,000-byte
                // total, the first 8192-byte chunk reports 40.96.
                listener.onUploadedProgress(this, iForm, getUploadedBytes(), getTotalUploadBytes(), getUploadingProgress());
            }

            bytesRead = fileInputStream.read(buffer, 0, MAX_BUFFER_SIZE);
        }

        fileInputStream.close();

        // Ends the file data so the next boundary line starts on a line of its own.
        outstream.writeBytes(LINE_END);
        Log.d(TAG, "[Upload] -> END writing upload file: " + mFilePath);
    }

    @Override
    public void onBackgroundTaskResult(BaseAsyncTask asyncTask, int taskType, Object inParams, String result) {
        super.onBackgroundTaskResult(asyncTask, taskType, inParams, result);

        Log.v(TAG, "[onPostExecute] > " + result);
        // The exception is cleared once it has been reported.
        if (mException != null) {
            onError(mException);
            mException = null;

        } else {
            onResponsed(result);
        }
    }

    protected void setErrorException(HttpUploadException ex) {
        Log.e(TAG, "[setErrorException] >>>>>> " + ex);
        mException = ex;
    }

    protected void onResponsed(String responsedString) {
        Log.d(TAG, "[onResponsed] > " + responsedString);
        if (mListener != null) {
            mListener.onUploadResult(this, mUploadForms, responsedString);
            mListener = null;
        }
    }

    protected void onError(HttpUploadException ex) {
        Log.d(TAG, "[onError] > " + ex);
        if (mListener != null) {
            mListener.onUploadError(this, mUploadForms, ex);
            mListener = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mListener = null;
    }

    @Override
    public void stop(boolean isForceStop, boolean isInterrupt) {
        super.stop(isForceStop, isInterrupt);
        mListener = null;
    }

    public long getUploadedBytes() {
        return mCurrentUploadedBytes;
    }

    public long getTotalUploadBytes() {
        return mTotalBytes;
    }

    public float getUploadingProgress() {
        // Returns 0 until a positive total is known, which avoids dividing by zero; otherwise the
        // result runs from 0 to 100.
        if (mTotalBytes <= 0) {
            return 0;
        }

        return ((float) mCurrentUploadedBytes / mTotalBytes) * 100;
    }

    public interface IUploadContentForm {
        public String getUploadFilePath();

        public String getUploadContentForm();
    }

    /**
     * Receives upload progress, result and error notifications.
     */
    public interface IHttpUploadCallback {

        /**
         * The byte counts arrive as floats converted from the task's long counters.
         */
        public void onUploadedProgress(HttpMultiPartUploadTask task, IUploadContentForm iForm, float uploadedBytes, float totalBytes, float currentProgressPercent);

        public void onUploadResult(HttpMultiPartUploadTask task, ArrayList<IUploadContentForm> uploadForm, String responsedString);

        public void onUploadError(HttpMultiPartUploadTask task, ArrayList<IUploadContentForm> uploadForm, HttpUploadException exception);
    }
}
