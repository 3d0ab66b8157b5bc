/*
 * Reports whether the device declares the Bluetooth LE system feature, and answers false when the
 * check itself fails.
 */
package com.quarizo.vcare.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class BleHelper {
	public static boolean isBleSupported(Context context) {
		/*
		 * 任何异常都视为不支持 BLE
		 */
		try {
			// A null context throws here too, so it also yields false.
			return context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE);
		} catch (Throwable t) {
		}
		return false;
	}
}
