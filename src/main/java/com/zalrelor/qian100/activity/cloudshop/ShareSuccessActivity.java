/*
 * Reports a successful share by showing the intent's message. It offers a back button and a button
 * that opens HomeActivity; either one finishes this screen. Page time is recorded for analytics.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;

/**
 * 晒单成功
 * 
 */
public class ShareSuccessActivity extends ParentActivity {

	/**
	 * The empty default survives only when there is no intent; getStringExtra can still set it to
	 * null when the extra is absent.
	 */
	private String mMessage = "";
	private Button btn_back;
	private Button btn_to_cloudshop;
	private TextView tv_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_sharesuccess);

		Intent intent = getIntent();
		if (intent != null) {
			mMessage = intent.getStringExtra("message");
		}

		// 初始化界面
		initView();
	}

	/** 初始化界面 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_to_cloudshop = (Button) findViewById(R.id.btn_to_cloudshop);
		tv_message = (TextView) findViewById(R.id.tv_message);

		tv_message.setText(mMessage);

		btn_back.setOnClickListener(this);
		btn_to_cloudshop.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_to_cloudshop:
			// 跳转到云购首页
			startActivity(new Intent(mContext,
					HomeActivity.class));
			// Finishing after startActivity keeps this screen out of the back stack behind the
			// home page.
			finish();
			break;
		}
	}

	@Override 
	protected void onResume() { 
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("消息盒子跳转-晒单成功页面");
		super.onResume(); 
	}
	@Override 
	protected void onPause() { 
		MobclickAgent.onPageEnd("消息盒子跳转-晒单成功页面");    
		super.onPause(); 
	}

}
