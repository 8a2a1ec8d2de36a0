package com.soldarix.lib.kbase.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;

import com.soldarix.lib.kbase.activities.BaseActivity;
import com.soldarix.lib.kbase.activities.KActivity;
import com.soldarix.lib.kbase.manager.KManager;
import com.soldarix.lib.kbase.utils.KUtils;
import com.soldarix.lib.kbase.utils.Log;

import java.util.ArrayList;

/**
 * We need to extends this KApplication level to expand such as
 * <p>
 * - Register managers
 * 
 * <p>
 * - Check application is run in background or foreground
 * 
 * 
 */
public abstract class KApplication extends Application implements BaseActivity.IActivityLifeCycleCallback {
	
	/**
	 * These codes arrive as onWhat. They must stay distinct. ON_RESTART has no case below and only
	 * reaches managers.
	 */
	public static final int ON_CREATE = 1;
	public static final int ON_RESUME = 2;
	public static final int ON_START = 3;
	public static final int ON_PAUSE = 4;
	public static final int ON_STOP = 5;
	public static final int ON_RESTART = 6;
	
	public static final int ON_DESTROY = 10;
	
	/**
	 * The delay is in milliseconds.
	 */
	public static final int DELAY_CHECKING_APP_BACKGROUND = 500;
	
	protected String TAG = getClass().getSimpleName();
	
	/** A parameter for us to detect whether we have started up this app. Then the startupApp() not call anymore */
	protected boolean mIsStartup = false;
	
	protected Activity mCurrentAliveActivity;// we track current alive activity
	
	protected ArrayList<KManager> mRegisteredManagers = new ArrayList<KManager>();
	
	/** handler operate on UI thread */
	protected Handler mHandler = new Handler();
	
	// =============CHECK APPLICATION IS IN BACKGROUND ===========
	
	/**
	 * Its a fix value delay for checking the application is in background for performing <code>onAppGotoBackground()</code>
	 * <p>
	 * - Normal we set delay value for this <code>mDelayCheckingAppBackground</code> so that we have time to confirm whether we are in background really
	 */
	protected int mDelayCheckingAppBackground = DELAY_CHECKING_APP_BACKGROUND;
	
	/**
	 * This starts true so that the very first resume counts as a return to the foreground.
	 */
	protected boolean mAppInBackground = true;
	
	private Runnable mCheckingAppBackgroundRunnable = new Runnable() {
		
		@Override
		public void run() {// this runnable will be triggered when we need checking application is run in background or not after some <code>mDelayCheckingAppBackground</code>
			// The check runs again when the delay ends. If an activity resumed in between, its
			// removeCallbacks cancels this run.
			if (isAppInBackground()) {
				mAppInBackground = true;
				performAppGotoBackground();
			}
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "[onCreate] =========================Create main application================================");
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i(TAG, "[onTerminate] terminate main application");
	}
	
	/**
	 * Return the application instance stored inside a given context.<br>
	 * 
	 * <b>Note:</b> An application instance of the <tt>KApplication</tt> should have been created and the context must be one of the Candroid framework context object such as <tt>Activity</tt>,
	 * <tt>Service</tt> or <tt>ContentProvider</tt>.
	 * 
	 * <p>
	 * <b>_RETURN: </b>the <tt>KApplication</tt> instance or NULL if the application does not exist, or the context is invalid.
	 * 
	 * @param context
	 */
	public static KApplication get(Context context) {
		if (context == null)
			return null;
		// This returns null when the Application class is not a KApplication.
		return KApplication.class.isInstance(context.getApplicationContext()) ? (KApplication) context.getApplicationContext() : null;
	}
	
	// >>>>>>>>>>>>>>>> APPLICATION LIFTCYCLE CALLBACKS <<<<<<<<<<<<<<<<<<<<<<<
	
	/**
	 * By default, we just can detect the startup of the application. But you can detect startup of the application by calling the method <code>startupApp()<code> explicitly.
	 * <p> Normally, we invoke this method in the MainFragmentActivity instead. Or you can invoke it at the first entered activity.
	 */
	protected boolean isAutoDetectStartUpApp() {
		return true;
	}
	
	protected boolean isAutoDetectExitApp() {
		return true;
	}
	
	protected boolean isAutoDestroyManagersWhenExitApp() {
		return true;
	}
	
