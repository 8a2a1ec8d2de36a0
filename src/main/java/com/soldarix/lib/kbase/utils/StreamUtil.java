/*
 * Reads a whole character stream into a String, from an InputStream, a raw resource or an asset
 * file. Each entry point ends in slurp(InputStreamReader), which copies the text in 8192-char
 * chunks. A null stream, resources, context or path gives null rather than an exception.
 */
package com.soldarix.lib.kbase.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** StreamUtil */
public class StreamUtil {

	private static final String TAG = StreamUtil.class.getSimpleName();

	public static String slurp(InputStream in) throws IOException {
		// With no charset given, the reader uses the platform default charset.
		return in == null ? null : slurp(new InputStreamReader(in));
	}

	public static String slurp(InputStream in, String charsetName) throws IOException {
		return in == null ? null : slurp(new InputStreamReader(in, charsetName));
	}

	/**
	 * The reader is closed in the finally block, so the underlying stream is closed whether or not
	 * reading throws; an empty stream gives "".
	 */
	public static String slurp(final InputStreamReader isr) throws IOException {
		if (isr == null) {
			return null;
		}
		final StringBuffer buffer = new StringBuffer();
		final char[] buf = new char[8192];
		try {
			int count = 0;
			while ((count = isr.read(buf)) != -1) {
				buffer.append(buf, 0, count);
			}
		} finally {
			isr.close();
		}
		return buffer.toString();
	}

	public static String slurpRawResource(Resources resources, int resourceId) throws IOException {
		if (resources == null) {
			return null;
		}
		InputStream is = resources.openRawResource(resourceId);
		return slurp(is);
	}

	public static String slurpAssets(Context context, String filepath) throws IOException {
		if (context == null || filepath == null) {
			return null;
		}
		// ACCESS_STREAMING suits the single front-to-back read that slurp does.
		InputStream input = context.getResources().getAssets().open(filepath, AssetManager.ACCESS_STREAMING);
		return slurp(input);
	}
}
