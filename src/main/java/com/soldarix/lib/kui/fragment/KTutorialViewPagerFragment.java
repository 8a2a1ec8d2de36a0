/*
 * An image pager for tutorials that keeps a dot indicator in step with it. The indicator's count
 * is set once the fragment view exists and again whenever setPageCount runs. Its selection follows
 * each selected page. Every page is a fresh ImageView filled from the resource that the subclass
 * returns for that index.
 */
package com.soldarix.lib.kui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.soldarix.lib.R;
import com.soldarix.lib.kui.views.CircleIndicatorView;

public abstract class KTutorialViewPagerFragment extends KImageViewPagerFragment {
    protected CircleIndicatorView mIndicatorView;

    public KTutorialViewPagerFragment() {
        super();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.kui_viewpager_with_indicator;
    }

    @Override
    protected void onBodyViewCreated(Bundle savedInstanceState, View bodyView) {
        super.onBodyViewCreated(savedInstanceState, bodyView);
        // The callbacks below use the indicator without a null check, so the layout must contain
        // R.id.indicator.
        mIndicatorView = (CircleIndicatorView) findViewById(R.id.indicator);
    }

    @Override
    protected void onFragmentViewCreated(Bundle savedInstanceState, View fragmentView) {
        super.onFragmentViewCreated(savedInstanceState, fragmentView);
        // The count comes from getTotalPage at this point; later changes must go through
        // setPageCount.
        mIndicatorView.setCount(getTotalPage());
    }

    @Override
    protected void onPageSelected(int currentPosition) {
        super.onPageSelected(currentPosition);
        mIndicatorView.setSelectedIndex(currentPosition);
    }

    @Override
    protected void loadImageViewAt(ImageView imageView, int position) {
        imageView.setImageResource(getTutorialImageRes(position));
    }

    @Override
    protected ImageView.ScaleType getImageScaleType() {
        // FIT_XY stretches each image to the page and ignores its aspect ratio.
        return ImageView.ScaleType.FIT_XY;
    }

    @Override
    protected ImageView onCreateImageViewAtPage(int pageIndex) {
        return new ImageView(getContext());
    }

    @Override
    public void setPageCount(int pageCount, boolean reset) {
        super.setPageCount(pageCount, reset);
        // The count is forwarded after the base update, so the dots match the new page total.
        mIndicatorView.setCount(pageCount);
    }

    public CircleIndicatorView getIndicatorView() {
        return mIndicatorView;
    }

    /**
     * method get image resource at page
     *
     * @param pageIndex index that required resource
     * @return resource id
     */
    protected abstract int getTutorialImageRes(int pageIndex);

}
