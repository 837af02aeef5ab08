/*
 * Process-wide application object: on creation it stores the application context and itself in
 * static fields, sets the default shared-preferences helper to a store named after the package,
 * and initializes the typeface and file helpers, so code reading them through getInstance or
 * getContext must run after onCreate. onTerminate releases the typeface helper, and exit hands off
 * to the activities manager. checkProcess finds the current process name by scanning running
 * processes for this pid.
 */
package com.obdenix.xnframework.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.obdenix.toolkit.typeface.TypefaceHelper;
import com.obdenix.toolkit.util.SPStaticUtils;
import com.obdenix.toolkit.util.SPUtils;
import com.obdenix.xnframework.app.util.ActivitiesManager;
import com.obdenix.xnframework.app.util.FileUtils;

import java.util.List;

public class XNApplication extends Application {

	public static final String TAG = "XNApplication";

	public static String APP_NAME = "";

	public static String sTtdAppId = "";

	private static XNApplication instance;

	/** Application上下文对象 */
	private static Context appContext;

	/** 当前日期 */
	public String currentDate;

	/**
	 * 是否载入本地笔记到内存
	 */
	public boolean isLoadLocalStorage = false;

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();

		instance = this;
		// The store is named by the package name, so the default preferences are separate per
		// installed package.
		SPStaticUtils.setDefaultSPUtils(SPUtils
				.getInstance(getPackageName()));

		TypefaceHelper.initialize(this);

		FileUtils.getInstance().init(this);
	}

	/** 获取Application上下文对象 */
	public Context getContext() {
		// Falls back to the live application context if onCreate has not yet set the static field.
		if (appContext == null) {
			appContext = getApplicationContext();
		}
		return appContext;
	}

	public static XNApplication getInstance() {
		return instance;
	}

	/** 这个方法是用于模拟环境终止application的时候回调。 不能保证一定被执行，可以用作测试 */
	@Override
	public void onTerminate() {
		TypefaceHelper.destroy();
		super.onTerminate();
	}

	public void exit() {
		ActivitiesManager.getInstance().exit();
	}

	protected boolean checkProcess() {
		String processName = getProcessName(this, android.os.Process.myPid());
		if (processName != null) {
			// True only in the main process, whose name equals the package name; a process named
			// like "pkg:sync" gives false.
			return processName.equals(getPackageName());
		}
		return false;
	}

	/**
	 * Returns null when the activity service or the process list is unavailable, or when no
	 * running entry has the given pid.
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager am =
			(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}
		List<ActivityManager.RunningAppProcessInfo> runningApps =
			am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

}
