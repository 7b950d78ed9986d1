/*
 * Copies an asset file, or a whole asset directory tree, out of the app's assets into a filesystem
 * directory, rebuilding the asset-relative path under a destination prefix. copyAssets calls
 * itself once per directory entry and reports false as soon as any entry fails. CopyAssetsFile
 * runs it for three fixed images, targeting an images folder under external storage.
 */
package com.synenex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyAssets {
	private static final String TAG = CopyAssets.class.getCanonicalName();
	/**
	 * 复制asset文件到指定目录
	 * 
	 * @param oldPath
	 *            asset下的路径
	 * @param newPath
	 *            SD卡下保存路径
	 */
	public static boolean copyAssets(Context context, String oldPath, String newPath) {
		Log.d(TAG, "assetsPath = " + oldPath);
		try {
			// list returns an empty array for a plain file, so an empty result is how this method
			// tells a file from a directory.
			String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
			if (fileNames.length > 0) {// 如果是目录
				// The destination is newPath with oldPath appended and no separator added, so
				// newPath must end in "/". For example, "/sd/x/" plus "a" gives "/sd/x/a".
				File file = new File(newPath + oldPath);
				file.mkdirs();// 如果文件夹不存在，则递归
				for (String fileName : fileNames) {
					// The child keeps the full asset-relative path, so the recursion rebuilds the
					// same tree under newPath.
					String fileOldPath = oldPath + "/" + fileName;
					if (!copyAssets(context, fileOldPath, newPath)) {
						return false;
					}
				}
			} else {// 如果是文件
				InputStream is = context.getAssets().open(oldPath);
				File outFile = new File(newPath + oldPath);
				File parent = outFile.getParentFile();
				if (parent != null) {
					parent.mkdirs();// 如果文件夹不存在，则递归
				}
				FileOutputStream fos = new FileOutputStream(outFile);
				// The file is copied in 1 KB chunks until read returns -1.
				byte[] buffer = new byte[1024];
				int byteCount = 0;
				while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取
					// buffer字节
					fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
				}
				fos.close();// 关闭Io
				is.close();
			}
		} catch (IOException e) {
			// Any IOException from listing, opening or writing is printed and turned into false.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** * 从assets中复制文件 */
	public static void CopyAssetsFile(Context context) {

		try {
			File file = new File("/gewara_sport/images/share_icon.jpg");
			if (!file.exists()) {
				// The file lands at the external storage directory, then "/gewara_sport/images/",
				// then the asset name, because copyAssets appends oldPath to newPath.
				copyAssets(context, "share_icon.jpg", Environment.getExternalStorageDirectory() + "/gewara_sport/images/");
			}
			file = new File("/gewara_sport/images/img_details_page1.png");
			if (!file.exists()) {
				copyAssets(context, "img_details_page1.png", Environment.getExternalStorageDirectory() + "/gewara_sport/images/");
			}
			file = new File("/gewara_sport/images/img_details_page.png");
			if (!file.exists()) {
				copyAssets(context, "img_details_page.png", Environment.getExternalStorageDirectory() + "/gewara_sport/images/");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
