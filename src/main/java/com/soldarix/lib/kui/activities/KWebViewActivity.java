/*
 * Hosts a web view fragment for the URL passed in its launch intent. The start overloads build
 * that intent and launch it for a result, with the request code defaulting to REQUEST_CODE and the
 * transition to TRANSITION_FROM_BOTTOM.
 */
package com.soldarix.lib.kui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.soldarix.lib.kbase.activities.KActivity;
import com.soldarix.lib.kui.fragment.KWebViewFragment;

public class KWebViewActivity extends KActivity {

    public static final String KEY_URL  = "KEY_URL";
    public static final int REQUEST_CODE = 8739;

    @Override
    public Fragment onCreateRootFragment() {
        // Null when the intent has no URL extra; it is passed to the fragment unchanged.
        String url = getIntent().getStringExtra(KEY_URL);
        return KWebViewFragment.makeInstance(url);
    }

    public static void start(Activity activity, String url) {
        start(activity, url, REQUEST_CODE);
    }

    public static void start(Activity activity, String url, int requestCode) {
        start(activity, url, requestCode, TRANSITION_FROM_BOTTOM);
    }

    public static void start(Activity activity, String url, int requestCode, int transitionType) {
        Intent intent = new Intent(activity, KWebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_EX_TRANSITION_TYPE, transitionType);
        // The caller's onActivityResult receives the request code given here.
        activity.startActivityForResult(intent, requestCode);
    }
}
