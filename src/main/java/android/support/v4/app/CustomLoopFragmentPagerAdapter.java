package android.support.v4.app;

import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A FragmentPagerAdapter of onGetTotalPage() pages that can loop: then it reports LOOP_COUNT times
 * as many positions, and each position shows the page at getRealPosition(position).
 */
public abstract class CustomLoopFragmentPagerAdapter extends FragmentPagerAdapter {
    /** Even, so that the middle position of a loop is real page 0. */
    private static final int LOOP_COUNT = 1000;

    private boolean mEnableLoop;
    private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

    public CustomLoopFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setEnableLoop(boolean enableLoop) {
        mEnableLoop = enableLoop;
    }

    public int getRealPosition(int position) {
        int total = onGetTotalPage();
        return mEnableLoop && total > 0 ? position % total : position;
    }

    /** The fragment at this pager position, or null when it is not instantiated. */
    public Fragment getFragmentAt(int pagerPosition) {
        return mFragments.get(pagerPosition);
    }

    @Override
    public Fragment getItem(int position) {
        return onCreateFragmentPageAt(getRealPosition(position));
    }

    @Override
    public int getCount() {
        return mEnableLoop ? onGetTotalPage() * LOOP_COUNT : onGetTotalPage();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return onGetPageTitle(getRealPosition(position));
    }

    protected String onGetPageTitle(int realIndex) {
        return null;
    }

    protected abstract int onGetTotalPage();

    protected abstract Fragment onCreateFragmentPageAt(int realIndex);
}
