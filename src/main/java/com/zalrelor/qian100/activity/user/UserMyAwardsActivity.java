/*
 * Shows the signed-in user's total referral reward above two tabbed fragment pages of friend
 * records. onCreate builds the views, then starts RewardMoneyResourcesTask. The task fills the
 * shared request object from Provider, calls Business.getTotalRewardMoney off the main thread and
 * posts either the response or the AppException to mHandler. The handler was created on the main
 * thread, so it writes the total through updateResult or shows a prompt dialog there. The
 * segmented control and the non-swiping pager stay in step only through the checked-change
 * listener, which maps each button id to a page index.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.fragment.FriendInvestmentFragment;
import com.zalrelor.qian100.fragment.FriendRecommendFragment;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.TotalRewardMoneyResponse;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.NoScrollViewPager;
import com.zalrelor.widget.slidingTab.SegmentedGroup;

// 我的奖励
public class UserMyAwardsActivity extends ParentActivity {
	
	private Button btn_back,btn_income_history;
	private TextView tv_pact_total_income;
	
	private NoScrollViewPager mViewPager;
	private CloudCodeAdapter mAdapter;
	private SegmentedGroup SegmentedGroup;
	private RewardMoneyRequest request;
	
	/**
	 * Message code for a received reward response, while -1 carries an AppException for failures;
	 * both codes must match what the task posts.
	 */
	private final static int GET_GUARD_BOA_INFO_SUCCESS = 0;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_GUARD_BOA_INFO_SUCCESS:
				TotalRewardMoneyResponse rsp = (TotalRewardMoneyResponse)msg.obj;
				updateResult(rsp);
				break;
			case -1:	// 访问异常
				AppException e = (AppException)msg.obj;
				switch (e.getType()) {
				// Error type 4 gets the network-connection prompt, and every other AppException
				// type gets the generic access-error prompt.
				case 4:
					showPromptDialog("网络连接错误，请检查网络是否连接");
					break;
				default:
					showPromptDialog("网络访问异常");
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_my_awards);
		initView();
		
		// The request must exist before the task runs, because doInBackground writes into this
		// field rather than into a local object.
		request = new RewardMoneyRequest();
		new RewardMoneyResourcesTask(mContext).execute();
	}
	
	private void initView(){
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_income_history = (Button) findViewById(R.id.btn_income_history);
		
		tv_pact_total_income = (TextView) findViewById(R.id.tv_pact_total_income);
		
		mViewPager = (NoScrollViewPager) findViewById(R.id.vp_luckynum_details);
		// Swiping is turned off so the pager moves only through the segmented control, which keeps
		// the checked button and the visible page in agreement.
		mViewPager.setNoScroll(true);
		SegmentedGroup = (SegmentedGroup) findViewById(R.id.segmented);
		// This check happens before the listener is attached further down, so it does not move the
		// pager; page 0 is the pager's starting page anyway.
		checkSegement(R.id.bt_friend_recommend);
		
		btn_back.setOnClickListener(this);
		btn_income_history.setOnClickListener(this);
		mAdapter = new CloudCodeAdapter(getSupportFragmentManager());// 增加界面的适配器
		mViewPager.setAdapter(mAdapter);
		// The limit equals the page count (2), so both fragments are kept alive when switching and
		// neither is recreated.
		mViewPager.setOffscreenPageLimit(mAdapter.getCount());
		
		SegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.bt_friend_recommend:
					mViewPager.setCurrentItem(0);
					break;
				case R.id.bt_recommend_record:
					mViewPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});
	}
	
	public void checkSegement(int id) {
		SegmentedGroup segmentedControl = (SegmentedGroup) findViewById(R.id.segmented);
		segmentedControl.check(id);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_income_history:
			Intent intent = new Intent(mContext,RecommendAwardActivity.class);
			intent.putExtra("isAnchor", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	public class CloudCodeAdapter extends FragmentPagerAdapter {
		String[] titles = { "好友投资记录", "推荐记录" };

		public CloudCodeAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any non-negative position inside the two titles, e.g. position 3
			// yields titles[1].
			return titles[position % titles.length];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives the friend-investment list and 1 the recommendation list, matching
			// the indexes the segmented listener passes to setCurrentItem; each fragment gets an
			// empty argument bundle.
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			if (position == 0) {
				fragment = new FriendInvestmentFragment();
			} else if (1 == position) {
				fragment =  new FriendRecommendFragment();
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			return obj;
		}
	}
	
	//提交推荐奖励数据实体
	private class RewardMoneyRequest{
		/**
		 * Holds the escaped password and the member id between the two steps of doInBackground
		 * before both are passed to the network call.
		 */
		private String pwd;
		private int memberId;
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		public int getMemberId() {
			return memberId;
		}
		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}
		
		
	}
	
	
    /**
     * Looks up the total reward in the background and never touches views itself; every result
     * goes through mHandler so UI changes happen on the main thread.
     */
    private class RewardMoneyResourcesTask extends WeakCommandTask<Void, Void, Void, Context>{

		public RewardMoneyResourcesTask(Context target) {
			super(target);
		}
		
		@Override
		protected Void doInBackground(Context target, Void... params) {
			try {
				try {
					// A failure while reading or escaping the password is only logged, which
					// leaves pwd unset (null on the first run), and the request is still sent.
					request.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				request.setMemberId(Provider.getInstance().getUser().getUserId());
				
				TotalRewardMoneyResponse rsp = Business.getTotalRewardMoney(request.getMemberId(),request.getPwd());
				mHandler.sendMessage(Message.obtain(mHandler, GET_GUARD_BOA_INFO_SUCCESS, rsp));
				
			} catch (AppException e) {
				e.printStackTrace();
				// Only AppException is routed to the handler as code -1; other exceptions are not
				// caught here.
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			return null;
		}
    	
    }
	
	@Override
	protected void onResume() {
		// Analytics start is paired with onPageEnd in onPause under the same page name, so the two
		// strings must stay equal.
		MobclickAgent.onPageStart("我的奖励页面"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("我的奖励页面");
		super.onPause();
	}
	
	/**
	 * 更新奖励总额
	 * @param rsp
	 */
	private void updateResult(TotalRewardMoneyResponse rsp) {
		// A failed business result shows the server's message and leaves the displayed total
		// unchanged.
		if (rsp.isSuccess()) {
			tv_pact_total_income.setText(rsp.getTotalRewardMoney());
		} else {
			showPromptDialog(rsp.getMsg());
		}
	}
	
	/**
	 * 弹出提示
	 */
	private void showPromptDialog(String msg) {
		CommonDialog backDialog = null;
		// backDialog is a fresh local variable, so each call builds a new dialog with a single
		// confirm button.
		if (backDialog == null) {
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage(msg);
			builder.setTitle("提示");
			builder.setCloseButton(false);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			backDialog = builder.create();
		}
		// A dialog is not shown on a finishing activity, so a reply arriving after the user has
		// left produces no dialog.
		if (!isFinishing()) {
			backDialog.show();
		}
	}
}
