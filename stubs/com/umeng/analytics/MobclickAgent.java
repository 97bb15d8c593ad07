/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (usage statistics), which no registry
 * serves. Only the calls the app makes; nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void setCatchUncaughtExceptions(boolean enable) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean open) {
	}

	public static void setSessionContinueMillis(long interval) {
	}
}
