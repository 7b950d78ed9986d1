/*
 * Static text helpers that share no state beyond the precompiled patterns and the GB2312 tables.
 * The validation checks treat null as invalid. The display formatters return blank or unparsable
 * input unchanged or as "". getInitials maps each character on its own through getInitial, so the
 * output has the same length as the input.
 */
package com.synenex.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class StringUtil {

	/** 手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/** 密码：6-16位字母或数字 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	/** 昵称：2-16位中文、字母或数字 */
	private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]{2,16}$");

	/**
	 * GB2312 codes where each pinyin initial starts. The first-level characters of GB2312 are
	 * ordered by pinyin, so a character's initial is the last start not above its code.
	 */
	private static final int[] GB_INITIAL_STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA,
			0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
			0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
	/**
	 * There are 23 letters for the 23 starts; i, u and v are absent because no Mandarin syllable
	 * begins with them, so GB_INITIALS[k] is the initial for the range beginning at
	 * GB_INITIAL_STARTS[k].
	 */
	private static final char[] GB_INITIALS = "abcdefghjklmnopqrstwxyz".toCharArray();
	/**
	 * getInitial returns characters coded past this end unchanged, since later GB2312 characters
	 * are not in pinyin order.
	 */
	private static final int GB_FIRST_LEVEL_END = 0xD7F9;

	/**
	 * null, or an object whose text is empty after trim, is blank. Numbers are checked by their
	 * text, so they are never blank.
	 */
	public static boolean isBlank(Object obj) {
		// trim removes only characters up to U+0020, so text made of a full-width space still
		// counts as not blank.
		return obj == null || obj.toString().trim().length() == 0;
	}

	public static boolean isNotBlank(Object obj) {
		return !isBlank(obj);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Splits on any of the separator characters and drops empty parts, e.g. "a,,b" gives {"a",
	 * "b"}. null or "" gives an empty array.
	 */
	public static String[] split(String str, String separatorChars) {
		if (isEmpty(str)) {
			return new String[0];
		}
		// Runs of separators give no empty tokens; for example, "a, b" split on ", " gives {"a",
		// "b"}.
		StringTokenizer tokenizer = new StringTokenizer(str, separatorChars);
		List<String> parts = new ArrayList<String>();
		while (tokenizer.hasMoreTokens()) {
			parts.add(tokenizer.nextToken());
		}
		return parts.toArray(new String[parts.size()]);
	}

	public static boolean checkMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean checkPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean checkNickName(String nickname) {
		return nickname != null && NICKNAME.matcher(nickname).matches();
	}

	/**
	 * 手机号中间四位显示为*，如 13812345678 显示为 138****5678。Blank gives "", and a number shorter
	 * than 11 digits is shown as it is.
	 */
	public static String changePhone(String phone) {
		if (isBlank(phone)) {
			return "";
		}
		// For 11 or more characters, indexes 3 to 6 are masked and everything from index 7 is
		// kept, so "+8613812345678" becomes "+86****2345678".
		if (phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static String stringFormat(Context context, int resId, String... args) {
		// The cast passes args as the varargs array itself, not as one single argument.
		return context.getString(resId, (Object[]) args);
	}

	/**
	 * Removes every whitespace character, inside the text as well as at its ends.
	 */
	public static String trimAllWhitespace(String str) {
		if (isEmpty(str)) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Character.isWhitespace does not count no-break spaces such as U+00A0, so those stay.
			if (!Character.isWhitespace(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 数量以千为单位显示，如 999 显示 999，1000 显示 1k，1250 显示 1.2k。Text that is not a whole number
	 * is returned as it is.
	 */
	public static String FullNumToK(String num) {
		if (isBlank(num)) {
			return num;
		}
		long value;
		try {
			// Spaces are trimmed before parsing, but on a parse failure the untrimmed input is
			// returned.
			value = Long.parseLong(num.trim());
		} catch (NumberFormatException e) {
			return num;
		}
		// Below 1000, negatives included, the parsed value is returned, so " 042" becomes "42".
		if (value < 1000) {
			return String.valueOf(value);
		}
		DecimalFormat df = new DecimalFormat("#.#");
		// DOWN cuts to one decimal, so 1999 gives "1.9k", not "2k". "#.#" drops a zero decimal, so
		// 1000 gives "1k", and there is no larger unit: 1500000 gives "1500k".
		df.setRoundingMode(RoundingMode.DOWN);
		return df.format(value / 1000d) + "k";
	}

	/**
	 * 汉字拼音首字母（小写），如 "北京" 得到 "bj"。Letters are lower-cased, digits kept, and characters
	 * with no known initial are kept as they are.
	 */
	public static String getInitials(String str) {
		if (isEmpty(str)) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			sb.append(getInitial(str.charAt(i)));
		}
		return sb.toString();
	}

	private static char getInitial(char c) {
		// ASCII is handled first, so letters are lower-cased and digits and punctuation pass
		// through without being encoded.
		if (c < 0x80) {
			return Character.toLowerCase(c);
		}
		byte[] bytes;
		try {
			// A character GB2312 cannot map is encoded as a one-byte replacement, which the length
			// check below sends back unchanged.
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return c;
		}
		if (bytes.length < 2) {
			return c;
		}
		// The two bytes are joined high byte first, the same order the start table is written in.
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		if (code < GB_INITIAL_STARTS[0] || code > GB_FIRST_LEVEL_END) {
			return c;
		}
		// The scan goes down from the last start and stops at index 0 at the latest, because code
		// was already checked to be at least GB_INITIAL_STARTS[0].
		int index = GB_INITIAL_STARTS.length - 1;
		while (code < GB_INITIAL_STARTS[index]) {
			index--;
		}
		return GB_INITIALS[index];
	}

	/**
	 * 获取图片 Uri 对应的文件路径。A file Uri gives its path; a content Uri is looked up in the media
	 * store and gives its path as it is when the store has no row for it.
	 */
	public static String getRealPathFromURI(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// The Uri's own path is also the fallback when the query returns no cursor.
		String path = uri.getPath();
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if the provider returns no DATA column.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
