/*
 * Builds paths under an app folder on external storage. initDirectory creates the images, save and
 * cache subfolders, and saveBitmap writes into images.
 */
package com.synenex.helper;

import android.graphics.Bitmap;
import android.os.Environment;

import com.synenex.util.BitmapUtils;

import java.io.File;

/**
 * 应用在外部存储上的目录：images 图片，save 保存的图片，cache 缓存
 */
public class FileDataHelper {
	private static final String APP_FOLDER = "synenex_sport";
	private static final String[] SUB_FOLDERS = {"images", "save", "cache"};

	private static File getAppDirectory() {
		return new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
	}

	public static void initDirectory() {
		for (String name : SUB_FOLDERS) {
			File dir = new File(getAppDirectory(), name);
			if (!dir.exists()) {
				// mkdirs also creates the app folder itself on first use.
				dir.mkdirs();
			}
		}
	}

	/**
	 * 图片保存到 images 目录，返回文件路径
	 * Null when there is no bitmap or it cannot be written. Callers run it off the main thread.
	 */
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return null;
		}
		// E.g. fileName "a.jpg" gives the path synenex_sport/images/a.jpg under the external
		// storage root.
		String path = new File(new File(getAppDirectory(), "images"), fileName).getPath();
		return BitmapUtils.bitmapToFile(bitmap, path) ? path : null;
	}
}
