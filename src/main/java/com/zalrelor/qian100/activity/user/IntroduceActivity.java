/*
 * Shows an introduction web page in a WebView under a top bar with a back button, and reports page
 * start and end to the analytics agent as the screen resumes and pauses. onCreate sets the layout
 * and title, configures the WebView, routes the back key through the WebView history, and only
 * then loads the page.
 */
package com.zalrelor.qian100.activity.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;

/**
 * 简介页面
 *
 */
public class IntroduceActivity extends ParentActivity {
	private WebView		wv_website;
	private LayoutTopWithBackBtnView layout_top;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_website);
		
		layout_top=(LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("示例平台简介");
		
		wv_website = (WebView) findViewById(R.id.wv_website);
		
		// JavaScript is enabled, saved passwords and form data are turned off, and zoom is
		// disabled.
		WebSettings settings = wv_website.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		
		wv_website.setWebChromeClient(new WebChromeClient());
		// Setting a WebViewClient makes links open inside this WebView instead of an external
		// browser.
		wv_website.setWebViewClient(new WebViewClient());
		
		wv_website.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so the matching key-up cannot trigger a second
				// goBack. When there is no history, false lets the back press reach the activity's
				// normal handling.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)
						&& wv_website.canGoBack()) {
					wv_website.goBack(); // goBack()表示返回webView的上一页面
					return true;
				}
				return false;
			}
		});
		

		wv_website.loadUrl("https://www.platform.example/Articles/About/70?channelId=1298");
	}
	
	@Override
	protected void onResume() {
		
		// The same label is passed to onPageStart here and to onPageEnd in onPause, so each visit
		// is reported as a matched pair.
		MobclickAgent.onPageStart("钱一百介绍页面");
		super.onResume();
	}
	@Override
	protected void onPause() {
		
		MobclickAgent.onPageEnd("钱一百介绍页面");
		super.onPause();
	}
	
}
