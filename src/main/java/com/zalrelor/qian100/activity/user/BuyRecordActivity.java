/*
 * Shows the user's buy records in three tabs, a ViewPager linked to a PagerSlidingTab strip. The
 * adapter creates one BuyRecordFragment per tab on first request. Each fragment receives a status
 * type derived from its position and the current user's id as arguments.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.fragment.BuyRecordFragment;
import com.zalrelor.widget.slidingTab.PagerSlidingTab;

public class BuyRecordActivity extends ParentActivity {

	private Button btn_back;
	
	private PagerSlidingTab indicator_filter;
	
	private ViewPager vp_buyrecord;
	
	private BuyRecordPageAdapter mPageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_buyrecord);
		findViews();
		setupListener();
	}
	
	/**
	 * 页面监控
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("云购记录页面");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("云购记录页面");
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void findViews() {
		this.btn_back = (Button) findViewById(R.id.btn_back);
		this.indicator_filter = (PagerSlidingTab) findViewById(R.id.indicator_filter);
		this.vp_buyrecord = (ViewPager) findViewById(R.id.vp_buyrecord);
	}

	private void setupListener() {
		this.btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPageAdapter = new BuyRecordPageAdapter(getSupportFragmentManager());
		vp_buyrecord.setAdapter(mPageAdapter);
		// A limit equal to the page count keeps every tab alive once created, so switching tabs
		// does not rebuild them.
		vp_buyrecord.setOffscreenPageLimit(mPageAdapter.getCount());
		// Must come after setAdapter, because the tab strip builds its tabs from the pager's
		// adapter.
		indicator_filter.setViewPager(vp_buyrecord);
		
	}

	/**
	 * 云购记录页面的Fragment适配器
	 */
	private static class BuyRecordPageAdapter extends FragmentPagerAdapter {
		
		/**
		 * Its length sets both the page count and the size of the fragment cache, so a new tab
		 * needs a title here and a case in getType.
		 */
		private static final String[] titles = new String[] {"全部","进行中","已揭晓"};
		
		/** fragment数组 */
		private BuyRecordFragment[] fragment = null;
		
		public BuyRecordPageAdapter(FragmentManager fm) {
			super(fm);
			fragment = new BuyRecordFragment[titles.length];
		}
		@Override
		public int getCount() {
			return titles.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
		/**
		 * 根据页面位置得到购买状态类型
		 * @param position
		 */
		protected int getType(int position){
			int type = 0;
			switch(position){
			case 1:
				type = 2;
				break;
			case 2:
				type = 5;
				break;
			}
			return type;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Caches each fragment by position, so later calls for the same position return the
			// same instance with its original arguments.
			if(fragment[position] == null){
				fragment[position] = new BuyRecordFragment();
				Bundle args = new Bundle();
				args.putInt("BuyStatus", getType(position));
				// The user id is read when the fragment is first created, not when the page is
				// shown.
				args.putInt("USERID", Provider.getInstance().getUser().getUserId());
				fragment[position].setArguments(args);
			}
			return fragment[position];
		}
	}
	
}
