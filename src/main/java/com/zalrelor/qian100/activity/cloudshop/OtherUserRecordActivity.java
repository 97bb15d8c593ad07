/*
 * Shows another user's profile header and three tabbed lists of that user's records, each tab a
 * fragment given the user's id. The id, name and photo address arrive as Intent extras, and the
 * photo is loaded into the round image view. BuyRecordPageAdapter keeps its own array of the tab
 * fragments, so a result coming back from a detail screen can be handed to the share-history tab
 * when that tab is showing.
 */
package com.zalrelor.qian100.activity.cloudshop;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.OtherUserRecordFragment;
import com.zalrelor.qian100.fragment.ShareHistoryFragment;
import com.zalrelor.qian100.fragment.WinningGoodsFragment;
import com.zalrelor.qian100.widget.CircleImageView;
import com.zalrelor.widget.slidingTab.PagerSlidingTab;

/**
 * 其他用户交易记录
 * 
 * 
 */
public class OtherUserRecordActivity extends ParentActivity {
	private Button btn_back;
	private CircleImageView iv_userphoto;
	private TextView tv_username;
	private PagerSlidingTab indicator_filter;
	private ViewPager vp_buyrecord;

	private BuyRecordPageAdapter mPageAdapter;

	/**
	 * -1 is what remains when no USERID extra was sent; it is still passed on to every tab.
	 */
	private int userId = -1;
	private String userName = "";
	private String userPhoto = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_otheruser_record);

		findViews();
		setupListener();

		Intent intent = getIntent();
		userId = intent.getIntExtra("USERID", -1);
		userName = intent.getStringExtra("USERNAME");
		userPhoto = intent.getStringExtra("USERPHOTOURL");

		tv_username.setText(userName);
		ImageLoader.getInstance().displayImage(userPhoto, iv_userphoto);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("其他用户云购记录页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("其他用户云购记录页面");
		super.onPause();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 33 is handled only on RESULT_OK with non-null data; missing extras fall
		// back to 0 and false.
		if (requestCode == 33) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					int praise = data.getIntExtra("praise", 0);
					int comments = data.getIntExtra("comments", 0);
					int shareId = data.getIntExtra("shareId", 0);
					boolean isPraise = data.getBooleanExtra("isPraise", false);
					// Passed to whichever tab is current; it only takes effect when that tab holds
					// a ShareHistoryFragment.
					mPageAdapter.doActivityResult(vp_buyrecord.getCurrentItem(), shareId, praise, comments, isPraise);
				}

			}
		}
	}

	private void findViews() {
		btn_back = (Button) findViewById(R.id.btn_back);
		iv_userphoto = (CircleImageView) findViewById(R.id.iv_userphoto);
		tv_username = (TextView) findViewById(R.id.tv_username);
		indicator_filter = (PagerSlidingTab) findViewById(R.id.indicator_filter);
		vp_buyrecord = (ViewPager) findViewById(R.id.vp_buyrecord);
	}

	private void setupListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPageAdapter = new BuyRecordPageAdapter(getSupportFragmentManager());
		vp_buyrecord.setAdapter(mPageAdapter);
		// A limit equal to the tab count keeps all three fragments alive once created, so
		// switching tabs does not destroy them.
		vp_buyrecord.setOffscreenPageLimit(mPageAdapter.getCount());
		indicator_filter.setViewPager(vp_buyrecord);
	}

	private class BuyRecordPageAdapter extends FragmentPagerAdapter {
		/**
		 * Position in this array fixes both the tab order and which fragment getItem builds for
		 * that position.
		 */
		private final String[] titles = { "云筹记录", "获奖商品", "晒单记录" };

		/**
		 * Cache indexed like titles, filled by getItem and instantiateItem and read by
		 * doActivityResult.
		 */
		private Fragment[] fragment = null;

		public BuyRecordPageAdapter(FragmentManager fm) {
			super(fm);
			fragment = new Fragment[titles.length];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Each position is built at most once per adapter; every fragment gets USERID, the
			// first also BuyStatus 0 and the third ShareType 3.
			if (fragment[position] == null) {
				Bundle args = new Bundle();
				args.putInt("USERID", userId);
				switch (position) {
				case 0:
					fragment[position] = new OtherUserRecordFragment();
					args.putInt("BuyStatus", 0);
					break;
				case 1:
					fragment[position] = new WinningGoodsFragment();
					break;
				case 2:
					fragment[position] = new ShareHistoryFragment();
					args.putInt("ShareType", 3);
					break;
				}
				fragment[position].setArguments(args);
			}
			return fragment[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the FragmentManager can return a restored fragment without calling
			// getItem, so the cache is overwritten with the fragment actually in use.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			fragment[position] = f;
			return f;
		}

		public void doActivityResult(int position, int shareId, int praise, int comments, boolean isPraise) {
			try {
				// The bounds and type checks drop a result aimed at any other tab, and any
				// exception thrown by the fragment is swallowed.
				if (position >= 0 && position < titles.length && fragment[position] instanceof ShareHistoryFragment) {
					ShareHistoryFragment f = (ShareHistoryFragment) fragment[position];
					f.doActivityResult(shareId, praise, comments, isPraise);
				}
			}
			catch (Exception e) {
			}
		}
	}

}
