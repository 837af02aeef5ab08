/*
 * Reads the current display width in pixels from the application's resources.
 */
package com.obdenix.toolkit.util;

/**
 * 屏幕信息
 */
public final class ScreenUtils {

	private ScreenUtils() {
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth() {
		return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
	}
}
