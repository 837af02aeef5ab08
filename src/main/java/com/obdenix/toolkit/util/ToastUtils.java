/*
 * Shows a short system toast on the application context, so no Activity is needed.
 */
package com.obdenix.toolkit.util;

import android.widget.Toast;

/**
 * 系统 Toast，需在主线程调用
 */
public final class ToastUtils {

	private ToastUtils() {
	}

	public static void showShort(CharSequence text) {
		Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
	}
}
