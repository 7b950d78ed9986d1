/*
 * Tells whether the calling process is the app's main process. It finds its own pid among the
 * running app processes and compares that entry's name to the package name.
 */
package com.synenex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

	/**
	 * 当前进程是否是主进程，即进程名等于包名。A process missing from the running list counts as
	 * the main one.
	 */
	public static boolean isCurMainProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The running list can be null; the method then falls through to true.
		if (processes != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					// A process declared with android:process has a name such as the package plus
					// ":suffix", so it fails this exact comparison.
					return context.getPackageName().equals(info.processName);
				}
			}
		}
		return true;
	}
}
