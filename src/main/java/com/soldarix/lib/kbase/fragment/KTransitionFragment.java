package com.soldarix.lib.kbase.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.soldarix.lib.R;
import com.soldarix.lib.kbase.activities.KActivity;
import com.soldarix.lib.kbase.activities.KActivityHelper;

/**
 * This fragment is the main extent of BaseNavigationFragment as the root fragment and provide
 * animations to open/replace next fragments view support paging mode
 */
public class KTransitionFragment extends BaseNavigationFragment {
    /** Animation mode of transition between two fragments when they open/replace. */
    /**
     * No using any animation(if it's opening, when open next child view it open directly, when
     * closing child view it close directly too)
     */
    public static final int TRANSITION_ANIMMATE_NONE = 0;

    /**
     * Next fragment will come from right side, top fragment & previous fragment will move out from
     * left side.
     */
    public static final int TRANSITION_PAGING_FORWARD = 1;

    /**
     * Next/top fragment will come from left side, top fragment & next fragment will move out from
     * right side.
     */
    public static final int TRANSITION_PAGING_BACKWARD = 2;

    /**
     * Next/top fragment will slide to center from bottom to top, animation is overlay compare to
     * parent fragment.
     */
    public static final int TRANSITION_PAGING_OVERLAY_BOTTOM_UP = 3;

    /**
     * Held until onDestroy and consulted each time the root fragment must be created.
     */
    private KOnCreateRootFragmentFactory mCreateRootFragmentFactory;

    /**
     * Set a notification object when requires to create root fragment of navigation fragment view.
     *
     * @param fragmentFactory an object to create root fragment.
     */
    public void setOnCreateRootFragmentFactory(KOnCreateRootFragmentFactory fragmentFactory) {
        mCreateRootFragmentFactory = fragmentFactory;
    }

    /**
     * do create root fragment for navigation fragment view.
     */
    @Override
    protected Fragment onCreateRootFragment() {
        // With no factory set, no root fragment is created and null is returned.
        return mCreateRootFragmentFactory == null ? null : mCreateRootFragmentFactory.onCreateRootFragment();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so this fragment no longer holds the factory; a later
        // onCreateRootFragment call returns null.
        mCreateRootFragmentFactory = null;
    }

    /**
     * get current activity helper instance
     */
    public KActivityHelper getActivityHelper() {
        // Assumes the host activity is a KActivity whose helper is a KActivityHelper; otherwise
        // the cast throws. It also throws while the fragment is detached, because getActivity() is
        // then null.
        return (KActivityHelper) ((KActivity) getActivity()).getActivityHelper();
    }

    /**
     * Do handle activity result to resending to the current fragment on the stack view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment on top of the stack receives the result. With an empty stack the
        // result is dropped after super has handled it.
        Fragment fragment = getCurrentChildFragmentOnStack();
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Supplies the root fragment of the navigation stack. It may be called again after the view is
     * recreated, so it should return a new fragment each time.
     */
    public interface KOnCreateRootFragmentFactory {
        /**
         * The method is implemented to require a corresponding implementation object so that it
         * returns a fragment of the root node of a stack of fragments of navigation fragment view.
         * <p/>
         *
         * @return a fragment of the root node to the stack view.
         */
        Fragment onCreateRootFragment();
    }

    /**
     * open next fragment using the forward paging animation
     *
     * @param nextFragment
     */
    @Override
    public void openNextFragment(Fragment nextFragment) {
        openNextFragment(nextFragment, TRANSITION_PAGING_FORWARD);
    }

    /**
     * replace a top fragment to next fragment without using paging animation
     *
     * @param nextFragment
     */
    @Override
    public void replaceTopFragment(Fragment nextFragment) {
        // -1 falls through to the no-animation branch, the same as TRANSITION_ANIMMATE_NONE. This
        // differs from openNextFragment(Fragment) and replaceFragment(Fragment), which default to
        // forward paging.
        replaceTopFragment(nextFragment, -1);
    }

    /**
     * replace a top fragment to next fragment using the given transition mode
     *
     * @param nextFragment
     * @param changeMode   {@link #TRANSITION_ANIMMATE_NONE} for do navigating without any
     *                     animation, {@link #TRANSITION_PAGING_FORWARD} for do navigating with
     *                     paging animation replace top fragment from right side,
     *                     {@link #TRANSITION_PAGING_BACKWARD} for do navigating with paging
     *                     animation replace top fragment from left side
     */
    public void replaceTopFragment(Fragment nextFragment, int changeMode) {
        // Maps a mode to four animation ids in the same order used with setCustomAnimations below.
        // Forward slides the new fragment in while the old one slides out, and pops reverse that.
        // Any value other than 1, 2 or 3, including 0 and -1, passes -1 for all four ids, which is
        // how this class asks for no animation.
        if (changeMode == TRANSITION_PAGING_FORWARD)
            replaceTopFragment(nextFragment,
                    R.anim.kbase_slide_left_in,
                    R.anim.kbase_slide_left_out,
                    R.anim.kbase_slide_right_in,
                    R.anim.kbase_slide_right_out);
        else if (changeMode == TRANSITION_PAGING_BACKWARD)
            replaceTopFragment(nextFragment,
                    R.anim.kbase_slide_right_in,
                    R.anim.kbase_slide_right_out,
                    R.anim.kbase_slide_left_in,
                    R.anim.kbase_slide_left_out);
        else if (changeMode == TRANSITION_PAGING_OVERLAY_BOTTOM_UP)
            replaceTopFragment(nextFragment,
                    R.anim.kbase_slide_in_overlay_bottom_to_up,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    R.anim.kbase_slide_out_overlay_bottom_to_down);
        else
            replaceTopFragment(nextFragment, -1, -1, -1, -1);
    }

