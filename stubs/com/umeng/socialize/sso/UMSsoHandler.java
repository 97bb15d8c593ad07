/*
 * Stand-in for the Umeng social SDK's UMSsoHandler (single sign-on with a share platform's app),
 * which no registry serves. No platform app takes part here, so no sign-in is ever pending and
 * a returned result has nothing to complete.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
