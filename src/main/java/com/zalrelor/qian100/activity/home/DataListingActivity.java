/*
 * Shows a fixed list of five document names with a back button and a pull-to-refresh that only
 * stops its own indicator. Tapping the identity-card entry opens IDCardActivity, and the other
 * entries do nothing. Page start and end are reported to Umeng analytics in onResume and onPause.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.DataListingAdapter;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 资料清单页面
 * 
 */

public class DataListingActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener {

	private Button btn_back;

	private SwipeRefreshLayout srl_data_listing;

	private ListView lv_data_listing;

	private List<String> listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_data_listing);

		initView();
		setListener();

	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		srl_data_listing = (SwipeRefreshLayout) findViewById(R.id.srl_data_listing);
		lv_data_listing = (ListView) findViewById(R.id.lv_data_listing);
		// The anonymous ArrayList subclass fills itself in an instance initializer. The order of
		// the adds fixes each item's list position.
		listData = new ArrayList<String>() {
			{
				add("身份证");
				add("房产证");
				add("抵押贷款合同/借款合同");
				add("银行本息对账单");
				add("个人征信报告");
			}
		};
		lv_data_listing.setAdapter(new DataListingAdapter(mContext, listData));
	}

	private void setListener() {
		btn_back.setOnClickListener(this);

		srl_data_listing.setOnRefreshListener(this);
		lv_data_listing.setOnItemClickListener(clickListener);

	}

	// ListView的条目的单击事件
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

			// The tapped row is matched by its text rather than by position, so reordering the
			// list keeps this branch working.
			if (listData.get(position).toString().equals("身份证")) {
				Intent intent = new Intent(mContext, IDCardActivity.class);
				startActivity(intent);

			}

		}
	};

	@Override
	public void onRefresh() {
		// The list is static, so a pull only stops the indicator and reloads nothing.
		srl_data_listing.setRefreshing(false, false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}

	@Override
	protected void onResume() {
		// This page-start call pairs with the page-end call in onPause under the same page name;
		// both names must stay equal.
		MobclickAgent.onPageStart("资料清单");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("资料清单");
		super.onPause();
	}

}
