/*
 * A generic container screen whose root fragment is whatever Fragment class the launching intent
 * names. The start helpers put the class into the intent and launch for a result. When the
 * transition fragment asks for a root, onCreateRootFragment instantiates that class through its
 * no-argument constructor.
 */
package com.soldarix.lib.kbase.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.soldarix.lib.kbase.utils.Log;

/**
 * The activity which the sub-screen will use it as common purpose container.
 * 
 * Please make sure you already add this activity into your AndroidManifest.xml file of your project
 */
@SuppressWarnings("unchecked")
public class KSubScreenActivity extends KActivity {
    public static final String KEY_FRAGMENT_CLASS = "KEY_FRAGMENT_CLASS";
    public static final String KEY_FRAGMENT_ARGUMENT = "KEY_FRAGMENT_ARGUMENT";
    public static final int REQUEST_CODE = 4387;
	
	@Override
	public Fragment onCreateRootFragment() {
		// Class objects are Serializable, so the class travels as a serializable extra. The cast
		// is unchecked, which is why the class carries the warning suppression.
		Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) getIntent().getSerializableExtra(KEY_FRAGMENT_CLASS);
		try {
			Fragment fragment = fragmentClass.newInstance();
			// argument
			Bundle argument = getIntent().getBundleExtra(KEY_FRAGMENT_ARGUMENT);
			// None of the start helpers here sets KEY_FRAGMENT_ARGUMENT, so arguments arrive only
			// through intents the caller builds itself.
			if (argument != null) {
				fragment.setArguments(argument);
			}
			return fragment;
		} catch (InstantiationException e) {
			Log.printStackTrace(e);
		} catch (IllegalAccessException e) {
			Log.printStackTrace(e);
		}
		// Reached only when reflection fails, for example on an abstract class or one without an
		// accessible no-argument constructor. The failure is logged and no root is returned.
		return null;
	}
	
	public static void start(Activity activity, Class<? extends Fragment> fragment) {
	    // Unless a code is given, results come back to the caller's onActivityResult under
	    // REQUEST_CODE.
	    start(activity, fragment, REQUEST_CODE);
	}
	
	public static void start(Activity activity, Class<? extends Fragment> fragment, int requestCode) {
	    Intent intent = new Intent(activity, KSubScreenActivity.class);
        intent.putExtra(KEY_FRAGMENT_CLASS, fragment);
        activity.startActivityForResult(intent, requestCode);
	}
	
	public static void start(Activity activity, Class<? extends Fragment> fragment, int requestCode, int transitionStyle) {
        Intent intent = new Intent(activity, KSubScreenActivity.class);
        intent.putExtra(KEY_FRAGMENT_CLASS, fragment);
        // Writes the same extra as KActivity.configTransition, which KActivity.onCreate reads.
        intent.putExtra(KActivity.KEY_EX_TRANSITION_TYPE, transitionStyle);
        activity.startActivityForResult(intent, requestCode);
    }
	
}
