/*
 * Reads and writes app settings kept in one private SharedPreferences file. Each public save
 * overload, and each named setter, gets that file from getAppPrefs and passes it to a private
 * overload that logs the key and value and writes with commit(). The boolean they return reports
 * whether the write reached storage, and the call blocks until then. Getters read the same file
 * with fixed defaults: null for strings, -1 for generic ints, false for booleans and 0 for the
 * counters.
 */
package com.telratix.funnyclip.Helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.soldarix.lib.kbase.utils.Log;

import java.util.Set;

public class PrefsHelper {

	private static final String TAG = PrefsHelper.class.getSimpleName();
	private static final String PREFS_APP_CONFIG = "funnyvideo.pref";
	private static final String PREF_WIKI_SUPER_CELL = "pref_wiki_super_cell";
	private static final String EXTAR_SHOW_POPUP_AT_DETAIL = "EXTAR_SHOW_POPUP_AT_DETAIL";
	private static final String EXTAR_SHOW_POPUP_HOME = "EXTAR_SHOW_POPUP_HOME";
	private static final String EXTRA_START_COUNT = "EXTRA_START_COUNT";

	/**
	 * Every other method goes through this file name, so all keys share one file; MODE_PRIVATE
	 * keeps it readable only by this app.
	 */
	public static SharedPreferences getAppPrefs(Context context) {
		return context.getSharedPreferences(PREFS_APP_CONFIG, context.MODE_PRIVATE);
	}

	private static boolean saveValue(SharedPreferences pref, String pref_key, int value) {
		// Every write logs its key and value at info level, including whole strings passed to
		// setWikiSuperCell.
		Log.i(TAG, "saveValue Key:" + pref_key + " Value:" + value);
		// commit() writes synchronously and returns false if the write fails, which is the result
		// passed back to every caller.
		return pref.edit().putInt(pref_key, value).commit();
	}

	private static boolean saveValue(SharedPreferences pref, String pref_key, String value) {
		Log.i(TAG, "saveValue Key:" + pref_key + " Value:" + value);
		return pref.edit().putString(pref_key, value).commit();
	}

	private static boolean saveValue(SharedPreferences pref, String pref_key, boolean value) {
		Log.i(TAG, "saveValue Key:" + pref_key + " Value:" + value);
		return pref.edit().putBoolean(pref_key, value).commit();
	}

	private static boolean saveValue(SharedPreferences pref, String pref_key, long value) {
		Log.i(TAG, "saveValue Key:" + pref_key + " Value:" + value);
		return pref.edit().putLong(pref_key, value).commit();
	}

	/**
	 * Silences the lint API-level check that putStringSet would otherwise raise.
	 */
	@SuppressLint("NewApi")
	private static boolean saveValue(SharedPreferences pref, String pref_key, Set<String> value) {
		Log.i(TAG, "saveValue Key:" + pref_key + " Value:" + value);
		return pref.edit().putStringSet(pref_key, value).commit();
	}

	public static boolean saveValue(Context context, String pref_key, int value) {
		return saveValue(getAppPrefs(context), pref_key, value);
	}

	public static boolean saveValue(Context context, String pref_key, String value) {
		return saveValue(getAppPrefs(context), pref_key, value);
	}

	public static boolean saveValue(Context context, String pref_key, boolean value) {
		return saveValue(getAppPrefs(context), pref_key, value);
	}

	public static boolean saveValue(Context context, String pref_key, long value) {
		return saveValue(getAppPrefs(context), pref_key, value);
	}

	public static boolean saveValue(Context context, String pref_key, Set<String> value) {
		return saveValue(getAppPrefs(context), pref_key, value);
	}

	public static String getStringData(Context context, String key) {
		return getAppPrefs(context).getString(key, null);
	}

	/**
	 * The -1 default lets callers tell a missing key from a stored 0, unlike the counter getters
	 * below, which default to 0.
	 */
	public static int getIntData(Context context, String key) {
		return getAppPrefs(context).getInt(key, -1);
	}

	public static boolean getBooleanData(Context context, String key) {
		return getAppPrefs(context).getBoolean(key, false);
	}

	/**
	 * Takes the SharedPreferences itself, so callers pass getAppPrefs(context) to remove a key
	 * from this file.
	 */
	public static boolean remove(SharedPreferences pref, String pref_key) {
		return pref.edit().remove(pref_key).commit();
	}

	public static String getWikiSuperCell(Context context) {
		// Returns null until setWikiSuperCell has stored a value.
		return getAppPrefs(context).getString(PREF_WIKI_SUPER_CELL, null);
	}

	public static boolean setWikiSuperCell(Context context, String user_profile_json) {
		return saveValue(getAppPrefs(context), PREF_WIKI_SUPER_CELL, user_profile_json);
	}

	public static int getShowPopUpNumberAtDetail(Context context) {
		// A counter that was never saved reads as 0, so callers can increment it without a
		// first-run check.
		return getAppPrefs(context).getInt(EXTAR_SHOW_POPUP_AT_DETAIL, 0);
	}

	public static boolean setShowPopUpNumberAtDetail(Context context, int value) {
		return saveValue(getAppPrefs(context), EXTAR_SHOW_POPUP_AT_DETAIL, value);
	}

	public static int getShowPopUpNumberAtHome(Context context) {
		return getAppPrefs(context).getInt(EXTAR_SHOW_POPUP_HOME, 0);
	}

	public static boolean setShowPopUpNumberAtHome(Context context, int value) {
		return saveValue(getAppPrefs(context), EXTAR_SHOW_POPUP_HOME, value);
	}

	public static int getStartAppCount(Context context) {
		return getAppPrefs(context).getInt(EXTRA_START_COUNT, 0);
	}

	public static boolean setStartAppCount(Context context, int value) {
		return saveValue(getAppPrefs(context), EXTRA_START_COUNT, value);
	}
}
