/*
 * Keeps values by key in a HashMap, where put replaces any earlier value under the same key, and
 * writeToParcel writes the whole map with writeMap.
 */
package com.telratix.funnyclip.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Key-value store that travels in a Parcel.
 */
public abstract class BaseParcel implements Parcelable {
	private final HashMap<String, Object> mValues = new HashMap<String, Object>();

	public void put(String key, Object value) {
		mValues.put(key, value);
	}

	public Object get(String key) {
		return mValues.get(key);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(mValues);
	}
}