	@Override
	public void onActivityStateChanged(Activity act, int onWhat) {
		switch (onWhat) {
			case ON_CREATE:
				if (isAutoDetectStartUpApp()) {// if we declared to detect startup for application, then we will call startup app if we determine that we go to first time screen
					// Startup is triggered only when nothing is tracked and no startup is
					// recorded. A re-created activity in a running app does not restart it.
					if (mCurrentAliveActivity == null && !isStartedUpApp()) {
						Log.w(TAG, "KApplication has detected we are just startup app. Do kick startup now");
						mCurrentAliveActivity = act;
						startUpApp(act);
					}
				}
				mCurrentAliveActivity = act;// update the current alive activity to current one, scroll down for idea
				// might activity has been destroyed, then re-create again
				// might in the stack there are several activities which just created, but the first activity only resumed
				// (is the current activity we really need to get focus) Then we only focus on activity resumed
				break;
			case ON_RESUME:
				mCurrentAliveActivity = act;
				
				// We update the current alive activity to the resumed activity because the resumed activity is the current one which need to have focus
				// Then we also use this current alive activity to return to be response for checking whether current app is in background or not
				
				// do perform the operation
				
				activityResumed(act);
				
				break;
			case ON_START:
				mCurrentAliveActivity = act;
				// do perform operation
				activityStart(act);
				
				break;
			case ON_PAUSE:
				activityPaused(act);
				break;
			case ON_STOP:
				activityStopped(act);
				break;
			case ON_DESTROY:
				// this will be invoked when one activity is destroyed
				if (isAutoDetectExitApp()) {
					// Destroying a background activity that is not tracked does not exit. After
					// performAppGotoBackground clears the tracked activity, any destroy exits.
					if (mCurrentAliveActivity == act || mCurrentAliveActivity == null) {// exit current application if current alive activity is destroyed, or current alive activity is null
						mCurrentAliveActivity = null;
						Log.w(TAG, "KApplication has detected we are exit app. Do kick exit now");
						exitApp(act);
					}
				}
				break;
		}
		
		// notify to managers
		for (KManager manager : mRegisteredManagers) {
			manager.onActivityStateChanged(act, onWhat);
		}
	}
	
