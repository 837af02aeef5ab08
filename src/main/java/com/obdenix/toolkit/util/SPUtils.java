/*
 * Caches one wrapper per preferences file name, each holding the app-private SharedPreferences
 * opened through the application that Utils.getApp returns, and offers typed put and get calls on
 * it.
 */
package com.obdenix.toolkit.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 存取，每个文件名一个实例
 */
public final class SPUtils {

	private static final Map<String, SPUtils> SP_UTILS_MAP = new HashMap<>();

	private final SharedPreferences sp;

	private SPUtils(String spName) {
		sp = Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	/**
	 * @param spName 文件名
	 */
	public static SPUtils getInstance(String spName) {
		// Locking the map makes the check and the insert one step, so two threads asking for the
		// same name share one instance.
		synchronized (SP_UTILS_MAP) {
			SPUtils spUtils = SP_UTILS_MAP.get(spName);
			if (spUtils == null) {
				spUtils = new SPUtils(spName);
				SP_UTILS_MAP.put(spName, spUtils);
			}
			return spUtils;
		}
	}

	public void put(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// following get already sees the new value.
		sp.edit().putString(key, value).apply();
	}

	public void put(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	/**
	 * A missing key gives "".
	 */
	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defaultValue) {
		// Reading a key that was stored under another type throws ClassCastException.
		return sp.getString(key, defaultValue);
	}

	/**
	 * A missing key gives -1.
	 */
	public int getInt(String key) {
		return getInt(key, -1);
	}

	public int getInt(String key, int defaultValue) {
		return sp.getInt(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return sp.getBoolean(key, defaultValue);
	}
}
