/*
 * Stand-in for the LianLian pay SDK's MobileSecurePayer (the payment itself, billing), which no
 * registry serves. Payment stays unpaid, always: payAuth takes no money and answers the caller's
 * handler, with the caller's what, a JSON result message {"ret_code", "ret_msg"} whose code is
 * RET_CODE_UNPAID, which the recharge screens show as a failed payment with its message and code.
 */
package com.yintong.pay.utils;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {

	/** Not paid: the payment service is not available here. */
	public static final String RET_CODE_UNPAID = "9999";
	public static final String RET_MSG_UNPAID = "支付未完成，连连支付服务不可用";

	public void payAuth(String content, Handler callback, int what, Activity activity, boolean isTestServer) {
		JSONObject result = new JSONObject();
		try {
			result.put("ret_code", RET_CODE_UNPAID);
			result.put("ret_msg", RET_MSG_UNPAID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.obtainMessage(what, result.toString()).sendToTarget();
	}
}
