/*
 * Keeps a full-screen flag for an activity and applies it as system UI visibility flags on the
 * content view, hiding the status bar and dimming navigation when full screen and restoring the
 * base layout flags otherwise. Each onStart installs a listener that drops out of full-screen when
 * the system clears the low-profile bit, then reapplies the stored flag. toggleFullScreen and
 * setDisplayFullScreen share mIsFullScreen with setNavVisibility, which rebuilds the whole
 * visibility word from mBaseSystemUiVisibility on every call.
 */
package com.soldarix.lib.kui.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.soldarix.lib.kbase.activities.KActivity;

public abstract class KToggleFullScreenActivity extends KActivity {
    /**
     * Requested full-screen state; it is reapplied at every onStart.
     */
    protected boolean mIsFullScreen = false;

    /**
     * Layout flags kept in every visibility word; below Jelly Bean it stays 0, so only the
     * low-profile bit is toggled there.
     */
    private int mBaseSystemUiVisibility = 0;
    /**
     * Last visibility reported to the listener, kept so the next callback can tell which bits
     * changed.
     */
    private int mLastSystemUiVis = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the status bar is drawn over the content instead of pushing it down.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a restarted activity shows the full-screen state it had before.
        setupFullScreen();
    }

    /**
     * Hide ui for full screen.
     */
    @SuppressLint("InlinedApi")
    protected void setupFullScreen() {
        // Lets content lay out under the status bar, so the layout does not shift when the bar
        // hides or shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            /** flag for toggle status bar. */
            mBaseSystemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        getContentView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // XOR keeps only the changed bits: last = LOW_PROFILE and new = 0 give diff =
                // LOW_PROFILE, and because the new value lacks that bit the activity leaves
                // full-screen.
                int diff = mLastSystemUiVis ^ visibility;
                mLastSystemUiVis = visibility;
                if ((diff & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0
                        && (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                    // screen is not in full-screen, update ui
                    setDisplayFullScreen(false);
                }
            }
        });

        // update ui with last state
        setDisplayFullScreen(mIsFullScreen);
    }

    /**
     * Toggle system navigation, status bar.
     *
     * @param show
     */
    @SuppressLint("InlinedApi")
    private void setNavVisibility(boolean show) {
        // Starting from the base flags means showing the bars drops any fullscreen or low-profile
        // bits set earlier.
        int newVis = mBaseSystemUiVisibility;

        if (!show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // add fullscreen flag.
                newVis |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else {
                // add low profile flag.
                newVis |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
        }

        // Replaces the whole visibility word, so no bits from an earlier call survive.
        getContentView().setSystemUiVisibility(newVis);
    }

    public void toggleFullScreen() {
        setDisplayFullScreen(!mIsFullScreen);

        Log.d(TAG, "toggleFullScreen after change, current is fullscreen? " + mIsFullScreen);
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public void setDisplayFullScreen(boolean fullscreen) {
        // The flag is stored first; showing the bars is the inverse of being full screen.
        mIsFullScreen = fullscreen;

        setNavVisibility(!fullscreen);
    }

    protected View getContentView() {
        // The frame that holds the activity's layout.
        return findViewById(android.R.id.content);
    }
}
