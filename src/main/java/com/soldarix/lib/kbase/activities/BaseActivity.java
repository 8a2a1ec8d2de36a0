package com.soldarix.lib.kbase.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.soldarix.lib.kbase.manager.BackgroundTaskManager;
import com.soldarix.lib.kbase.task.AsyncTaskCallback;
import com.soldarix.lib.kbase.task.BaseAsyncTask;
import com.soldarix.lib.kbase.utils.Log;

/**
 * Base screen that turns lifecycle steps into numbered state events, tracks its paused, stopped
 * and destroyed flags, listens for local broadcasts, and sends background-task callbacks back to
 * itself.
 */
public abstract class BaseActivity extends FragmentActivity implements AsyncTaskCallback {
    
	/**
	 * These state codes are not in lifecycle order (ON_RESUME is 2 and ON_START is 3), so compare
	 * them for equality only, never with < or >.
	 */
	public static interface IActivityLifeCycleCallback {
        public static final int ON_CREATE = 1;
        public static final int ON_START = 3;
        public static final int ON_PAUSE = 4;
        public static final int ON_RESUME = 2;
        public static final int ON_STOP = 5;
        public static final int ON_DESTROY = 10;
        
        public static final int ON_RESTART = 6;
        
        public void onActivityStateChanged(Activity activity, int state);
        
        boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
        
    }
	
    public static final String INTENT_ACTION_FORCE_STOP = "INTENT_ACTION_FORCE_STOP";
    
    protected String TAG = getClass().getSimpleName(); // TAG name for logging.
    
    private boolean mIsDestroyedActivity = false; // is this activity destroyed or not.
    private boolean mIsPausedActivity = false;    // is this activity paused or not
    private boolean mIsStopedActivity;            // is this activity stopped or not
    
    private ActivityHelper mHelper;      // activity helper
    private IntentFilter mIntentFilter;  // broadcast intent filter
    
    private IActivityLifeCycleCallback mLifeCycleCallback;
    /**
     * true if this activity is backable.
     */
    protected boolean mBackable = true;
    
