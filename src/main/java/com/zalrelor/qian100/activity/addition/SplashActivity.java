/*
 * Shows a five-page first-run guide in a ViewPager linked to an icon page indicator.
 * GuidePagerAdapter inflates each page layout on demand and removes it from the container when the
 * pager destroys it. Only the last page's start button is wired: it stores IS_FIRST_USE_APP as
 * false, so WelcomeActivity no longer routes here, then opens MainActivity and finishes.
 */
package com.zalrelor.qian100.activity.addition;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.constant.ShareKey;
import com.zalrelor.qian100.util.SharedPreferencesUtil;

public class SplashActivity extends ParentActivity {

	/**
	 * Array order is page order; the last layout must contain btn_start, since instantiateItem
	 * looks it up only there.
	 */
	private int[] mLayouts = { R.layout.layout_splash_one,
			R.layout.layout_splash_two, R.layout.layout_splash_three,
			R.layout.layout_splash_four, R.layout.layout_splash_five };
	private ViewPager mViewPager;
	private IconPageIndicator mIconPageIndicator;

	private Button btn_start;

	private GuidePagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_basic_splash);

		initView();
		mAdapter = new GuidePagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mIconPageIndicator.setViewPager(mViewPager);
		// Keeps one page on each side of the current one; pages further away are dropped through
		// destroyItem and inflated again when revisited.
		mViewPager.setOffscreenPageLimit(1);

	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_splash);// 引导页
		mIconPageIndicator = (IconPageIndicator) findViewById(R.id.guide_indicator);// 指示器
	}

	@Override
	protected void onResume() {
		/** umeng统计 */
		MobclickAgent.onPageStart("介绍动画闪屏页");
		super.onResume();
	}

	@Override
	protected void onPause() {
		/** umeng统计 */
		MobclickAgent.onPageEnd("介绍动画闪屏页");
		super.onPause();
	}

	private class GuidePagerAdapter extends PagerAdapter implements
			IconPagerAdapter {

		private LayoutInflater mInflater = LayoutInflater.from(mContext);

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mLayouts.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = mInflater.inflate(mLayouts[position], container,
					false);
			// With five layouts this is position 4, the only page whose start button gets a
			// listener.
			if (position == (mLayouts.length - 1)) {
				btn_start = (Button) imageLayout.findViewById(R.id.btn_start);
				btn_start.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferencesUtil.getInstance(mContext)
								.setSharedBoolean(
										ShareKey.IS_FIRST_USE_APP,
										false);
						Intent intent = new Intent(mContext,
								MainActivity.class);
						startActivity(intent);
						SplashActivity.this.finish();
					}
				});
			}
			// The inflated view itself is returned as the page key, which isViewFromObject relies
			// on.
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as its key.
			return view.equals(object);
		}

		/**
		 * No adapter state is saved or restored; pages are rebuilt from mLayouts.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getIconResId(int index) {
			// Every page gets the same transparent icon resource.
			return android.R.color.transparent;
		}
	}

}
