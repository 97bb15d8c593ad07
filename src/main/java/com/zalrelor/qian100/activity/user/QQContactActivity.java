/*
 * Shows a static contact page from its layout under a fixed title. It reads no extras and does no
 * other work beyond reporting page start and end to analytics in onResume and onPause.
 */
package com.zalrelor.qian100.activity.user;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;

/**
 * QQ客服：显示客服QQ号（与在线客服页 ContactViewActivity 所用的号码相同），号码可选中复制。
 */
public class QQContactActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_qq_contact);
		LayoutTopWithBackBtnView layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("QQ客服");
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("QQ客服");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("QQ客服");
		super.onPause();
	}
}
