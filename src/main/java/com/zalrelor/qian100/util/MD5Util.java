/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex. It returns an empty string on
 * any failure, including a null input.
 */
package com.zalrelor.qian100.util;

import java.security.MessageDigest;

/**
 * MD5 摘要工具
 */
public class MD5Util {

	/**
	 * 返回字符串（UTF-8）的 MD5 值，32 位小写十六进制
	 */
	public static String string2MD5(String inStr) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] md5Bytes = md5.digest(inStr.getBytes("UTF-8"));
			StringBuilder hexValue = new StringBuilder();
			for (byte b : md5Bytes) {
				int val = b & 0xff;
				// toHexString drops leading zeros, so 0x0a alone would give "a"; the padding keeps
				// every byte at two characters.
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
