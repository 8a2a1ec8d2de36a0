/*
 * Hosts a WebView as the body of a screen fragment and loads the URL kept in the fragment
 * arguments. onCreateBodyView builds the view, applies settings through onSetupWebView, calls the
 * onWebViewCreated hook and then loads the URL, so every load method needs mWebview to exist
 * first. The inner KWebViewClient and KWebChromeClient turn page start, finish and progress events
 * into progress-bar updates, the mIsLoading flag and overridable hooks. Link clicks go to a
 * subclass hook first and then to mailto handling. Subclasses customise behaviour by overriding
 * the protected hooks and policy methods such as ignoreSSLSecurity and getMailToSchema.
 */
package com.soldarix.lib.kui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldarix.lib.kbase.fragment.KScreenFragment;
import com.soldarix.lib.kbase.utils.KUtils;
import com.soldarix.lib.kbase.utils.Log;

import java.util.Map;

public class KWebViewFragment extends KScreenFragment {

    /**
     * Arguments key under which setUrl stores the URL and getUrl reads it back.
     */
    public static final String KEY_URL = "KEY_URL";

    /**
     * Cached URL, null until setUrl runs or getUrl fills it from the arguments.
     */
    protected String mUrl;

    /**
     * Set true in onPageStarted and false in onPageFinished, and read by isLoadingWebPage.
     */
    protected boolean mIsLoading = false;

    /**
     * Null until onCreateBodyView runs, yet the load methods, onSetupWebView and the cancel
     * listener all dereference it.
     */
    protected WebView mWebview;

    public KWebViewFragment()
    {

    }

    public static KWebViewFragment makeInstance(String url)
    {
        KWebViewFragment frag = new KWebViewFragment();
        // setUrl keeps the URL in the field and also in the arguments bundle under KEY_URL, from
        // which getUrl reads it back after the fragment is re-created.
        frag.setUrl(url);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasInnerProgressBar(true);
    }

