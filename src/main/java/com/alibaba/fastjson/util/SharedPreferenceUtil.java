/*
 * Static helpers that each open an editor on the given preferences, put one value under the key
 * and commit it at once, so every call writes a single entry.
 */
package com.alibaba.fastjson.util;

import android.content.SharedPreferences;

/**
 * Puts one value into the preferences and commits it.
 */
public class SharedPreferenceUtil {

	public static void SharedPreferencePutString(SharedPreferences prefs, String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public static void SharedPreferencePutBoolean(SharedPreferences prefs, String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void SharedPreferencePutInt(SharedPreferences prefs, String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
