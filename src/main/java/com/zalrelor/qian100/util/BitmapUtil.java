package com.zalrelor.qian100.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrelor.qian100.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 图片与字节数组之间的转换（用户头像存进数据库时使用）
 */
public class BitmapUtil {

	private static BitmapUtil instance;

	private BitmapUtil() {
	}

	public static synchronized BitmapUtil getInstance() {
		if (instance == null) {
			instance = new BitmapUtil();
		}
		return instance;
	}

	/**
	 * 取得图片地址的图片并压缩成 PNG 字节流。地址为空或取不到图片时返回空的流。
	 * The image comes through ImageLoader, so a cached copy is used when there is one; context
	 * sets the loader up if AppContext has not yet. It blocks, so call it off the UI thread.
	 */
	public ByteArrayOutputStream BitmapToByteArrayOutputStream(String url, Context context) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if (StringUtils.isNull(url)) {
			return os;
		}
		try {
			if (!ImageLoader.getInstance().isInited()) {
				AppContext.getInstance().initImageLoader(context);
			}
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
		} catch (Exception e) {
			LogUtils.e("BitmapUtil", e);
		}
		return os;
	}

	/**
	 * 字节数组转为 Bitmap，数组为空时返回 null
	 */
	public Bitmap bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * 读出文件的全部字节，读不到时返回 null
	 */
	public byte[] File2byte(String filePath) {
		try {
			FileInputStream in = new FileInputStream(new File(filePath));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toByteArray();
		} catch (Exception e) {
			LogUtils.e("BitmapUtil", e);
			return null;
		}
	}
}
