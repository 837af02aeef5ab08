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
		// A translucent status bar would ignore setStatusBarColor.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Without this flag the window does not draw the status bar colour.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		int flags = View.SYSTEM_UI_FLAG_VISIBLE;
		if (!fitSystemWindow) {
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		}
		if (darkMode) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		// This replaces every earlier system UI flag on the decor view, not just these.
		window.getDecorView().setSystemUiVisibility(flags);
	}

	/**
	 * 状态栏高度（px）
	 */
	public static int getStatusBarHeight(Context context) {
		// The id is 0 when the resource is missing, and then the next line throws
		// Resources.NotFoundException.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return context.getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Grows the view's height by the status bar height, so a 0dp placeholder view becomes exactly
	 * as tall as the status bar.
	 */
	public static void addStatusBarHeightToView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Adds on every call, so call it once per view. The view must already have layout params.
		params.height += getStatusBarHeight(view.getContext());
		view.setLayoutParams(params);
	}
}
