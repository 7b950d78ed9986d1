/*
 * Prepares pictures for upload or storage: scaleFile decodes at a reduced sample size and then
 * resizeBitmap fits the box, Bitmap2Bytes and bitmapToFile write JPEG at one shared quality, and
 * byte2hex turns the bytes into lowercase hex text.
 */
package com.synenex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	/** 上传图片的 JPEG 质量 */
	private static final int JPEG_QUALITY = 80;
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 读取图片文件并缩放到 width x height 以内（保持比例）。Returns null when the file cannot be
	 * decoded.
	 */
	public static Bitmap scaleFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Decodes at the largest power-of-two reduction that still covers the target size.
		int sampleSize = 1;
		// For example, 3000 x 2000 into 600 x 400: 2 and 4 pass, but 8 would give a width of 375,
		// so 4 decodes 750 x 500, which resizeBitmap then scales by 0.8 to 600 x 400.
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : resizeBitmap(bitmap, width, height);
	}

	/**
	 * 按比例缩小到 width x height 以内；a smaller bitmap is returned as it is.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		// The smaller ratio keeps both sides inside the box, and max(1, …) stops a thin picture
		// from rounding to 0: 1 x 1000 into 600 x 400 gives 1 x 400.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** 图片压缩为 JPEG 数据 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		return out.toByteArray();
	}

	/** 字节转为十六进制文本，每字节两个字符 */
	public static String byte2hex(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0f is
			// 10, which gives "ab".
			chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(chars);
	}

	/**
	 * 图片以 JPEG 保存到 path，必要时创建目录。Returns whether the file was written.
	 */
	public static boolean bitmapToFile(Bitmap bitmap, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Returns compress's own result; a file that cannot be opened, such as one in a
			// directory that mkdirs failed to make, gives false.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
