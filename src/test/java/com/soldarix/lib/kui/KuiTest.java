/*
 * Exercises the kui library's activities, tab and pager fragments, recycler lists and custom views
 * under Robolectric. Most screens are opened through hostController, which builds a
 * KSubScreenActivity whose intent names the fragment class and then drains the main looper. Tests
 * that need re-creation keep that controller. The small subclasses declared here supply only the
 * pages, items and counts each base class asks for. The tests then drive selection, scrolling,
 * toggling and back navigation and check what ends up on screen. Work posted to the main looper
 * runs only when a test idles it, so idle calls follow most actions.
 */
package com.soldarix.lib.kui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.activities.KSubScreenActivity;
import com.soldarix.lib.kbase.fragment.KScreenFragment;
import com.soldarix.lib.kui.activities.KSplashActivity;
import com.soldarix.lib.kui.activities.KToggleFullScreenActivity;
import com.soldarix.lib.kui.activities.KWebViewActivity;
import com.soldarix.lib.kui.adapter.ISimpleItemView;
import com.soldarix.lib.kui.adapter.RecyclerViewHolder;
import com.soldarix.lib.kui.fragment.KBaseTabsFragment;
import com.soldarix.lib.kui.fragment.KImageViewPagerFragment;
import com.soldarix.lib.kui.fragment.KRecyclerViewFragment;
import com.soldarix.lib.kui.fragment.KSimpleRecyclerViewFragment;
import com.soldarix.lib.kui.fragment.KTabsBottomFragment;
import com.soldarix.lib.kui.fragment.KTabsTopFragment;
import com.soldarix.lib.kui.fragment.KTutorialViewPagerFragment;
import com.soldarix.lib.kui.fragment.KViewPagerFragment;
import com.soldarix.lib.kui.fragment.KViewPagerWithViewFragment;
import com.soldarix.lib.kui.fragment.KWebViewFragment;
import com.soldarix.lib.kui.views.FontFitTextView;
import com.soldarix.lib.kui.views.segment.SegmentIndicator;
import com.soldarix.lib.kui.views.segment.SegmentLayout;
import com.soldarix.lib.kui.views.segment.TextSegmentIndicator;
import com.soldarix.lib.testutil.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The kui activities, tabs, pagers, lists and views, each inside a KActivity. */
@RunWith(RobolectricTestRunner.class)
public class KuiTest {

