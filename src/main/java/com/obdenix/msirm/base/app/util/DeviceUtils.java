/*
 * Gathers app and device facts: the package's version name and code, a check that a given value
 * matches the Des3-encoded signing certificates, and root, hook, debug and emulator checks that
 * delegate to SecurityCheckUtil and EmulatorCheckUtil. The version helpers are static, while the
 * checks are reached through the lazily created singleton from newInstance. startDebugListener
 * ties a background polling thread to SecurityHandler: once a debug signal appears, the thread
 * posts message 0 and the handler exits the application.
 */
package com.obdenix.msirm.base.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;

import com.obdenix.msirm.base.app.util.security.SecurityCheckUtil;
import com.obdenix.msirm.base.app.util.security.emulator.EmulatorCheckCallback;
import com.obdenix.msirm.base.app.util.security.emulator.EmulatorCheckUtil;
import com.obdenix.xnframework.app.XNApplication;
import com.obdenix.xnframework.app.util.Des3;
import com.obdenix.xnframework.app.util.ExStringUtils;

/**
 * desc:设备信息
 */
public class DeviceUtils {

	/**
	 * Created on the first newInstance call; the instance holds the SecurityHandler used by
	 * startDebugListener.
	 */
	private static DeviceUtils deviceUtils;

	private DeviceUtils() {
		super();
	}

	public static DeviceUtils newInstance() {
		// The outer null test skips locking once created; the inner test under the class lock
		// keeps two threads that both saw null from each creating an instance.
		if (deviceUtils == null) {
			synchronized (DeviceUtils.class) {
				if (deviceUtils == null) {
					deviceUtils = new DeviceUtils();
				}
			}
		}
		return deviceUtils;
	}

	/**
	 * 获取版本号
	 *
	 * @return 当前应用的版本号
	 */
	public static String getVersionName(Context context) {
		// Stays null if the package lookup fails.
		String versionName = null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取版本
	 */
	public static int getVersionCode(Context context) {

		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 验证该app是否是本人签名
	 *
	 * @param appSignature 外部传入的app签名
	 * @return 该app是否是本人签名
	 */
	@SuppressWarnings("deprecation")
	public boolean isOwnApp(String appSignature) {
		String ourAppSignature = "";
		try {
			// If getSignature or the encoding throws, the comparison is made against "".
			ourAppSignature = Des3.encode(getSignature());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ExStringUtils.safeToString(appSignature, "").equals(ourAppSignature);
	}

	/**
	 * 获取签名信息
	 *
	 * @return app签名信息
	 */
	@SuppressWarnings("deprecation")
	private String getSignature() {
		// Uses the application context from XNApplication rather than one passed in by the caller.
		Context context = XNApplication.getInstance().getContext();
		try {
			// GET_SIGNATURES fills packageInfo.signatures; each certificate's char string is
			// appended in order, so the result is all of them joined.
			PackageInfo packageInfo =
					context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			StringBuilder builder = new StringBuilder();
			for (Signature signature : packageInfo.signatures) {
				builder.append(signature.toCharsString());
			}
			return builder.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	private SecurityHandler securityHandler;

	/**
	 * 开启Debug监听模式
	 *
	 * @param context
	 */
	public void startDebugListener(Context context) {
		if (securityHandler == null)
			securityHandler = new SecurityHandler();
		new Thread(() -> {
			while (!checkIsDebug(context)) ;
			securityHandler.sendEmptyMessage(0);
		}).start();
	}

	/**
	 * 判断是否处于debug模式
	 *
	 * @param context
	 * @return true处于debug模式, false未处于debug模式
	 */
	private boolean checkIsDebug(Context context) {
		// Debugging is reported if either tracer pid read is anything but "0" or either boolean
		// check is true; evaluation stops at the first match.
		return !"0".equals(SecurityCheckUtil.getSingleInstance().getTracerPid()) ||
				!"0".equals(SecurityCheckUtil.getSingleInstance().getTaskTracerPid()) ||
				SecurityCheckUtil.getSingleInstance().checkIsDebugVersion(context) ||
				SecurityCheckUtil.getSingleInstance().checkIsDebuggerConnected();
	}

	/**
	 * 验证手机是否被Root
	 *
	 * @return true手机已被Root, false未被Root
	 */
	public boolean checkIsRoot() {
		// Root is reported if getRoSecureProp returns 0 or either su check is true; evaluation
		// stops at the first true result.
		return SecurityCheckUtil.getSingleInstance().getRoSecureProp() == 0 ||
				SecurityCheckUtil.getSingleInstance().isSUExist() ||
				SecurityCheckUtil.getSingleInstance().checkRootWhichSU();
	}

	/**
	 * 验证手机是否有XPosed框架
	 *
	 * @param context
	 * @return true已安装, false未安装
	 */
	public boolean checkIsHook(Context context) {
		// Any one of the three checks is enough for a hook to be reported.
		return SecurityCheckUtil.getSingleInstance().isXPosedExists() ||
				SecurityCheckUtil.getSingleInstance().isInstallHook(context) ||
				SecurityCheckUtil.getSingleInstance().isHookByThrow();
	}

	/**
	 * 判断程序是否运行在模拟器中
	 *
	 * @param context
	 * @return true模拟器中, false非模拟器
	 */
	public boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
		// Exceptions from the emulator check are printed and reported as false; the callback is
		// passed through unchanged.
		try {
			return EmulatorCheckUtil.getSingleInstance()
					.readSysProperty(context, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Static nested class, so it holds no reference to the DeviceUtils instance.
	 */
	private static class SecurityHandler
			extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 0, the one posted by the debug listener thread, triggers exit; other
			// what values are ignored.
			if (msg.what == 0)
				XNApplication.getInstance().exit();
		}
	}
}
