package com.obdenix.toolkit.util;

import android.app.Application;

/**
 * 工具类入口，持有 Application 供其它工具类取 Context
 */
public final class Utils {

	private static Application sApp;

	private Utils() {
	}

	/**
	 * 初始化工具类
	 */
	public static void init(Application app) {
		sApp = app;
	}

	/**
	 * XNApplication.onCreate already reads preferences before SirmApplication calls init, so until
	 * then the running application is taken from the ActivityThread.
	 */
	public static Application getApp() {
		// The first successful lookup is cached. A later call to init replaces it.
		if (sApp == null) {
			try {
				Class<?> activityThread = Class.forName("android.app.ActivityThread");
				sApp = (Application) activityThread.getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				// Only a failed reflective lookup ends here, and it surfaces as an unchecked
				// exception.
				throw new IllegalStateException("Utils.init has not been called", e);
			}
		}
		return sApp;
	}
}
