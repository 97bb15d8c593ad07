/*
 * Shows a lottery fragment in a pager with a single page and forwards a LoanInfo returned by a
 * child screen to that fragment. onCreate stores the intent's "loanFeature" extra in a static
 * field before setupListener runs, because the static adapter's constructor reads that field to
 * build the fragment. The adapter hands out one fragment instance and replaces it with whatever
 * the pager instantiates. This way a result delivered in onActivityResult reaches the fragment
 * that is actually on screen.
 */
package com.zalrelor.qian100.activity.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.LotteryActivityFragment;
import com.zalrelor.qian100.net.response.entity.LoanInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.NoScrollViewPager;

import java.io.Serializable;

public class LotteryDetailActivity extends ParentActivity {

	private View layout_head;
	private Button btn_back;
	private TextView tv_title;
	private ImageView iv_down;
	private View view_bg;
	private NoScrollViewPager vp_loans;
	private LotteryPageAdapter mPageAdapter = null;
	private CustomPopupView mPopview;
	private int mCurrentItem = 0;
	/**
	 * Static so the static nested adapter can read it. It is shared by all instances of this
	 * activity and keeps the value from the last onCreate.
	 */
	private static String loanFeature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before setupListener creates the adapter, which reads it. It is null if the
		// launching intent has no such extra.
		loanFeature = getIntent().getStringExtra("loanFeature");
		setContentView(R.layout.activity_home_invest);
		findViews();
		setupListener();

		LogUtils.liaobaocheng20("loanFeature passing is " + loanFeature);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 1 with RESULT_OK is handled, and only when the intent carries a
		// LoanInfo under the key "LoanInfo". Any other result is ignored silently.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (intent != null) {
				Serializable serializable = intent.getSerializableExtra("LoanInfo");
				if (serializable != null) {
					if (serializable instanceof LoanInfo) {
						LoanInfo mInfo = (LoanInfo) serializable;
						// The pager position is passed along, but the adapter has one page and
						// does not use it.
						mPageAdapter.doActivityResult(mInfo, vp_loans.getCurrentItem());
					}
				}
			}
		}
	}

	private void findViews() {
		layout_head = findViewById(R.id.layout_head);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		// INVISIBLE rather than GONE, so the arrow still takes up its space in the header.
		iv_down.setVisibility(View.INVISIBLE);

		view_bg = findViewById(R.id.view_bg);
		vp_loans = (NoScrollViewPager) findViewById(R.id.vp_loans);
		vp_loans.setNoScroll(true);
	}

	private void setupListener() {
		btn_back.setOnClickListener(this);
		mPageAdapter = new LotteryDetailActivity.LotteryPageAdapter(getSupportFragmentManager());
		vp_loans.setAdapter(mPageAdapter);
		// The limit equals the page count, 1, so the only page is never torn down while the
		// activity lives.
		vp_loans.setOffscreenPageLimit(mPageAdapter.getCount());
		tv_title.setOnClickListener(this);
		iv_down.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
			break;
		}
		}
	}

	/**
	 * Creates its only fragment up front with the current loanFeature and returns that same
	 * instance for every position; once the pager shows a fragment (a restored one after
	 * re-creation), that one is kept instead.
	 */
	private static class LotteryPageAdapter extends FragmentPagerAdapter {

		/**
		 * The fragment that results are forwarded to. instantiateItem replaces it once the pager
		 * attaches a page.
		 */
		private LotteryActivityFragment fragment = null;

		public LotteryPageAdapter(FragmentManager fm) {
			super(fm);
			fragment = new LotteryActivityFragment(loanFeature);
			LogUtils.liaobaocheng20("LoanFeature is " + loanFeature);
		}

		@Override
		public int getCount() {
			return 1;
		}

		public void doActivityResult(LoanInfo mInfo, int position) {
			try {
				fragment.doActivityResult(mInfo);
			} catch (Exception e) {
			}
		}

		@Override
		public Fragment getItem(int position) {
			return fragment;
		}

		/** 重建后页面上的是恢复的Fragment，结果要交给它 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already held by the FragmentManager for this
			// position, and calls getItem only when none exists.
			fragment = (LotteryActivityFragment) super.instantiateItem(container, position);
			return fragment;
		}
	}
}
