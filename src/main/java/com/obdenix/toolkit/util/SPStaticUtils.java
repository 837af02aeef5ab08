package com.obdenix.toolkit.util;

/**
 * 静态方式存取默认的 SharedPreferences 文件
 */
public final class SPStaticUtils {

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
	 * Without a default set, the file named after the package is used, the same one
	 * XNApplication sets.
	 */
	private static SPUtils getDefaultSPUtils() {
		if (sDefaultSPUtils == null) {
			sDefaultSPUtils = SPUtils.getInstance(Utils.getApp().getPackageName());
		}
		return sDefaultSPUtils;
	}

	public static void put(String key, String value) {
		getDefaultSPUtils().put(key, value);
	}

	public static void put(String key, int value) {
		getDefaultSPUtils().put(key, value);
	}

	public static void put(String key, boolean value) {
		getDefaultSPUtils().put(key, value);
	}

	public static String getString(String key, String defaultValue) {
		return getDefaultSPUtils().getString(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		return getDefaultSPUtils().getInt(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return getDefaultSPUtils().getBoolean(key, defaultValue);
	}
}
