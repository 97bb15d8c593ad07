package com.zalrelor.qian100.activity.cloudshop;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.ShareHistoryFragment;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;

/**
 * 晒单分享列表。The caller's extras become ShareHistoryFragment's arguments as they are: "ShareType"
 * 1 for all shares, 2 for one goods ("GOODSID"), 3 for one user ("USERID").
 */
public class HistoryShareActivity extends ParentActivity {

	private ShareHistoryFragment mShareFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_history_share);
		LayoutTopWithBackBtnView layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("晒单分享");

		mShareFragment = (ShareHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fl_share_history);
		if (mShareFragment == null) {
			Bundle args = getIntent().getExtras();
			mShareFragment = new ShareHistoryFragment();
			mShareFragment.setArguments(args != null ? args : new Bundle());
			getSupportFragmentManager().beginTransaction().add(R.id.fl_share_history, mShareFragment).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The fragment loads its first page when it is shown; outside a ViewPager nobody else tells
		// it so. Its view exists once the activity has started.
		mShareFragment.setUserVisibleHint(true);
	}

	/**
	 * The fragment opens ShareDetailActivity with request code 33 from this activity; the new praise
	 * and comment counts go back to the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 33 && resultCode == RESULT_OK && data != null) {
			int praise = data.getIntExtra("praise", 0);
			int comments = data.getIntExtra("comments", 0);
			int shareId = data.getIntExtra("shareId", 0);
			boolean isPraise = data.getBooleanExtra("isPraise", false);
			mShareFragment.doActivityResult(shareId, praise, comments, isPraise);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("晒单分享");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("晒单分享");
		super.onPause();
	}
}
