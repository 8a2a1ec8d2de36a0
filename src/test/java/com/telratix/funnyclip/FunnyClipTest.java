/*
 * Runs the FunnyClip app under Robolectric against a ContentServer on port 8089, which provides
 * the titles and URLs the assertions expect. Every test starts the server before it runs and stops
 * it afterwards; several tests also stop it partway to check the offline paths: the saved config
 * copy, the connection toast and the empty list. State is shared through statics:
 * BaseFragment.typeFunny picks the content type and BaseFragment.mAdapter holds the loaded rows.
 * Helpers read those rows only after Wait.until has let background loading reach the main thread.
 * openDetail and page reach the detail pager and its page views for the detail, paging and ad
 * tests.
 */
package com.telratix.funnyclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.soldarix.lib.kbase.app.KApplication;
import com.soldarix.lib.kui.views.KViewPager;
import com.telratix.funnyclip.Adapter.MyPagerAdapter;
import com.telratix.funnyclip.Helper.PrefsHelper;
import com.telratix.funnyclip.UI.Fragment.BaseFragment;
import com.telratix.funnyclip.UI.MainActivity;
import com.telratix.funnyclip.Utils.Utils;
import com.soldarix.lib.testutil.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import contentsite.ContentServer;

/** The app from its launcher against the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
public class FunnyClipTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // Reset before each test because some tests assign this static, and every launch reads it
        // to pick the content type.
        BaseFragment.typeFunny = Utils.FUNNY_TYPE_VIDEO;
        server = new ContentServer(8089, new File("stubs/server"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View row(int position) {
        // Passes no convert view, so every call builds a new row, with a throwaway FrameLayout as
        // its parent.
        return BaseFragment.mAdapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startCountsTheStartAndSetsUpTheApp() {
        FunnyApplication app = FunnyApplication.getInstance();
        // A count of 1 shows the application recorded exactly one start before any activity was
        // launched.
        assertEquals(1, PrefsHelper.getStartAppCount(app));
        assertNotNull(app.getRequestQueue());
        assertEquals("http://127.0.0.1:8089/gif/", app.getMyStore().getString("FUNNY_GIF"));

        MainActivity activity = launch();
        assertTrue(KApplication.get(activity).isStartedUpApp());
        assertTrue(activity.getRootFragment() instanceof BaseFragment);
    }

    @Test
    public void configIsFetchedSavedAndParsedElseTheSavedCopy() {
        launch();
        FunnyApplication app = FunnyApplication.getInstance();
        Wait.until(() -> app.getSuperWiki() != null);
        // The config arrives in the background; once parsed, it holds the values this server
        // serves, and the raw text is also saved in preferences.
        assertEquals(2, app.getSuperWiki().get("isDisableAdsBanner2ByNumber"));
        assertTrue(PrefsHelper.getWikiSuperCell(app).contains("interstitial-detail"));

        server.stop();
        // With the server down and the parsed config cleared, the next launch can only get the
        // value from the copy saved in preferences.
        app.setSuperWiki(null);
        PrefsHelper.setWikiSuperCell(app, "{\"config\":{\"Admob_Banner_2\":\"saved\"}}");
        launch();
        Wait.until(() -> app.getSuperWiki() != null);
        assertEquals("saved", app.getSuperWiki().get("Admob_Banner_2"));
    }

    @Test
    public void listShowsFirstPageOrTheConnectionMessage() {
        launch();
        Wait.until(() -> BaseFragment.mAdapter.getCount() > 0);
        // The first load fills exactly one server page of rows.
        assertEquals(ContentServer.PAGE_SIZE, BaseFragment.mAdapter.getCount());
        View first = row(0);
        assertEquals("Cat meets cucumber", text(first, R.id.tv_title));
        assertEquals("View : 47", text(first, R.id.tv_View));
        assertEquals("http://127.0.0.1:8089/img/video1_th.jpg", BaseFragment.mAdapter.getItem(0).getPicUrl());

        server.stop();
        launch();
        // With the server stopped, the failed load is reported by a toast with the
        // check_connection message.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingATypeLoadsItsPages() {
        MainActivity activity = launch();
        Wait.until(() -> BaseFragment.mAdapter.getCount() > 0);
        ((RadioGroup) activity.findViewById(R.id.group_type)).check(R.id.type_gif);
        // Waits for the list to show the GIF type's first title, since the count alone is already
        // above zero from the video list.
        Wait.until(() -> BaseFragment.mAdapter.getCount() > 0 && BaseFragment.mAdapter.getItem(0).getTitle().equals("Cat jumps and misses"));
        assertEquals(Utils.FUNNY_TYPE_GIF, BaseFragment.typeFunny);
        assertEquals("http://127.0.0.1:8089/gif/gif1.htm", BaseFragment.mAdapter.getItem(0).getUrl());

        // A type whose page fails to load shows none of the last type's rows.
        server.stop();
        ((RadioGroup) activity.findViewById(R.id.group_type)).check(R.id.type_picture);
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failed load for the picture type leaves the adapter empty instead of keeping the GIF
        // rows.
        assertEquals(0, BaseFragment.mAdapter.getCount());
    }

    @Test
    public void shareOpensTheChooserWithTheArticleUrl() {
        MainActivity activity = launch();
        Wait.until(() -> BaseFragment.mAdapter.getCount() > 0);
        // Taps the share icon on the row for position 1; its article URL is the one the share
        // intent must carry.
        BaseFragment.mAdapter.getView(1, null, new FrameLayout(activity)).findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://127.0.0.1:8089/video/video2.htm", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Launches, waits for the config and the list, and taps a row. */
    static KViewPager openDetail(MainActivity activity, int position) {
        // The list must be loaded and the config parsed before the tap, because the detail
        // screen's banner and pop-up behaviour read the config.
        Wait.until(() -> FunnyApplication.getInstance().getSuperWiki() != null && BaseFragment.mAdapter.getCount() > 0);
        ListView list = activity.findViewById(R.id.list_funny);
        // performItemClick takes the view, the position and the id; the same position is used as
        // the id here.
        list.performItemClick(row(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.pager_detail);
    }

    static View page(KViewPager pager, int id, int visibility) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View view = pager.getChildAt(i).findViewById(id);
            // The pager keeps several pages as children; this returns the first child whose view
            // with the given id has the wanted visibility, or null when none does.
            if (view.getVisibility() == visibility) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void tappingARowOpensThePagerAtThatRow() {
        MainActivity activity = launch();
        KViewPager pager = openDetail(activity, 1);
        assertTrue(pager.getAdapter() instanceof MyPagerAdapter);
        assertEquals(ContentServer.PAGE_SIZE, pager.getAdapter().getCount());
        // The pager opens at the tapped row, so its current item is 1.
        assertEquals(1, pager.getCurrentItem());
        Wait.until(() -> page(pager, R.id.imgPhoto, View.VISIBLE) != null
                && ((ImageView) page(pager, R.id.imgPhoto, View.VISIBLE)).getDrawable() != null);

        BaseFragment.typeFunny = Utils.FUNNY_TYPE_GIF;
        MainActivity gifs = launch();
        KViewPager gifPager = openDetail(gifs, 0);
        WebView webView = (WebView) page(gifPager, R.id.webView, View.VISIBLE);
        // For GIFs the page shows a web view whose loaded HTML names the GIF image URL.
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("http://127.0.0.1:8089/img/gif1_th.gif"));
    }

    @Test
    public void selectingTheLastPageLoadsTheNextPage() {
        MainActivity activity = launch();
        KViewPager pager = openDetail(activity, 0);
        // Selecting the last row of the first page triggers loading the next page, which doubles
        // the rows and moves the page index to 2.
        pager.setCurrentItem(ContentServer.PAGE_SIZE - 1);
        Wait.until(() -> BaseFragment.mAdapter.getCount() == 2 * ContentServer.PAGE_SIZE);
        assertEquals(2, BaseFragment.index);
        assertEquals(2 * ContentServer.PAGE_SIZE, pager.getAdapter().getCount());
        assertEquals("Penguin slides downhill", BaseFragment.mAdapter.getItem(ContentServer.PAGE_SIZE).getTitle());
    }

    @Test
    public void adsFollowTheConfigThresholdsAndCounters() {
        FunnyApplication app = FunnyApplication.getInstance();
        MainActivity activity = launch();
        KViewPager pager = openDetail(activity, 1);
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.layout_banner).getVisibility());
        // Opening the detail counts one view; the counter reads 1, then 2 after the next page,
        // then drops to 0 on the third page selected.
        assertEquals(1, PrefsHelper.getShowPopUpNumberAtDetail(app));
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PrefsHelper.getShowPopUpNumberAtDetail(app));
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PrefsHelper.getShowPopUpNumberAtDetail(app));

        // With a start count of 2, the detail page shows its banner layout, and the first child of
        // that layout is an AdView; on the first start, the banner is hidden.
        PrefsHelper.setStartAppCount(app, 2);
        KViewPager second = openDetail(launch(), 0);
        LinearLayout banner = (LinearLayout) page(second, R.id.layout_banner, View.VISIBLE);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
