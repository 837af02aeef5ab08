/*
 * Converts dp to pixels with the application's display density.
 */
package com.obdenix.toolkit.util;

/**
 * 尺寸换算
 */
public final class SizeUtils {

	private SizeUtils() {
	}

	/**
	 * dp 转 px，四舍五入
	 */
	public static int dp2px(float dpValue) {
		float scale = Utils.getApp().getResources().getDisplayMetrics().density;
		// 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
		return (int) (dpValue * scale + 0.5f);
	}
}
