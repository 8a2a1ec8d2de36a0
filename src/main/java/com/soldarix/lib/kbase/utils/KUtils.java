/*
 * Static Android helpers. They read the app's package version, check whether an activity is still
 * usable, hide the soft keyboard and open a mail composer through a chooser. Failures are logged
 * through the library's Log wrapper rather than thrown. A missing package gives 0 or null, and a
 * device with no mail app logs a warning.
 */
package com.soldarix.lib.kbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Common helpers of the base library.
 */
public class KUtils {
    private static final String TAG = KUtils.class.getSimpleName();

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic PackageInfo only, which is enough for the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.printStackTrace(e);
            return null;
        }
    }

    /** The manifest's versionCode, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /** The manifest's versionName, null when it cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    /** False for null, finishing or destroyed activities. */
    public static boolean isAliveActivity(Activity activity) {
        // Activity.isDestroyed exists only from API level 17.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // The keyboard is hidden through the focused view's window token. With nothing focused,
        // nothing is done.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Opens a mail composer addressed to "to". Null subject, body or chooser title are left out.
     */
    public static void sendMail(Activity activity, String chooserTitle, String to, String subject, String body) {
        // Uri.fromParts encodes "to" as the mailto part, so only apps that handle mailto links are
        // offered.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (android.content.ActivityNotFoundException e) {
            // Logged at warn level, which passes the FROM_LEVEL check.
            Log.w(TAG, "No mail app: " + e.getMessage());
        }
    }
}
