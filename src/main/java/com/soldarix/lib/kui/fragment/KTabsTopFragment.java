/*
 * The top-tab variant of the bottom tab fragment: it supplies its own layout and ids, and pads the
 * content view at the top by the tab height instead of at the bottom.
 */
package com.soldarix.lib.kui.fragment;

import android.view.ViewGroup;

import com.soldarix.lib.R;

public abstract class KTabsTopFragment extends KTabsBottomFragment {
    /**
     * get resource for tab fragment
     */
    @Override
    protected TabsFragmentConfig getTabsFragmentConfig() {
        int tabHostId = R.id.comm_tabTop_tabHost;
        int tabContentId = R.id.comm_tabTop_realTabContent;
        return new TabsFragmentConfig(R.layout.kui_tabs_fragment_top, tabHostId, tabContentId);
    }

    @Override
    public void setEnableTabOverLay(boolean isOverLay) {
        // Mirrors the bottom version on the other edge: top padding is the tab height, or 0 in
        // overlay mode, and the other sides are kept.
        mEnableTabOverlay = isOverLay;
        if (mContentTabView != null) {
            int left = mContentTabView.getPaddingLeft();
            int top = getTabHeight();
            int right = mContentTabView.getPaddingRight();
            int bottom = mContentTabView.getPaddingBottom();

            if (mEnableTabOverlay) {
                top = 0;
            }

            mContentTabView.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public ViewGroup getTabParentLayout() {
        // Uses the top layout's parent id; gives null if it is absent.
        return (ViewGroup) getBodyView().findViewById(R.id.comm_tabTop_parentLayout);
    }
}
