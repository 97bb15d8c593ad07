/*
 * Writes a bitmap as a quality-100 JPEG into the app's cache directory and returns its absolute
 * path, or null after any failure.
 */
package com.zalrelor.qian100.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 把图片以 JPEG 存到应用的缓存目录，返回文件的绝对路径；失败时返回 null
	 */
	public static String saveFile(Context context, String fileName, Bitmap bitmap) {
		try {
			// An existing file with the same name is overwritten.
			File file = new File(context.getCacheDir(), fileName);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtils.e("FileUtil", e);
			return null;
		}
	}
}
