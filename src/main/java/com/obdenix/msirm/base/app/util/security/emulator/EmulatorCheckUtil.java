/*
 * Decides whether the app runs in an emulator by counting signs: build properties (read through
 * SecurityCheckUtil.getProperty), missing camera-flash or bluetooth features, and no light sensor.
 * Each sign adds at most one, and the total is compared with a threshold of three. The values read
 * and the count go to an optional callback, whatever the result. The instance is created lazily
 * and shared.
 */
package com.obdenix.msirm.base.app.util.security.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.obdenix.msirm.base.app.util.security.SecurityCheckUtil;

/**
 * desc:模拟器检测
 */
public class EmulatorCheckUtil {

	/**
	 * volatile, so the double-checked locking in getSingleInstance publishes a fully built
	 * instance.
	 */
	private static volatile EmulatorCheckUtil singleInstance;

	private EmulatorCheckUtil() {
	}

	public static EmulatorCheckUtil getSingleInstance() {
		if (singleInstance == null) {
			synchronized (EmulatorCheckUtil.class) {
				if (singleInstance == null) {
					singleInstance = new EmulatorCheckUtil();
				}
			}
		}
		return singleInstance;
	}

	/**
	 * Reads the build properties and device features that tell emulators apart (emulator hardware
	 * and model names, ro.kernel.qemu, no camera flash, no bluetooth, no light sensor) and counts
	 * the signs found; three or more mean an emulator. What was read goes to the callback.
	 *
	 * @return true运行在模拟器中, false真机
	 */
	public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
		// Nine signs are checked below, so the count runs from 0 to 9.
		int suspectCount = 0;

		String hardware = getProperty("ro.hardware");
		if (containsAny(hardware, "goldfish", "ranchu", "vbox86", "nox", "ttvm_x86")) suspectCount++;

		String flavor = getProperty("ro.build.flavor");
		if (containsAny(flavor, "vbox", "sdk_gphone", "sdk_google")) suspectCount++;

		String model = getProperty("ro.product.model");
		if (containsAny(model, "google_sdk", "emulator", "android sdk built for")) suspectCount++;

		String manufacturer = getProperty("ro.product.manufacturer");
		if (containsAny(manufacturer, "genymotion", "netease")) suspectCount++;

		String board = getProperty("ro.product.board");
		// A board reported as "unknown" also counts as a sign.
		if (containsAny(board, "goldfish", "unknown")) suspectCount++;

		String qemu = getProperty("ro.kernel.qemu");
		if ("1".equals(qemu)) suspectCount++;

		PackageManager packageManager = context.getPackageManager();
		boolean hasFlash = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if (!hasFlash) suspectCount++;
		boolean hasBluetooth = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
		if (!hasBluetooth) suspectCount++;

		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		boolean hasLightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
		if (!hasLightSensor) suspectCount++;

		// A null callback only skips the report; the decision is the same.
		if (callback != null) {
			callback.findEmulator("hardware = " + hardware
					+ "\nflavor = " + flavor
					+ "\nmodel = " + model
					+ "\nmanufacturer = " + manufacturer
					+ "\nboard = " + board
					+ "\nkernel.qemu = " + qemu
					+ "\ncamera flash = " + hasFlash
					+ "\nbluetooth = " + hasBluetooth
					+ "\nlight sensor = " + hasLightSensor
					+ "\nsuspectCount = " + suspectCount);
		}
		// For example, no flash, no light sensor and board "unknown" give 3, so true; any two
		// signs alone give false.
		return suspectCount >= 3;
	}

	private static boolean containsAny(String value, String... signs) {
		// A missing or empty property arrives as null and never counts as a sign.
		if (value == null) return false;
		// Lowercased, so "Genymotion" matches the lowercase sign "genymotion".
		String lower = value.toLowerCase();
		for (String sign : signs) {
			if (lower.contains(sign)) return true;
		}
		return false;
	}

	private String getProperty(String key) {
		return SecurityCheckUtil.getSingleInstance().getProperty(key);
	}
}
