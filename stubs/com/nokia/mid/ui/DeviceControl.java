/*
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. The backlight and
 * the vibra motor are parts of the phone, so the calls only run and change nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	private DeviceControl() {
	}

	public static void setLights(int num, int level) {
	}

	public static void startVibra(int frequency, long duration) {
	}
}
