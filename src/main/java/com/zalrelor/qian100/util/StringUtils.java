/*
 * All parsing goes through str2Date(String), which tries Unix time first and then each pattern;
 * the formatting helpers turn its Date back into text. When parsing fails they return the input
 * unchanged, and the number converters return 0 instead of throwing.
 */
package com.zalrelor.qian100.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串、数字与日期的转换工具。
 * Times from the servers come either as date text ("yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
 * or the date part alone) or, from the cloud shop, as Unix time in seconds, possibly with a
 * fraction for the milliseconds ("1433345678.123"). The methods without a pattern accept each of
 * these forms.
 */
public class StringUtils {

	/**
	 * Order matters: parse reads only a prefix, so a date-only pattern placed first would accept
	 * "2015/06/01 12:00:00" and drop the time.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
			"yyyy/MM/dd HH:mm", "yyyy-MM-dd HH:mm", "yyyy/MM/dd", "yyyy-MM-dd" };

	/**
	 * Plain digit runs such as "20150601" also match, and are read as seconds.
	 */
	private static final Pattern UNIX_TIME = Pattern.compile("^\\d+(\\.\\d+)?$");
	private static final Pattern NUMBER_POINT1 = Pattern.compile("^\\d+\\.\\d$");
	private static final Pattern NUMBER_POINT2 = Pattern.compile("^\\d+\\.\\d{2}$");

	/**
	 * null、空白或文本 "null" 都算空
	 */
	public static boolean isNull(String str) {
		// The text is trimmed before both checks, so "  NULL " counts as empty.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 转换为 double，千分位逗号忽略（如 num2currency 的 "5,000.00" 得 5000），无法转换时返回 0
	 */
	public static double str2Double(String str) {
		try {
			// A null str throws inside the try and also yields 0.
			return Double.parseDouble(str.trim().replace(",", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 转换为 int，无法转换时返回 0
	 */
	public static int str2Int(String str) {
		try {
			// Decimal text such as "12.5" is not an int, so it gives 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 把服务器的时间文本按 pattern 重新格式化，例如 "2015/06/01 12:00:00" 以 "yyyy-MM-dd" 得 "2015-06-01"。
	 * 无法识别时原样返回。
	 */
	public static String formatStringTime(String time, String pattern) {
		Date date = str2Date(time);
		if (date == null) {
			return time;
		}
		return date2Str(date, pattern);
	}

	/**
	 * 识别各种服务器时间格式，无法识别时返回 null
	 */
	public static Date str2Date(String str) {
		if (isNull(str)) {
			return null;
		}
		String time = str.trim();
		if (UNIX_TIME.matcher(time).matches()) {
			// Seconds with a fraction become milliseconds: "1433345678.123" gives 1433345678123.
			return new Date((long) (Double.parseDouble(time) * 1000));
		}
		for (String pattern : DATE_PATTERNS) {
			Date date = str2Date(time, pattern);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/**
	 * 按给定格式解析，无法解析时返回 null
	 */
	public static Date str2Date(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			// A new formatter is made on each call, so no formatter state is shared between
			// threads.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			// Non-lenient, so "2015-02-30" is rejected instead of rolling over into March.
			format.setLenient(false);
			return format.parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 日期格式化为 yyyy-MM-dd
	 */
	public static String date2Str(Date date) {
		return date2Str(date, "yyyy-MM-dd");
	}

	public static String date2Str(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 带三位毫秒的时间：yyyy-MM-dd HH:mm:ss.SSS
	 */
	public static String datetime3Str(Date date) {
		return date2Str(date, "yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 * 服务器时间转为 yyyy-MM-dd HH:mm:ss，无法识别时原样返回
	 */
	public static String getDate(String time) {
		Date date = str2Date(time);
		if (date == null) {
			return time;
		}
		return date2Str(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 友好的时间显示：刚刚、x分钟前、x小时前、昨天、前天、x天前，再早显示日期
	 */
	public static String friendlyTime(String time) {
		Date date = str2Date(time);
		if (date == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// Future times give a negative diff, so they also show 刚刚.
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Anything since midnight today shows whole hours: 90 minutes ago gives 1小时前, unless that
		// time falls before midnight.
		if (date.getTime() >= today.getTimeInMillis()) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// The +1 counts from midnight: 23:00 yesterday is 1 hour before midnight, which is 0 whole
		// days, plus 1 gives 昨天.
		long days = (today.getTimeInMillis() - date.getTime()) / (24 * 60 * 60 * 1000L) + 1;
		if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days <= 10) {
			return days + "天前";
		}
		// Anything older than ten days falls back to yyyy-MM-dd.
		return date2Str(date);
	}

	/**
	 * 是否为带一位小数的数字，如 0.5
	 */
	public static boolean isNumberPoint1(String str) {
		return str != null && NUMBER_POINT1.matcher(str).matches();
	}

	/**
	 * 是否为带两位小数的数字，如 0.52
	 */
	public static boolean isNumberPoint2(String str) {
		return str != null && NUMBER_POINT2.matcher(str).matches();
	}
}
