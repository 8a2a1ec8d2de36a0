/*
 * Navigation operations on a stack of child fragments. Open pushes a child with an optional
 * request code and animations, replace swaps the root and clears the stack, replace-top swaps the
 * top child, and the back calls pop to the previous child, a named class or the root, passing
 * result objects along.
 */
package com.soldarix.lib.kbase.fragment;

import android.support.v4.app.Fragment;

public interface FragmentTransitionController {

    void openNextFragment(Fragment nextFragment);

    void openNextFragment(Fragment nextFragment, int animationEnter, int animationExit, int animationPopEnter, int animationPopExit);

    void openNextFragment(int requestCode,
                          Fragment nextFragment,
                          int animationEnter,
                          int animationExit,
                          int animationPopEnter,
                          int animationPopExit);

    void openNextFragment(int requestCode, Fragment nextFragment);

    void replaceFragment(Fragment newFragment);

    void replaceFragment(Fragment newFragment, int animationEnter, int animationExit, int animationPopEnter, int animationPopExit);

    void replaceTopFragment(Fragment newFragment);

    void replaceTopFragment(Fragment newFragment, int animationEnter, int animationExit, int animationPopEnter, int animationPopExit);

    /**
     * In BaseNavigationFragment these return false when nothing was popped or the call was
     * deferred.
     */
    boolean backToPreviousFragment(boolean animationBackStack, Object... resultData);

    boolean backToFragment(Class<?> fragmentClass, Object ... resultData);

    boolean backToRootFragment(boolean immediate, Object... resultData);

    Fragment getCurrentChildFragmentOnStack();
}
