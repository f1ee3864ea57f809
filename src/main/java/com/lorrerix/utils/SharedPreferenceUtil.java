/*
 * Wraps a single private preferences file with typed reads and writes by key.
 */
package com.lorrerix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the whole app: activities, services and tasks share the same keys.
 * A missing string reads as null.
 */
public class SharedPreferenceUtil
{
	private static final String PREFS_NAME = "lorrerix_prefs";

	private static SharedPreferences getPrefs(Context c)
	{
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveStringInSP(Context c, String key, String value)
	{
		// apply() updates the in-memory values at once and writes them to disk in the background,
		// so a read right after this call sees the new value.
		getPrefs(c).edit().putString(key, value).apply();
	}

	public static String getStringFromSP(Context c, String key)
	{
		return getPrefs(c).getString(key, null);
	}

	public static void saveBooleanInSP(Context c, String key, boolean value)
	{
		getPrefs(c).edit().putBoolean(key, value).apply();
	}

	public static boolean getBooleanFromSP(Context c, String key, boolean defValue)
	{
		// The default is returned when the key has never been written.
		return getPrefs(c).getBoolean(key, defValue);
	}

	public static void saveIntInSP(Context c, String key, int value)
	{
		getPrefs(c).edit().putInt(key, value).apply();
	}

	public static int getIntFromSP(Context c, String key, int defValue)
	{
		return getPrefs(c).getInt(key, defValue);
	}
}
