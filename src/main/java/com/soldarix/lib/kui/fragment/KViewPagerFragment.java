/*
 * A ViewPager fragment whose pages are fragments built by the subclass, with an optional
 * infinite-loop mode. In loop mode, raw pager positions are mapped to real page indexes through
 * the loop adapter. Its page-change listener tells the outgoing page fragment, then the incoming
 * one, then the subclass hook, then the outer listener, in that order. Clicks, back presses and
 * results from a later fragment go to the current page's fragment first.
 */
package com.soldarix.lib.kui.fragment;

import android.os.Bundle;
import android.support.v4.app.CustomLoopFragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.fragment.BaseFragment;
import com.soldarix.lib.kbase.fragment.KScreenFragment;

/**
 * Fragment has ViewPager
 */
public abstract class KViewPagerFragment extends KBaseViewPagerFragment<CustomLoopFragmentPagerAdapter> {
    /**
     * The page fragment last seen as selected; getItem fills it for the starting page before any
     * page change happens.
     */
    protected Fragment mCurrentSelectedPage;
    /**
     * Read only while the body view is created, so setHasInfiniteViewPager must be called before
     * that.
     */
    private boolean mHasInfiniteLoopAdapter = false;

    /**
     * create fragment at specify page index
     *
     * @param pageIndex is index of page, which number begin with 0
     */
    protected abstract Fragment onCreateFragmentPageAt(int pageIndex);

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // position is the adapter position; in loop mode it is reduced to the real page index.
            int newCurrentPageIndex = position;
            if (getLoopAdapter() != null) {
                newCurrentPageIndex = getLoopAdapter().getRealPosition(position);
            }

            // The old index is captured before the update, so both the unselect and the select
            // callbacks get the same old/new pair.
            int oldPageIndex = mCurrentPageIndex;
            // isInstance is false for null, so a page not yet known is simply skipped.
            if (KViewPagerFragmentListener.class.isInstance(mCurrentSelectedPage)) {
                KViewPagerFragmentListener fragmentListener = (KViewPagerFragmentListener) mCurrentSelectedPage;
                fragmentListener.onPageFragmentUnSelected(oldPageIndex, newCurrentPageIndex);
            }

            mCurrentPageIndex = newCurrentPageIndex;
            // The fragment is looked up from the pager's raw current item, not from the real
            // index.
            Fragment fragmentSelected = getFragmentAtCurrentPage();
            mCurrentSelectedPage = fragmentSelected;
            if (KViewPagerFragmentListener.class.isInstance(mCurrentSelectedPage)) {
                KViewPagerFragmentListener fragmentListener = (KViewPagerFragmentListener) mCurrentSelectedPage;
                fragmentListener.onPageFragmentSelected(oldPageIndex, newCurrentPageIndex);
            }

            // The subclass hook gets both the raw position and the real index.
            KViewPagerFragment.this.onPageSelected(position, newCurrentPageIndex);
            if (mListener != null) {
                mListener.onViewPagerSelectedPage(oldPageIndex, newCurrentPageIndex);
            }

            updateArrows();
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            int newCurrentPageIndex = position;
            if (getLoopAdapter() != null) {
                newCurrentPageIndex = getLoopAdapter().getRealPosition(position);
            }

