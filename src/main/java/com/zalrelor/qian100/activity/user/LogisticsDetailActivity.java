/*
 * Shows a logistics detail web page in a ProgressWebView inside a pull-to-refresh layout, with a
 * button for publishing a share for a goods cycle. The button opens PublishShareActivity for
 * result. It is shown disabled, greyed out and labelled "已晒单" when the launching intent marks the
 * order as already shared or when publishing returns RESULT_OK.
 */
package com.zalrelor.qian100.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.widget.ProgressWebView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

/** 物流详情 */
public class LogisticsDetailActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Links the startActivityForResult call in onClick to the check in onActivityResult.
	 */
	private static final int REQUEST_CODE_PUBLISH = 1;

	private Button btn_back; /* 返回按钮 */
	private Button btn_share; /* 晒单 */
	private ProgressWebView webView;
	private SwipeRefreshLayout srl_container;
	private int GoodsCycleId; //周期id
	private boolean IsShare; //是否已晒单，true为已晒单
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_logistics_detail);
		Intent intent = getIntent();
		String mPath = intent.getStringExtra("WEBVIEW_URL");
		// Defaults to 0 when the extra is absent, and that value is still passed on to
		// PublishShareActivity.
		GoodsCycleId = intent.getIntExtra("GoodsCycleId", 0);
		IsShare = intent.getBooleanExtra("IsShare", false);
		srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
		srl_container.setOnRefreshListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		// An already shared order cannot be shared again, so the button starts disabled.
		btn_share.setEnabled(!IsShare);
		if(IsShare){
			btn_share.setText("已晒单");
			btn_share.setTextColor(Color.GRAY);
		}
		webView = (ProgressWebView) findViewById(R.id.view_website);
		// The web view is given the refresh layout so it can drive the layout's refreshing state.
		webView.setSwipeRefreshLayout(srl_container);
		webView.loadUrl(mPath);
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("物流详情");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("物流详情");
		super.onPause();
	}
	@Override
	public void onRefresh() {
		webView.reload();
		// The spinner is stopped right after reload is requested rather than when the page
		// finishes loading.
		srl_container.setRefreshing(false, true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or other result leaves the button enabled so the user can try publishing
		// again.
		if(REQUEST_CODE_PUBLISH == requestCode && Activity.RESULT_OK == resultCode){
			btn_share.setEnabled(false);
			btn_share.setText("已晒单");
			btn_share.setTextColor(Color.GRAY);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share: //晒单
			Intent intent = new Intent(mContext, PublishShareActivity.class);
			// The id is sent under the upper-case key "GOODSCYCLEID", not the "GoodsCycleId" key
			// used to receive it.
			intent.putExtra("GOODSCYCLEID", GoodsCycleId);
			startActivityForResult(intent, REQUEST_CODE_PUBLISH);
			break;
		}
	}
}
