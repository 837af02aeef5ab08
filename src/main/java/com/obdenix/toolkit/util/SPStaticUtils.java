/*
 * Static shortcuts to one shared SPUtils, which every get and put delegates to. setDefaultSPUtils
 * must be called first, since each method uses sDefaultSPUtils as it is set.
 */
package com.obdenix.toolkit.util;

/**
 * 静态方式存取默认的 SharedPreferences 文件
 */
public final class SPStaticUtils {

	/**
	 * Set once at startup. A later call to setDefaultSPUtils redirects every following read and
	 * write to the new file.
	 */
	private static SPUtils sDefaultSPUtils;

	private SPStaticUtils() {
	}

	/**
	 * 设置默认的存储文件
	 */
	public static void setDefaultSPUtils(SPUtils spUtils) {
		sDefaultSPUtils = spUtils;
	}

	/**
	 * The put overloads pick the stored type, so reads must use the getter of the same type.
	 */
	public static void put(String key, String value) {
		sDefaultSPUtils.put(key, value);
	}

	public static void put(String key, int value) {
		sDefaultSPUtils.put(key, value);
	}

	public static void put(String key, boolean value) {
		sDefaultSPUtils.put(key, value);
	}

	public static String getString(String key, String defaultValue) {
		return sDefaultSPUtils.getString(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		return sDefaultSPUtils.getInt(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return sDefaultSPUtils.getBoolean(key, defaultValue);
	}
}
