/*
 * A base fragment that logs its lifecycle and forwards each main lifecycle event to any registered
 * IFragmentLifecyleCallback listeners. It keeps its own paused, stopped, destroyed and
 * being-recreated flags for subclasses to query. In onCreate it builds a BackgroundTaskManager
 * whose three hooks call back into this fragment's overridable AsyncTaskCallback methods. That
 * manager is destroyed in onDestroy, which also notifies the listeners and then drops them. A
 * request code identifying how the fragment was opened survives recreation through the saved-state
 * bundle.
 */
package com.soldarix.lib.kbase.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.soldarix.lib.kbase.manager.BackgroundTaskManager;
import com.soldarix.lib.kbase.task.AsyncTaskCallback;
import com.soldarix.lib.kbase.task.BaseAsyncTask;
import com.soldarix.lib.kbase.utils.Log;

import java.util.ArrayList;

/**
 * Base class to implement all of fragment class
 */
public abstract class BaseFragment extends Fragment implements AsyncTaskCallback {

    /**
     * Observer interface through which outside objects take part in this fragment's lifecycle.
     * Each method receives the fragment that raised the event.
     */
    public interface IFragmentLifecyleCallback {
        void onCreate(BaseFragment fragment, Bundle savedInstanceState);

        void onAttach(BaseFragment fragment, Activity activity);

        void onViewCreated(BaseFragment fragment, View view, Bundle savedInstanceState);

        void onViewStateRestored(BaseFragment fragment, Bundle savedInstanceState);

        void onActivityResult(BaseFragment fragment, int requestCode, int resultCode, Intent data);

        void onResume(BaseFragment fragment);

        void onPause(BaseFragment fragment);

        void onStart(BaseFragment fragment);

        void onStop(BaseFragment fragment);

        void onDestroy(BaseFragment fragment);

        void onConfigurationChanged(BaseFragment fragment, Configuration newConfig);
    }

    protected String TAG = getClass().getSimpleName();

    public static final int REQUEST_CODE_DEFAULT = -1;
    public static final int REQUEST_CODE_BACK_FROM_TOP = 0x55;
    /**
     * Set to true in onSaveInstanceState and set back to false in onViewCreated and onResume. It
     * is therefore true only between a state save and the next view creation or resume.
     */
    private boolean mIsBeingRecreateFragment = false;
    /**
     * This is null until onCreate runs, so getTaskManager(), exitEarly() and onDestroy depend on
     * onCreate having run first.
     */
    private BackgroundTaskManager mTaskManager;
    private boolean mDisallowStackTransitionAnimation = false;
    private boolean mIsPaused = false;
    private boolean mIsStopped = false;
    private boolean mIsDestroyed = false;
    /**
     * Saved in onSaveInstanceState and read back in onCreate under the same key, so a recreated
     * fragment keeps the code it was opened with.
     */
    private int mRequestCode = REQUEST_CODE_DEFAULT;
    /**
     * Lazily created on the first registration. Because it is an ArrayList, a listener registered
     * twice is called twice, and one unregister call removes only one of the entries.
     */
    protected ArrayList<IFragmentLifecyleCallback> mIFragmentCallbacks = null;
    /**
     * Taken from the activity's decor view when that view already has a handler; otherwise a new
     * Handler is created on the thread running onCreate.
     */
    protected Handler mHandler;

    public void registerLifecycleCallback(IFragmentLifecyleCallback fragment) {
        if (mIFragmentCallbacks == null) {
            mIFragmentCallbacks = new ArrayList<IFragmentLifecyleCallback>();
        }
        mIFragmentCallbacks.add(fragment);
    }

