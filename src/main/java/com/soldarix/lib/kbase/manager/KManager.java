package com.soldarix.lib.kbase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.soldarix.lib.kbase.activities.BaseActivity;
import com.soldarix.lib.kbase.app.KApplication;

/**
 * Base manager class specially created for Application Framework
 */
public abstract class KManager extends BaseManager implements BaseActivity.IActivityLifeCycleCallback {
    /**
     * A separate field from BaseManager's private TAG, with the same value.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * invoked when an activity object called its onCreate() function. WARNING: the method must be
     * unregistered when you want to release manager
     */
    public static final int ON_CREATE = 1;
    /**
     * invoked when an activity object called its onResume() function. WARNING: the method must be
     * unregistered when you want to release manager
     */
    public static final int ON_RESUME = 2;
    /**
     * invoked when an activity object called its onStart() function. WARNING: the method must be
     * unregistered when you want to release manager
     */
    public static final int ON_START = 3;
    /**
     * invoked when an activity object called its onPause() function. WARNING: the method must be
     * unregistered when you want to release manager
     */
    public static final int ON_PAUSE = 4;
    /**
     * invoked when an activity object called its onStop() function. WARNING: the method must be
     * unregistered when you want to release manager
     */
    public static final int ON_STOP = 5;
    /**
     * invoked when an activity object called its onRestart() function. WARNING: the method must be
     * unregistered when you want to release manager
     */
    public static final int ON_RESTART = 6;
    /**
     * invoked when an activity object called its onDestroy() function. WARNING: the method must be
     * unregistered when you want to release manager
     */
    public static final int ON_DESTROY = 10;

    public KManager(Context context) {
        super(context);
    }

    /**
     * called when application is upgraded(reinstall)
     */
    public void onUpgradeAppVersion(int oldCode, String oldName, int newCode, String newName) {

    }

    /**
     * called when the application started
     */
    public void onStartUpApp(Activity activity) {

    }

    /**
     * called when the application goto background
     */
    public void onAppGotoBackground() {

    }

    /**
     * called when the application goto foreground
     */
    public void onAppGotoForeground() {

    }

    /**
     * called when the application will be exit
     */
    public void onExitApp(Activity activity) {

    }

    /**
     * Dispatches start, resume, pause and stop states of an activity to this manager
     */
    @Override
    public void onActivityStateChanged(Activity activity, int whichState) {
        // Only start, resume, pause and stop reach BaseManager. ON_CREATE, ON_RESTART, ON_DESTROY
        // and any other value are ignored.
        switch (whichState) {
            case ON_START:
                activityStart(activity);
                break;
            case ON_RESUME:
                activityResumed(activity);
                break;
            case ON_PAUSE:
                activityPaused(activity);
                break;
            case ON_STOP:
                activityStopped(activity);
                break;
        }
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // By default the result is not handled here.
        return false;
    }

    public Activity getCurrentAliveActivity() {
        // Returns null when KApplication.get gives no application object.
        return KApplication.get(mContext) == null ? null : KApplication.get(mContext).getCurrentAliveActivity();
    }

    @Override
    public Context getContext() {
        // Returns the stored application context directly, without the null check BaseManager
        // makes.
        return mContext;
    }

    public boolean isAppInBackground() {
        // Reports background when KApplication.get gives no application object.
        return KApplication.get(mContext) == null ? true : KApplication.get(mContext).isAppInBackground();
    }

    /**
     * If true, this manager will be destroyed when application does exit app. Otherwise, this
     * manager still alive in memory
     */
    public boolean isDestroyWhenExitApp() {
        // Defaults to true, so managers are destroyed on exit unless a subclass overrides this.
        return true;
    }
}
