package com.zalrelor.qian100.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地加解密：登录密码加密后才存进用户表（USER_PWD），读出时再解密。
 * AES/CBC/PKCS5Padding with Base64 text. init must run before the first encrypt or decrypt; its
 * argument picks the key version, and 1 is the only version there is.
 */
public class CryptoUtils {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/** 各版本的密钥种子，下标为版本号减一 */
	private static final String[] KEY_SEEDS = { "qian100.userinfo.pwd.v1" };

	private SecretKeySpec keySpec;
	private IvParameterSpec ivSpec;

	/**
	 * 按密钥版本初始化
	 */
	public void init(int version) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] key = md5.digest(KEY_SEEDS[version - 1].getBytes("UTF-8"));
			byte[] iv = md5.digest(key);
			keySpec = new SecretKeySpec(key, "AES");
			ivSpec = new IvParameterSpec(iv);
		} catch (Exception e) {
			LogUtils.e("CryptoUtils", e);
		}
	}

	/**
	 * 加密字符串（UTF-8），返回 Base64 文本
	 */
	public String encryptBase64String(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	/**
	 * 解密 encryptBase64String 得到的 Base64 文本
	 */
	public String decryptBase64String(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(decrypted, "UTF-8");
	}
}
