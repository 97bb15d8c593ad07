/*
 * Shows an award account as two tabs, "红包" and "加息券", each an AwardAccountFragment told its index
 * through the "position" argument. A segmented radio group drives a pager that cannot be swiped,
 * so tapping a segment is the only way to change pages. The starting tab comes from the intent's
 * "position" extra and is applied again on every resume.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.AwardAccountFragment;
import com.zalrelor.qian100.widget.NoScrollViewPager;
import com.zalrelor.widget.slidingTab.SegmentedGroup;

/**
 * 奖励账户
 * 
 */
public class AwardAccountActivity extends ParentActivity {
	private int mPosition;
	private Button btn_back;

	private SegmentedGroup SegmentedGroup;
	private NoScrollViewPager mViewPager;
	private FragmentPagerAdapter fragPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_award_account);

		Intent intent = getIntent();
		if (intent != null) {
			// The default is 0, the first tab.
			mPosition = intent.getIntExtra("position", 0);
		}

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		SegmentedGroup = (SegmentedGroup) findViewById(R.id.segmented);
		// This runs before the pager exists and before the change listener is attached, so it only
		// marks the button.
		checkSegement(R.id.bt_friend_recommend);

		mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
		mViewPager.setNoScroll(true);
		fragPagerAdapter = new TabAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(fragPagerAdapter);
		// With a limit equal to the page count (2), both fragments stay alive while the user
		// switches tabs.
		mViewPager.setOffscreenPageLimit(fragPagerAdapter.getCount());

		SegmentedGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.bt_friend_recommend:// 红包
							mViewPager.setCurrentItem(0);
							break;
						case R.id.bt_recommend_record:// 加息券
							mViewPager.setCurrentItem(1);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 选中指定的分段按钮
	 */
	public void checkSegement(int id) {
		// This looks the view up again instead of using the SegmentedGroup field, so it works even
		// before that field is assigned.
		SegmentedGroup segmentedControl = (SegmentedGroup) findViewById(R.id.segmented);
		segmentedControl.check(id);
	}

	@Override
	protected void onResume() {
		// Because this runs on every resume, the tab from the intent is restored after returning
		// from another screen. A position other than 0 or 1 leaves the current tab as is.
		if (mPosition == 0) {
			checkSegement(R.id.bt_friend_recommend);
			mViewPager.setCurrentItem(0);
		}
		if (mPosition == 1) {
			checkSegement(R.id.bt_recommend_record);
			mViewPager.setCurrentItem(1);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	public class TabAdapter extends FragmentPagerAdapter {

		/**
		 * The length of this array fixes the page count and the size of the fragment cache.
		 */
		private final String[] Constant = { "红包", "加息券" };
		private AwardAccountFragment[] fragment = null;

		public TabAdapter(FragmentManager fm) {
			super(fm);
			fragment = new AwardAccountFragment[Constant.length];
		}

		@Override
		public Fragment getItem(int position) {
			// Fragments are created lazily and cached by index. Positions must be 0 or 1, or the
			// array access throws.
			if (fragment[position] == null) {
				fragment[position] = new AwardAccountFragment();
				Bundle args = new Bundle();
				args.putInt("position", position);
				fragment[position].setArguments(args);
			}
			return fragment[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return Constant[position];
		}

		@Override
		public int getCount() {
			return Constant.length;
		}
	}

}
