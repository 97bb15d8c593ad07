/*
 * Stores and reads typed values in the private preferences file "shared_pre_data". Before every
 * get, put or remove, each key is combined as key plus userID and passed through
 * MD5Util.string2MD5, so entries are separated per user. A single instance is built by the first
 * getInstance call and reused afterwards, so the userID from that first call applies to every
 * later read and write. Each write uses commit(), which saves synchronously on the calling thread.
 */
package com.zalrelor.qian100.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	final String shared_pre_data = "shared_pre_data";
	private String userID;
	static SharedPreferencesUtil spUtil = null;
	private SharedPreferences sp = null;

	private SharedPreferencesUtil(Context context, String userID) {
		this.userID = userID;
		sp = context.getSharedPreferences(shared_pre_data, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call builds the instance; later calls return it unchanged and ignore both
	 * arguments. For example, getInstance(ctx, "42") after getInstance(ctx) still works with an
	 * empty userID.
	 */
	public static SharedPreferencesUtil getInstance(Context context, String userID) {
		if (null == spUtil) {
			spUtil = new SharedPreferencesUtil(context, userID);
		}
		return spUtil;
	}
	
	/**
	 * Uses an empty userID, so each stored name is derived from the key text alone.
	 */
	public static SharedPreferencesUtil getInstance(Context context) {
		if (null == spUtil) {
			spUtil = new SharedPreferencesUtil(context, "");
		}
		return spUtil;
	}

	/**
	 * With key "token" and userID "7", the value is stored under string2MD5("token7"). The same
	 * key read through an instance holding another userID looks up a different entry.
	 */
	public void setSharedString(String key, String value) {
		sp.edit()
				.putString(
						MD5Util.string2MD5(key + userID), value)
				.commit();
	}

	public String getSharedString(String key) {
		return sp
				.getString(
						MD5Util.string2MD5(key + userID), "");
	}

	public String getSharedString(String key, String defValue) {
		return sp
				.getString(
						MD5Util.string2MD5(key + userID), defValue);
	}

	public void setSharedInt(String key, int value) {
		sp.edit()
				.putInt(
						MD5Util.string2MD5(key + userID), value)
				.commit();
	}

	/**
	 * A missing key reads as 0, the same as a stored 0; the overload with defValue lets callers
	 * tell the two apart.
	 */
	public int getSharedInt(String key) {
		return sp
				.getInt(
						MD5Util.string2MD5(key + userID), 0);
	}

	public int getSharedInt(String key, int defValue) {
		return sp
				.getInt(
						MD5Util.string2MD5(key + userID), defValue);
	}

	public void setSharedBoolean(String key, boolean value) {
		sp.edit()
				.putBoolean(
						MD5Util.string2MD5(key + userID), value)
				.commit();
	}

	public boolean getSharedBoolean(String key) {
		return sp
				.getBoolean(
						MD5Util.string2MD5(key + userID), false);
	}

	public boolean getSharedBoolean(String key, boolean defValue) {
		return sp
				.getBoolean(
						MD5Util.string2MD5(key + userID),
						defValue);
	}

	public void setSharedLong(String key, long value) {
		sp.edit()
				.putLong(
						MD5Util.string2MD5(key + userID), value)
				.commit();
	}

	public long getSharedLong(String key) {
		return sp
				.getLong(
						MD5Util.string2MD5(key + userID), 0);
	}

	public long getSharedLong(String key, long defValue) {
		return sp
				.getLong(
						MD5Util.string2MD5(key + userID), defValue);
	}

	public void setSharedFloat(String key, float value) {
		sp.edit()
				.putFloat(
						MD5Util.string2MD5(key + userID), value)
				.commit();
	}

	public float getSharedFloat(String key) {
		return sp
				.getFloat(
						MD5Util.string2MD5(key + userID), 0f);
	}

	public float getSharedFloat(String key, float defValue) {
		return sp
				.getFloat(
						MD5Util.string2MD5(key + userID), defValue);
	}
	
	/**
	 * Needs the same key text the setter used, since the stored name is the hashed key plus
	 * userID.
	 */
	public void removeSharedKey(String key)
	{
		sp.edit().remove(MD5Util.string2MD5(key + userID)).commit();
	}
}
