/*
 * Shows a web page whose title and URL come from the WEBVIEW_TITLE and WEBVIEW_URL intent extras.
 * The swipe layout is given to the ProgressWebView before loadUrl, and the same title serves as
 * the Umeng page name in onResume and onPause.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.qian100.widget.ProgressWebView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

public class GoodsWebViewActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout srl_container;
	private ProgressWebView webView;
	private String title ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_goods_webview);

		Intent intent = getIntent();
		title = intent.getStringExtra("WEBVIEW_TITLE");
		String url = intent.getStringExtra("WEBVIEW_URL");

		LayoutTopWithBackBtnView view_top = (LayoutTopWithBackBtnView) this.findViewById(R.id.view_top);
		view_top.setTitleText(title);
		
		srl_container = (SwipeRefreshLayout) this.findViewById(R.id.srl_container);
		srl_container.setOnRefreshListener(this);
		
		webView = (ProgressWebView) this.findViewById(R.id.view_website);
		webView.setSwipeRefreshLayout(srl_container);
		webView.loadUrl(url);

	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(title);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(title);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Reloads the page and clears the refresh spinner at once, reporting success without
		// waiting for the load to finish.
		webView.reload();
		srl_container.setRefreshing(false, true);
	}

}
