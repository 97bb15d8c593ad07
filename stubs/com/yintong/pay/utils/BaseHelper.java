/*
 * Stand-in for the LianLian pay SDK's BaseHelper, which no registry serves. Only the helpers the
 * recharge screens call: the order as a sorted "key=value&..." string and as JSON, a result
 * message parsed to JSON, and a plain message dialog.
 */
package com.yintong.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class BaseHelper {

	/**
	 * The order's non-empty fields except sign, in name order, as name=value joined by '&'.
	 */
	public static String sortParam(PayOrder order) {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> entry : order.params().entrySet()) {
			if ("sign".equals(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
				continue;
			}
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return content.toString();
	}

	/**
	 * The order's non-empty fields as a JSON object string.
	 */
	public static String toJSONString(PayOrder order) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : order.params().entrySet()) {
				if (!TextUtils.isEmpty(entry.getValue())) {
					json.put(entry.getKey(), entry.getValue());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Parses a result message. One that is not JSON gives an empty object, so the callers'
	 * optString reads empty values.
	 */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
