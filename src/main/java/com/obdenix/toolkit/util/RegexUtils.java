/*
 * Checks input against two simple patterns, an 11-digit number starting with 1 and an 18-character
 * ID number, matching the whole input.
 */
package com.obdenix.toolkit.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public final class RegexUtils {

	/**
	 * 简单手机号：1 开头的 11 位数字
	 */
	private static final String REGEX_MOBILE_SIMPLE = "^1\\d{10}$";
	/**
	 * 简单 18 位身份证号：17 位数字，末位为数字或 X
	 */
	private static final String REGEX_ID_CARD18_SIMPLE = "^\\d{17}[\\dXx]$";

	private RegexUtils() {
	}

	public static boolean isMobileSimple(CharSequence input) {
		return isMatch(REGEX_MOBILE_SIMPLE, input);
	}

	public static boolean isIDCard18Simple(CharSequence input) {
		return isMatch(REGEX_ID_CARD18_SIMPLE, input);
	}

	private static boolean isMatch(String regex, CharSequence input) {
		// Null or empty input returns false before matching. For example, "12345678901" passes
		// isMobileSimple, while "22345678901" fails.
		return input != null && input.length() > 0 && Pattern.matches(regex, input);
	}
}
