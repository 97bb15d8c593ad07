/*
 * Reports a failed share: it shows the message passed in the intent. When the "isReShare" extra
 * equals "0", it offers a button that opens PublishShareActivity for the same goods cycle id and
 * then closes this screen. Page time is recorded for analytics.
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
import com.zalrelor.qian100.activity.user.PublishShareActivity;

/**
 * 晒单失败
 *
 */
public class ShareFailActivity extends ParentActivity {
	
	private String mMessage;
	private Button btn_back;
	private Button btn_reshare;
	private TextView tv_message;
	
	private String mGoodsCycleId;
	private String mIsReShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_sharefail);
		
		Intent intent = getIntent();
		// With no intent, all three fields stay null, so the message is empty and the reshare
		// button stays hidden.
		if(intent != null){
			mMessage = intent.getStringExtra("message");
			mGoodsCycleId = intent.getStringExtra("GOODSCYCLEID");
			mIsReShare = intent.getStringExtra("isReShare");
		}
		
		// 初始化界面
		initView();
	}
	
	/** 初始化界面 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_reshare = (Button) findViewById(R.id.btn_reshare);
		tv_message = (TextView) findViewById(R.id.tv_message);
		
		tv_message.setText(mMessage);
		
		btn_back.setOnClickListener(this);
		btn_reshare.setOnClickListener(this);
		
		// Comparing from the literal "0" also covers a null extra, which hides the button.
		if("0".equals(mIsReShare)){ // 可以重新晒单
			btn_reshare.setVisibility(View.VISIBLE);
		}else{
			btn_reshare.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		switch(view.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_reshare:
				// 跳转到重新晒单
				Intent intent = new Intent(mContext, PublishShareActivity.class);
				// The string extra must hold a decimal integer, since Integer.valueOf throws
				// otherwise; "1024" is forwarded as the int 1024 under the same key.
				int goodsCycleId = Integer.valueOf(mGoodsCycleId);
				intent.putExtra("GOODSCYCLEID", goodsCycleId);
				startActivity(intent);
				// Finishing here means going back from the publish page skips this failure screen.
				finish();
				break;
		}
	}

	@Override 
	protected void onResume() { 
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("消息盒子跳转-晒单失败页面");
		super.onResume(); 
	}
	@Override 
	protected void onPause() { 
		MobclickAgent.onPageEnd("消息盒子跳转-晒单失败页面");    
		super.onPause(); 
	}
}
