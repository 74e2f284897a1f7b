/*
 * Wraps the private preferences file named dianview, which holds track ids, stored lists,
 * timestamps and the video folder; also checks whether a cached file exists.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

/** All of the package's settings live in one preferences file. */
final class PrefsUtil {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("dianview", Context.MODE_PRIVATE);
	}

	static String getString(Context context, String key) {
		// Missing keys read as the empty string, not null.
		return getString(context, key, "");
	}

	static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	static void putString(Context context, String key, String value) {
		// apply writes to disk in the background, but a later read in this process sees the value
		// at once.
		prefs(context).edit().putString(key, value).apply();
	}

	static Map<String, ?> getAll(Context context) {
		return prefs(context).getAll();
	}

	static boolean fileExists(String path) {
		// A directory at the path does not count.
		return new File(path).isFile();
	}
}
