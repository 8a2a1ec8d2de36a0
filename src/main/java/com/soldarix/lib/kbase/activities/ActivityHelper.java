/*
 * Shows and clears progress and alert dialogs for a BaseActivity. At most one progress dialog is
 * kept, in mProgressDlg. A Handler timeout can cancel that dialog, which fires the caller's cancel
 * listener, and then clear it. dismissProgressDlg both removes the pending timeout and closes the
 * dialog. It runs before each new dialog and when the activity is destroyed, so an old timeout
 * never closes a newer dialog.
 */
package com.soldarix.lib.kbase.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Dialog helper owned by a BaseActivity: one progress dialog at a time, with an optional timeout.
 */
public class ActivityHelper {
    protected BaseActivity mMainActivity;
    private Dialog mProgressDlg;
    /**
     * new Handler() binds to the looper of the constructing thread, so the helper has to be built
     * on a thread that has one, such as the main thread.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mProgressTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mProgressDlg != null) {
                mProgressDlg.cancel();
                dismissProgressDlg();
            }
        }
    };

    public ActivityHelper(BaseActivity host) {
        mMainActivity = host;
    }

    public Activity getActivity() {
        return mMainActivity;
    }

    public Dialog createProgressDlg(String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = new ProgressDialog(mMainActivity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    /**
     * Shows the progress dialog; a positive timeout cancels it after that many milliseconds.
     */
    public void showProgressDlg(long timeoutMs, DialogInterface.OnCancelListener listener) {
        dismissProgressDlg();
        // The progress dialog has no message and can always be cancelled by the user.
        mProgressDlg = createProgressDlg(null, true, listener);
        mProgressDlg.show();
        if (timeoutMs > 0) {
            mHandler.postDelayed(mProgressTimeOutRunnable, timeoutMs);
        }
    }

    public void dismissProgressDlg() {
        // The timeout is removed before the dialog is checked, so it is cleared even when no
        // dialog is held.
        mHandler.removeCallbacks(mProgressTimeOutRunnable);
        if (mProgressDlg != null) {
            if (mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
            }
            mProgressDlg = null;
        }
    }

    public Dialog showAlertDlg(String title, String msg) {
        Dialog dialog = new AlertDialog.Builder(mMainActivity).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).create();
        dialog.show();
        return dialog;
    }

    public void onResumeActivity() {
    }

    /**
     * This keeps the progress dialog from outliving its activity's window.
     */
    public void onDestroyActivity() {
        dismissProgressDlg();
    }
}