    @Override
    protected void onCreate(Bundle icicle) {
        Log.d(TAG, "onCreate");
        
        // The helper is built before super.onCreate, so it already exists while fragments are
        // restored there. Overrides of onCreateActivityHelper run before any onCreate state is
        // set.
        mHelper = onCreateActivityHelper();
        super.onCreate(icicle);
        
        // The task manager is only created after super.onCreate, so getTaskManager() returns null
        // until this point. That includes fragments restored during super.onCreate.
        mTaskManager = new BackgroundTaskManager() {
            
            @Override
            public void onPreDoInBackgroundTask(BaseAsyncTask task, int taskId,
                    Object inputParameter) {
                // Callbacks go through getThis(), so an override of getThis() also redirects every
                // task callback.
                BaseActivity.this.getThis().onPreDoInBackgroundTask(task, taskId, inputParameter);
            }

            @Override
            public Object onDoInBackgroundTask(BaseAsyncTask task, int taskId,
                    Object inputParameter) {
                return BaseActivity.this.getThis().onDoInBackgroundTask(task, taskId, inputParameter);
            }

            @Override
            public void onBackgroundTaskResult(BaseAsyncTask task, int taskId,
                    Object inputParameter, Object result) {
                BaseActivity.this.getThis().onBackgroundTaskResult(task, taskId, inputParameter, result);
            }
        };
        
        // This fires only if a callback was set before onCreate ran.
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onActivityStateChanged(this, IActivityLifeCycleCallback.ON_CREATE);
        }
    }
    
    /**
	 * --- Check this activity has launched from History stack or not. ---
	 * @return
	 */
	public boolean isLaunchFromHistory() {
		return (getIntent() != null) && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0);
	}

    protected ActivityHelper onCreateActivityHelper() {
        return new ActivityHelper(this);
    }
    
    /**
     * Set the {@link IActivityLifeCycleCallback} object
     * @param listener
     */
    public void setActivityLifeCycleCallback(IActivityLifeCycleCallback listener) {
        mLifeCycleCallback = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d(TAG, "onStart");
        
        // mIntentFilter is non-null only after registerReceiver(String) has been called.
        // LocalBroadcastManager indexes a filter's actions when it is registered, so actions added
        // after this point apply from the next onStart.
        if (mIntentFilter != null) {
            registerReceiverSave(mIntentReceiver, mIntentFilter); 
        }
        
        // This is registered once (a registration from an earlier start is dropped first) and
        // removed only in onDestroy. It stays active while the activity is stopped, so a
        // force-stop broadcast also reaches activities in the background.
        unregisterReceiverSave(mForceStopIntentReceiver);
        registerReceiverSave(mForceStopIntentReceiver, new IntentFilter(INTENT_ACTION_FORCE_STOP));
        
        if (mLifeCycleCallback != null) {
        	mLifeCycleCallback.onActivityStateChanged(this, IActivityLifeCycleCallback.ON_START);
        }
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	if (mLifeCycleCallback != null) {
    		mLifeCycleCallback.onActivityStateChanged(this, IActivityLifeCycleCallback.ON_RESTART);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	Log.d(TAG, "onNewIntent");
    }

    @Override
    protected void onResume() {
        // Every flag is cleared only here. isPausedActivity() therefore stays true from onPause
        // through onStop until the next resume.
        mIsPausedActivity = mIsDestroyedActivity = mIsStopedActivity = false;
        super.onResume();
        
        if (mHelper != null) {
            mHelper.onResumeActivity();
        }
        
        Log.d(TAG, "onResume");
        
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onActivityStateChanged(this, IActivityLifeCycleCallback.ON_RESUME);
        }
    }
    
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        
        // The flag is set before super.onPause, so fragments pausing inside it already see the
        // activity as paused.
        mIsPausedActivity = true;
        super.onPause();
        
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onActivityStateChanged(this, IActivityLifeCycleCallback.ON_PAUSE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        Log.d(TAG, "onStop");
        
        mIsStopedActivity = true;
        // Only the custom receiver is dropped at stop; the force-stop receiver outlives it.
        unregisterReceiverSave(mIntentReceiver);
        
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onActivityStateChanged(this, IActivityLifeCycleCallback.ON_STOP);
        }
    }
    
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        
        getTaskManager().destroy();
        
        // unregister INTENT_ACTION_FORCE_STOP broadcast receiver
        unregisterReceiverSave(mForceStopIntentReceiver);
        
        // set flag
        mIsDestroyedActivity = true;
        super.onDestroy();
        
        if (mHelper != null) {
            mHelper.onDestroyActivity();
        }
        
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onActivityStateChanged(this, IActivityLifeCycleCallback.ON_DESTROY);
        }
    }
    
    /**
     * --- return true if this activity is paused ---
     * @return
     */
    public boolean isPausedActivity() {
        return mIsPausedActivity;
    }
    
    /**
     * --- return true if this activity is destroyed ---
     * @return
     */
    public boolean isDestroyedActivity() {
        return mIsDestroyedActivity;
    }
    
    /**
     * --- return true if this activity is stopped ---
     * @return
     */
    public boolean isStoppedActivity() {
        return mIsStopedActivity;
    }
    
    /**
     * --- get activity helper ---
     * @return
     */
    public ActivityHelper getActivityHelper() {
        return mHelper;
    }

    public BaseActivity getThis() {
    	return this;
    }
    
    /**
     * This returns the application context, not the activity. Do not use it where an Activity
     * context is needed, such as dialogs.
     */
    public Context getContext() {
        return this.getApplicationContext();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLifeCycleCallback != null) {
            if (mLifeCycleCallback.onActivityResult(this, requestCode, resultCode, data)) {
            }
        }
    }
    
    // ----------- broadcast intent functions  ----
    /**
     * --- register broadcast intent ---
     * @param action
     */
    protected void registerReceiver(String action) {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
        }
        mIntentFilter.addAction(action);
    }
    
    /**
     * --- this function is call when Activity receive intent broadcast ---
     * 
     * sub class must override this function if it want to catch intent broadcast
     * @param context
     * @param intent
     */
    protected void onReceiveBroadcast(Context context, Intent intent) {
        // The action may be null; the default only logs it.
        final String action = intent.getAction();
        Log.d(TAG, "[onReceiveBroadcast] > " + action);
    }
    
    /**
     * --- this function is call when Activity receive intent-force-stop broadcast ---
     * 
     * sub class must override this function if it want to catch intent-force-stop broadcast
     * 
     */
    protected void onReceiveForceStopBroadcast(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.w(TAG, "[onReceiveForceStopBroadcast] > " + action);
        // Only the exact force-stop action triggers onAutoForceStop; a null action is ignored.
        if (action != null) {
            if (action.equals(INTENT_ACTION_FORCE_STOP)) {
                onAutoForceStop();
            }
        }
    }
    
    /**
     * By default the activity finishes. A force-stop broadcast therefore closes every BaseActivity
     * whose receiver is registered.
     */
    protected void onAutoForceStop() {
        finish();
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroadcast(context, intent);
        }
    };
    
    private BroadcastReceiver mForceStopIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveForceStopBroadcast(context, intent);
        }
    };
    
    public static void sendForceStopBroadcast(Context context) {
        // sent as a local broadcast within this app's process
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(INTENT_ACTION_FORCE_STOP));
    }
    
    /**
     * --- function for register broadcast intent safely ---
     * @param receiver
     * @param intentFilter
     */
    protected void registerReceiverSave(BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Failures are logged and swallowed, so callers cannot tell whether registration worked.
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            Log.w(TAG, "Unable to register receiver " + e.getMessage()); 
        }
    }
    
    /**
     * --- function for unregister broadcast intent safely ---
     * @param receiver
     */
    protected void unregisterReceiverSave(BroadcastReceiver receiver) {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.w(TAG, "Unable to unregister receiver: " + e.getMessage());
        }
    }
    
    // --------- AsyncTask support -----------
    private BackgroundTaskManager mTaskManager;
    
    public BackgroundTaskManager getTaskManager() {
        return mTaskManager;
    }
    
    @Override
    public void onPreDoInBackgroundTask(BaseAsyncTask task, int taskId, Object inputParameter) {
        // User can overrides this * optional
    }

    /**
     * The default result is null, and that is what onBackgroundTaskResult receives unless this is
     * overridden.
     */
    @Override
    public Object onDoInBackgroundTask(BaseAsyncTask task, int taskId, Object inputParameter) {
        // User must overrides this * required
        return null;
    }

    @Override
    public void onBackgroundTaskResult(BaseAsyncTask task, int taskId, Object inputParameter,
            Object result) {
        // User must overrides this * required
    }
    
    public void setBackable(boolean backable) {
        this.mBackable = backable;
    }
    
    public boolean isBackable() {
        return this.mBackable;
    }
    
    /**
     * Final: customise back handling through setBackable and onKeyBackPressed. When not backable,
     * a back press is dropped without calling onKeyBackPressed.
     */
    @Override
    public final void onBackPressed() {
        if (isBackable()) {
            if (!onKeyBackPressed()) {
                super.onBackPressed();
            }
        }
    }
    
    /**
     * Called this method instead of {@link #onBackPressed()} when user press Back key.
     * @return can be override to process another stuff before super.onBackPressed() does.
     * Return true if you don't want to process onBackPressed().
     */
    protected boolean onKeyBackPressed() {
        return false;
    }
    
}
