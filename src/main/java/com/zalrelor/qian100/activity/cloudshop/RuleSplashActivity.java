/*
 * Shows the play-rules web page with a button that only closes the screen. The page URL is read
 * from shared preferences under "rulesURL". When that value is empty, ExtraConfigTask fetches the
 * cloud-shop config in the background. It loads the config's rules URL only if the response
 * succeeded and carries a non-empty one.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.ExtraConfigResponse;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.widget.ProgressWebView;

/**
 * 云购玩法说明，首次进入商品详情时显示一次。The rules page is the "rulesURL" that the cloud-shop
 * config stores; when it has not been stored yet, the config is fetched first.
 */
public class RuleSplashActivity extends ParentActivity {

	private ProgressWebView webView;
	private Button btn_know;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_rule_splash);
		webView = (ProgressWebView) findViewById(R.id.view_website);
		btn_know = (Button) findViewById(R.id.btn_know);
		btn_know.setOnClickListener(this);

		// The "" default makes a missing key follow the same fetch path as an empty stored value.
		String rulesURL = SharedPreferencesUtil.getInstance(mContext).getSharedString("rulesURL", "");
		if (TextUtils.isEmpty(rulesURL)) {
			new ExtraConfigTask(mContext).execute();
		} else {
			webView.loadUrl(rulesURL);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_know:
			finish();
			break;
		default:
			break;
		}
	}

	private class ExtraConfigTask extends WeakCommandTask<Void, Void, ExtraConfigResponse, Context> {

		public ExtraConfigTask(Context target) {
			super(target);
		}

		@Override
		protected ExtraConfigResponse doInBackground(Context target, Void... params) {
			// A failed request is logged and turned into null, which onPostExecute treats as
			// nothing to load.
			try {
				return CloudShopBusiness.extraConfig();
			} catch (AppException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Context target, ExtraConfigResponse response) {
			// Each step of the chain is checked before the URL is used. A failure at any step
			// leaves the web view unloaded and shows no message.
			if (response != null && response.isSuccess() && response.getRecordList() != null) {
				if (!TextUtils.isEmpty(response.getRecordList().getRulesUrl())) {
					webView.loadUrl(response.getRecordList().getRulesUrl());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("云购玩法说明");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("云购玩法说明");
		super.onPause();
	}
}
