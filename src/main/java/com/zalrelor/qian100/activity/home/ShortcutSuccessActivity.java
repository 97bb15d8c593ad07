/*
 * Shows the amount passed in the "numbermoney" extra after a quick-pay recharge, and both buttons
 * simply close the screen. Page analytics start in onResume and end in onPause under one page
 * name.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.widget.NumStyleTextView;

public class ShortcutSuccessActivity extends ParentActivity {
	private NumStyleTextView tv_leave;//充值的钱数
	private Button btn_back;//返回
	private Button btn_finish;//查看账户
	private String info;//钱数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_shortcut_success);
		initView();
		// The amount text comes only from the launching intent; nothing else here sets tv_leave.
		Intent intent = getIntent();
		if (null != intent) {
			info = intent.getStringExtra("numbermoney");
			tv_leave.setText(info);
		}
	}

	private void initView() {
		tv_leave = (NumStyleTextView) findViewById(R.id.tv_leave);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		
		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back://返回
			finish();
			break;
		// Although labelled as viewing the account, this button only finishes, exactly like
		// btn_back.
		case R.id.btn_finish ://查看账户
			finish();
			break;
		}
	}


		@Override
		protected void onResume() {
			super.onResume();
			// The page start is recorded after super.onResume, while onPause records the page end
			// before super.onPause.
			MobclickAgent.onPageStart("银联卡快捷支付成功提示页面");
		}

		@Override
		protected void onPause() {
			MobclickAgent.onPageEnd("银联卡快捷支付成功提示页面");
			super.onPause();
	}

}