	@Override
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Managers are asked in registration order. The first one to return true stops the rest
		// from being asked.
		for (KManager manager : mRegisteredManagers) {
			boolean overwrite = manager.onActivityResult(activity, requestCode, resultCode, data);
			if (overwrite) {
				return true;
			}
		}
		return false;// by default return false, not overwrite this activity result
	}
	
	private void activityStart(Activity activity) {
		onActivityStart(activity);
	}
	
	private void activityResumed(Activity activity) {
		// might user backs from other activity, so we still get the alive activity
		mHandler.removeCallbacks(mCheckingAppBackgroundRunnable);// remove any checking background runnable which still attached there, we did forget perform backToForeground for the previous stopped activity
		
		// Only the first resume after a background period fires the foreground callbacks.
		if (mAppInBackground) {// we check [this is the first activity to be resumed ] and [application backs from background], then [application backs to foreground state]
			mAppInBackground = false;// update that app is run out of background
			performAppGotoForeground();// we trigger when app goes back to foreground
		}
		
		onActivityResumed(activity);
	}
	
	private void activityPaused(Activity activity) {
		// Removing first keeps at most one check pending.
		mHandler.removeCallbacks(mCheckingAppBackgroundRunnable);// we MUST remove any runnable which was scheduled before. And once again we delay for check the activity is really runned in background or not
		// A negative delay turns off background detection entirely.
		if (mDelayCheckingAppBackground >= 0) {
			mHandler.postDelayed(mCheckingAppBackgroundRunnable, mDelayCheckingAppBackground);// we call to check whether we return to background or not
		}
		onActivityPaused(activity);
	}
	
	private void activityStopped(Activity activity) {
		onActivityStopped(activity);
	}
	
	protected void onActivityStart(Activity activity) {
	}
	
	protected void onActivityPaused(Activity activity) {
	}
	
	protected void onActivityStopped(Activity activity) {
	}
	
	protected void onActivityResumed(Activity activity) {
	}
	
	/**
	 * Used to perform any operation done when application may jump from background of foreground
	 */
	public final void performAppGotoBackground() {
		Log.i(TAG, "...................ON APP is run in to BACKGROUND............");
		
		// Managers are notified before the tracked activity is cleared, so they can still read it
		// during their callback.
		onAppGotoBackground();
		// then dispatch to the registered managers
		for (KManager manager : mRegisteredManagers) {
			manager.onAppGotoBackground();
		}
		
		// we clear the current alive activity
		mCurrentAliveActivity = null;
	}
	
	/**
	 * Used to perform any operation done when application may jump from background of foreground
	 */
	public final void performAppGotoForeground() {
		Log.i(TAG, "...................ON APP is run in to FOREGROUND............");
		
		onAppGotoForeground();// firstly this class process
		
		// then dispatch to the registered managers
		for (KManager manager : mRegisteredManagers) {
			manager.onAppGotoForeground();
		}
	}
	
	/**
	 * by default we have fix <code> DELAY_CHECKING_APP_BACKGROUND</code> value,
	 * <p>
	 * This value maybe not suitable, if you want to change, just invoke this method
	 * 
	 * @param miliSecond
	 */
	public void setDelayForCheckingAppBackground(int miliSecond) {
		mDelayCheckingAppBackground = miliSecond;
	}
	
	public int getDelayForCheckingAppBackground() {
		return mDelayCheckingAppBackground;
	}
	
	/**
	 * Just register after we implement the onCreate() method ? Because this method just store the one instance to the members. We must initialize this manger &
	 * then registerManager
	 * 
	 * @param manager
	 */
	public void registerManager(KManager manager) {
		// The duplicate check uses equals, so a second registration of an equal manager is
		// ignored.
		if (!mRegisteredManagers.contains(manager)) {// a safe trick to clear register twice
			mRegisteredManagers.add(manager);
		}
	}
	
	public void unRegisterManager(KManager manager) {
		mRegisteredManagers.remove(manager);
	}
	
	/**
	 * Check if there is any alive activity (might lock user login, or show exit confirmation dialog if user press Exit button) currently. then no call <code>destroy</code> method.
	 */
	public void checkToDestroyManagers() {
		Activity act = getCurrentAliveActivity();
		if (act != null) {
			Log.d(TAG, "checkToDestroyManagers, there is one alive activity " + act + ", not force destroy managers");
		} else {
			Log.w(TAG, "checkToDestroyManagers, there is no alive activity, force destroy manages");
			destroy();
		}
	}
	
	/**
	 * Passing false runs onDestroy and resets the state but never destroys managers.
	 */
	@Override
	public void destroy() {
		// managers themselves are only destroyed when called from exitApp
		internalDestroy(false);
	}
	
	protected void internalDestroy(boolean fromExitAppRequest) {
		Log.d(TAG, "perform destroy managers. mIsStartedUp = " + mIsStartup + ", fromExitAppRequest: " + fromExitAppRequest);
		
		mIsStartup = false;
		mAppInBackground = true;
		mCurrentAliveActivity = null;// we clear current alive activity value ~ null
		// Everything posted to mHandler is dropped, including the pending background check and
		// anything posted through getHandler().
		mHandler.removeCallbacksAndMessages(null);// remove ALL
		
		onDestroy();
		
		for (KManager manager : mRegisteredManagers) {
			// we destroy managers which killed when current application exit
			if (fromExitAppRequest && manager.isDestroyWhenExitApp()) {
				manager.destroy();
			}
		}
	}
	
	/**
	 * When user want to LOGOUT, or re-login again, we perform also RESET the application.
	 * <p>
	 * We reset all its related data & flags to default values
	 */
	public void resetApp() {
		mCurrentAliveActivity = null;
		mIsStartup = false;
		mAppInBackground = true;
		for (KManager manager : mRegisteredManagers) {
			manager.reset();
		}
	}
	
	public final void startUpApp(Activity activity) {// Called on main thread during startup of application
		Log.d(TAG, "perform startUpApp. mIsStartedUp = " + mIsStartup);
		
		// Later calls do nothing until resetApp, exitApp or internalDestroy clears mIsStartup.
		if (!isStartedUpApp()) {// We only perform one time.
			Log.i(TAG, "...................APP is Started UP............");
			
			// resetApp sets mAppInBackground to true and calls reset() on the managers, so the
			// flags are set after it. The upgrade callbacks run before onStartUpApp.
			resetApp();
			mAppInBackground = false;
			mIsStartup = true;
			mCurrentAliveActivity = activity;
			
			// Check for upgrading
			checkUpgradeAppVersion();
			
			onStartUpApp(activity);// this will be triggered one untill we call this method again
			for (KManager manager : mRegisteredManagers) {
				manager.onStartUpApp(activity);
			}
		}
	}
	
	protected void checkUpgradeAppVersion() {
		int oldVersionCode = getSavedCurrentVersionCode();
		String oldVersionName = getSavedCurrentVersionName();
		
		// Check upgrading version
		int newVersionCode = KUtils.getVersionCode(this);
		String newVersionName = KUtils.getVersionName(this);
		// With the saved default of 1, a fresh install with versionCode 1 fires nothing and saves
		// nothing. A fresh install with versionCode 2 reports an upgrade from 1 ("1.0.0"). Equal
		// or lower codes change nothing.
		if (oldVersionCode < newVersionCode) {// versionCode & versionName only increase
			Log.i(TAG, "KF-Application----->This app is in upgrading version from " + oldVersionCode + "(" + oldVersionName + "), to " + newVersionCode + "(" + newVersionName + ")");
			onUpgradeAppVersion(oldVersionCode, oldVersionName, newVersionCode, newVersionName);
			for (KManager manager : mRegisteredManagers) {
				manager.onUpgradeAppVersion(oldVersionCode, oldVersionName, newVersionCode, newVersionName);
			}
			
			// then save the latest version
			saveCurrentVersionCode();
			// The versions are saved only after every callback returns. If a callback throws, the
			// same upgrade is reported again on the next startup.
			saveCurrentVersionName();
		}
	}
	
	/**
	 * Destroys managers according to <code>isAutoDestroyManagersWhenExitApp()</code>
	 * 
	 * @param activity
	 */
	public final void exitApp(Activity activity) {
		exitApp(activity, isAutoDestroyManagersWhenExitApp());
	}
	
	/**
	 * Called on main thread at exit of application.
	 * 
	 * @param activity
	 * @param destroyAllManagers whether or not to destroy all managers
	 */
	public final void exitApp(Activity activity, boolean destroyAllManagers) {
		// Managers are reset before they receive onExitApp.
		resetApp();
		onExitApp(activity);// this callback will be invoked one untill we call the <code>startupApp()</code> again
		for (KManager manager : mRegisteredManagers) {
			manager.onExitApp(activity);
		}
		
		// When this is false, onDestroy is not called and posted callbacks on mHandler stay
		// scheduled.
		if (destroyAllManagers) {// then we perform destroy if it's required
			internalDestroy(true);
		}
		
	}
	
	/**
	 * The method which allow to check the application is just startup or not
	 * <p>When user has pressed KEY_BACK from the first activity screen, then the application will be exit. & Then the startup application will be called again.
	 */
	public boolean isStartedUpApp() {
		return mIsStartup;
	}
	
	/**
	 * @return a handler associated to the main thread of the application.There is only one main thread so it will always the same than a thread is returned.
	 */
	public Handler getHandler() {
		return mHandler;
	}
	
	/**
	 * If there is no alive activity, then this method returns NULL PLEASE CHECK return object of this method to make sure this object is not NULL
	 */
	public Activity getCurrentAliveActivity() {
		// This returns null whenever the tracked activity fails KUtils.isAliveActivity, even if
		// the field is set.
		return KUtils.isAliveActivity(mCurrentAliveActivity) ? mCurrentAliveActivity : null;
	}
	
	/**
	 * Method which check whether the application is running in background or not
	 */
	public boolean isAppInBackground() {
		Activity activity = getCurrentAliveActivity();
		if (activity == null) {
			return true;
		}
		// An alive activity that is not a BaseActivity always counts as foreground.
		return BaseActivity.class.isInstance(activity) ? ((BaseActivity) activity).isPausedActivity() : false;
	}
	
	/**
	 * Forwards the click to the ALIVE CURRENT activity.
	 * <p> Then that activity will invoke its <code>#onClickOnView(View view)</code> method.
	 * 
	 * @param view
	 */
	public void onClickOnView(View view) {
		Activity activity = getCurrentAliveActivity();
		// isInstance is false for null, so with no alive activity the click is dropped.
		if (KActivity.class.isInstance(activity)) {// make sure we will setup this callback at the ALIVE CURRENT activity of the application
			((KActivity) activity).onClickOnView(view);
		}
	}
	
	protected abstract void onStartUpApp(Activity activity);
	
	protected abstract void onExitApp(Activity activity);
	
	protected abstract void onDestroy();
	
	protected abstract void onAppGotoBackground();
	
	protected abstract void onAppGotoForeground();
	
	protected abstract void onUpgradeAppVersion(int oldVersionCode, String oldVersionName, int newVersionCode, String newVersionName);
	
	// =============================Manage preference key to save USER profile ===============
	
	private static final String KEY_SAVED_CURRENT_VERSION_CODE = "key_saved_current_version_code";
	private static final String KEY_SAVED_CURRENT_VERSION_NAME = "key_saved_current_version_name";
	
	private int getSavedCurrentVersionCode() {
		SharedPreferences savedPref = PreferenceManager.getDefaultSharedPreferences(this);
		return savedPref.getInt(KEY_SAVED_CURRENT_VERSION_CODE, 1);
	}
	
	private void saveCurrentVersionCode() {
		SharedPreferences savedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// This stores the value KUtils reports now, written synchronously on the calling thread.
		savedPref.edit().putInt(KEY_SAVED_CURRENT_VERSION_CODE, KUtils.getVersionCode(this)).commit();
	}
	
	private String getSavedCurrentVersionName() {
		SharedPreferences savedPref = PreferenceManager.getDefaultSharedPreferences(this);
		return savedPref.getString(KEY_SAVED_CURRENT_VERSION_NAME, "1.0.0");
	}
	
	private void saveCurrentVersionName() {
		SharedPreferences savedPref = PreferenceManager.getDefaultSharedPreferences(this);
		savedPref.edit().putString(KEY_SAVED_CURRENT_VERSION_NAME, KUtils.getVersionName(this)).commit();
	}
	
}
