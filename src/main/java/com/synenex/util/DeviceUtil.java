/*
 * Reports the running system's release text from Build.VERSION.RELEASE, unchanged.
 */
package com.synenex.util;

import android.os.Build;

public class DeviceUtil {

	/** 系统版本，如 "5.0" */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
