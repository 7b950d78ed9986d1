/*
 * Adds a size query to image links before they are loaded. Each public getter pairs a link with
 * one fixed ImgArgsSet, and append picks that set's high or low query by App.isLargeScreen().
 */
package com.synenex.util;

import com.synenex.App;

/**
 * 给图片链接加上尺寸参数 "?w=宽&h=高[&r=c]"，大屏取高清参数，其余取低清参数。Only http links are
 * changed; local file links and blank text are returned as they are.
 */
public class ImageParamUtils {
	/** 列表图 */
	private static final ImgArgsSet PIC_LIST = new ImgArgsSet("w=300&h=300&r=c", "w=200&h=200&r=c");
	/** 哇啦小图 */
	private static final ImgArgsSet WALA_SMALL = new ImgArgsSet("w=150&h=150&r=c", "w=100&h=100&r=c");
	/** 照片墙缩略图 */
	private static final ImgArgsSet MOVIE_THUMB = new ImgArgsSet("w=240&h=240&r=c", "w=160&h=160&r=c");
	/** 头像 */
	private static final ImgArgsSet HEADER_LOGO = new ImgArgsSet("w=120&h=120&r=c", "w=80&h=80&r=c");
	/** 大图浏览 */
	private static final ImgArgsSet GALLERY_PIC = new ImgArgsSet("w=720&h=1280", "w=480&h=800");

	public static String getPicList(String url) {
		return append(url, PIC_LIST);
	}

	public static String appendWalaSmall(String url) {
		return append(url, WALA_SMALL);
	}

	public static String getMovieThumb(String url) {
		return append(url, MOVIE_THUMB);
	}

	public static String appendHeaderLogo(String url) {
		return append(url, HEADER_LOGO);
	}

	public static String getGalleryPicArg(String url) {
		return append(url, GALLERY_PIC);
	}

	private static String append(String url, ImgArgsSet args) {
		if (Scheme.ofUri(url) != Scheme.HTTP) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + (App.isLargeScreen() ? args.high : args.low);
	}
}
