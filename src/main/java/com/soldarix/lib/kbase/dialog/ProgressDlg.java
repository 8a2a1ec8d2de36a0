/*
 * A borderless, centered progress dialog whose layout, message text and background can be set
 * before or after it is shown. Each setter stores its value in a field and applies it at once only
 * when the target view can already be found. onCreate inflates the chosen layout and replays the
 * stored message and background onto it. The static show helpers build, configure and display an
 * instance in a single call.
 */
package com.soldarix.lib.kbase.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soldarix.lib.R;

/**
 * Simple Loading Dialog 
 */
public class ProgressDlg extends ProgressDialog 
{
    /**
     * Kept so that a message set before the layout exists can be applied in onCreate; null means
     * no message was set.
     */
    private CharSequence mMsg = null;
    /**
     * A negative value means no background was requested, so onCreate leaves the layout's own
     * background in place.
     */
    private int mBgResId = -1;
    private int mContentViewId = R.layout.kbase_progress_dlg_main;
    
     public ProgressDlg(Context context, boolean isInClearBackground) 
     {
         // The flag picks a style with either a clear or a dimmed backdrop. The title feature has
         // to be requested before any content view is set.
         super(context, isInClearBackground ? R.style.DialogTransparentInClear:R.style.DialogTransparentInDim);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
     }

     public ProgressDlg(Context context) 
     {
         this(context, true);
     }
     
     /**
      * The value is read only in onCreate, so it takes effect only when called before the first
      * show().
      */
     public void setCustomView(int viewResId)
     {
    	 mContentViewId = viewResId;
     }
     
     @Override
     protected void onCreate(Bundle savedInstanceState)
     {
    	 getWindow().setGravity(Gravity.CENTER);
         setContentView(mContentViewId);
         if(mMsg != null) {
        	 setMessage(mMsg);
         }
         if(mBgResId >= 0) {
        	 setBackground(mBgResId);
         }
     }
     
     @Override
     public void setMessage(CharSequence str) 
     {
    	 mMsg = str;
		 // While the layout is not yet inflated the lookup finds nothing, and only the stored
		 // value changes.
		 TextView txt = (TextView) findViewById(R.id.txt_message);
		 if(txt != null) {
	         txt.setText(str);
	         // A null or empty message hides the text view, so no blank line is left under the
	         // indicator.
	         if (TextUtils.isEmpty(str)) {
	             txt.setVisibility(View.GONE);
	         } else {
	             txt.setVisibility(View.VISIBLE);
	         }
		 }
     }
     
     public void setBackground(int drawableResId)
     {
    	 mBgResId = drawableResId;
         View view = findViewById(R.id.main_layout);
         if(view != null) {
        	 view.setBackgroundResource(drawableResId);
         }
     }
     
    public static ProgressDlg show(Context context) 
    {
        ProgressDlg dialog = new ProgressDlg(context);
        dialog.show();
        return dialog;
    }
    
    public static ProgressDlg show(Context context, int resId) 
    {
        ProgressDlg dialog = new ProgressDlg(context);
        // This is set before show() because the layout is inflated during the first show.
        dialog.setCustomView(resId);
        dialog.show();
        return dialog;
    }
    
    public static ProgressDlg show(Context context, String msg) 
    {
        ProgressDlg dialog = new ProgressDlg(context);
        dialog.setMessage(msg);
        dialog.show();
        return dialog;
    }
    
    public static ProgressDlg show(Context context, String msg, DialogInterface.OnCancelListener cancelListener) 
    {
        ProgressDlg dialog = new ProgressDlg(context);
        dialog.setMessage(msg);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
        
    }
    
    
}
