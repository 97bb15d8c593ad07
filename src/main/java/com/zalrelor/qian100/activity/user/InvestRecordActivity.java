/*
 * Shows the user's investment records as three pages: all, repaying and completed. The user
 * switches pages from a popup list opened by tapping the title or the arrow. Picking an entry
 * moves the pager and retitles the header. Closing the popup hides it and fades out the dimming
 * background view. The inner adapter creates one InvestRecordFragment per page with a filter type
 * argument, keeps references to them, and holds badge counts set through updateCounts. A RESULT_OK
 * result for request code 1 refreshes the fragment on the current page.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.InvestRecordFragment;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.NoScrollViewPager;
import com.zalrelor.widget.slidingTab.PagerSlidingTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资记录页面
 *
 */
public class InvestRecordActivity extends ParentActivity{
	
	private View layout_head;		//头部布局
	private Button btn_back;		//返回按钮
	private TextView tv_title;		//头部标题
	private TextView tv_backplan;	//还款计划
	private ImageView iv_down;		//向下箭头
	private NoScrollViewPager vp_investrecord;	//投资记录分页标签
	private CustomPopupView mPopview;
	private InvestRecordPageAdapter mPageAdapter = null;
	private View view_bg;
	
	/**
	 * Popup positions are used directly as page indexes, so this order must match the adapter's
	 * titles. For example, position 1 selects page 1 and the title "我的投资-回款中".
	 */
	private List<String> datas = new ArrayList<String>() {
		{
			add("全部");
			add("回款中");
			add("已完成");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_investrecord);
		
		findViews();
		setupListener();
		
		mPopview = new CustomPopupView(mContext, datas);
		mPopview.setMpCloseListener(new CustomPopupView.PopCloseListener() {
			@Override
			public void doMethod(int position) {
				// Passing false jumps straight to the page with no scroll animation.
				vp_investrecord.setCurrentItem(position, false);
				StringBuffer sb = new StringBuffer();
				sb.append("我的投资-"+datas.get(position));
				tv_title.setText(sb.toString());
			}

			@Override
			public void closePop() {
				mPopview.hidePopupWindow();
				// The exit animation is started before the view is set to GONE.
				view_bg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
				view_bg.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	protected void onResume() {
		
		MobclickAgent.onPageStart("投资记录页面");
		super.onResume();
	}
	@Override
	protected void onPause() {
		
		MobclickAgent.onPageEnd("投资记录页面");
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {//请求的REQUEST_CODE
		// Only request code 1 with RESULT_OK triggers a refresh, and it applies only to the
		// visible page. Other results are ignored.
		case 1:
			switch (resultCode) {//结果返回的CODE
			case RESULT_OK:
				mPageAdapter.doActivityResult(vp_investrecord.getCurrentItem());
				break;
			}
			break;
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void findViews() {
		layout_head = findViewById(R.id.layout_head);
		tv_backplan = (TextView) findViewById(R.id.tv_backplan);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		vp_investrecord = (NoScrollViewPager) findViewById(R.id.vp_investrecord);
		vp_investrecord.setNoScroll(true);
		view_bg = findViewById(R.id.view_bg);
	}
	
	/**
	 * 绑定监听器
	 */
	private void setupListener() {
		btn_back.setOnClickListener(this);
		tv_backplan.setOnClickListener(this);
		
		mPageAdapter = new InvestRecordPageAdapter(getSupportFragmentManager());
		vp_investrecord.setAdapter(mPageAdapter);
		// The limit is 3 for three pages, so every page fragment stays alive and the adapter's
		// stored references keep pointing at live fragments.
		vp_investrecord.setOffscreenPageLimit(mPageAdapter.getCount());
		tv_title.setOnClickListener(this);
		iv_down.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_title:
		case R.id.iv_down:
			mPopview.showPopupWindow(0,layout_head);
			view_bg.setVisibility(View.VISIBLE);
			view_bg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
			break;
		case R.id.tv_backplan:
			Intent intent = new Intent();
			// 跳转还款计划页面
			intent.setClass(this, BackplanActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * Counts are read in page order (all, repaying, completed), and at most the first three are
	 * used.
	 */
	public void updateCounts(int... counts) {
		mPageAdapter.updateTypeCounts(counts);
	}
	
	private static class InvestRecordPageAdapter extends FragmentPagerAdapter implements PagerSlidingTab.BadgeViewTabProvider{

		/**
		 * The length of this array sets the page count and the size of the fragment array.
		 */
		private static final String[] titles = new String[]{"全部","回款中","已完成"};
		/**
		 * One fragment is kept per page and filled in instantiateItem, so doActivityResult can
		 * reach it later.
		 */
		private InvestRecordFragment[] fragment = null;
		private int[]					mTypeCounts			= new int[3];
		
		public InvestRecordPageAdapter(FragmentManager fm) {
			super(fm);
			fragment = new InvestRecordFragment[titles.length];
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
		 * 获取FilterType，参考分页标签的位置
		 * 
		 * @param position
		 *            分页标签的位置
		 * @return FilterType
		 */
		protected int getType(int position) {
			// Any position outside 0 to 2 falls back to the DEFAULT filter.
			int mFilterType = InvestEnums.FilterType.DEFAULT.getValue();
			switch (position) {
			case 0:
				mFilterType = InvestEnums.FilterType.DEFAULT.getValue();
				break;
			case 1:
				mFilterType = InvestEnums.FilterType.REPAYMENT.getValue();
				break;
			case 2:
				mFilterType = InvestEnums.FilterType.DONE.getValue();
				break;
			default:
				mFilterType = InvestEnums.FilterType.DEFAULT.getValue();
				break;
			}
			return mFilterType;
		}

		/**
		 * Fragment初始化传参方法
		 */
		@Override
		public Fragment getItem(int position) {
			// A fragment already cached for this position is reused rather than rebuilt. A new one
			// gets its filter type in the "FilterType" argument.
			if (fragment[position] == null) {
				fragment[position] = new InvestRecordFragment();
				Bundle args = new Bundle();
				args.putInt("FilterType", getType(position));
				fragment[position].setArguments(args);
			}

			return fragment[position];
		}

		@Override
		public String getBadgeViewText(int position) {
			// Counts above 99 are capped for display. For example, 150 shows "99+" and 7 shows
			// "7".
			return mTypeCounts[position] > 99 ? "99+": mTypeCounts[position] + "";
		}

		
		public void updateTypeCounts(int... counts) {
			// A null argument leaves the counts unchanged. Otherwise the counts are reset to zero
			// before copying, so updateTypeCounts(5, 2) gives [5, 2, 0] and any values after the
			// third are dropped.
			if (counts == null) {
				return;
			}
			mTypeCounts = new int[3];
			for (int i = 0; i < counts.length && i < 3; i++) {
				mTypeCounts[i] = counts[i];
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass may return a fragment the FragmentManager already holds, such as one
			// restored after recreation, instead of calling getItem. Storing the result keeps the
			// array pointing at the fragment actually shown.
			Object item = super.instantiateItem(container, position);
			fragment[position] = (InvestRecordFragment) item;
			return item;
		}
		
		public void doActivityResult(int position) {
			// Any exception from the refresh is caught and ignored. This includes the case where
			// no fragment has been stored for this position yet.
			try{
				fragment[position].onRefresh();
			}catch(Exception e){}
		}
	}
}
