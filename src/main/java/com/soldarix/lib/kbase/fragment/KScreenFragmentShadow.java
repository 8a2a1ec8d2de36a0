/*
 * Empty default implementations of the KScreenFragment shadow callbacks, so a subclass overrides
 * only the hooks it needs. onCreate stores the fragment as a KScreenFragment and onDestroy clears
 * it. Between those two calls the helper methods forward to the fragment; outside them they return
 * null.
 */
package com.soldarix.lib.kbase.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldarix.lib.kbase.views.NavigationBarViewHolder;

public class KScreenFragmentShadow implements KScreenFragment.IKScreenFragmentShadow {

    protected KScreenFragment mFragment;

    protected NavigationBarViewHolder getNavigationBar() {
        return mFragment == null ? null : mFragment.getNavigationBar();
    }

    protected FragmentActivity getActivity() {
        return mFragment == null ? null : mFragment.getActivity();
    }

    @Override
    public void onCreate(BaseFragmentRetainedView fragment, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the fragment passed in is not a KScreenFragment.
        mFragment = (KScreenFragment) fragment;
    }

    @Override
    public void onAttachedToActivity(BaseFragmentRetainedView fragment) {

    }

    @Override
    public void onResume(BaseFragmentRetainedView fragment) {

    }

    @Override
    public void onPause(BaseFragmentRetainedView fragment) {

    }

    @Override
    public void onStop(BaseFragmentRetainedView fragment) {

    }

    @Override
    public void onDestroy(BaseFragmentRetainedView fragment) {
        // Once the reference is released, getActivity, getString, getContext and getNavigationBar
        // all return null.
        mFragment = null;
    }

    @Override
    public View onCreateFragmentView(BaseFragmentRetainedView fragmentRetainView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onFragmentViewCreated(BaseFragmentRetainedView fragment, Bundle savedInstanceState, View view) {

    }

    @Override
    public View onCreateBodyView(KScreenFragment fragment, LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onBodyViewCreated(KScreenFragment fragment, Bundle savedInstanceState, View view) {

    }

    @Override
    public NavigationBarViewHolder onCreateNavigationBar(KScreenFragment fragment) {
        return null;
    }

    @Override
    public boolean onKeyBackPressed() {
        return false;
    }

    @Override
    public boolean onClickOnView(View v) {
        return false;
    }

    public String getString(int resId) {
        // Returns null without a resource lookup when not attached; otherwise Fragment.getString
        // throws for an unknown id.
        return mFragment == null ? null :  mFragment.getString(resId);
    }

    public Context getContext() {
        return mFragment == null ? null : mFragment.getContext();
    }

    /**
     * Null before onCreate and after onDestroy.
     */
    public KScreenFragment getFragment() {
        return mFragment;
    }
}
