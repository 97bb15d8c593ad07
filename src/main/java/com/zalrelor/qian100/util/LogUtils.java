/*
 * Every method returns without logging once DEBUG is false, and because DEBUG is public and not
 * final, any caller can switch logging at run time. Messages go through String.valueOf, so a null
 * message prints "null" instead of failing.
 */
package com.zalrelor.qian100.util;

import android.util.Log;

import java.util.List;

/**
 * 日志工具。DEBUG 为 false 时不输出。
 * The methods named after a developer log under that name as the tag, so each one's messages can
 * be filtered apart.
 */
public class LogUtils {

	public static boolean DEBUG = true;
	private static final String TAG = "qian100";

	public static void v(String tag, String msg) {
		if (DEBUG) Log.v(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		if (DEBUG) Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (DEBUG) Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		if (DEBUG) Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (DEBUG) Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		// Passing the throwable makes Log print its stack trace after the text.
		if (DEBUG) Log.e(tag, String.valueOf(tr), tr);
	}

	/**
	 * 逐项输出列表内容
	 */
	public static void list(List<?> list) {
		if (!DEBUG) return;
		// A null list logs one line instead of throwing on size().
		if (list == null) {
			Log.d(TAG, "list: null");
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			Log.d(TAG, "list[" + i + "]: " + list.get(i));
		}
	}

	/**
	 * Each of these tagged methods logs at debug level with its own method name as the tag,
	 * through d(tag, msg).
	 */
	public static void drayge(String msg) {
		d("drayge", msg);
	}

	public static void leidd(String msg) {
		d("leidd", msg);
	}

	public static void liaobaocheng20(String msg) {
		d("liaobaocheng20", msg);
	}

	public static void quanqian(String msg) {
		d("quanqian", msg);
	}

	public static void yangqh(String msg) {
		d("yangqh", msg);
	}

	public static void yejh(String msg) {
		d("yejh", msg);
	}

	public static void zhangx(String msg) {
		d("zhangx", msg);
	}

	public static void zouyb(String msg) {
		d("zouyb", msg);
	}
}
