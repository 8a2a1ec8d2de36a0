package com.soldarix.lib.kui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldarix.lib.kbase.activities.KActivity;
import com.soldarix.lib.kbase.utils.Log;

/**
 * Splash screen management.<br/>
 * See {@link #initSplashView()} for custom splash view.<br/>
 */
public abstract class KSplashActivity extends KActivity {
    /**
     * Default splash duration in milliseconds. It is used unless getSplashTimeDelay is overridden.
     */
    public static final long SPLASH_DELAY = 2000;
    /**
     * Handler for the splash delay.
     */
    private Handler mSplashTimeoutHandler = new Handler();

    /**
     * Splash loading have finished. Finish only after some delay seconds.
     */
    private boolean mIsFinishSplash = false;

    /**
     * The flag is set before onSplashFinish runs, so isFinishSplash() already reads true inside
     * that callback.
     */
    private Runnable mSplashDelayRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "End of splash, callback to finish splash...");
            mIsFinishSplash = true;
            onSplashFinish();
        }
    };

    /**
     * Callback when splash finished (After delay time).
     */
    protected abstract void onSplashFinish();

    protected abstract int getSplashImageRes();

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        View splashView;
        // When initSplashView returns null, no content view is set and no delay starts, so
        // onSplashFinish is never called from here.
        if ((splashView = initSplashView()) != null) {
            setContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            startSplashDelay(getSplashTimeDelay());
        }
    }

    protected long getSplashTimeDelay() {
        return SPLASH_DELAY;
    }

    protected void startSplashDelay(long delayTime) {
        Log.d(TAG, "startSplashDelay delay splash: "+ delayTime);
        // A zero or negative delay finishes at once, still inside onCreate, and posts nothing.
        if (delayTime <= 0) {
            mIsFinishSplash = true;
            onSplashFinish();
            return;
        }
        mIsFinishSplash = false;
        mSplashTimeoutHandler.postDelayed(mSplashDelayRunnable, delayTime);
    }

    /**
     * After the pending callback is removed, onSplashFinish will not run, yet the flag still reads
     * true.
     */
    protected void stopSplashDelay() {
        Log.d(TAG, "stopSplashDelay");
        mSplashTimeoutHandler.removeCallbacks(mSplashDelayRunnable);
        mIsFinishSplash = true;
    }

    /**
     * Used for setting custom splash view.
     * Inheritance should overwrite this method and return any view if custom splash view. An image view
     * with the splash image as default; return null to show no splash view.<br/>
     */
    protected View initSplashView() {
        ImageView v = new ImageView(this);
        v.setImageResource(getSplashImageRes());
        v.setScaleType(getSplashImageScaleType());
        v.setBackgroundColor(getSplashBackgroundColor());
        return v;
    }

    protected int getSplashBackgroundColor() {
        return Color.WHITE;
    }

    protected ImageView.ScaleType getSplashImageScaleType() {
        return ImageView.ScaleType.CENTER;
    }

    public boolean isFinishSplash() {
        return mIsFinishSplash;
    }

    /**
     * Stopping here keeps the posted callback from running onSplashFinish after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        /** Stop splash timer. */
        stopSplashDelay();
    }

    @Override
    public Fragment onCreateRootFragment() {
        return null;
    }
}
