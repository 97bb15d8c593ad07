/*
 * Shows a titled two-tab pager for one investment period, with a tab strip driven by the
 * ViewPager. The caller's intent supplies the title, loan id, total amount and starting tab.
 * PeriodAdapter builds the project fragment for tab 0 and the record fragment for tab 1, and gives
 * both the loan id and the total amount in their arguments. The back button finishes the page.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.AppointmentProjectFragment;
import com.zalrelor.qian100.fragment.FinanceInvestRecordFragment;
import com.zalrelor.widget.slidingTab.PagerSlidingTab;

/** 
 * @ClassName: PeriodsDetialsActivity 
 * @Description:理财投资期数详情
 *  
 */
public class PeriodsDetialsActivity extends ParentActivity {
	private Button btn_back;//返回
	private TextView tv_title;
	private int mLoanId = 0;
	private int mPosition = 0;
	private double mTotalAmount = 0;
	private String mTitle;
	
	private ViewPager vp_period_details;
	private PeriodAdapter mAdapter;
	private PagerSlidingTab indicator_filter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_periodsdetails);
		// initView runs before the extras are read. getItem reads mLoanId and mTotalAmount at the
		// moment it is called, so fragments get the intent's values only if they are created after
		// this point.
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			mTitle = intent.getStringExtra("title");
			mLoanId = intent.getIntExtra("loanId", 0);
			mPosition = intent.getIntExtra("position", 0);
			mTotalAmount = intent.getDoubleExtra("totalAmount", 0);
			tv_title.setText(mTitle);
			// A position of 1 opens on the investment record tab; ViewPager clamps values outside
			// 0 to 1 to the nearest valid page.
			vp_period_details.setCurrentItem(mPosition);
		}
	}
	
	/**
	 * 
	 * @Method: initView 
	 * @Description: 初始化view
	 *
	 */
	private void initView(){
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		vp_period_details = (ViewPager) findViewById(R.id.vp_period_details);
		indicator_filter = (PagerSlidingTab) findViewById(R.id.indicator_filter);
		btn_back.setOnClickListener(this);
		mAdapter = new PeriodAdapter(getSupportFragmentManager());
		vp_period_details.setAdapter(mAdapter);
		// The limit equals the page count of 2, so both fragments stay alive when switching tabs
		// instead of being torn down.
		vp_period_details.setOffscreenPageLimit(mAdapter.getCount());
		indicator_filter.setViewPager(vp_period_details);
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btn_back:
				//返回
				finish();
				break;
	
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("理财快车期数详细页面"); 
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("理财快车期数详细页面"); 
		super.onPause();
	}
	

	/**
	 * @ClassName: PeriodAdapter 
	 * @Description: 适配器
	 *  
	 */
	public class PeriodAdapter extends FragmentPagerAdapter {
		String[] titles = new String[]{"预约项目","投资记录"};
		public PeriodAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array; for example, position 3 maps to
			// titles[1].
			return titles[position % titles.length];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			bundle.putInt("loanId", mLoanId);
			bundle.putDouble("totalAmount", mTotalAmount);
			// Both fragments get identical arguments; only the fragment class depends on the
			// position.
			bundle.putBoolean("isTopShow", true);
			if (position == 0) {
				fragment = new AppointmentProjectFragment();
			} else if (1 == position) {
				fragment = new FinanceInvestRecordFragment();
			}
			// Only positions 0 and 1 produce a fragment, matching getCount, which returns 2.
			fragment.setArguments(bundle);

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			
			return obj;
		}
	}
}
