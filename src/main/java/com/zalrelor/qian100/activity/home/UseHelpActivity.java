/*
 * Hosts a HelpFragment with "mType" 4 under the fixed title 使用说明. The fragment fetches and shows
 * the help entries of that type.
 */
package com.zalrelor.qian100.activity.home;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.HelpFragment;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;

/**
 * 红包、加息券的使用说明：帮助中心的“投资帮助”（HelpCenter 类型 4），由 HelpFragment 取得并显示。
 */
public class UseHelpActivity extends ParentActivity {

	/** HelpCenter type of the 投资帮助 tab in HelpCenterActivity */
	private static final int HELP_TYPE_INVEST = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_use_help);
		LayoutTopWithBackBtnView layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("使用说明");

		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the earlier one, and adding again would put a second copy in the container.
		if (savedInstanceState == null) {
			HelpFragment helpFragment = new HelpFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("mType", HELP_TYPE_INVEST);
			helpFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.fl_use_help, helpFragment).commit();
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("使用说明");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("使用说明");
		super.onPause();
	}
}
