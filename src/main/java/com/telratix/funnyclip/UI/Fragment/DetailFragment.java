/*
 * Created through newInstance, which stores the tapped row position in the arguments. Its body is
 * a KViewPager whose MyPagerAdapter gets the list adapter's current row count and then opens at
 * the stored position. BaseFragment.mAdapter must already be set, so the list screen has to build
 * its view first.
 */
package com.telratix.funnyclip.UI.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.soldarix.lib.kbase.fragment.KScreenFragment;
import com.soldarix.lib.kui.views.KViewPager;
import com.telratix.funnyclip.Adapter.MyPagerAdapter;
import com.telratix.funnyclip.R;

/**
 * The detail screen: the list's articles in a pager, opened at the tapped row.
 */
public class DetailFragment extends KScreenFragment {
    private static final String KEY_POSITION = "position";

    public static DetailFragment newInstance(int position) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
        KViewPager viewPager = (KViewPager) inflater.inflate(R.layout.fragment_detail, null);
        MyPagerAdapter adapter = new MyPagerAdapter(viewPager, getActivity());
        // The page count is read once, while the view is built, from the shared list adapter.
        adapter.setCount(BaseFragment.mAdapter.getCount(), false);
        viewPager.setAdapter(adapter);
        // Set after the adapter, so the pager already knows how many pages the position can fall
        // in.
        viewPager.setCurrentItem(getArguments().getInt(KEY_POSITION));
        return viewPager;
    }
}
