/*
 * Tells whether the active network connection is mobile data, using the connectivity service of
 * the application from Utils.
 */
package com.obdenix.toolkit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	/**
	 * 当前可用的网络是否为移动数据（需要 ACCESS_NETWORK_STATE 权限）
	 */
	@SuppressWarnings("deprecation")
	public static boolean isMobileData() {
		ConnectivityManager cm = (ConnectivityManager) Utils.getApp()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that isn't available, gives false, as does Wi-Fi.
		return info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
