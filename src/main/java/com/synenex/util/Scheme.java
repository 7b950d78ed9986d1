package com.synenex.util;

import java.util.Locale;

/**
 * 图片地址的协议
 */
public enum Scheme {
	HTTP("http"), FILE("file"), UNKNOWN("");

	private final String uriPrefix;

	Scheme(String scheme) {
		this.uriPrefix = scheme + "://";
	}

	/**
	 * The scheme the uri starts with, UNKNOWN for null or any other uri.
	 */
	public static Scheme ofUri(String uri) {
		if (uri != null) {
			for (Scheme scheme : values()) {
				// UNKNOWN is skipped and only returned by falling through, so even a link starting
				// with "://" is UNKNOWN.
				if (scheme != UNKNOWN && scheme.belongsTo(uri)) {
					return scheme;
				}
			}
		}
		return UNKNOWN;
	}

	private boolean belongsTo(String uri) {
		return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
	}

	/** 加上协议，如 FILE.wrap("/sdcard/a.jpg") 得到 "file:///sdcard/a.jpg" */
	public String wrap(String path) {
		return uriPrefix + path;
	}

	/** 去掉协议；an uri of another scheme is returned as it is */
	public String crop(String uri) {
		return belongsTo(uri) ? uri.substring(uriPrefix.length()) : uri;
	}
}
