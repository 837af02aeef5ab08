package com.obdenix.msirm.base.app.util.security.emulator;

/**
 * Receives what the emulator check read from the device.
 */
public interface EmulatorCheckCallback {
	/**
	 * @param emulatorInfo the properties read and the number of emulator signs found, one per line
	 */
	void findEmulator(String emulatorInfo);
}
