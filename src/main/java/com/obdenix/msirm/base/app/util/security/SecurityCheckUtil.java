/*
 * Reports signs of an unsafe runtime, each from its own check: a tracer in the /proc status
 * TracerPid, the debuggable flag, a connected debugger, root (ro.secure, su files, `which su`) and
 * hook frameworks (Xposed classes, manager packages, stack frames). The checks share no state and
 * can run in any order; callers combine the results. The instance is created lazily and shared.
 * getProperty reads android.os.SystemProperties by reflection and also serves EmulatorCheckUtil.
 */
package com.obdenix.msirm.base.app.util.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * desc:运行环境安全检查（调试、Root、Xposed）
 */
public class SecurityCheckUtil {

	/**
	 * isSUExist checks these paths in order and stops at the first one that exists.
	 */
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

	/**
	 * isInstallHook looks these up one by one; the first one installed makes it return true.
	 */
	private static final String[] HOOK_PACKAGES = {"de.robv.android.xposed.installer",
			"com.saurik.substrate", "org.meowcat.edxposed.manager", "org.lsposed.manager"};

	/**
	 * volatile, so the double-checked locking below hands other threads a fully built instance.
	 */
	private static volatile SecurityCheckUtil singleInstance;

	private SecurityCheckUtil() {
	}

	public static SecurityCheckUtil getSingleInstance() {
		// The outer check skips the lock once the instance exists; the inner one stops two threads
		// that both saw null from each creating an instance.
		if (singleInstance == null) {
			synchronized (SecurityCheckUtil.class) {
				if (singleInstance == null) {
					singleInstance = new SecurityCheckUtil();
				}
			}
		}
		return singleInstance;
	}

	/**
	 * 进程的TracerPid，"0"表示没有被调试器跟踪
	 *
	 * @return TracerPid的值，读取失败时为null
	 */
	public String getTracerPid() {
		return readTracerPid("/proc/self/status");
	}

	/**
	 * 主线程的TracerPid，"0"表示没有被调试器跟踪
	 *
	 * @return TracerPid的值，读取失败时为null
	 */
	public String getTaskTracerPid() {
		// On Linux the main thread's task id equals the process id, so this path is the main
		// thread's status file.
		return readTracerPid("/proc/self/task/" + android.os.Process.myPid() + "/status");
	}

	private String readTracerPid(String statusPath) {
		// try-with-resources closes the reader on the early return as well as on errors.
		try (BufferedReader reader = new BufferedReader(new FileReader(statusPath))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("TracerPid:")) {
					// For example "TracerPid:\t1234" yields "1234"; a non-zero value means a
					// tracer is attached.
					return line.substring("TracerPid:".length()).trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the file can't be read or has no TracerPid line.
		return null;
	}

	/**
	 * 应用是否为可调试（debuggable）版本
	 */
	public boolean checkIsDebugVersion(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 是否连接了调试器
	 */
	public boolean checkIsDebuggerConnected() {
		return Debug.isDebuggerConnected();
	}

	/**
	 * 系统属性ro.secure，0表示系统以root权限运行adb等服务
	 *
	 * @return 0或1，读不到时为1
	 */
	public int getRoSecureProp() {
		// Any value but "0", including null when the property is unreadable, maps to 1.
		return "0".equals(getProperty("ro.secure")) ? 0 : 1;
	}

	/**
	 * 常见位置是否存在su文件
	 */
	public boolean isSUExist() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 执行 which su 是否能找到su
	 */
	public boolean checkRootWhichSU() {
		Process process = null;
		try {
			// The argument array runs `which` directly, without a shell; it prints the path of su
			// when su is on the PATH.
			process = Runtime.getRuntime().exec(new String[]{"which", "su"});
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = reader.readLine();
			// No output, or a blank first line, means su wasn't found; an exec failure also gives
			// false.
			return line != null && !line.trim().isEmpty();
		} catch (Exception e) {
			return false;
		} finally {
			if (process != null) {
				// Runs on every path, so the child process never outlives the check.
				process.destroy();
			}
		}
	}

	/**
	 * Xposed框架的类是否已加载到系统类加载器中
	 */
	public boolean isXPosedExists() {
		try {
			ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedHelpers");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * 是否安装了Xposed或Substrate等Hook框架的管理应用
	 */
	public boolean isInstallHook(Context context) {
		PackageManager packageManager = context.getPackageManager();
		for (String packageName : HOOK_PACKAGES) {
			try {
				packageManager.getPackageInfo(packageName, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// 未安装
			}
		}
		return false;
	}

	/**
	 * A hook framework that starts the process leaves its own frames (XposedBridge, Substrate) on
	 * the call stack; an exception thrown here shows them.
	 */
	public boolean isHookByThrow() {
		try {
			// Thrown and caught right here, only to capture the current call stack.
			throw new Exception("hook check");
		} catch (Exception e) {
			for (StackTraceElement element : e.getStackTrace()) {
				String className = element.getClassName();
				if (className.startsWith("de.robv.android.xposed.XposedBridge")
						|| className.startsWith("com.saurik.substrate")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 读取系统属性，读不到时为null（模拟器检测也用它）
	 */
	public String getProperty(String key) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			// The target is null because SystemProperties.get is static.
			String value = (String) clazz.getMethod("get", String.class).invoke(null, key);
			// An empty value becomes null, so callers handle "unset" and "unreadable" the same
			// way.
			return value == null || value.isEmpty() ? null : value;
		} catch (Exception e) {
			return null;
		}
	}
}
