package com.obdenix.xnframework.app.util;

import java.util.List;

/**
 * 字符串工具：对 null 安全的取值与判断
 */
public class ExStringUtils {

	/**
	 * null 返回 ""，其它返回 toString()
	 */
	public static String getString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * Same as getString: a null text gives "".
	 */
	public static String valueOf(Object obj) {
		return getString(obj);
	}

	/**
	 * null 返回默认值，其它返回 toString()
	 */
	public static String safeToString(Object obj, String defaultValue) {
		return obj == null ? defaultValue : obj.toString();
	}

	/**
	 * null 或 "" 为空
	 */
	public static boolean isStrEmpty(String str) {
		// Whitespace does not count as empty: " " returns false.
		return str == null || str.length() == 0;
	}

	/**
	 * null 或没有元素为空
	 */
	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * Null, empty or a value that does not parse as a long gives 0.
	 */
	public static long getLong(String str) {
		if (isStrEmpty(str)) {
			return 0L;
		}
		try {
			// " 42 " gives 42. "4.2" and values beyond the long range give 0.
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
}
