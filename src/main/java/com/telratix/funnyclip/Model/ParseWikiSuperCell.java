/*
 * Model for a remote JSON settings document. onCreate turns on all-keys mode, so initFromJson
 * flattens every key through putAllJsonKeyValue. The override catches the object sitting directly
 * under "config", copies its direct children into a new map and hands that map to the application
 * instance. It then still lets the base class flatten the same object into "config."-prefixed
 * keys. Top-level fields such as the ad flags and unit names are stored by the inherited put under
 * the key names declared here.
 */
package com.telratix.funnyclip.Model;

import com.telratix.funnyclip.FunnyApplication;
import com.soldarix.lib.kbase.utils.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseWikiSuperCell extends BaseModel {

	public static final String JSON_KEY_IS_ANNOUNCEMENT = "IsAnnouncement";
	public static final String JSON_KEY_ANNOUNCEMENT = "Announcement";
	public static final String JSON_KEY_IS_DISABLE_ADS = "isDisableAds";
	public static final String JSON_KEY_DISABLE_ADMOB_FULL_SCREEN_1 = "isDisableFullScreen_1";
	public static final String JSON_KEY_DISABLE_ADMOB_FULL_SCREEN_2 = "isDisableFullScreen_2";
	public static final String JSON_KEY_DISABLE_ADMOB_BANNER_1 = "isDisableBanner_1";
	public static final String JSON_KEY_DISABLE_ADMOB_BANNER_2 = "isDisableBanner_2";
	public static final String JSON_KEY_IS_DISABLE_ADS_BY_NUMBER_START_DETAIL = "isDisableAdsByNumberStartDetail";
	public static final String JSON_KEY_IS_DISABLE_ADS_BY_NUMBER_START_HOME = "isDisableAdsByNumberStartHome";
	public static final String JSON_KEY_DISABLE_ADMOB_BANNER_1_BY_NUMBER = "isDisableAdsBanner1ByNumber";
	public static final String JSON_KEY_DISABLE_ADMOB_BANNER_2_BY_NUMBER = "isDisableAdsBanner2ByNumber";
	public static final String JSON_KEY_DISABLE_ADMOB_FULL_SCREEN_1_BY_NUMBER = "isDisableAdsFullScreen1ByNumber";
	public static final String JSON_KEY_DISABLE_ADMOB_FULL_SCREEN_2_BY_NUMBER = "isDisableAdsFullScreen2ByNumber";
	public static final String JSON_KEY_ADMOB_BANNER_1 = "Admob_Banner_1";
	public static final String JSON_KEY_ADMOB_BANNER_2 = "Admob_Banner_2";
	public static final String JSON_KEY_ADMOB_FULL_SCREEN_1 = "Admob_Full_Screen_1";
	public static final String JSON_KEY_ADMOB_FULL_SCREEN_2 = "Admob_Full_Screen_2";
	public static final String JSON_KEY_NUMBER_SHOW_POPUP = "NumberToShowPopUp";
	public static final String JSON_KEY_CONFIG = "config";

	/**
	 * Replaced rather than merged each time a "config" object is parsed.
	 */
	private HashMap<String, Object> mSuperWiki;


	@Override
	protected void onCreate() {
		super.onCreate();

		// No column names are ever added here, so without all-keys mode initFromJson would read
		// nothing.
		setAlwaysInitAllJsonKeys(true);
	}

	@Override
	protected void putJsonKeyArray(String key, JSONArray value) {
		// Only delegates, so arrays are still dropped.
		super.putJsonKeyArray(key, value);
	}


	@Override
	public IBaseModel putAllJsonKeyValue(String parent_key, JSONObject json_obj) throws JSONException {
		// Matches only a top-level "config" key; a nested one arrives as a combined key such as
		// "a.config" and is not caught.
		if (parent_key != null && parent_key.equals(JSON_KEY_CONFIG)) {
			if (mSuperWiki != null) {
				mSuperWiki.clear();
				mSuperWiki = null;
			}
			if (json_obj != null) {
				mSuperWiki = new HashMap<String, Object>();
				Iterator<String> keys = json_obj.keys();
				while (keys.hasNext()) {
					final String key = keys.next();
					try {
						// Values are kept as raw JSON values: nested objects, arrays and
						// JSONObject.NULL are stored as is, unlike the base flattening, which
						// skips nulls.
						mSuperWiki.put(key, json_obj.get(key));
					} catch (Exception ex) {
						// A key whose value cannot be read is logged and left out; the rest of the
						// map is still built.
						Log.e(TAG, ex.toString());
					}
				}
				// Called only when a config object was present; a null object leaves mSuperWiki
				// null and does not update the application.
				FunnyApplication.getInstance().setSuperWiki(mSuperWiki);
			}
		}

		// Runs for every object, including "config", so its values also land in the model under
		// keys like "config.NumberToShowPopUp".
		return super.putAllJsonKeyValue(parent_key, json_obj);
	}
}
