/*
 * A fragment that builds its view once and hands the same view back on later onCreateView calls,
 * so switching stacks does not rebuild it unless retaining is turned off. The view comes from an
 * optional IFragmentShadow delegate, or from the subclass's onCreateFragmentView when the delegate
 * returns null. After a build, onFragmentViewCreated runs and must reach the base implementation.
 * The init callback, the shadow and the registered retained-view listeners are then notified in
 * that order. The shadow also receives resume, pause, stop, destroy, back-key and click events,
 * and onDestroy recycles the view and drops every delegate.
 */
package com.soldarix.lib.kbase.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.soldarix.lib.kbase.utils.Log;
import com.soldarix.lib.kbase.utils.RecycleUtils;

import java.util.ArrayList;

/**
 * {@link com.soldarix.lib.kbase.fragment.BaseFragment} implement with allows retain view of fragment when implement {@link #onCreateFragmentView(LayoutInflater, ViewGroup, Bundle)}<br/>
 * You can override {@link #onFragmentViewCreated(Bundle, View)} method to do further more works: findviewbyId(),...<br/>
 * <br/>
 * <b>Note</b>: When you override {@link #onFragmentViewCreated(Bundle, View)}, you have to call:<br/>
 *   +  {@code super.onFragmentViewCreated()} in that method.
 */
public abstract class BaseFragmentRetainedView extends BaseFragment {
    /**
     * A listener of this subtype also receives onFragmentViewCreated, but only when the view is
     * actually built, not when a retained view is reused.
     */
    public interface IFragmentRetainedViewLifecycleCallback extends BaseFragment.IFragmentLifecyleCallback {
        void onFragmentViewCreated(BaseFragmentRetainedView fragment, Bundle savedInstanceState, View fragmentView);
    }

    /**
     * A one-shot set-up callback covering creation, view building and onActivityCreated.
     */
    public interface IFragmentInitCallback {
        void onCreate(BaseFragmentRetainedView fragment, Bundle savedInstanceState);

        void onFragmentViewCreated(BaseFragmentRetainedView fragment, Bundle savedInstanceState, View fragmentView);

        void onAttachedToActivity(BaseFragmentRetainedView fragment);
    }

    /**
     * A delegate that can supply the fragment's view and handle its events. On back-key presses
     * and clicks it is asked before the fragment's own handling.
     */
    public interface IFragmentShadow extends IFragmentInitCallback {
        View onCreateFragmentView(BaseFragmentRetainedView fragment, LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState);

        void onResume(BaseFragmentRetainedView fragment);

        void onPause(BaseFragmentRetainedView fragment);

        void onStop(BaseFragmentRetainedView fragment);

        void onDestroy(BaseFragmentRetainedView fragment);

        boolean onClickOnView(View clickedView);

        boolean onKeyBackPressed();
    }

