/*
 * Starts cls for a result in one call; requestCode comes back to activity's onActivityResult.
 */
package com.photoselector.util;

import android.app.Activity;
import android.content.Intent;

public class CommonUtils {

	/**
	 * 以 requestCode 启动 cls，结果回到 activity 的 onActivityResult
	 */
	public static void launchActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		Intent intent = new Intent(activity, cls);
		activity.startActivityForResult(intent, requestCode);
	}
}
