/*
 * Shows how one period's lucky code was calculated: the code sits in a header above two pages in a
 * pager that cannot be swiped. The segmented control is the only way to switch pages, and its
 * checked button maps to page 0 or page 1. Both pages receive the period id from "GOODSCYCLEID".
 * The finalists page also gets the lucky number as "LUCKYNUM".
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.AllCloudCodeFragment;
import com.zalrelor.qian100.fragment.FinalistsCloudCodeFragment;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.qian100.widget.NoScrollViewPager;
import com.zalrelor.widget.slidingTab.SegmentedGroup;

/**
 * 幸运云筹码计算详情：一期（"GOODSCYCLEID"）的入围云筹码与计算规则，以及本期全部云筹码；
 * "LUCKYCLOUDNUMBER" is the period's lucky code, shown on top and in the rule text.
 */
public class LuckyNumDetailsActivity extends ParentActivity {

	private NoScrollViewPager mViewPager;
	private SegmentedGroup segmented;

	private String mGoodsCycleId;
	private int mLuckyNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_luckynum_details);
		mGoodsCycleId = getIntent().getStringExtra("GOODSCYCLEID");
		// A missing extra falls back to 0, which the header then shows as "0".
		mLuckyNum = getIntent().getIntExtra("LUCKYCLOUDNUMBER", 0);

		LayoutTopWithBackBtnView layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("计算详情");
		TextView tv_lucky_num = (TextView) findViewById(R.id.tv_lucky_num);
		tv_lucky_num.setText(String.valueOf(mLuckyNum));

		mViewPager = (NoScrollViewPager) findViewById(R.id.vp_luckynum_details);
		// Swiping is off so the visible page cannot drift out of step with the segmented
		// selection.
		mViewPager.setNoScroll(true);
		CloudCodeAdapter adapter = new CloudCodeAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// The offscreen limit equals the page count of 2, so both fragments stay alive and
		// switching tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(adapter.getCount());

		segmented = (SegmentedGroup) findViewById(R.id.segmented);
		// The button is checked before the listener is attached, so this first check moves no
		// page; the pager already starts on page 0.
		segmented.check(R.id.bt_finalists_cloudcode);
		segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.bt_finalists_cloudcode:
					mViewPager.setCurrentItem(0);
					break;
				case R.id.bt_all_cloudcode:
					mViewPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Page 0: the finalists and the rule that picks the lucky code; page 1: all codes of the period.
	 */
	private class CloudCodeAdapter extends FragmentPagerAdapter {

		public CloudCodeAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it holds no fragment for a position
			// yet, so these arguments are those given at first creation.
			Fragment fragment;
			Bundle bundle = new Bundle();
			bundle.putString("GOODSCYCLEID", mGoodsCycleId);
			// Only page 0 gets LUCKYNUM; page 1 receives just the period id.
			if (position == 0) {
				bundle.putInt("LUCKYNUM", mLuckyNum);
				fragment = new FinalistsCloudCodeFragment();
			} else {
				fragment = new AllCloudCodeFragment();
			}
			fragment.setArguments(bundle);
			return fragment;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("幸运云筹码计算详情");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("幸运云筹码计算详情");
		super.onPause();
	}
}
