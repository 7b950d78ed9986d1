/*
 * Date helpers built on SimpleDateFormat and Calendar in the default time zone and locale. Parsing
 * goes through ConverToDate, and day comparisons go through startOfDay, which gives local
 * midnight. Every call makes its own formatter, so no formatter is shared between threads.
 */
package com.synenex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String[] CN_WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 当前时间按 pattern 格式化
	 */
	public static String getDateString(String pattern) {
		return getDateString(System.currentTimeMillis(), pattern);
	}

	public static String getDateString(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static long getTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 中文星期，如 "周一"。A null date gives "".
	 */
	public static String getCnWeek(Date date) {
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1: Sunday is index 0.
		return CN_WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 解析 "yyyy-MM-dd" 格式的日期
	 */
	public static Date parseStringToDate(String date) throws ParseException {
		return ConverToDate(date, DATE_PATTERN);
	}

	public static Date ConverToDate(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date);
	}

	/**
	 * 日期转为 "yyyy-MM-dd"
	 */
	public static String ConverToString(Date date) {
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/**
	 * "yyyy-MM-dd" 格式的日期转为 pattern 格式，如 "2015-06-01" 和 "MM/dd" 得到 "06/01"。Text that does
	 * not parse is returned as it is.
	 */
	public static String formatToString(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(parseStringToDate(date));
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * 给定日期（月份从1开始）是否在今天之前
	 */
	public static boolean isBeforeDate(int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		// clear() zeroes the time fields, so the date means its local midnight and today is not
		// before today. Calendar is lenient, so month 13 means January of the next year.
		date.clear();
		date.set(year, month - 1, day);
		return date.getTimeInMillis() < startOfDay(System.currentTimeMillis());
	}

	/**
	 * 距 "yyyy-MM-dd HH:mm" 还剩的时间，格式为 时:分，如还剩 2 小时 5 分得到 "2:05"。A time already past
	 * gives negative parts, e.g. "0:-30" or "-1:-05", and text that does not parse gives "0:00".
	 */
	public static String getHourTimes(String time) {
		Date end;
		try {
			end = ConverToDate(time, "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
			return "0:00";
		}
		// Division truncates toward zero and drops seconds: 2 h 5 min 59 s left gives 125 minutes,
		// which prints as "2:05".
		long minutes = (end.getTime() - System.currentTimeMillis()) / MINUTE;
		return String.format("%d:%02d", minutes / 60, minutes % 60);
	}

	/** 今天，"yyyy-MM-dd" */
	public static String getTodayData() {
		return getDateString(DATE_PATTERN);
	}

	/** 明天，"yyyy-MM-dd" */
	public static String getTomoData() {
		return getDayAfter(1);
	}

	/** 后天，"yyyy-MM-dd" */
	public static String getTheDayData() {
		return getDayAfter(2);
	}

	private static String getDayAfter(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(DATE_PATTERN).format(calendar.getTime());
	}

	/**
	 * 友好时间：刚刚、N分钟前、N小时前、昨天、前天，更早的显示日期。Takes "yyyy-MM-dd HH:mm:ss",
	 * "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; other text is returned as it is.
	 */
	public static String friendly_time(String time) {
		Date date = null;
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DATE_PATTERN};
		// The longest pattern is tried first because parse reads a prefix and ignores the rest, so
		// "yyyy-MM-dd" alone would accept a text with a time and lose the time.
		for (int i = 0; i < patterns.length && date == null; i++) {
			try {
				date = ConverToDate(time, patterns[i]);
			} catch (Exception e) {
				// Tries the next, shorter pattern.
			}
		}
		if (date == null) {
			return time;
		}
		long now = System.currentTimeMillis();
		long diff = now - date.getTime();
		// Only a time within the past hour gets minutes: 30 s gives "刚刚" and 90 s gives "1分钟前".
		if (diff >= 0 && diff < HOUR) {
			return diff < MINUTE ? "刚刚" : diff / MINUTE + "分钟前";
		}
		// Rounded, as a day with a clock change is not 24 hours long.
		long days = Math.round((startOfDay(now) - startOfDay(date.getTime())) / (double) DAY);
		// days counts calendar days between local midnights: 23:00 yesterday seen at 01:30 is day
		// 1, "昨天", although only 2.5 hours have passed. Earlier the same day, an hour or more
		// gives whole hours, and a future time falls through to the date.
		if (days == 0 && diff > 0) {
			return diff / HOUR + "小时前";
		} else if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		}
		return ConverToString(date);
	}

	private static long startOfDay(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