            KViewPagerFragment.this.onPageScrolled(position, newCurrentPageIndex, offset, offsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            KViewPagerFragment.this.onPageScrollStateChanged(state);
        }
    };

    @Override
    protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
        View layoutView = null;

        // A subclass may return its own pager, which then becomes the whole body; otherwise the
        // layout is inflated and the pager is found by R.id.viewpager.
        mViewPager = onCreateViewPager(inflater, savedInstanceState);

        if (mViewPager != null) {
            layoutView = mViewPager;
        } else {
            layoutView = inflater.inflate(getLayoutResId(), null);
            mViewPager = (ViewPager) layoutView.findViewById(R.id.viewpager);
        }

        mAdapter = onCreateAdapter();
        if (getLoopAdapter() != null) {
            // The loop flag is applied again here because a subclass may override onCreateAdapter
            // without setting it.
            getLoopAdapter().setEnableLoop(mHasInfiniteLoopAdapter);
        }
        mViewPager.setAdapter(mAdapter);
        if (mHasInfiniteLoopAdapter) {
            // Starting at half the adapter count leaves room to swipe in both directions.
            setSelectedPage(getLoopAdapter().getCount() / 2);
        }
        onViewPagerCreated(savedInstanceState, mViewPager);
        // The listener is attached after the centring jump, so that jump reaches no page
        // callbacks; the default start page is selected after it.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        setSelectedPage(getDefaultStartPageIndex());

        return layoutView;
    }

    public CustomLoopFragmentPagerAdapter getLoopAdapter() {
        // Gives null when mAdapter is null.
        if (CustomLoopFragmentPagerAdapter.class.isInstance(mAdapter)) {
            return mAdapter;
        }
        return null;
    }

    @Override
    public CustomLoopFragmentPagerAdapter getAdapter() {
        return mAdapter;
    }

    public boolean hasInfiniteLoop() {
        return mHasInfiniteLoopAdapter;
    }

    /**
     * In loop mode the index is a real page index, selected within the loop of the current item,
     * so the pager that starts in the middle of the loop count stays there.
     */
    @Override
    public void setSelectedPage(int pageIndex) {
        if (mHasInfiniteLoopAdapter && getLoopAdapter() != null) {
            int currentItem = mViewPager.getCurrentItem();
            // Moves by real-page offset within the current loop. Example: current item 502 maps to
            // real page 2, so a request for page 4 becomes 4 + 502 - 2 = 504.
            pageIndex += currentItem - getLoopAdapter().getRealPosition(currentItem);
        }
        super.setSelectedPage(pageIndex);
    }

    @Override
    protected ViewPager onCreateViewPager(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    /**
     * @param hasLoop if true, the adapter loops through its pages infinitely
     */
    public void setHasInfiniteViewPager(boolean hasLoop) {
        mHasInfiniteLoopAdapter = hasLoop;
    }

    @Override
    public int getCurrentPageIndex() {
        // Gives 0 before the pager exists.
        if (mViewPager == null) {
            return 0;
        }

        int currentItem = mViewPager.getCurrentItem();
        if (getLoopAdapter() != null) {
            return getLoopAdapter().getRealPosition(currentItem);
        }

        return currentItem;
    }

    @Override
    public void onBackFromNextFragment(int requestCode, Object... data) {
        super.onBackFromNextFragment(requestCode, data);
        // After the base handling, the result is also passed to the current page's fragment.
        if (BaseFragment.class.isInstance(getFragmentAtCurrentPage())) {
            BaseFragment currentFragmentInPage = (BaseFragment) getFragmentAtCurrentPage();
            currentFragmentInPage.onBackFromNextFragment(requestCode, data);
        }
    }

    /**
     * Sealed as no-ops; subclasses override the two-index versions below, which the page listener
     * calls.
     */
    @Override
    protected final void onPageSelected(int currentPosition) {
    }

    @Override
    protected final void onPageScrolled(int currentPosition, float offset, int offsetPixels) {
    }

    ///---------------------------
    ///CALLBACK FOR PAGE STATE CHANGE
    ///---------------------------

    protected void onPageSelected(int currentPosition, int switchLoopPosition) {
    }

    /**
     * Gets the raw position, its real loop index, and the scroll offset.
     */
    protected void onPageScrolled(int currentPosition, int switchLoopPosition, float offset, int offsetPixels) {
    }

    ///---------------------------

    @Override
    protected CustomLoopFragmentPagerAdapter onCreateAdapter() {
        BaseViewPagerFragmentAdapter adapter = new BaseViewPagerFragmentAdapter(getChildFragmentManager());
        // The adapter starts with the loop flag set as it is now.
        adapter.setEnableLoop(mHasInfiniteLoopAdapter);
        return adapter;
    }

    public Fragment getFragmentAtPage(int pageIndex) {
        // Takes an adapter position, not a real page index.
        return mAdapter == null ? null : mAdapter.getFragmentAt(pageIndex);
    }

    /**
     * @return {@link KScreenFragment} at current page, if not exist, return null
     */
    public KScreenFragment getKScreenFragmentAtCurrentPage() {
        KScreenFragment result = null;
        Fragment fragment = getFragmentAtCurrentPage();
        if (KScreenFragment.class.isInstance(fragment)) {
            result = (KScreenFragment) fragment;
        }

        return result;
    }

    public Fragment getFragmentAtCurrentPage() {
        // Gives null before the pager exists.
        return mViewPager == null ? null : getFragmentAtPage(mViewPager.getCurrentItem());
    }

    @Override
    public boolean onClickOnView(View v) {
        Fragment currentFragmentInPage = getFragmentAtCurrentPage();
        // The current page fragment handles the click first; if it returns true, the click goes no
        // further.
        if (currentFragmentInPage != null && BaseFragment.class.isInstance(currentFragmentInPage)) {
            if (((BaseFragment) currentFragmentInPage).onClickOnView(v)) {
                return true;
            }
        }

        return super.onClickOnView(v);
    }

    @Override
    public boolean onKeyBackPressed() {
        Fragment currentFragmentInPage = getFragmentAtCurrentPage();
        // The back press goes to the page fragment first, and to this fragment only if the page
        // does not consume it.
        if (currentFragmentInPage != null && BaseFragment.class.isInstance(currentFragmentInPage)) {
            if (((BaseFragment) currentFragmentInPage).onKeyBackPressed()) {
                return true;
            }
        }

        return super.onKeyBackPressed();
    }

    /**
     * The Adapter , which we use for ViewPager
     */
    protected class BaseViewPagerFragmentAdapter extends CustomLoopFragmentPagerAdapter {

        public BaseViewPagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Remembers the fragment of the current page if none is selected yet.
         */
        @Override
        public Fragment getItem(int position) {
            Log.d(getClass().getSimpleName(), "getFragment at index: " + position);
            Fragment fragment = super.getItem(position);
            int realIndex = getRealPosition(position);
            Log.d(getClass().getSimpleName(), "real index: " + realIndex + ", currentPageIndex=" + mCurrentPageIndex);
            // The first fragment built for the current real index becomes the selected page, so
            // the first page change can send it an unselect callback.
            if (mCurrentPageIndex == realIndex && mCurrentSelectedPage == null) {
                mCurrentSelectedPage = fragment;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        /**
         * get String title of tab at specify page index
         *
         * @param pageIndex is index of page begin with 0
         */
        @Override
        protected String onGetPageTitle(int pageIndex) {
            return KViewPagerFragment.this.onGetPageTitle(pageIndex);
        }

        /**
         * get total page currently
         */
        @Override
        protected int onGetTotalPage() {
            return KViewPagerFragment.this.onGetTotalPage();
        }

        @Override
        protected Fragment onCreateFragmentPageAt(int pageIndex) {
            return KViewPagerFragment.this.onCreateFragmentPageAt(pageIndex);
        }
    }

    /**
     * A page fragment that implements this is told when it gains or loses selection, with both
     * indexes given as real page indexes.
     */
    public interface KViewPagerFragmentListener {
        void onPageFragmentSelected(int oldPageIndex, int newPageIndex);

        void onPageFragmentUnSelected(int oldPageIndex, int newPageIndex);
    }
}