    private View mRetainedFragmentView;
    /**
     * Set by the base onFragmentViewCreated and checked right after the call, so an override that
     * skips super throws IllegalStateException.
     */
    private boolean mIsCalledSuperOnFragmentViewCreated = false;
    protected IFragmentInitCallback mInitFragmentCallback;
    protected IFragmentShadow mFragmentShadow;
    private ArrayList<IFragmentRetainedViewLifecycleCallback> mIFragmentRetainViewCallbacks = null;
    /**
     * When false, each onCreateView builds a new view instead of reusing the stored one.
     */
    private boolean mIsRetainMainView = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mInitFragmentCallback != null) {
            mInitFragmentCallback.onCreate(this, savedInstanceState);
        }
        if (mFragmentShadow != null) {
            mFragmentShadow.onCreate(this, savedInstanceState);
        }
    }

    protected abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reuse path skips every view-created callback. The old parent is detached first
        // because a view can belong to only one parent at a time.
        if (mRetainedFragmentView != null && mIsRetainMainView) {
            ViewParent parent = mRetainedFragmentView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRetainedFragmentView);
            }
        } else {
            Log.i(getClass().getSimpleName(), "onCreateView container=" + container);
            // With retaining off, a view from an earlier call is dropped so a new one is built.
            mRetainedFragmentView = null;
            
            // The shadow gets the first chance to supply the view; a null from it falls back to
            // the subclass.
            if (mFragmentShadow != null) {
                mRetainedFragmentView = mFragmentShadow.onCreateFragmentView(this, inflater, container, savedInstanceState);
            }
            if (mRetainedFragmentView == null) {
                mRetainedFragmentView = onCreateFragmentView(inflater, container, savedInstanceState);
            }
            // This runs before any outside callback, so the subclass finishes setting up the view
            // before listeners see it.
            onFragmentViewCreated(savedInstanceState, mRetainedFragmentView);
            if (!mIsCalledSuperOnFragmentViewCreated) {
                throw new IllegalStateException("When you override [onFragmentViewCreated()], you have to call [super.onFragmentViewCreated()] in that method.");
            }
            if (mInitFragmentCallback != null) {
                mInitFragmentCallback.onFragmentViewCreated(this, savedInstanceState, mRetainedFragmentView);
            }
            if (mFragmentShadow != null) {
                mFragmentShadow.onFragmentViewCreated(this, savedInstanceState, mRetainedFragmentView);
            }
            // These listeners were added through registerLifecycleCallback, so they are notified
            // after the init callback and the shadow.
            if (mIFragmentRetainViewCallbacks != null) {
                for (IFragmentRetainedViewLifecycleCallback fragment : mIFragmentRetainViewCallbacks) {
                    fragment.onFragmentViewCreated(this, savedInstanceState, mRetainedFragmentView);
                }
            }
            
            // Motion-event splitting is turned off, so a multi-touch gesture is not spread across
            // several child views.
            if (ViewGroup.class.isInstance(mRetainedFragmentView)) {
                 ((ViewGroup) mRetainedFragmentView).setMotionEventSplittingEnabled(false);
            }
        }
        return mRetainedFragmentView;
    }

    /**
     * The stored view is searched first and getView() second. Lookups therefore work from
     * onFragmentViewCreated, before the framework has attached the view.
     */
    public View findViewById(int resId) {
        View view = null;
        if (mRetainedFragmentView != null) {
            view = mRetainedFragmentView.findViewById(resId);
        }
        if(view == null) {
            if(getView() != null) {
                return getView().findViewById(resId);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mInitFragmentCallback != null) {
            mInitFragmentCallback.onAttachedToActivity(this);
        }
        if (mFragmentShadow != null) {
            mFragmentShadow.onAttachedToActivity(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFragmentShadow != null) {
            mFragmentShadow.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFragmentShadow != null) {
            mFragmentShadow.onPause(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFragmentShadow != null) {
            mFragmentShadow.onStop(this);
        }
    }

    /**
     * True to retain the main view of Fragment when constructing the view hierarchy. False if the main view of fragment need recreate when switching between stacks, ...<br/>
     * By default, this value is TRUE;
     * 
     * @param retainMainView
     */
    public void setEnabledRetainMainView(boolean retainMainView) {
        mIsRetainMainView = retainMainView;
    }

    @Override
    public void registerLifecycleCallback(IFragmentLifecyleCallback fragment) {
        super.registerLifecycleCallback(fragment);
        // A callback of the subtype goes into both lists, so it gets the base lifecycle events and
        // the view-built event.
        if (fragment instanceof IFragmentRetainedViewLifecycleCallback) {
            if (mIFragmentRetainViewCallbacks == null) {
                mIFragmentRetainViewCallbacks = new ArrayList<IFragmentRetainedViewLifecycleCallback>();
            }
            mIFragmentRetainViewCallbacks.add((IFragmentRetainedViewLifecycleCallback) fragment);
        }
    }

    @Override
    public void unRegisterLifecycleCallback(IFragmentLifecyleCallback fragment) {
        super.unRegisterLifecycleCallback(fragment);
        // It is removed from both lists, matching registration. Only the first occurrence of a
        // duplicate is removed from each list.
        if (fragment instanceof IFragmentRetainedViewLifecycleCallback && mIFragmentRetainViewCallbacks != null) {
            mIFragmentRetainViewCallbacks.remove(fragment);
        }
    }

    public View getRetainedFragmentView() {
        return mRetainedFragmentView;
    }

    /**
     * Subclasses that override this method must call super, or onCreateView throws.
     */
    protected void onFragmentViewCreated(Bundle savedInstanceState, View fragmentView) {
        mIsCalledSuperOnFragmentViewCreated = true;
    }

    public BaseFragmentRetainedView setFragmentInitCallback(IFragmentInitCallback callback) {
        mInitFragmentCallback = callback;
        return this;
    }

    public BaseFragmentRetainedView setFragmentShadow(IFragmentShadow Shadow) {
        mFragmentShadow = Shadow;
        return this;
    }
    
    @Override
    public boolean onKeyBackPressed() {
        // The shadow is asked first, and the base handling runs only when the shadow reports the
        // event as not handled.
        if(mFragmentShadow != null && mFragmentShadow.onKeyBackPressed()) {
            return true;
        }
        return super.onKeyBackPressed();
    }

    @Override
    public boolean onClickOnView(View clickedView) {
        if(mFragmentShadow != null && mFragmentShadow.onClickOnView(clickedView)) {
            return true;
        }
        return super.onClickOnView(clickedView);
    }

    public IFragmentShadow getFragmentShadow() {
        return mFragmentShadow;
    }

    @Override
    public void onDestroy() {
        // The base destroy runs first, which stops background tasks and notifies and clears the
        // base listeners before the shadow is told.
        super.onDestroy();
        if (mFragmentShadow != null) {
            mFragmentShadow.onDestroy(this);
        }
        // The retained view is recycled and released, so a later onCreateView on this instance
        // would build a new view.
        RecycleUtils.recycle(mRetainedFragmentView, false);
        mRetainedFragmentView = null;
        if (mIFragmentRetainViewCallbacks != null) {
            mIFragmentRetainViewCallbacks.clear();
            mIFragmentRetainViewCallbacks = null;
        }
        mInitFragmentCallback = null;
        mFragmentShadow = null;
    }

}