    /**
     * open next fragment using the given transition mode
     *
     * @param pagingTransitionMode {@link #TRANSITION_ANIMMATE_NONE} for do navigating without any
     *                             animation, {@link #TRANSITION_PAGING_FORWARD} for do navigating
     *                             with paging animation from right side,
     *                             {@link #TRANSITION_PAGING_BACKWARD} for do navigating with paging
     *                             animation from left side
     */
    public void openNextFragment(Fragment nextFragment, int pagingTransitionMode) {
        // REQUEST_CODE_DEFAULT is passed when the caller gives no request code.
        openNextFragment(REQUEST_CODE_DEFAULT, nextFragment, pagingTransitionMode);
    }

    /**
     * open next fragment using the given transition mode
     *
     * @param pagingTransitionMode {@link #TRANSITION_ANIMMATE_NONE} for do navigating without any
     *                             animation, {@link #TRANSITION_PAGING_FORWARD} for do navigating
     *                             with paging animation from right side,
     *                             {@link #TRANSITION_PAGING_BACKWARD} for do navigating with paging
     *                             animation from left side
     */
    public void openNextFragment(int requestCode, Fragment nextFragment, int pagingTransitionMode) {
        // Same mode-to-animation mapping as replaceTopFragment(Fragment, int). requestCode is
        // passed through unchanged.
        if (pagingTransitionMode == TRANSITION_PAGING_FORWARD)
            openNextFragment(requestCode, nextFragment,
                    R.anim.kbase_slide_left_in,
                    R.anim.kbase_slide_left_out,
                    R.anim.kbase_slide_right_in,
                    R.anim.kbase_slide_right_out);
        else if (pagingTransitionMode == TRANSITION_PAGING_BACKWARD)
            openNextFragment(requestCode, nextFragment,
                    R.anim.kbase_slide_right_in,
                    R.anim.kbase_slide_right_out,
                    R.anim.kbase_slide_left_in,
                    R.anim.kbase_slide_left_out);
        else if (pagingTransitionMode == TRANSITION_PAGING_OVERLAY_BOTTOM_UP)
            openNextFragment(requestCode, nextFragment,
                    R.anim.kbase_slide_in_overlay_bottom_to_up,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    R.anim.kbase_slide_out_overlay_bottom_to_down);
        else
            openNextFragment(requestCode, nextFragment, -1, -1, -1, -1);
    }

    /**
     * replace a top fragment to next fragment using the forward paging animation.
     *
     * @param nextFragment
     */
    @Override
    public void replaceFragment(Fragment nextFragment) {
        // Unlike replaceTopFragment(Fragment), this default uses forward paging.
        replaceFragment(nextFragment, TRANSITION_PAGING_FORWARD);
    }

    /**
     * replace a top fragment to next fragment using paging animation.
     *
     * @param nextFragment
     * @param changeMode   {@link #TRANSITION_ANIMMATE_NONE} for do navigating without any
     *                     animation, {@link #TRANSITION_PAGING_FORWARD} for do navigating with
     *                     paging animation replace top fragment from right side,
     *                     {@link #TRANSITION_PAGING_BACKWARD} for do navigating with paging
     *                     animation replace top fragment from left side
     */
    public void replaceFragment(Fragment nextFragment, int changeMode) {
        // Same mode-to-animation mapping as replaceTopFragment(Fragment, int).
        if (changeMode == TRANSITION_PAGING_FORWARD)
            replaceFragment(nextFragment,
                    R.anim.kbase_slide_left_in,
                    R.anim.kbase_slide_left_out,
                    R.anim.kbase_slide_right_in,
                    R.anim.kbase_slide_right_out);
        else if (changeMode == TRANSITION_PAGING_BACKWARD)
            replaceFragment(nextFragment,
                    R.anim.kbase_slide_right_in,
                    R.anim.kbase_slide_right_out,
                    R.anim.kbase_slide_left_in,
                    R.anim.kbase_slide_left_out);
        else if (changeMode == TRANSITION_PAGING_OVERLAY_BOTTOM_UP)
            replaceFragment(nextFragment,
                    R.anim.kbase_slide_in_overlay_bottom_to_up,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    R.anim.kbase_slide_out_overlay_bottom_to_down);
        else
            replaceFragment(nextFragment, -1, -1, -1, -1);
    }

    /**
     * Set open and close animation when call open next view fragment and close current view
     * fragment.
     *
     * @param ft object an FragmentTransaction to do the next animation performance when
     *           opening/closing views fragment.
     */
    public static void setupPagingRight2LeftAnimation(FragmentTransaction ft) {
        // These four ids must stay in step with the TRANSITION_PAGING_FORWARD branches in this
        // class; setupPagingLeft2RightAnimation mirrors TRANSITION_PAGING_BACKWARD. The order is
        // enter, exit, pop enter, pop exit.
        ft.setCustomAnimations(R.anim.kbase_slide_left_in,
                R.anim.kbase_slide_left_out,
                R.anim.kbase_slide_right_in,
                R.anim.kbase_slide_right_out);
    }

    /**
     * Set open and close animation when call open next view fragment and close current view
     * fragment.
     *
     * @param ft object an FragmentTransaction to do the next animation performance when
     *           opening/closing views fragment.
     */
    public static void setupPagingLeft2RightAnimation(FragmentTransaction ft) {
        ft.setCustomAnimations(R.anim.kbase_slide_right_in,
                R.anim.kbase_slide_right_out,
                R.anim.kbase_slide_left_in,
                R.anim.kbase_slide_left_out);
    }
}
