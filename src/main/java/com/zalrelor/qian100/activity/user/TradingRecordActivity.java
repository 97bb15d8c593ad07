/*
 * Shows transaction records by category in a `ViewPager` that cannot be swiped. It holds one
 * `TradingRecordFragment` per entry of the `trading_record_type` array. Tapping the header opens a
 * popup listing the `trading_record_title` entries. Choosing one jumps to the page at the same
 * index and updates the header text. Closing the popup, or destroying the activity, hides the
 * popup and the dimmed background view.
 */
package com.zalrelor.qian100.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.fragment.TradingRecordFragment;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class TradingRecordActivity extends ParentActivity implements
		View.OnClickListener, CustomPopupView.PopCloseListener {
	private LinearLayout layout_title_type;
	private RelativeLayout layout_head_title;
	private TextView tv_title_type;
	private Button btn_back;
	private NoScrollViewPager pager;
	private String[] titles = null;
	/**
	 * `types` and `titles` are used as parallel arrays. Pages come from `types`, while the popup
	 * and header text come from `titles` at the same index, so both arrays must be in the same
	 * order and `titles` must be at least as long.
	 */
	private String[] types = null;
	private CustomPopupView customPopupView;
	private List<String> datas;
	private View view_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_trading_record);

		initUI();
		initViewPager();
		setListener();

	}

	private void initUI() {
		layout_head_title = (RelativeLayout) findViewById(R.id.layout_head_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		layout_title_type = (LinearLayout) findViewById(R.id.layout_title_type);
		tv_title_type = (TextView) findViewById(R.id.tv_title_type);
		view_bg = findViewById(R.id.view_bg);

		types = mContext.getResources().getStringArray(
				R.array.trading_record_type);
		titles = mContext.getResources().getStringArray(
				R.array.trading_record_title);
		// Copies `titles` into a list because the popup takes a list.
		datas = new ArrayList<String>();
		for (String title : titles) {
			datas.add(title);
		}
		customPopupView = new CustomPopupView(mContext, datas);
	}

	private void initViewPager() {
		pager = (NoScrollViewPager) findViewById(R.id.nvp_trading_record);
		// With swiping disabled, the popup is the only way to change pages.
		pager.setNoScroll(true);
		// Setting the limit to the page count keeps every category's fragment alive once it is
		// created.
		pager.setOffscreenPageLimit(types.length);
		TitleAdapter adapter = new TitleAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		layout_title_type.setOnClickListener(this);
		customPopupView.setMpCloseListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_title_type:
			// The popup is anchored to the header, and `view_bg` fades in behind it as a dim
			// layer.
			customPopupView.showPopupWindow(0, layout_head_title);
			view_bg.setVisibility(View.VISIBLE);
			view_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.view_enter_anim));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("交易明细");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("交易明细");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeMethod();
	}

	@Override
	public void closePop() {
		closeMethod();
	}

	@Override
	public void doMethod(int position) {
		// -1 means nothing was chosen. Position 1, for example, jumps to page 1 without animation
		// and sets the header to "交易明细-" plus `titles[1]`.
		if (position != -1) {
			pager.setCurrentItem(position, false);
			StringBuffer buffer = new StringBuffer();
			buffer.append("交易明细-" + titles[position]);
			tv_title_type.setText(buffer.toString());
		}
	}

	private void closeMethod() {
		customPopupView.hidePopupWindow();
		view_bg.setVisibility(View.GONE);
		view_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.view_enter_exit));
	}

	public class TitleAdapter extends FragmentPagerAdapter {
		public TitleAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position within the bounds of `types`.
			return types[position % types.length];
		}

		@Override
		public int getCount() {
			return types.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new TradingRecordFragment();
			Bundle bundle = new Bundle();
			// Each fragment gets its category code under "type".
			bundle.putString("type", types[position]);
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
