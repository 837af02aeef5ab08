package com.obdenix.xnframework.app.util;

import android.util.Log;

/**
 * 日志工具，LOG_FLAG 为 false 时不输出
 */
public class LogUtils {

	/**
	 * 是否输出日志，SirmApplication 启动时关闭
	 */
	public static boolean LOG_FLAG = true;

	public static void w(String tag, String msg) {
		// The flag is read on every call, so changing it takes effect immediately.
		if (LOG_FLAG) {
			Log.w(tag, msg);
		}
	}
}
