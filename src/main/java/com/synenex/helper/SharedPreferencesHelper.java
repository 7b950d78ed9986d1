/*
 * Static getters and setters over one private preferences file, looked up again on every call.
 * Setters use commit, so they write to disk on the caller's thread before returning.
 */
package com.synenex.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单的设置项，与 LocationUtil 共用 "SyneNex" 文件
 */
public class SharedPreferencesHelper {
	private static final String PREFS_NAME = "SyneNex";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}
}
