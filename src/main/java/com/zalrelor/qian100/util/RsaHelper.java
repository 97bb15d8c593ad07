package com.zalrelor.qian100.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * RSA 加密工具。
 * The server hands out its public key in the XML RSAKeyValue form (a Base64 big-endian Modulus
 * and Exponent). Data is encrypted with RSA/ECB/PKCS1Padding and returned as Base64 text; only
 * the holder of the private key can read it.
 */
public class RsaHelper {

	private static final String ALGORITHM = "RSA";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * 由 XML 格式（RSAKeyValue）的公钥构造 PublicKey，格式不对时返回 null
	 */
	public static PublicKey decodePublicKeyFromXml(String xml) {
		try {
			BigInteger modulus = new BigInteger(1, Base64.decode(getTagValue(xml, "Modulus"), Base64.DEFAULT));
			BigInteger exponent = new BigInteger(1, Base64.decode(getTagValue(xml, "Exponent"), Base64.DEFAULT));
			RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
			return KeyFactory.getInstance(ALGORITHM).generatePublic(spec);
		} catch (Exception e) {
			LogUtils.e("RsaHelper", e);
			return null;
		}
	}

	/**
	 * 用公钥加密字符串（UTF-8），返回 Base64 密文，失败时返回 null
	 */
	public static String encryptDataFromStr(String data, PublicKey publicKey) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.e("RsaHelper", e);
			return null;
		}
	}

	private static String getTagValue(String xml, String tag) {
		Matcher matcher = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
		if (matcher.find()) {
			return matcher.group(1).trim();
		}
		throw new IllegalArgumentException("no " + tag + " in key");
	}
}
