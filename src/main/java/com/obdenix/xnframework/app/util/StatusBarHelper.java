package com.obdenix.xnframework.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarHelper {

	/**
	 * 设置状态栏颜色与图标色调
	 *
	 * @param color            状态栏颜色
	 * @param fitSystemWindow  false 时内容延伸到状态栏下面
	 * @param darkMode         true 时状态栏图标为深色（用于浅色背景）
	 */
	@SuppressWarnings("deprecation")
	public static void setStatusBarLightMode(Activity activity, int color, boolean fitSystemWindow, boolean darkMode) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		int flags = View.SYSTEM_UI_FLAG_VISIBLE;
		if (!fitSystemWindow) {
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		}
		if (darkMode) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		window.getDecorView().setSystemUiVisibility(flags);
	}

	/**
	 * 状态栏高度（px），取不到时为 0
	 */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * Grows the view's height by the status bar height; a WRAP_CONTENT or MATCH_PARENT height
	 * counts as 0, so a placeholder view becomes exactly as tall as the status bar.
	 */
	public static void addStatusBarHeightToView(View view) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int statusBarHeight = getStatusBarHeight(view.getContext());
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		} else {
			params.height = Math.max(params.height, 0) + statusBarHeight;
		}
		view.setLayoutParams(params);
	}
}
