/*
 * Stand-in for the Umeng social SDK's WXCallbackActivity (the screen WeChat calls back into after
 * a share or sign-in), which no registry serves. WeChat is not present here, so there is never a
 * callback to handle: the screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
