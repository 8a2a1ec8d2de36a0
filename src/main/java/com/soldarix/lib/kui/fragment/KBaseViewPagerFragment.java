/*
 * Hosts a ViewPager whose adapter is supplied by the subclass. It can also wire optional previous
 * and next buttons that step one page at a time and hide at either end. onCreateBodyView creates
 * the pager and adapter and attaches the page listener. onBodyViewCreated wires the buttons, and
 * onFragmentViewCreated selects the start page. Each page selection updates mCurrentPageIndex,
 * calls the onPageSelected hook, notifies KViewPagerListener with the previous and new index, and
 * refreshes the arrows.
 */
package com.soldarix.lib.kui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.fragment.KScreenFragment;
import com.soldarix.lib.kbase.utils.Log;

public abstract class KBaseViewPagerFragment<Adapter extends PagerAdapter>
        extends KScreenFragment {
    public interface KViewPagerListener {
        public void onViewPagerSelectedPage(int previousPosition, int currentPosition);
    }

    protected ViewPager mViewPager;
    protected Adapter mAdapter;
    protected KViewPagerListener mListener;
    /**
     * Tracks the last selected page only to report the previous index to the listener. Its
     * starting 0 makes the first report read as 0 to the start page.
     */
    protected int mCurrentPageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setOnViewPagerListener(KViewPagerListener listener) {
        mListener = listener;
    }

    protected abstract Adapter onCreateAdapter();

    protected int getLayoutResId() {
        return R.layout.kui_viewpager;
    }

    @Override
    protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = null;
        // A subclass may supply its own pager. Otherwise the default layout is inflated, and it
        // must contain R.id.viewpager.
        ViewPager result = onCreateViewPager(inflater, savedInstanceState);
        view = result;
        mViewPager = result;
        if (mViewPager == null) {
            view = inflater.inflate(getLayoutResId(), null);
            mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        }

        mAdapter = onCreateAdapter();
        mViewPager.setAdapter(mAdapter);
        onViewPagerCreated(savedInstanceState, mViewPager);

        // Attached after the adapter and onViewPagerCreated hook, so page changes made during
        // setup are not reported.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        return view;
    }

    @Override
    protected void onBodyViewCreated(Bundle savedInstanceState, View contentView) {
        super.onBodyViewCreated(savedInstanceState, contentView);
        // -1 is the default id from getPrevBtnId and getNextBtnId for a subclass that provides no
        // buttons. A missing button is simply not wired.
        if (findViewById(getPrevBtnId()) != null) {
            findViewById(getPrevBtnId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPrevBtn(v);
                }
            });
        }

        if (findViewById(getNextBtnId()) != null) {
            findViewById(getNextBtnId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickNextBtn(v);
                }
            });
        }

        updateArrows();
    }

    @Override
    protected void onFragmentViewCreated(Bundle savedInstanceState, View contentView) {
        super.onFragmentViewCreated(savedInstanceState, contentView);
        setSelectedPage(getDefaultStartPageIndex());

        // Selecting page 0 on a fresh pager does not fire onPageSelected, so fire it here
        if (getDefaultStartPageIndex() == 0) {
            mOnPageChangeListener.onPageSelected(0);
        }
    }

    protected int getDefaultStartPageIndex() {
        return 0;
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    protected ViewPager onCreateViewPager(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    public int getCurrentPageIndex() {
        // Reads the live pager position rather than mCurrentPageIndex, so it is correct even
        // before onPageSelected fires.
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            KBaseViewPagerFragment.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected pos: " + position);
            int prevPageIndex = mCurrentPageIndex;
            mCurrentPageIndex = position;
            KBaseViewPagerFragment.this.onPageSelected(position);
            if (mListener != null) {
                mListener.onViewPagerSelectedPage(prevPageIndex, position);
            }

            updateArrows();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            KBaseViewPagerFragment.this.onPageScrollStateChanged(state);
        }
    };

    protected void onPageSelected(int currentPosition) {
    }

    protected void onPageScrolled(int currentPosition, float offset, int offsetPixel) {
    }

    protected void onPageScrollStateChanged(int state) {
    }

    protected void onViewPagerCreated(Bundle savedInstanceState, ViewPager viewPager) {
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public int getTotalPage() {
        return onGetTotalPage();
    }

    abstract protected int onGetTotalPage();

    protected String onGetPageTitle(int position) {
        return null;
    }

    public void setSelectedPage(int pageIndex) {
        Log.d(TAG, "setSelectedPage: " + pageIndex);
        // Always scrolls smoothly. Callers need the pager built by onCreateBodyView, since
        // mViewPager is not null-checked here.
        mViewPager.setCurrentItem(pageIndex, true);
    }

    protected int getPrevBtnId() {
        return -1;
    }

    protected int getNextBtnId() {
        return -1;
    }

    public void notifyDataSetChanged() {
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();

            // The page count may have changed, so the arrows are recomputed.
            updateArrows();
        }
    }

    /**
     * INVISIBLE keeps the buttons' layout space. With 3 pages: index 0 hides previous, index 2
     * hides next since 2 < 2 is false. With 0 pages both are hidden.
     */
    protected void updateArrows() {
        View preBtn = findViewById(getPrevBtnId());
        View nextBtn = findViewById(getNextBtnId());
        if (preBtn == null && nextBtn == null) {
            return;
        }
        int size = getTotalPage();

        if (preBtn != null) {
            preBtn.setVisibility(getCurrentPageIndex() == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        if (nextBtn != null) {
            nextBtn.setVisibility(
                    (getCurrentPageIndex() < (size - 1)) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void onClickPrevBtn(View prevBtn) {
        if (getCurrentPageIndex() > 0) {
            setSelectedPage(getCurrentPageIndex() - 1);

        }
    }

    protected void onClickNextBtn(View nextBtn) {
        // With 5 pages, index 3 moves to 4; at index 4, 4 < 4 fails and nothing happens.
        if (getCurrentPageIndex() < getTotalPage() - 1) {
            setSelectedPage(getCurrentPageIndex() + 1);
        }
    }

}