    public void unRegisterLifecycleCallback(IFragmentLifecyleCallback fragment) {
        if (mIFragmentCallbacks != null) {
            mIFragmentCallbacks.remove(fragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate Fragment");
        mIsDestroyed = false;
        // getActivity() must be non-null here, because the handler lookup goes through the
        // activity's window.
        mHandler = getActivity().getWindow().getDecorView().getHandler();
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (savedInstanceState != null) {
            // This key has to match the one written in onSaveInstanceState. When the key is
            // absent, the code falls back to REQUEST_CODE_DEFAULT.
            final String KEY = "key_request_code_used_to_open_fragment";
            mRequestCode = savedInstanceState.getInt(KEY, REQUEST_CODE_DEFAULT);
        }
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback fragment : mIFragmentCallbacks) {
                fragment.onCreate(this, savedInstanceState);
            }
        }
        
        // Each hook of the manager calls the matching method on this fragment, so subclasses do
        // their background work by overriding onPreDoInBackgroundTask, onDoInBackgroundTask and
        // onBackgroundTaskResult.
        mTaskManager = new BackgroundTaskManager() {
            @Override
            public void onPreDoInBackgroundTask(BaseAsyncTask currentAsyncTask, int taskId, Object inputParameter) {
                BaseFragment.this.onPreDoInBackgroundTask(currentAsyncTask, taskId, inputParameter);
            }

            @Override
            public Object onDoInBackgroundTask(BaseAsyncTask currentAsyncTask, int taskId, Object inputParameter) {
                return BaseFragment.this.onDoInBackgroundTask(currentAsyncTask, taskId, inputParameter);
            }
            
            @Override
            public void onBackgroundTaskResult(BaseAsyncTask currentAsyncTask, int taskId, Object inputParameter, Object result) {
                BaseFragment.this.onBackgroundTaskResult(currentAsyncTask, taskId, inputParameter, result);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback fragment : mIFragmentCallbacks) {
                fragment.onAttach(this, activity);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView container=" + container);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i(TAG, "onViewStateRestored ");
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback fragment : mIFragmentCallbacks) {
                fragment.onViewStateRestored(this, savedInstanceState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy mIsBeingRecreateFragment=" + mIsBeingRecreateFragment);
        // The flag is set before the task manager is torn down, so code that checks isDestroyed()
        // during teardown already sees true.
        mIsDestroyed = true;
        getTaskManager().destroy();
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback fragment : mIFragmentCallbacks) {
                fragment.onDestroy(this);
            }
            // Listeners are told about the destroy first and are then dropped, so they are not
            // called again if this instance is reused.
            mIFragmentCallbacks.clear();
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Resuming means the fragment is neither paused nor stopped, and any pending recreation
        // has completed.
        mIsPaused = false;
        mIsStopped = false;
        mIsBeingRecreateFragment = false;
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback fragment : mIFragmentCallbacks) {
                fragment.onResume(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        mIsPaused = true;
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback fragment : mIFragmentCallbacks) {
                fragment.onPause(this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback fragment : mIFragmentCallbacks) {
                fragment.onStart(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        mIsStopped = true;
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback fragment : mIFragmentCallbacks) {
                fragment.onStop(this);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new view means the fragment is visible again after a stop, and any recreation is now
        // finished.
        mIsStopped = false;
        mIsBeingRecreateFragment = false;
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated view=" + view);
        view.requestLayout();
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback fragment : mIFragmentCallbacks) {
                fragment.onViewCreated(this, view, savedInstanceState);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged");
        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback fragment : mIFragmentCallbacks) {
                fragment.onConfigurationChanged(this, newConfig);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mIFragmentCallbacks != null) {
            for (IFragmentLifecyleCallback fragment : mIFragmentCallbacks) {
                fragment.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

    static final Interpolator DECELERATE_CUBIC = new DecelerateInterpolator(1.5f);

    static final int ANIM_DUR = 500;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // When set, stack transitions become a plain fade. For example, an entering fragment fades
        // from alpha 0 to 1 over ANIM_DUR (500 ms) with a decelerating curve, while an exiting one
        // runs 1 to 0 with duration 0 and so vanishes at once.
        if (mDisallowStackTransitionAnimation) {
            float fromAlpha = 1;
            float toAlpha = 0;
            int duration = 0;
            if (enter) {
                fromAlpha = 0;
                toAlpha = 1;
                duration = ANIM_DUR;
            }
            animation = new AlphaAnimation(fromAlpha, toAlpha);
            animation.setInterpolator(DECELERATE_CUBIC);
            animation.setDuration(duration);
        }
        // A null return leaves the transition to the framework's default handling.
        return animation;
    }

    /**
     * Display FullScreen without status bar. 
     */
    public void setDisplayFullScreen(boolean fullScreenEnable) {
        Activity activity = getActivity();
        if(activity != null) {
            if (fullScreenEnable) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The opposite flag is cleared in each branch so that the two window flags never
                // both stay set.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
    
    public void onPrepareToBackPreviousFragment() {
        Log.i(TAG, "onPrepareToBackPreviousFragment");
    }

    /**
     * Default does nothing beyond logging. Subclasses override it to receive the request code and
     * results handed back by a fragment closed above them.
     */
    public void onBackFromNextFragment(int requestCode, Object... resultData) {
        Log.i(TAG, "onBackFromNextFragment requestCode=" + requestCode + ",resultData=" + resultData);
    }
    
    public void requestDisallowStackTransitionAnimation(boolean disallow) {
        mDisallowStackTransitionAnimation = disallow;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TAG, "onHiddenChanged hidden=" + hidden);
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    public boolean isStopped() {
        return mIsStopped;
    }

    /**
     * This also reports true once the fragment is detached from its activity, even before
     * onDestroy runs.
     */
    public boolean isDestroyed() {
        return mIsDestroyed || getActivity() == null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState mIsBeingRecreateFragment=" + mIsBeingRecreateFragment);
        final String KEY = "key_request_code_used_to_open_fragment";
        outState.putInt(KEY, mRequestCode);

        // Set after the state is written, which marks that a later onCreate may be a restoration.
        // The flag is cleared again in onViewCreated and onResume.
        mIsBeingRecreateFragment = true;
    }

    /**
     * Determine whether fragment is recreated by Activity with fragment state or not
     */
    public boolean isBeingReCreateFragment() {
        return mIsBeingRecreateFragment;
    }

    /**
     * The transaction runs on the child fragment manager, so the container must be inside this
     * fragment's own view. The back-stack entry is named after the new fragment's class.
     */
    public void replaceFragment(Fragment replaceingFragment, int containerId, boolean isAddToBackStack) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(containerId, replaceingFragment);
        if (isAddToBackStack) {
            ft.addToBackStack(replaceingFragment.getClass().getName());
        }
        ft.commit();
    }

    /**
     * Get the request code used to open this fragment.
     */
    public int getOpenFragmentWithRequestCode() {
        return mRequestCode;
    }

    /**
     * Set the request code used to open this fragment.
     * 
     * @param requestCode
     */
    public void setOpenFragmentWithRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    /**
     * Called when the back key is pressed.
     * 
     * @return true if the back key was handled
     */
    public boolean onKeyBackPressed() {
        return false;
    }
    
    private OnCickOnFragmentView mClickOnViewCallback;

    /**
     * Specify a listener that will be called when a view within the Fragment is clicked
     */
    public void setOnClickOnViewListener(OnCickOnFragmentView listener) {
        mClickOnViewCallback = listener;
    }
    
    public interface OnCickOnFragmentView {
        boolean onClickOnView(BaseFragment fragment, View clickedView);
    }
    
    public boolean onClickOnView(View clickedView) {
        // Returns false when no listener is set; otherwise the result comes from the listener.
        return mClickOnViewCallback != null && mClickOnViewCallback.onClickOnView(this, clickedView);
    }
    
    public void exitEarly() {
        getTaskManager().stopAllBackgroundTasks();
    }

    public void finishActivity(boolean isExitEarly) {
        if (getActivity() != null) {
            // With isExitEarly, background tasks are stopped before the activity finishes, so
            // their results are not delivered to a closing screen.
            if (isExitEarly) {
                exitEarly();
            }
            getActivity().finish();
        }
    }
    
    @Override
    public Context getContext() {
        // The application context is returned, not the activity, so callers that need an Activity
        // context must use getActivity(). It returns null once detached.
        return getActivity() == null ? null : getActivity().getApplicationContext();
    }

    public BackgroundTaskManager getTaskManager() {
        return mTaskManager;
    }
    
    /**
     * Default no-op hooks that the task manager built in onCreate calls. onDoInBackgroundTask
     * returns null, which is then passed as the result.
     */
    @Override
    public void onPreDoInBackgroundTask(final BaseAsyncTask currentAsyncTask, int taskId, Object inputParameter) {
        
    }
    
    @Override
    public Object onDoInBackgroundTask(BaseAsyncTask currentAsyncTask, int taskId, Object inputParameter) {
        return null;
    }

    @Override
    public void onBackgroundTaskResult(BaseAsyncTask currentAsyncTask, int taskId, Object inputParameter,
            Object returnedParameter) {
        
    }
    
}
