/*
 * Supplies ProgressDlg-based progress dialogs through the ActivityHelper hooks. Their cancel path
 * first dismisses through the inherited dismissProgressDlg and then notifies the caller. It also
 * builds error dialogs on top of the inherited showAlertDlg.
 */
package com.soldarix.lib.kbase.activities;

import android.app.Dialog;
import android.content.DialogInterface;

import com.soldarix.lib.kbase.dialog.ProgressDlg;

/**
 * include activity's helper functions
 */
public class KActivityHelper extends ActivityHelper {
    public KActivityHelper(BaseActivity host) {
        super(host);
    }

    /**
     * --- create progress dialog ---
     * @param message
     * @return
     */
    @Override
    public Dialog createProgressDlg(String message, boolean cancelable, final DialogInterface.OnCancelListener listener) {
        // Outside touches never cancel this dialog. When it is cancelable, a cancel first runs
        // dismissProgressDlg and then the caller's listener, if one was given.
        Dialog dialog = new ProgressDlg(getActivity());
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgressDlg();

                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });
        ((ProgressDlg)dialog).setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    
    /**
     * --- create a progress dialog without dim color. ---
     * @param message
     * @param cancelable
     * @param listener
     * @return
     */
    public Dialog createDimProgressDlg(String message, boolean cancelable, final DialogInterface.OnCancelListener listener) {
        // Identical to createProgressDlg except for the false passed as the second argument to the
        // ProgressDlg constructor.
        Dialog dialog = new ProgressDlg(getActivity(), false);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dismissProgressDlg();

                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });
        ((ProgressDlg)dialog).setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

	/**
     * --- show error dlg ---
     * @param msg
     * @return
     */
    public Dialog showErrorDlg(int msg) {
        // Resolves the string resource through the host activity, then shows it exactly as the
        // String overload does.
        return showErrorDlg(mMainActivity.getString(msg));
    }
    
    /**
     * --- show error dlg ---
     * @param msg
     * @return
     */
    public Dialog showErrorDlg(String msg) {
        // Delegates to the inherited showAlertDlg, passing an empty first argument and msg as the
        // second.
        return showAlertDlg("", msg);
    }
    
}
