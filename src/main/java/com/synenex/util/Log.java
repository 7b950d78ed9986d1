/*
 * Wraps android.util.Log and System.out behind one static switch, so init(false) silences every
 * method here at once.
 */
package com.synenex.util;

/**
 * 日志输出，init(false) 后不再输出。Unlike android.util.Log it takes a null message, which is
 * logged as "null".
 */
public class Log {
	/**
	 * Starts true, so messages are written even before init is ever called.
	 */
	private static boolean enabled = true;

	public static void init(boolean enable) {
		enabled = enable;
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}

	/**
	 * Unlike the other methods, this one prints to standard output, where println prints a null
	 * message as "null".
	 */
	public static void SysPrintOut(String msg) {
		if (enabled) {
			System.out.println(msg);
		}
	}
}
