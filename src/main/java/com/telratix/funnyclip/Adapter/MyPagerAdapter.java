/*
 * Pages through the same articles that BaseFragment.mAdapter holds, showing each as a zoomable
 * picture or, for the GIF type, an HTML page in a WebView, with an optional banner ad under it.
 * Each page selection bumps a persisted counter; once it and the app start count reach thresholds
 * read from the mSuperWiki map, an interstitial is loaded and shown, and the counter goes back to
 * zero. Selecting the last page requests the next listing page through Volley, and the response
 * listener appends the parsed articles to the shared list adapter and resizes the pager.
 * BaseFragment.index, typeFunny and mAdapter are static state shared with the fragment.
 */
package com.telratix.funnyclip.Adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratix.funnyclip.Entity.Article;
import com.telratix.funnyclip.FunnyApplication;
import com.telratix.funnyclip.Helper.PrefsHelper;
import com.telratix.funnyclip.R;
import com.telratix.funnyclip.UI.Fragment.BaseFragment;
import com.telratix.funnyclip.Utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.soldarix.lib.kbase.utils.Log;
import com.soldarix.lib.kui.adapter.ViewPagerAdapter;
import com.soldarix.lib.kui.views.KViewPager;
import com.polites.android.GestureImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPagerAdapter extends ViewPagerAdapter {
    private Context mContext;
    private InterstitialAd interstitialAd;
    /**
     * Holds only the banner made by the latest getView call; each qualifying bind creates a new
     * one.
     */
    private AdView mAdView;

    /**
     * Built here and reused for banners, but replaced each time an interstitial is requested.
     */
    private AdRequest adRequest;
    private HashMap<String, Object> mSuperWiki;


    @Override
    public void setCount(int count, boolean reloadData) {
        super.setCount(count, reloadData);
    }

    public MyPagerAdapter(KViewPager viewPager, Context context) {
        mContext = context;

        adRequest = new AdRequest.Builder().build();
        // Read once here, so a later setSuperWiki call does not reach this adapter. When null no
        // ads are shown; otherwise every key read below must hold an Integer or Boolean, since a
        // missing key's null fails when unboxed.
        mSuperWiki = FunnyApplication.getInstance().getSuperWiki();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter lives in preferences, so it carries across app runs and only goes
                // back to zero when an interstitial is actually shown; after a failed load every
                // later selection tries again. Example: with a threshold of 5 the fifth selection
                // loads an ad, given the start count is also high enough and the flag is false.
                PrefsHelper.setShowPopUpNumberAtDetail(mContext, PrefsHelper.getShowPopUpNumberAtDetail(mContext) + 1);
                if (mSuperWiki != null
                        && PrefsHelper.getShowPopUpNumberAtDetail(mContext) >= ((int) mSuperWiki.get("isDisableAdsFullScreen2ByNumber"))
                        && PrefsHelper.getStartAppCount(mContext) >= ((int) mSuperWiki.get("isDisableAdsByNumberStartDetail"))
                        && !(((boolean) mSuperWiki.get("isDisableFullScreen_2")))) {
                    // The listener below reads this field rather than a local, so it checks
                    // whichever ad the field holds when the callback runs.
                    interstitialAd = new InterstitialAd(mContext);
                    interstitialAd.setAdUnitId(mSuperWiki.get("Admob_Full_Screen_2").toString());
                    adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                PrefsHelper.setShowPopUpNumberAtDetail(mContext, 0);
                            }
                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {

                        }
                    });
                }
                // Reaching the final page fetches the next one, e.g. index 2 becomes 3 and the
                // request goes to the type's base URL plus "page_3.htm". The index is advanced
                // before sending, whether or not the request later succeeds.
                if (position == getCount() - 1) {
                    BaseFragment.index = BaseFragment.index + 1;

                    String url = null;
                    String param = "page_" + BaseFragment.index + ".htm";

                    if (BaseFragment.typeFunny == Utils.FUNNY_TYPE_VIDEO)
                        url = FunnyApplication.getInstance().getMyStore().getString("FUNNY_VIDEO") + param;
                    else if (BaseFragment.typeFunny == Utils.FUNNY_TYPE_PICTURE) {
                        url = FunnyApplication.getInstance().getMyStore().getString("FUNNY_PICTURE") + param;
                    } else if (BaseFragment.typeFunny == Utils.FUNNY_TYPE_GIF) {
                        url = FunnyApplication.getInstance().getMyStore().getString("FUNNY_GIF") + param;
                    }
                    //request url
                    StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return new HashMap<>();
                        }

                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            return "".getBytes();
                        }
                    };
                    FunnyApplication.getInstance().getRequestQueue().add(mStringRequest);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected View getView(ViewGroup container, View convertView, int position) {

        // Pages read from the shared list adapter by position, so the pager count must not exceed
        // that adapter's count; the response listener keeps the two equal.
        Article article = BaseFragment.mAdapter.getItem(position);
        final PagerViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zoom_picture_fragment, container, false);
            viewHolder = new PagerViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PagerViewHolder) convertView.getTag();
        }

        if (BaseFragment.typeFunny == Utils.FUNNY_TYPE_GIF) {
            // Every ".jpg" in the picture URL becomes ".gif", e.g. a/b.jpg gives a/b.gif, and the
            // URL is HTML-escaped before going into the img tag so quotes or ampersands cannot
            // break the src attribute.
            String gif_url = article.getPicUrl().replace(".jpg", ".gif");
            String html = "<!DOCTYPE html><html><body>" +
                    "<img src=\"@GIF_URL@\" alt=\"Smileyface\" width=\"100%\" height=\"initial\">" +
                    "</body></html>";
            viewHolder.webView.setVisibility(View.VISIBLE);
            viewHolder.webView.loadData(html.replace("@GIF_URL@", TextUtils.htmlEncode(gif_url)), "text/html", "utf-8");
            WebSettings webSettings = viewHolder.webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(false);
            WebViewClient webViewClient = new WebViewClient();
            viewHolder.webView.setWebViewClient(webViewClient);

            viewHolder.webView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    // The bar is hidden on the first progress callback, whatever the progress
                    // value.
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            });

        } else {
            String url = article.getPicUrl();
            // Swaps the "_th.jpg" ending for ".jpg", e.g. x_th.jpg loads x.jpg; a URL without that
            // ending loads unchanged.
            String urlDetail = url.replace("_th.jpg", ".jpg");
            viewHolder.imageView.setVisibility(View.VISIBLE);

            Picasso.with(mContext).load(urlDetail).into(viewHolder.imageView, new Callback() {
                @Override
                public void onSuccess() {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {


                    // On a failed load the bar stays visible, as no image will replace it.
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

        // A banner is built only when the map is present, the app start count has reached its
        // threshold and the flag is false; otherwise the holder's banner layout keeps whatever
        // visibility it already had, which starts as hidden.
        if (mSuperWiki != null
                && PrefsHelper.getStartAppCount(mContext) >= ((int) mSuperWiki.get("isDisableAdsBanner2ByNumber"))
                && !(((boolean) mSuperWiki.get("isDisableBanner_2")))) {
            viewHolder.layout_banner.setVisibility(View.VISIBLE);
            mAdView = new AdView(mContext);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(mSuperWiki.get("Admob_Banner_2").toString());
            // A recycled page drops the banner of its earlier binding, so it holds only one.
            viewHolder.layout_banner.removeAllViews();
            viewHolder.layout_banner.addView(mAdView);
            mAdView.loadAd(adRequest);
        }
        return convertView;
    }


    static class PagerViewHolder {
        ProgressBar progressBar;
        GestureImageView imageView;
        WebView webView;
        LinearLayout layout_banner;

        public PagerViewHolder(View rootView) {
            imageView = (GestureImageView) rootView.findViewById(R.id.imgPhoto);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
            webView = (WebView) rootView.findViewById(R.id.webView);
            layout_banner = (LinearLayout) rootView.findViewById(R.id.layout_banner);
            // Hidden until getView decides a banner is due.
            layout_banner.setVisibility(View.GONE);
        }
    }

    /**
     * Volley delivers this on the main thread. An empty or null list changes nothing, and any
     * parse exception is printed and dropped, so the pager stays at its old size.
     */
    Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                List<Article> topics = Utils.getTopics(response, BaseFragment.typeFunny);
                if (topics != null && topics.size() > 0) {
                    BaseFragment.mAdapter.addData(topics);
                    // Syncing the pager count with the grown list lets getView reach the new
                    // positions.
                    MyPagerAdapter.this.setCount(BaseFragment.mAdapter.getCount(), true);
                    Log.i("devtag", "BaseFragment.mAdapter === " + BaseFragment.mAdapter.getCount());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            // On failure the page index stays advanced; the user only sees a connection message.
            Toast.makeText(mContext, mContext.getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    };
}
