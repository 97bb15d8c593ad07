/*
 * Shows a fixed support web page in a progress-reporting web view with zooming turned off, and
 * closes the screen when the back key is pressed inside that view.
 */
package com.zalrelor.qian100.activity.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.widget.ProgressWebView;

/**
 * 描述:联系客服
 */
public class ContactViewActivity extends ParentActivity {
	private ProgressWebView webView;
	private String url = "http://crm2.qq.com/page/portalpage/wpa.php?uin=4000000000&f=1&ty=1&aty=0&a=&from=6";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_cv);
		webView = (ProgressWebView) findViewById(R.id.view_website);

		WebSettings webSetting = webView.getSettings();
		webSetting.setBuiltInZoomControls(false);
		webSetting.setSupportZoom(false);
		// Back inside the web view finishes the activity instead of stepping back through page
		// history; only the key-down event is consumed, so the matching key-up still returns
		// false.
		webView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					flag = true;
				}
				return flag;
			}
		});
		webView.loadUrl(url);
	}
}
