/*
 * Shows the official website in a WebView under a titled top bar, with JavaScript on, saved
 * passwords and form data off, and zoom disabled.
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

public class WebsiteActivity extends ParentActivity {
	private LayoutTopWithBackBtnView layout_top;
	private WebView wv_website;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_website);

		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("官方网站");

		wv_website = (WebView) findViewById(R.id.wv_website);
		WebSettings webSettings = wv_website.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		wv_website.setWebChromeClient(new WebChromeClient());
		// Setting a plain WebViewClient makes links open inside this WebView instead of in a
		// browser app.
		wv_website.setWebViewClient(new WebViewClient());
		//处理网页中的后退按键
		wv_website.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back steps to the previous page while history exists; on the first page false is
				// returned, so the activity handles back and closes.
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					if((keyCode == KeyEvent.KEYCODE_BACK) && wv_website.canGoBack()) {
						wv_website.goBack();
						return true;
					}
				}
				return false;
			}
		});

		wv_website.loadUrl("https://www.company.example");
	}

	protected void onResume() {
		// Start and end use the same page name so the analytics system can pair the visible
		// period.
		MobclickAgent.onPageStart("钱一百官方网站页面");
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPageEnd("钱一百官方网站页面");
		super.onPause();
	}

}