    /**
     * Builds and fully sets up a KSubScreenActivity whose intent carries the fragment class under
     * KEY_FRAGMENT_CLASS. The controller is returned rather than the activity so callers can call
     * recreate on it later.
     */
    private static ActivityController<KSubScreenActivity> hostController(Class<? extends Fragment> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KSubScreenActivity.class)
                .putExtra(KSubScreenActivity.KEY_FRAGMENT_CLASS, screen);
        ActivityController<KSubScreenActivity> controller = Robolectric.buildActivity(KSubScreenActivity.class, intent).setup();
        // setup alone leaves posted work, such as fragment transactions, queued on the paused main
        // looper. Idling here makes the root fragment and its views exist before the caller looks
        // at them.
        idle();
        return controller;
    }

    private static Fragment host(Class<? extends Fragment> screen) {
        // For tests that only need the screen itself and never re-create its activity.
        return hostController(screen).get().getRootFragment();
    }

    private static void idle() {
        // Runs every task already due on the main looper, without advancing the clock past what is
        // due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page: a screen showing its name. */
    public static class Page extends KScreenFragment {
        @Override
        protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            // Pages built by class, with no arguments, show their class's simple name. So a tab
            // holding OtherPage shows "OtherPage", while Page.named("page 2") shows "page 2".
            text.setText(getArguments() == null ? getClass().getSimpleName() : getArguments().getString("name"));
            return text;
        }

        /**
         * Wraps the name in the arguments bundle instead of a field, so the fragment keeps its
         * text when it is re-created from its arguments.
         */
        static Page named(String name) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putString("name", name);
            page.setArguments(args);
            return page;
        }
    }

    /**
     * A distinct class, so the tab test can tell its two tabs apart by the class of the current
     * fragment.
     */
    public static class OtherPage extends Page {
    }

    public static class Splash extends KSplashActivity {
        /**
         * Set only by onSplashFinish, so the test can see whether the callback has run yet.
         */
        boolean finished;

        @Override
        protected void onSplashFinish() {
            finished = true;
        }

        @Override
        protected int getSplashImageRes() {
            return R.drawable.place_holder;
        }
    }

    @Test
    public void splashCallsBackAfterItsDelay() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The clock first stops 100 ms short of SPLASH_DELAY, so the callback must not have fired
        // yet. The next 200 ms move it 100 ms past the delay. A delay of 1000 ms, for example,
        // gives checks at 900 ms (not finished) and 1100 ms (finished).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(KSplashActivity.SPLASH_DELAY - 100));
        assertFalse(splash.finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.finished);
        assertTrue(splash.isFinishSplash());
    }

    public static class FullScreen extends KToggleFullScreenActivity {
        @Override
        public Fragment onCreateRootFragment() {
            return new Page();
        }
    }

    @Test
    public void fullScreenToggles() {
        FullScreen activity = Robolectric.buildActivity(FullScreen.class).setup().get();
        assertFalse(activity.isFullScreen());
        activity.toggleFullScreen();
        assertTrue(activity.isFullScreen());
        View content = activity.findViewById(android.R.id.content);
        // Checks only the fullscreen bit of the content view's system UI flags, which the first
        // toggle must set and the second must clear.
        assertTrue((content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        activity.toggleFullScreen();
        assertEquals(0, content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void webViewOpensItsUrlAndSendsMailtoToAMailApp() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start does not open the screen itself here; it records an intent on the caller, which
        // the next line reads back and uses to build the real activity.
        KWebViewActivity.start(caller, "http://127.0.0.1:8089/help.htm");
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<KWebViewActivity> controller = Robolectric.buildActivity(KWebViewActivity.class, started).setup();
        idle();
        // After re-creation the restored fragment reads its URL back from its arguments.
        KWebViewActivity activity = controller.recreate().get();
        idle();
        WebView webView = ((KWebViewFragment) activity.getRootFragment()).getWebView();
        assertEquals("http://127.0.0.1:8089/help.htm", shadowOf(webView).getLastLoadedUrl());

        // Returning true means the web view client handled the mailto link itself instead of
        // loading it in the page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@example.com"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The client wraps its mail intent in a chooser, so the SENDTO intent is read from the
        // chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("help@example.com", mail.getData().getSchemeSpecificPart());
    }

    /** Two tabs: Page, then OtherPage. */
    static KBaseTabsFragment.TabItem tab(KBaseTabsFragment tabs, int index) {
        // Tags are "tab0", "tab1" and so on; index 0 maps to Page and any other index to
        // OtherPage. Each indicator gets icon resource 0 and the label "Tab n".
        return tabs.new TabItem("tab" + index, index == 0 ? Page.class : OtherPage.class).setTabIndicator(
                KTabsBottomFragment.TabIndicator.makeIndicator(tabs.getActivity(), 0, "Tab " + index));
    }

    public static class BottomTabs extends KTabsBottomFragment {
        @Override
        protected TabItem getTabItem(int index, View rootView, FragmentTabHost tabHost) {
            return tab(this, index);
        }

        @Override
        protected int getTabsCount() {
            // Two tabs, so getTabItem is called for index 0 and 1 only.
            return 2;
        }
    }

    public static class TopTabs extends KTabsTopFragment {
        @Override
        protected TabItem getTabItem(int index, View rootView, FragmentTabHost tabHost) {
            return tab(this, index);
        }

        @Override
        protected int getTabsCount() {
            return 2;
        }
    }

    /** Robolectric's own TabHost shadow keeps tabs apart from the view tree; the real TabHost runs. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * An empty shadow class that still claims TabSpec, so Robolectric's default TabSpec shadow is
     * not used either.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class})
    public void tabsShowTheirFragmentsAndChangeTabSwitches() {
        // The same checks run for the bottom and the top layout; the two differ only in where the
        // bar sits and in their content id.
        for (Class<? extends Fragment> type : List.of(BottomTabs.class, TopTabs.class)) {
            KBaseTabsFragment tabs = (KBaseTabsFragment) host(type);
            // The first tab is selected on start, so the current fragment is the Page from index
            // 0.
            assertEquals(Page.class, tabs.getCurrentTabFragment().getClass());
            tabs.changeTab(1);
            idle();
            assertEquals(OtherPage.class, tabs.getCurrentTabFragment().getClass());
            assertEquals("tab1", tabs.getCurrentTabItem().tabTag);

            // The content fills the host under the bar, padded up to the bar's edge.
            TabWidget bar = tabs.getTabHost().getTabWidget();
            View content = tabs.getTabHost().findViewById(type == BottomTabs.class ? R.id.comm_tabBottom_realTabContent : R.id.comm_tabTop_realTabContent);
            // The content spans the whole host height, and the bar overlaps it instead of taking
            // space away from it.
            assertEquals(tabs.getTabHost().getHeight(), content.getHeight());
            assertTrue(bar.getHeight() > 0);
            // Bottom layout: the bar's top equals content height minus bottom padding. Top layout:
            // the bar's bottom equals the top padding. For an 800 px host with a 100 px bar at the
            // bottom, the content is 800 tall with bottom padding 100, and the bar's top is at
            // 700.
            assertTrue(bar.getTop() == content.getHeight() - content.getPaddingBottom() || bar.getBottom() == content.getPaddingTop());
            TextView selected = bar.getChildTabViewAt(1).findViewById(R.id.mainTab_tabIndicator_textview);
            TextView other = bar.getChildTabViewAt(0).findViewById(R.id.mainTab_tabIndicator_textview);
            // Tab 1 was just selected, so its label color must differ from the unselected tab 0.
            assertNotEquals(other.getCurrentTextColor(), selected.getCurrentTextColor());

            // Shown with animation after a hide without one, the tabs come back.
            tabs.setDisplayTabs(false, false);
            tabs.setDisplayTabs(true, true);
            assertEquals(View.VISIBLE, tabs.getTabLayout().getVisibility());
        }
        // Hidden tabs stay hidden after re-creation.
        ActivityController<KSubScreenActivity> controller = hostController(BottomTabs.class);
        ((KBaseTabsFragment) controller.get().getRootFragment()).setDisplayTabs(false, false);
        // recreate destroys the activity and builds a new one from saved state; the new root
        // fragment is read again afterwards.
        controller.recreate();
        idle();
        assertEquals(View.GONE, ((KBaseTabsFragment) controller.get().getRootFragment()).getTabLayout().getVisibility());
    }

    public static class Pager extends KViewPagerFragment {
        @Override
        protected Fragment onCreateFragmentPageAt(int pageIndex) {
            // Pages are created on demand by index, each named after its position.
            return Page.named("page " + pageIndex);
        }

        @Override
        protected int onGetTotalPage() {
            return 3;
        }
    }

    public static class EndlessPager extends Pager {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // With the infinite mode on, the view pager starts at an item other than 0 while the
            // page index still reads 0, as the test below checks.
            setHasInfiniteViewPager(true);
            super.onCreate(savedInstanceState);
        }
    }

    private static String shownPage(KViewPagerFragment pager) {
        // Idles first so a just-requested page change has been applied before the current page is
        // read.
        idle();
        // Reads the text of the TextView that Page returns as its body view.
        return ((TextView) ((KScreenFragment) pager.getFragmentAtCurrentPage()).getBodyView()).getText().toString();
    }

    @Test
    public void fragmentPagerPagesAndEndlessPagerScrollsPastEitherEnd() {
        Pager pager = (Pager) host(Pager.class);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("page 0", shownPage(pager));
        pager.setSelectedPage(2);
        assertEquals("page 2", shownPage(pager));

        EndlessPager endless = (EndlessPager) host(EndlessPager.class);
        int middle = endless.getViewPager().getCurrentItem();
        assertNotEquals(0, middle);
        assertEquals(0, endless.getCurrentPageIndex());
        // The test expects item positions to map to page indexes modulo the 3 pages, counted from
        // the middle. One step left of the middle gives page 2, and three steps right wraps back
        // to page 0.
        endless.getViewPager().setCurrentItem(middle - 1);
        assertEquals(2, endless.getCurrentPageIndex());
        assertEquals("page 2", shownPage(endless));
        endless.getViewPager().setCurrentItem(middle + 3);
        assertEquals(0, endless.getCurrentPageIndex());
    }

    public static class ViewPages extends KViewPagerWithViewFragment {
        @Override
        protected View onCreateViewAtPage(ViewGroup parent, View convertView, int pageIndex) {
            // A fresh view for every page; convertView is ignored.
            TextView text = new TextView(parent.getContext());
            text.setText("view " + pageIndex);
            return text;
        }

        @Override
        protected int onGetTotalPage() {
            return 3;
        }
    }

    public static class ImagePages extends KImageViewPagerFragment {
        @Override
        protected void loadImageViewAt(ImageView imageView, int position) {
            imageView.setImageResource(R.drawable.place_holder);
        }

        @Override
        protected int onGetTotalPage() {
            return 2;
        }
    }

    public static class Tutorial extends KTutorialViewPagerFragment {
        @Override
        protected int getTutorialImageRes(int pageIndex) {
            return R.drawable.place_holder;
        }

        @Override
        protected int onGetTotalPage() {
            return 4;
        }
    }

    @Test
    public void viewImageAndTutorialPagers() {
        ViewPages views = (ViewPages) host(ViewPages.class);
        views.setSelectedPage(1);
        idle();
        assertEquals("view 1", ((TextView) views.getAdapter().findViewAtPage(1)).getText().toString());
        // Raises the page count from 3 to 5 and expects the view pager's adapter to report the new
        // count.
        views.setPageCount(5, true);
        assertEquals(5, views.getViewPager().getAdapter().getCount());

        ImagePages images = (ImagePages) host(ImagePages.class);
        ImageView image = (ImageView) images.getAdapter().findViewAtPage(0);
        assertTrue(image.getDrawable() != null);
        // The base class lays out its image views with FIT_CENTER; this subclass only sets the
        // drawable.
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());

        Tutorial tutorial = (Tutorial) host(Tutorial.class);
        // The indicator gets one dot per tutorial page, so its count follows onGetTotalPage.
        assertEquals(4, tutorial.getIndicatorView().getCount());
        tutorial.setSelectedPage(2);
        idle();
        assertEquals(2, tutorial.getIndicatorView().getSelectedIndex());
    }

    static class TextHolder extends RecyclerViewHolder<String> {
        TextHolder(ViewGroup parent) {
            // The item view is a bare TextView, which onBindItem casts back to set the text.
            super(new TextView(parent.getContext()));
        }

        @Override
        protected void onBindItem(String item, int position) {
            ((TextView) itemView).setText(item);
        }
    }

    public static class Names extends KRecyclerViewFragment<String, TextHolder> {
        /**
         * Set inside onLoadListDataFinish, so it stays null until the first load has finished.
         */
        LoadingMoreHandler more;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Called after super.onCreate, so the list loads its data by itself once the screen is
            // up.
            setHasUseAutoLoadListData(true);
        }

        @Override
        protected List<String> onLoadListData(com.soldarix.lib.kbase.task.BaseAsyncTask task) {
            // A fresh, mutable list each time, since the handler below appends to the list data.
            return new ArrayList<>(Arrays.asList("ann", "bob", "cid"));
        }

        @Override
        protected TextHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder(parent);
        }

        @Override
        protected boolean isSupportHeaderFooterAdapter() {
            return true;
        }

        @Override
        protected void onLoadListDataFinish(List<String> listData) {
            // The header is added only once the data has loaded, in front of the item rows,
            // through the header-footer adapter enabled above.
            TextView header = new TextView(getActivity());
            header.setText("header");
            addHeaderView(header);
            more = new LoadingMoreHandler() {
                @Override
                public void startLoadingMore() {
                    // Loading more appends a single item and then turns loading-more off, so the
                    // footer loads exactly one more page, ending with four items.
                    getItemAdapter().add("dan");
                    setHasLoadingMore(false);
                    finishLoadingMore();
                }
            };
            more.setHasLoadingMore(true);
            setLoadingMoreHandler(more);
        }
    }

    public static class NoNames extends Names {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The message is shown in place of the list when the load returns nothing.
            setHasUsedEmptyTextView(true, "Nobody yet");
        }

        @Override
        protected List<String> onLoadListData(com.soldarix.lib.kbase.task.BaseAsyncTask task) {
            return new ArrayList<>();
        }
    }

    public static class Item implements ISimpleItemView {
        final String title;

        Item(String title) {
            this.title = title;
        }

        public String getTitle(android.content.Context context) { return title; }
        public String getSummary(android.content.Context context) { return "about " + title; }
        public int getIcon() { return 0; }
        public int getRightIcon() { return 0; }
        /**
         * Returning true makes the simple row show its arrow icon, which the test checks by its
         * width.
         */
        public boolean isShowArrowIcon() { return true; }
        public boolean isEnabled() { return true; }
    }

    public static class SimpleList extends KSimpleRecyclerViewFragment<Item> {
        Item clicked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasUseAutoLoadListData(true);
        }

        @Override
        protected List<Item> onLoadListData(com.soldarix.lib.kbase.task.BaseAsyncTask task) {
            return new ArrayList<>(Arrays.asList(new Item("first"), new Item("second")));
        }

        @Override
        protected void onClickItem(View v, Item item, int pos) {
            // Records the tapped item so the test can check which row's item was passed.
            clicked = item;
        }
    }

    @Test
    public void recyclerListsLoadInBackgroundWithHeaderFooterMoreAndEmptyText() {
        Names names = (Names) host(Names.class);
        // The short list reaches its end at once, so the footer loads one more page.
        Wait.until(() -> names.getItemCount() == 4);
        assertEquals(List.of("ann", "bob", "cid", "dan"), names.getListData());
        RecyclerView.Adapter shown = names.getRecyclerView().getAdapter();
        assertSame(names.getHeaderAdapter(), shown);
        // Counts as one header, four items and one loading-more footer, all shown through the
        // header adapter.
        assertEquals(1 + 4 + 1, shown.getItemCount());
        // The pauses around the scroll give the recycler view time to run its layout, so view
        // holders exist for the positions read below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        names.getRecyclerView().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("header", ((TextView) names.getRecyclerView().findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals("dan", ((TextView) names.getRecyclerView().findViewHolderForAdapterPosition(4).itemView).getText().toString());
        // Adapter position 5 is the footer, whose item view must be the handler's own loading-more
        // view.
        assertSame(names.more.getLoadingMoreView(), names.getRecyclerView().findViewHolderForAdapterPosition(5).itemView);
        assertTrue(names.more.getLoadingMoreView().getHeight() < names.getRecyclerView().getHeight() / 2);
        // With retaining off, the list rebuilt on the way back gets its own loading-more footer.
        names.setEnabledRetainMainView(false);
        names.openNextFragment(new Page());
        idle();
        names.getActivity().onBackPressed();
        idle();
        RecyclerView.Adapter rebuilt = names.getRecyclerView().getAdapter();
        assertNotSame(shown, rebuilt);
        // Four items plus a new loading-more footer; no header row is counted in the rebuilt
        // adapter.
        assertEquals(4 + 1, rebuilt.getItemCount());

        NoNames empty = (NoNames) host(NoNames.class);
        // Once the empty result arrives, the recycler view is hidden, and the first child of the
        // body view holds the empty text.
        Wait.until(() -> empty.getRecyclerView().getVisibility() == View.GONE);
        assertEquals("Nobody yet", ((TextView) ((ViewGroup) empty.getBodyView()).getChildAt(0)).getText().toString());

        SimpleList simple = (SimpleList) host(SimpleList.class);
        Wait.until(() -> simple.getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View second = simple.getRecyclerView().findViewHolderForAdapterPosition(1).itemView;
        assertEquals("second", ((TextView) second.findViewById(R.id.txt_title)).getText().toString());
        // A width above zero shows the arrow icon was actually laid out, not just present.
        assertTrue(second.findViewById(R.id.img_icon_arrow).getWidth() > 0);
        second.performClick();
        assertEquals("second", simple.clicked.title);
    }

    @Test
    public void segmentLayoutSelectsAndTellsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SegmentLayout segments = new SegmentLayout(activity);
        for (String name : new String[]{"day", "week", "month"}) {
            segments.addSegmentElement(new TextSegmentIndicator(activity, name, name));
        }
        segments.setupSegments();
        List<String> changes = new ArrayList<>();
        // Each change is logged as "before>now" using the segment values, so the list below also
        // records the order of the calls.
        segments.setOnSelectedSegmentListener((layout, now, before) -> changes.add(before.getValue() + ">" + now.getValue()));
        assertEquals(0, segments.getSelectedSegmentIndex());
        ((View) segments.getSegmentIndicators().get(2)).performClick();
        assertEquals(2, segments.getSelectedSegmentIndex());
        assertTrue(((View) segments.getSegmentIndicators().get(2)).isSelected());
        // Selecting by value, with the flag set to true, also reaches the listener and logs
        // "month>week".
        segments.setSelectedSegment("week", true);
        assertEquals(List.of("day>month", "month>week"), changes);
        SegmentIndicator week = segments.getSelectedSegment();
        assertEquals("week", week.getValue());

        // In rows, disabling reaches each segment and leaves the rows their width.
        SegmentLayout rows = new SegmentLayout(activity);
        for (String name : new String[]{"a", "b", "c", "d"}) {
            rows.addSegmentElement(new TextSegmentIndicator(activity, name, name));
        }
        // Two columns for four segments gives two rows.
        rows.setNumberCols(2);
        rows.setupSegments();
        // Disabling the layout must reach the segment in the second row too, and enabling must
        // restore it.
        rows.setEnabled(false);
        assertFalse(((View) rows.getSegmentIndicators().get(3)).isEnabled());
        rows.setEnabled(true);
        assertTrue(((View) rows.getSegmentIndicators().get(3)).isEnabled());
        // Each row keeps MATCH_PARENT width after the enable and disable calls.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rows.getSegmentBodyLayout().getChildAt(0).getLayoutParams().width);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontFitTextViewShrinksBetweenItsLimits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attributes limit the fitted size to between 6 and 40 pixels.
        FontFitTextView text = new FontFitTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontMin, "6px").addAttribute(R.attr.fontMax, "40px").build());
        text.setText("A rather long headline");
        // A 100 by 40 box; the layout pass is where the size gets fitted to the text.
        text.layout(0, 0, 100, 40);
        float fitted = text.getTextSize();
        assertTrue(fitted >= 6 && fitted < 40);
        // The fitted size must make the long headline narrower than the 100 px width, so the size
        // falls below the 40 px maximum.
        assertTrue(text.getPaint().measureText("A rather long headline") < 100);
        text.setText("Hi");
        // The shorter text fits at a larger size, but never above the 40 px maximum.
        assertTrue(text.getTextSize() > fitted);
        assertTrue(text.getTextSize() <= 40);
    }
}