    @Override
    protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The steps run in this order because onSetupWebView and loadUrl both work on mWebview,
        // and onWebViewCreated lets a subclass adjust the view before the first request starts.
        mWebview = onCreateWebView(inflater, savedInstanceState);
        onSetupWebView(mWebview);
        onWebViewCreated(savedInstanceState, mWebview);
        loadUrl();
        return mWebview;
    }

    @Override
    protected void adjustTopPaddingOfBodyViewRelativeNaviBar()
    {
        super.adjustTopPaddingOfBodyViewRelativeNaviBar();

        // fix layout
        ViewGroup.LayoutParams lp = mWebview.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) lp).topMargin = getNavigationBarHeight(getContext());
    }

    /**
     * Reads the URL through getUrl, so a fragment rebuilt from its arguments still loads the same
     * page.
     */
    protected void loadUrl()
    {
        String urlString = getUrl();
        loadUrl(urlString);
    }

    /**
     * Stopping first means a request still in flight is abandoned before the new one starts.
     */
    public void loadUrl(String url)
    {
        // stop previous loading request
        mWebview.stopLoading();

        // start another loading request
        mWebview.loadUrl(url);

        Log.d(TAG, "load webview URL: " + url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders)
    {
        // stop previous loading request
        mWebview.stopLoading();

        // start another loading request
        mWebview.loadUrl(url, additionalHttpHeaders);

        Log.d(TAG, "load webview URL: " + url);
    }

    /**
     * Unlike the URL overloads, the data loaders log nothing.
     */
    public void loadData(String data, String mimeType, String encoding)
    {
        // stop previous loading request
        mWebview.stopLoading();

        // start another loading request
        mWebview.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
    {
        // stop previous loading request
        mWebview.stopLoading();

        // start another loading request
        mWebview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void onDestroy() {
        // Stops, detaches and destroys the WebView before the base class tears down; any
        // exception, such as a null view when the body was never created or a view with no parent,
        // is logged so super.onDestroy still runs.
        try {
            mWebview.stopLoading();
            ViewGroup parent = (ViewGroup)mWebview.getParent();
            parent.removeView(mWebview);
            mWebview.destroy();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }

        super.onDestroy();
    }

    protected WebView onCreateWebView(LayoutInflater inflater, Bundle savedInstanceState)
    {
        // Creates a plain WebView on the activity; subclasses may return a different one.
        return new WebView(getActivity());
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void onSetupWebView(WebView webView)
    {
        // enabled javascript
        mWebview.getSettings().setJavaScriptEnabled(true);

        // setup scale to fit whole screen
        mWebview.getSettings().setLoadWithOverviewMode(true);
        // With wide viewport off, the page lays out to the WebView's own width instead of a wide
        // desktop viewport; LOAD_NO_CACHE below makes each load skip the cache.
        mWebview.getSettings().setUseWideViewPort(false);

        // setup webview client
        mWebview.setWebViewClient(new KWebViewClient());

        // enabled focus
        mWebview.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);

        // setup webview chrome agent
        mWebview.setWebChromeClient(new KWebChromeClient());

        // load images
        mWebview.getSettings().setLoadsImagesAutomatically(true);

        // setup web cache
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    protected void onWebViewCreated(Bundle savedInstanceState, WebView webview)
    {
    }

    protected void onWebViewPageStarted(WebView view, String url, Bitmap favicon)
    {
    }

    protected void onWebViewPageFinished(WebView view, String url)
    {
    }

    /**
     * Returning true ends handling of the link; the default false lets mailto handling and then
     * the WebView take over.
     */
    protected boolean onWebViewShouldOverrideUrlLoading(WebView view, String url)
    {
        return false;
    }

    /**
     * Progress is forwarded to the navigation bar only when it exists and
     * PROGRESS_NAVI_BAR_PROGRESS is selected.
     */
    protected void onWebViewProgressChanged(WebView view, int newProgress)
    {
        if(hasNavigationBar() && getProgressBarStyle() == PROGRESS_NAVI_BAR_PROGRESS)
        {
            getNavigationBar().setProgressBarProgress(newProgress);
        }
    }

    protected boolean handleMailToSchema(String url)
    {
        boolean handle = false;

        String schema = getMailToSchema();

        // try to handle "mail to" hyper link
        if (url != null && url.startsWith(schema)) {
            String email = url.substring(schema.length());
            if (email != null && !email.isEmpty() && email.contains("@")) {
                openMailBox(email);
                handle = true;
            }
        }

        return handle;
    }

    protected void openMailBox(String email)
    {
        KUtils.sendMail(getActivity(), null, email, null, null);
    }

    public boolean isLoadingWebPage()
    {
        return mIsLoading;
    }

    /**
     * The default false makes KWebViewClient cancel any load that reports a certificate error.
     */
    protected boolean ignoreSSLSecurity()
    {
        return false;
    }

    protected void showLoadingProgress()
    {
        // If the user cancels the progress bar, the page load stops and onLoadingError runs.
        showProgressBar(new KScreenFragment.OnCancelListener() {
            @Override
            public void onCancel(KScreenFragment frag) {

                // stop loading url
                mWebview.stopLoading();

                // on error
                onLoadingError();
            }
        });
    }

    protected void hideLoadingProgress()
    {
        hideProgressBar();
    }

    protected void onLoadingError()
    {

    }

    /**
     * Reads the URL from the arguments on the first call, so it works after the fragment is
     * re-created with only its arguments.
     */
    public String getUrl()
    {
        if (mUrl == null && getArguments() != null)
        {
            mUrl = getArguments().getString(KEY_URL);
        }
        return mUrl;
    }

    public void setUrl(String url)
    {
        this.mUrl = url;

        // Reuses the existing arguments bundle when there is one, so other arguments are kept.
        Bundle args = getArguments();
        if(args == null)
        {
            args = new Bundle();
            setArguments(args);
        }

        args.putString(KEY_URL, url);
    }

    public WebView getWebView()
    {
        return mWebview;
    }

    /**
     * Decides each link in order: subclass hook, then mailto handling, then the WebView default.
     */
    public class KWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.d(TAG, "shouldOverrideUrlLoading url: " + url);

            // let derived class choose
            if(onWebViewShouldOverrideUrlLoading(view, url))
                return true;

            // try to handle "mail to" hyper link
            if(isSupportMailToHyperLink())
            {
                String schema = getMailToSchema();
                // A mailto link without "@" after the schema makes handleMailToSchema return
                // false, so the WebView loads it itself.
                if (url != null && url.startsWith(schema)) {
                    return handleMailToSchema(url);
                }
            }

            // load with webview
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Log.d(TAG, "onPageStarted url: " + url);

            // show loading progress
            mIsLoading = true;
            showLoadingProgress();

            onWebViewPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.d(TAG, "onPageFinished url: " + url);

            // hide loading progress
            mIsLoading = false;
            hideLoadingProgress();

            onWebViewPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // proceed continues loading despite the certificate error; cancel aborts the load.
            if(ignoreSSLSecurity())
                handler.proceed();
            else
                handler.cancel();
        }
    }

    /**
     * Forwards progress to onWebViewProgressChanged, which moves the navigation bar progress only
     * when that style is chosen.
     */
    public class KWebChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            onWebViewProgressChanged(view, newProgress);
        }
    }

    protected String getMailToSchema()
    {
        // Prefix matched by both shouldOverrideUrlLoading and handleMailToSchema; the address is
        // whatever follows it.
        return "mailto:";
    }

    protected boolean isSupportMailToHyperLink()
    {
        return true;
    }

}
