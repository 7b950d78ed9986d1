/*
 * Formats a millisecond count as a minutes-and-seconds countdown and drops the leftover
 * milliseconds; for example, 3599999 gives "59:59" and 3600000 gives "60:00".
 */
package com.synenex.util;

public class TimeUtil {

	/**
	 * 剩余时间，格式为 分:秒，如 90500 毫秒得到 "01:30"。Minutes are not cut at 60, and a negative time
	 * gives "00:00".
	 */
	public static String getLeftTime(int millis) {
		int seconds = millis > 0 ? millis / 1000 : 0;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
