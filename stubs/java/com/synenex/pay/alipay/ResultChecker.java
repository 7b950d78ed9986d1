// Stands in for the Alipay secure-pay client's ResultChecker: reads a secure-pay result string.
// checkSign answers RESULT_CHECK_SIGN_FAILED (1) when the signed part does not match its sign,
// RESULT_CHECK_SIGN_SUCCEED when it does and RESULT_INVALID_PARAM when nothing is signed (a
// cancelled payment). No keys: the stand-in service signs with a SHA-1 digest of the signed part.
package com.synenex.pay.alipay;

import java.security.MessageDigest;

public class ResultChecker {

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	/**
	 * The text inside name={...}, or null.
	 */
	private String part(String name) {
		int start = mContent.indexOf(name + "={");
		if (start < 0) {
			return null;
		}
		start += name.length() + 2;
		int end = "result".equals(name) ? mContent.lastIndexOf('}') : mContent.indexOf('}', start);
		return end < start ? null : mContent.substring(start, end);
	}

	public int checkSign() {
		String result = part("result");
		int at = result == null ? -1 : result.indexOf("&sign_type=");
		int sign = result == null ? -1 : result.indexOf("&sign=\"");
		if (at < 0 || sign < 0) {
			return RESULT_INVALID_PARAM;
		}
		String value = result.substring(sign + "&sign=\"".length(), result.length() - 1);
		return digest(result.substring(0, at)).equals(value) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}

	public boolean isPayOk() {
		String result = part("result");
		return "9000".equals(part("resultStatus")) && result != null && result.contains("&success=\"true\"");
	}

	static String digest(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
