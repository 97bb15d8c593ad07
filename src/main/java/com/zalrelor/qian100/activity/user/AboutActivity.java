/*
 * Displays the app's version and opens ClauseActivity with the service-agreement extras when the
 * agreement text is tapped. It also reports page start and end to analytics around onResume and
 * onPause.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.ClauseActivity;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.NumStyleTextView;

//关于钱一百页面
public class AboutActivity extends ParentActivity {
	private TextView tv_agreement; // 服务协议
	private NumStyleTextView tv_version; // 版本号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_about);
		initView();
	}

	private void initView() {
		tv_version = (NumStyleTextView) findViewById(R.id.tv_version);
		// The version name comes from Utils and is appended after a fixed label.
		tv_version.setText("钱一百Android版_V " + Utils.getInstance().getLocalVersionName());

		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_agreement: {
			// ClauseActivity reads both extras. Code 0 is sent together with the service-agreement
			// title.
			Intent intent1 = new Intent(AboutActivity.this.mContext, ClauseActivity.class);
			intent1.putExtra("WEBVIEW_TITLE", "服务协议");
			intent1.putExtra("WEBVIEW_CODE", 0);
			startActivity(intent1);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// The page start is recorded before the superclass call. onPause ends it with the
		// identical name string, so the two calls pair up.
		MobclickAgent.onPageStart("关于钱一百页面"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("关于钱一百页面");
		super.onPause();
	}
}
