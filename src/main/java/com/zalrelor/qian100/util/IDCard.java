/*
 * The checks run in a fixed order, and the message of the first one that fails is returned:
 * length, digits, birth date, area code, then the check character of 18-digit numbers. A 15-digit
 * number is first turned into the same 17-character body an 18-digit one has. Later steps can then
 * read the year, month, day and area from the same positions.
 */
package com.zalrelor.qian100.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 身份证号码校验（GB 11643）：长度、数字、出生日期、地区码和 18 位号码的校验码。
 * IDCardValidate returns "YES" for a valid number and otherwise the reason, which the screens show
 * to the user as it is.
 */
public class IDCard {

	/** 省级行政区代码（号码前两位） */
	private static final String[] AREA_CODES = { "11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
			"52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91" };

	/** 前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以 11 的余数对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	private static final Pattern DIGITS = Pattern.compile("^\\d+$");

	/**
	 * 校验身份证号码，有效时返回 "YES"，否则返回错误信息
	 */
	public String IDCardValidate(String IDStr) {
		if (IDStr == null) {
			return "身份证号码长度应该为15位或18位。";
		}
		String id = IDStr.trim();
		// 号码的长度 15位或18位
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		// 数字 除最后一位都为数字；15 位号码补成 17 位本体（年份前加 19）
		String ai;
		if (id.length() == 18) {
			ai = id.substring(0, 17);
		} else {
			// The six digits from position 6 are yymmdd, so putting "19" in front of them gives a
			// four-digit year: birth digits 850314 become 19850314.
			ai = id.substring(0, 6) + "19" + id.substring(6, 15);
		}
		if (!DIGITS.matcher(ai).matches()) {
			return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}
		if (id.length() == 15 && !DIGITS.matcher(id).matches()) {
			return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}
		// 出生年月是否有效
		int year = Integer.parseInt(ai.substring(6, 10));
		int month = Integer.parseInt(ai.substring(10, 12));
		int day = Integer.parseInt(ai.substring(12, 14));
		GregorianCalendar now = new GregorianCalendar();
		int age = now.get(Calendar.YEAR) - year;
		// Only the calendar year counts here. A later day in the current year passes this check
		// and is caught by the birthday.after(now) test below.
		if (age > 150 || age < 0) {
			return "身份证生日不在有效范围。";
		}
		if (month < 1 || month > 12) {
			return "身份证月份无效";
		}
		GregorianCalendar birthday = new GregorianCalendar(year, month - 1, 1);
		// getActualMaximum uses the real length of that month in that year, so day 29 of month 2
		// passes for 2000 but fails for 1999.
		if (day < 1 || day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return "身份证日期无效";
		}
		birthday.set(Calendar.DAY_OF_MONTH, day);
		if (birthday.after(now)) {
			return "身份证生日不在有效范围。";
		}
		// 地区码是否有效
		if (!getAreaCodes().contains(ai.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		// 18 位号码的最后一位是校验码
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * WEIGHTS[i];
			}
			// A lowercase x in the last place is accepted through toUpperCase; a remainder of 2
			// calls for 'X'.
			char check = CHECK_CODES[sum % 11];
			if (Character.toUpperCase(id.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "YES";
	}

	/**
	 * Builds a new set on every call.
	 */
	private static Set<String> getAreaCodes() {
		Set<String> codes = new HashSet<String>();
		for (String code : AREA_CODES) {
			codes.add(code);
		}
		return codes;
	}
}
