/*
 * Abstract base for models that fill themselves from a map, a database Cursor row or a JSON
 * object, storing every value through the inherited put. Subclasses hook in through onCreate, run
 * from the constructor, and onInited, run after a Cursor or successful JSON load. They also hook
 * in through putJsonKeyValue and putJsonKeyArray. A list of column names limits which JSON keys
 * are read unless all-keys mode is on. A per-column type map overrides the type a Cursor reports.
 * destroy clears both collections and sets them to null.
 */
package com.telratix.funnyclip.Model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModel extends BaseParcel implements IBaseModel {
	/**
	 * Uses the runtime class, so each subclass logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();

	protected final int COLUMN_MAP_COPY_FROM = 0;
	protected final int COLUMN_MAP_COPY_TO = 1;

	private ArrayList<String> mColumnNames = new ArrayList<String>();
	private Map<String, Integer> mExtraTypeColumnMap = new HashMap<String, Integer>();

	/**
	 * Values 0 to 4 match the Cursor FIELD_TYPE constants; 10 to 13 never come from Cursor.getType
	 * and take effect only through addColumnType.
	 */
	protected static final int FIELD_TYPE_NULL = 0;
	protected final static int FIELD_TYPE_INTEGER = 1;
	protected final static int FIELD_TYPE_FLOAT = 2;
	protected final static int FIELD_TYPE_STRING = 3;
	protected final static int FIELD_TYPE_BLOB = 4;
	protected static final int FIELD_TYPE_BOOLEAN = 10;
	protected static final int FIELD_TYPE_LONG = 11;
	protected static final int FIELD_TYPE_DOUBLE = 12;
	protected static final int FIELD_TYPE_SHORT = 13;

	public BaseModel() {
		// Runs before any subclass field initializers, so an onCreate override sees those fields
		// still at their defaults.
		onCreate();
	}

	protected void onCreate() {

	}

	protected void addColumnName(final String col_name) {
		mColumnNames.add(col_name);
	}

	protected void removeColumnName(final String col_name) {
		mColumnNames.remove(col_name);
	}

	protected List<String> getColumnNames() {
		return mColumnNames;
	}

	/**
	 * Copies every entry as given, with no type conversion, and does not call onInited.
	 */
	public BaseParcel initFromData(HashMap<String, Object> data) {
		final Set<Map.Entry<String, Object>> entry_set = data.entrySet();
		Iterator<Map.Entry<String, Object>> entry_set_itr = entry_set.iterator();
		while (entry_set_itr.hasNext()) {
			final Map.Entry<String, Object> entry = entry_set_itr.next();
			put(entry.getKey(), entry.getValue());
		}
		return this;
	}


	/**
	 * The cursor must already be positioned on a row; each of its columns is read into a key of
	 * the same name.
	 */
	public BaseParcel initFromCursor(final Cursor c) {
		for (String column_name : c.getColumnNames()) {
			putFromCursor(c, column_name);
		}

		onInited();

		return BaseModel.this;
	}

	public void putFromCursor(final Cursor c, final String column_name) {
		final int column_idx = c.getColumnIndex(column_name);
		final int type = getType(c, column_name);
		switch (type) {
			case FIELD_TYPE_INTEGER:
				put(column_name, c.getInt(column_idx));
				break;
			case FIELD_TYPE_FLOAT:
				put(column_name, c.getFloat(column_idx));
				break;
			case FIELD_TYPE_STRING:
				put(column_name, c.getString(column_idx));
				break;
			case FIELD_TYPE_BLOB:
				put(column_name, c.getBlob(column_idx));
				break;
			case FIELD_TYPE_BOOLEAN:
				// Stored ints above 0 become true; 0 and negatives become false.
				put(column_name, c.getInt(column_idx) > 0);
				break;
			case FIELD_TYPE_LONG:
				put(column_name, c.getLong(column_idx));
				break;
			case FIELD_TYPE_DOUBLE:
				put(column_name, c.getDouble(column_idx));
				break;
			case FIELD_TYPE_SHORT:
				put(column_name, c.getShort(column_idx));
				break;
			default:
				// Covers FIELD_TYPE_NULL and any unknown type; getString on a NULL column yields
				// null, so the key is stored with null.
				put(column_name, c.getString(column_idx));
				break;
		}
	}

	public void addColumnType(String name, int type) {
		mExtraTypeColumnMap.put(name, type);
	}

	public Map<String, Integer> getExtraTypeColumnMap() {
		return mExtraTypeColumnMap;
	}

	public int getType(final Cursor c, final String column_name) {
		final Integer type = mExtraTypeColumnMap.get(column_name);
		// An explicit addColumnType entry wins, then "_id" is forced to integer, then the cursor's
		// own type. After addColumnType("fav", FIELD_TYPE_BOOLEAN), a stored 1 loads as true
		// rather than Integer 1.
		return (type != null) ? (type) : ((column_name.equals("_id")) ? FIELD_TYPE_INTEGER : c.getType(c.getColumnIndex(column_name)));
	}

	protected void onInited() {

	}

	/**
	 * Writes back the current value of each listed column under its own name.
	 */
	protected void addByColumnNames() {
		List<String> col_name_list = getColumnNames();
		if (col_name_list != null) {
			for (String col_name : col_name_list) {
				put(col_name, get(col_name));
			}
		}
	}

	/**
	 * Defaults to false, so initFromJson(JSONObject) reads only listed column names unless a
	 * subclass turns this on.
	 */
	private boolean mInitAllJsonKeys;

	public void setAlwaysInitAllJsonKeys(boolean initAllKeys) {
		mInitAllJsonKeys = initAllKeys;
	}

	public boolean isAlwaysInitAllJsonKeys() {
		return mInitAllJsonKeys;
	}

	public IBaseModel initFromJson(JSONObject json_obj) {
		return initFromJson(json_obj, isAlwaysInitAllJsonKeys());
	}

	public IBaseModel initFromJson(JSONObject json_obj, boolean initAllKeys) {
		try {
			if (initAllKeys) {
				// This will init all available keys
				putAllJsonKeyValue(null, json_obj);
			} else {
				// This will init only keys defined before
				for (String json_key : getColumnNames()) {
					Object o = null;
					// A listed key absent from the JSON is still put, with null, so every listed
					// column gets an entry.
					if (json_obj.has(json_key)) {
						o = json_obj.get(json_key);
					}
					putJsonKeyValue(json_key, o);
				}
			}

			// Reached only when no JSONException was thrown.
			onInited();
			return this;
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		// On a JSONException the values put before the failure stay in the model and the caller
		// gets null.
		return null;
	}


	/**
	 * Flattens nested objects into dotted keys. {"a":{"b":1}} stores 1 under "a.b", and an array
	 * under "a" goes to putJsonKeyArray with the same combined key.
	 */
	public IBaseModel putAllJsonKeyValue(String parent_key, JSONObject json_obj) throws JSONException {
		if (json_obj != null) {
			Iterator<String> keys = json_obj.keys();
			while (keys.hasNext()) {
				final String key = keys.next();
				String combined_key;
				if (parent_key != null) {
					combined_key = combineKeys(parent_key, key);
				} else {
					combined_key = key;
				}
				final Object child_obj = json_obj.get(key);
				if (child_obj instanceof JSONObject) {
					putAllJsonKeyValue(combined_key, (JSONObject) child_obj);
				} else if (child_obj instanceof JSONArray) {
					putJsonKeyArray(combined_key, (JSONArray) child_obj);
				} else {
					// JSON nulls are skipped, so a key whose value is null keeps any value stored
					// for it earlier.
					if (JSONObject.NULL != child_obj) {
						putJsonKeyValue(combined_key, child_obj);
					}
				}
			}
		}

		return this;
	}

	/**
	 * The default drops arrays, so without an override their contents are lost.
	 */
	protected void putJsonKeyArray(String key, JSONArray value) {
		// should be overriden
	}

	protected void putJsonKeyValue(String key, Object value) {
		put(key, value);
	}

	@Override
	public void destroy() {
		if (mColumnNames != null) {
			mColumnNames.clear();
			mColumnNames = null;
		}
		if (mExtraTypeColumnMap != null) {
			mExtraTypeColumnMap.clear();
			mExtraTypeColumnMap = null;
		}
	}

	protected static String combineKeys(String... strings) {
		// Each part is prefixed with the separator and the first one is cut off: ("config", "x")
		// builds ".config.x" and returns "config.x". With no parts, substring(1) on an empty
		// builder throws.
		String separater = ".";
		StringBuilder result = new StringBuilder();
		for (String key : strings) {
			result.append(separater).append(key);
		}
		return result.substring(separater.length());
	}

}
