/*
 * Supplies ViewPager pages from an abstract getView and tags each page with a key so
 * findViewAtPage can find it in the last container seen. When caching is on and mCachedViews has
 * been set, each page built for a position is stored and reused the next time that position is
 * instantiated, after being detached from any old parent. getItemPosition always returns
 * POSITION_NONE, so every notifyDataSetChanged makes the pager destroy and re-instantiate all its
 * pages.
 */
package com.soldarix.lib.kui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.soldarix.lib.kbase.utils.Log;

public abstract class ViewPagerAdapter extends PagerAdapter {
    /**
     * Built from the runtime class, so log lines name the subclass.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Page count reported to the pager; changed through setCount.
     */
    protected int mCount = 0;
    /**
     * Flag to cache item view.
     * Use to optimize performance load pageview. Use same of listview! cache view to reuse
     * Default is disable
     */
    protected boolean mEnableCacheView = false;
    /**
     * Handed to getView as convertView, then cleared after each page is built, so one view is
     * offered at most once.
     */
    protected View mConvertView = null;
    /**
     * List views used for caching without car about reusing view in listview.
     */
    protected SparseArray<View> mCachedViews;

    /**
     * Last container passed to instantiateItem; findViewAtPage searches it.
     */
    private ViewGroup mContainer;

    public void setCount(int count, boolean changeData) {
        Log.d(TAG, "setCount: oldCount: " + mCount + ", newCount: " + count);
        // Notifies only on a real change: going from 3 to 5 pages notifies, while 5 to 5 does not
        // unless changeData is true.
        if (mCount != count) {

            mCount = count;
            notifyDataSetChanged();
        }else{
            mCount = count;
        }

        // With no pages there is nothing to reuse, so the convert view is dropped.
        if (mCount == 0) {
            mConvertView = null;
        }

        // Forces a refresh when the page contents changed but the count did not.
        if(changeData){
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mContainer = container;
        Log.d(TAG, "instantiateItem pos: " + position);

        View view = null;
        // pre check cached views available
        if (mEnableCacheView && mCachedViews != null && mCachedViews.indexOfKey(position) >= 0) {
            Log.w(TAG, "instantiateItem with cached view at pos: " + position);
            // reuse view
            view = mCachedViews.get(position);
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the cached view is detached first.
            ViewParent vp = view.getParent();
            if (ViewGroup.class.isInstance(vp)) {
                ((ViewGroup) vp).removeView(view);
            }

            // When the hook returns false, a fresh view comes from getView below and replaces this
            // cache entry.
            if (onReusedCachedViewAtPosition(view, position)) {
                container.addView(view);
                return view;
            }

            // fall through
        }

        view = getView(container, mConvertView, position);
        // A tag set by getView is kept, but such a page cannot then be found by findViewAtPage.
        if (view.getTag() == null) {
            view.setTag(buidKey(position));
        }
        container.addView(view);

        // add to cache.
        if (mEnableCacheView && mCachedViews != null) {
            // Overwrites any earlier view cached for this position.
            mCachedViews.put(position, view);
        }

        mConvertView = null;
        return view;
    }

    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, as returned by instantiateItem.
        return view == object;
    }

    protected abstract View getView(ViewGroup container, View convertView, int position);

    public int getItemPosition(Object object) {
        // Tells the pager every page is stale, so each data change rebuilds all pages.
        return POSITION_NONE;
    }

    /**
     * Override this function to update cached view before reusing (display the view).
     *
     * @param position
     * @param cachedView
     * @return TRUE if allow reuse (call addView)
     */
    protected boolean onReusedCachedViewAtPosition(View cachedView, int position){
        // The default allows reuse whenever caching is on, which is always true on the path that
        // calls it.
        return mEnableCacheView;
    }

    public void clearCachedViews() {
        if (mCachedViews != null) {
            mCachedViews.clear();
        }
        // Left null, so nothing is cached until mCachedViews is set again.
        mCachedViews = null;
    }

    public void setEnableCacheViews(boolean enable) {
        mEnableCacheView = enable;

        if (!enable) {
            // Turning caching off also drops the views cached so far.
            clearCachedViews();
        }
    }

    public View getCachedView(int position) {
        // Null when caching is off, no cache exists, or the position has no entry.
        return mEnableCacheView && mCachedViews != null ? mCachedViews.get(position) : null;
    }

    public boolean isEnabledCachedViews() {
        return mEnableCacheView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page from the pager, but a cached copy stays in mCachedViews for reuse.
        container.removeView((View) object);
    }

    public View findViewAtPage(int pageIndex) {
        // Returns null before the first instantiateItem or after destroy, when no container is
        // known.
        return mContainer == null ? null : mContainer.findViewWithTag(buidKey(pageIndex));
    }

    protected String buidKey(int pageIndex) {
        // Page 2 gives "kst_viewpager_index_2".
        return "kst_viewpager_index_" + pageIndex;
    }

    /**
     * Free displayed and cached views.
     * Allow renew view.
     */
    public void destroy() {
        // Disables caching, so later pages are built fresh and not stored.
        setEnableCacheViews(false);
        clearCachedViews();

        // Releases the view references so findViewAtPage returns null until new pages are
        // instantiated.
        mContainer = null;
        mConvertView = null;
    }
}
