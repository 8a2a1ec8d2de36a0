package com.soldarix.lib.kui.fragment;

import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment with a ViewPager whose pages are plain views instead of fragments
 */
public abstract class KViewPagerWithViewFragment
        extends KBaseViewPagerFragment<com.soldarix.lib.kui.adapter.ViewPagerAdapter> {

    public KViewPagerWithViewFragment() {
        super();
    }

    /**
     * Create view to show based on input convertView. This view can be reused
     * next time.
     */
    protected abstract View onCreateViewAtPage(ViewGroup parent, View convertView, int pageIndex);

    /**
     * Called after the adapter has destroyed the item at the given page.
     */
    protected void onDestroyViewAtPage(ViewGroup parent, int pageIndex, Object itemObject) {
    }

    /**
     * The count is read once from onGetTotalPage. Later changes must go through setPageCount.
     */
    @Override
    protected ViewPagerAdapter onCreateAdapter() {
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        adapter.setCount(onGetTotalPage(), false);
        return adapter;
    }

    /**
     * Before the adapter exists the count is dropped, but the arrows are still updated.
     */
    public void setPageCount(int totalPage, boolean reset) {
        if (mAdapter != null) {
            mAdapter.setCount(totalPage, reset);
        }
        updateArrows();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy. The null check covers a fragment whose adapter was never
        // created.
        if (mAdapter != null) {
            mAdapter.destroy();
        }
    }

    /**
     * The view pager adapter, responsible for auto create and update view
     */
    public class ViewPagerAdapter extends com.soldarix.lib.kui.adapter.ViewPagerAdapter {

        public ViewPagerAdapter() {
            super();
        }

        protected String onGetPageTitle(int pageIndex) {
            return KViewPagerWithViewFragment.this.onGetPageTitle(pageIndex);
        }

        /**
         * Auto create view to show based on input convertView. This view can be
         * reused next time.
         */
        @Override
        protected View getView(ViewGroup parent, View convertView, int position) {
            // Whatever onCreateViewAtPage returns is shown, whether it reused convertView or not.
            View view = KViewPagerWithViewFragment.this.onCreateViewAtPage(parent, convertView, position);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The subclass hook runs only after the base adapter has destroyed the item.
            super.destroyItem(container, position, object);
            KViewPagerWithViewFragment.this.onDestroyViewAtPage(container, position, object);
        }
    }

}
