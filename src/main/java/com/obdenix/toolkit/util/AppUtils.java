/*
 * Reads this app's version name from the package manager, using the application from Utils.
 */
package com.obdenix.toolkit.util;

import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public final class AppUtils {

	private AppUtils() {
	}

	/**
	 * 获取当前应用的版本名，取不到时返回 ""
	 */
	public static String getAppVersionName() {
		try {
			String versionName = Utils.getApp().getPackageManager()
					.getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
			// A null versionName, like a lookup failure, becomes "".
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
