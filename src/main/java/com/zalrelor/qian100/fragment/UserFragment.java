/*
 * Account page fragment that shows either a logged-in dashboard (header, balances, a grid of
 * shortcuts) or a login prompt, and opens the related activities on tap. onCreateView inflates and
 * binds the views, registers content observers on the user and photo URIs with the shared
 * main-looper handler, and picks a layout from Provider's login state. onResume makes that choice
 * again through initValue and fills the figures from the stored user. Pull-to-refresh starts a
 * task that calls FundsHandler.updateFunds and reports back through the handler with message 21 or
 * 22. The observers registered in onCreateView are unregistered in onDestroy.
 */
package com.zalrelor.qian100.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.home.CurrentBaoActivity;
import com.zalrelor.qian100.activity.home.MyCapitalActivity;
import com.zalrelor.qian100.activity.home.PaymentWayActivity;
import com.zalrelor.qian100.activity.home.WithdrawActivity;
import com.zalrelor.qian100.activity.user.AwardAccountActivity;
import com.zalrelor.qian100.activity.user.HelpCenterActivity;
import com.zalrelor.qian100.activity.user.InvestRecordActivity;
import com.zalrelor.qian100.activity.user.RecommendAwardActivity;
import com.zalrelor.qian100.activity.user.TradingRecordActivity;
import com.zalrelor.qian100.activity.user.UserInfoActivity;
import com.zalrelor.qian100.activity.user.UserMyAwardsActivity;
import com.zalrelor.qian100.adapter.CommonAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.dao.UserInfoDao;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.database.provider.UsersObserver;
import com.zalrelor.qian100.database.provider.UsersPhotoObserver;
import com.zalrelor.qian100.entity.CommonViewHolder;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.util.BitmapUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CircleImageView;
import com.zalrelor.qian100.widget.DampView;
import com.zalrelor.qian100.widget.NoScrollGridView;
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class UserFragment extends ParentFragment implements DampView.onTurnListener,
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private RelativeLayout fl_when_login;
	private FrameLayout fl_without_login;
	private Button try_login_or_reg;
	private Button user_fragment_help;
	/** 头部布局 **/
	private RelativeLayout rlayout_user;
	private TextView tv_logout;
	private CircleImageView iv_head;
	private ImageView iv_user_realname;
	private ImageView iv_user_security;
	private ImageView iv_user_mail;
	private TextView tv_time;
	private TextView tv_name;
	/** 中部布局 **/
	private NumStyleTextView tv_leave;
	private RelativeLayout layout_leave;
	private SwipeRefreshLayout srl_capital;
	/** 底部布局 **/
	private TextView tv_award;
	private LinearLayout layout_item2;
	private LinearLayout layout_item3;
	private TextView tv_capital;
	private TextView tv_profit;
	private TextView tv_balance;
	private TextView tv_red_packet;
	private TextView tv_Interest_rate;

	private NoScrollGridView gv_functions;

	private ContentResolver mContentResolver;

	private boolean isRealName;

	/**
	 * Observers are created on each view inflation and hold mHandler, so their notifications are
	 * handled on the main looper; onCreateView and onDestroy keep only the latest pair registered.
	 */
	private UsersObserver usersObserver;
	private UsersPhotoObserver usersPhotoObserver;

	/**
	 * Map keys shared by initdata, the grid adapter and ItemClickListener; a cell holding null
	 * under these keys is a blank filler.
	 */
	private final String TV_NAME = "tv_name";
	private final String IV_ICON = "iv_icon";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user, container, false);
		fl_when_login = (RelativeLayout) view.findViewById(R.id.fl_when_login);
		fl_without_login = (FrameLayout) view.findViewById(R.id.fl_without_login);
		try_login_or_reg = (Button) view.findViewById(R.id.try_login_or_reg);
		try_login_or_reg.setOnClickListener(this);
		user_fragment_help = (Button) view.findViewById(R.id.user_fragment_help);
		user_fragment_help.setOnClickListener(this);
		rlayout_user = (RelativeLayout) view.findViewById(R.id.rlayout_user);

		rlayout_user.setFocusable(true);
		rlayout_user.setFocusableInTouchMode(true);
		rlayout_user.requestFocus();

		// A recreated view finds the previous observer pair still registered, so it is removed
		// first to avoid duplicate notifications. On the first call both fields are null, so this
		// branch is skipped before mContentResolver has been assigned.
		if (usersObserver != null) {
			mContentResolver.unregisterContentObserver(usersObserver);
			mContentResolver.unregisterContentObserver(usersPhotoObserver);
		}
		usersObserver = new UsersObserver(mContext, mHandler);
		usersPhotoObserver = new UsersPhotoObserver(mHandler);
		mContentResolver = mContext.getContentResolver();
		mContentResolver.registerContentObserver(Users.CONTENT_URI, true,
				usersObserver);
		mContentResolver.registerContentObserver(Users.CONTENT_PHOTO_URI, true,
				usersPhotoObserver);

		tv_logout = (TextView) view.findViewById(R.id.tv_logout);
		iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
		iv_user_realname = (ImageView) view.findViewById(R.id.iv_user_realname);
		iv_user_security = (ImageView) view.findViewById(R.id.iv_user_security);
		iv_user_mail = (ImageView) view.findViewById(R.id.iv_user_mail);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_leave = (NumStyleTextView) view.findViewById(R.id.tv_leave);
		layout_leave = (RelativeLayout) view.findViewById(R.id.layout_leave);
		srl_capital = (SwipeRefreshLayout) view.findViewById(R.id.srl_capital);
		tv_award = (TextView) view.findViewById(R.id.tv_award);
		tv_capital = (TextView) view.findViewById(R.id.tv_capital);
		tv_profit = (TextView) view.findViewById(R.id.tv_profit);
		tv_balance = (TextView) view.findViewById(R.id.tv_balance);
		tv_red_packet = (TextView) view.findViewById(R.id.tv_red_packet);
		tv_Interest_rate = (TextView) view.findViewById(R.id.tv_Interest_rate);
		layout_item2 = (LinearLayout) view.findViewById(R.id.layout_item2);
		layout_item3 = (LinearLayout) view.findViewById(R.id.layout_item3);
		gv_functions = (NoScrollGridView) view.findViewById(R.id.gv_functions);

		ArrayList<HashMap<String, Object>> lstImageItem = initdata();

		CommonAdapter<HashMap<String, Object>> mAdapter = new CommonAdapter<HashMap<String, Object>>(
				mContext, lstImageItem, R.layout.item_home_gridview) {
			@Override
			public void makeItemView(int layoutId, int positon,
					CommonViewHolder holder, HashMap<String, Object> data) {
				// Filler cells have no icon, so they are left unbound.
				if (data.get(IV_ICON) != null) {
					holder.setImageResource(R.id.iv_icon,
							(Integer) data.get(IV_ICON));
					holder.setText(R.id.tv_name, (String) data.get(TV_NAME));
				}
			}
		};
		gv_functions.setAdapter(mAdapter);
		
		// Logged out disables refresh, hides the grid and shows the prompt; logged in,
		// notifyLoginStateChange does the reverse and attaches the click listeners.
		if (!Provider.getInstance().isLogin()) {
			srl_capital.setEnabled(false);
			gv_functions.setVisibility(View.GONE);
			fl_without_login.setVisibility(View.VISIBLE);
		} else {
			notifyLoginStateChange();
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Only views given this listener reach here: the two prompt buttons always, the rest only
		// while logged in, since notifyLoginStateChange attaches them and initValue removes them.
		switch (v.getId()) {

		case R.id.rlayout_user:// 个人信息
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_logout:// 交易记录
			intent = new Intent(mContext, TradingRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_leave:// 账期资金.
			intent = new Intent(mContext, MyCapitalActivity.class);
			startActivity(intent);
			break;
		// Both reward rows open AwardAccountActivity; the position extra (0 here, 1 below) is what
		// tells them apart.
		case R.id.layout_item2:
			Intent in = new Intent(mContext, AwardAccountActivity.class);
			in.putExtra("position", 0);
			startActivity(in);
			break;
		case R.id.layout_item3:
			Intent item = new Intent(mContext, AwardAccountActivity.class);
			item.putExtra("position", 1);
			startActivity(item);
			break;
		case R.id.try_login_or_reg:
			intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.user_fragment_help:
			intent = new Intent(mContext, HelpCenterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Only switches the view to its logged-in form by attaching the click and refresh listeners
	 * and swapping visibility; it writes no data, which initValueInfo and setHead do.
	 */
	private void notifyLoginStateChange() {
		rlayout_user.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
		layout_leave.setOnClickListener(this);
		srl_capital.setOnRefreshListener(this);
		layout_item2.setOnClickListener(this);
		layout_item3.setOnClickListener(this);

		gv_functions.setOnItemClickListener(new ItemClickListener());
		srl_capital.setEnabled(true);
		gv_functions.setVisibility(View.VISIBLE);
		fl_without_login.setVisibility(View.GONE);
	}

	/**
	 * Dispatches by the cell's label text, so each string here has to match the one set in
	 * initdata exactly; filler cells have a null label and do nothing.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			if (item.get(TV_NAME) != null) {
				String name = (String) item.get(TV_NAME);
				if (name.equals("我的奖励")) {
					// Rewards, investments and withdrawal check login again at tap time and, if
					// logged out, open LoginActivity with mode 2 instead.
					if (!Provider.getInstance().isLogin()) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("mode", 2);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,UserMyAwardsActivity.class);
						startActivity(intent);
					}
				} else if (name.equals("我的活期宝")) {
					startActivity(new Intent(mContext, CurrentBaoActivity.class));
				} else if (name.equals("我的投资")) {
					if (!Provider.getInstance().isLogin()) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("mode", 2);
						startActivity(intent);
					} else {
						startActivity(new Intent(mContext,InvestRecordActivity.class));
					}
				} else if (name.equals("充值")) {
					startActivity(new Intent(mContext, PaymentWayActivity.class));
				} else if (name.equals("提现")) {
					if (!Provider.getInstance().isLogin()) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("mode", 2);
						startActivity(intent);
					} else {
						startActivity(new Intent(mContext, WithdrawActivity.class));
					}
				} else if (name.equals("推荐有奖")) {
					Intent intent = new Intent(mContext,RecommendAwardActivity.class);
					intent.putExtra("isAnchor", 0);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Main-looper handler shared with the content observers and the refresh tasks, so these UI
	 * updates run on the main thread whichever thread posts. Codes 11 and 12 are not sent from
	 * this file; 21 and 22 come from the refresh tasks.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				setHead();
				break;
			case 11:
				initValue();
				break;
			case 21:// 刷新用户资金结束
				// msg.obj carries the Boolean returned by updateFunds, or false if it threw.
				Boolean isRefresh = (Boolean) msg.obj;
				srl_capital.setRefreshing(false, isRefresh);
				break;
			case 22:
				// Posted when updateFunds throws; the task then still posts 21 with false, so the
				// spinner is stopped by both messages.
				srl_capital.setRefreshing(false, false);
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			default:
				break;
			}
		};
	};

	/*
	 * 初始化gridview
	 */
	public ArrayList<HashMap<String, Object>> initdata() {
		// Order here is the display order in the grid; ItemClickListener matches on the label
		// strings, not on position.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(IV_ICON, R.drawable.iv_financial_expres_bg);
		map.put(TV_NAME, "我的投资");
		lstImageItem.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put(IV_ICON, R.drawable.iv_stand_bg);
		map1.put(TV_NAME, "我的活期宝");
		lstImageItem.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put(IV_ICON, R.drawable.iv_myinvest_bg);
		map2.put(TV_NAME, "我的奖励");
		lstImageItem.add(map2);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put(IV_ICON, R.drawable.iv_recharge_bg);
		map3.put(TV_NAME, "充值");
		lstImageItem.add(map3);
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put(IV_ICON, R.drawable.iv_withdraw_bg);
		map4.put(TV_NAME, "提现");
		lstImageItem.add(map4);
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put(IV_ICON, R.drawable.iv_calculator);
		map5.put(TV_NAME, "推荐有奖");
		lstImageItem.add(map5);
		// Pads the list to a multiple of three with filler cells. The loop bound is re-read after
		// each add: with 7 items, i=0 sees 7%3=1 and adds one, i=1 sees 8%3=2 and adds one, i=2
		// sees 9%3=0 and stops at 9. With the six items above nothing is added.
		if (lstImageItem.size() % 3 != 0) {
			for (int i = 0; i < lstImageItem.size() % 3; i++) {
				HashMap<String, Object> map6 = new HashMap<String, Object>();
				map6.put(IV_ICON, null);
				map6.put(TV_NAME, null);
				lstImageItem.add(map6);
			}
		}
		return lstImageItem;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the login state and the stored user each time the page resumes, for example
		// after returning from LoginActivity.
		initValue();
	}

	/**
	 * When logged out, clears the account listeners and shows the logged-out layout.
	 */
	private void initValue() {
		// Logged in: attach listeners, then fill the figures and avatar from the user held by
		// Provider.
		if (Provider.getInstance().isLogin()) {
			notifyLoginStateChange();
			initValueInfo();
			setHead();
		} else {
			rlayout_user.setOnClickListener(null);
			tv_logout.setOnClickListener(null);
			layout_leave.setOnClickListener(null);
			layout_item2.setOnClickListener(null);
			layout_item3.setOnClickListener(null);
			srl_capital.setEnabled(false);
			gv_functions.setVisibility(View.GONE);
			fl_without_login.setVisibility(View.VISIBLE);
		}
	}

	// 初始化投资人
	private void initValueInfo() {
		// Reads only the user held by Provider; each number is turned into a string with +""
		// before num2currency formats it.
		UserDBInfo info = Provider.getInstance().getUser();
		tv_time.setText(Utils.getInstance().getTime());
		tv_name.setText(info.getUsername());
		tv_leave.setText(Utils.getInstance().num2currency(info.getNetworth()+""));
		tv_award.setText(Utils.getInstance().num2currency(info.getTotalRewardAmount() + ""));
		// Capital shown is principal plus accumulated interest: 1000 and 50 are summed first and
		// the formatted 1050 is displayed.
		tv_capital.setText(Utils.getInstance().num2currency((info.getInvestPrincipal() + info.getInterestTotal()) + ""));
		tv_profit.setText(Utils.getInstance().num2currency(info.getTotalInterest() + ""));
		tv_balance.setText(Utils.getInstance().num2currency(info.getLeaveAmount() + ""));
		tv_red_packet.setText(info.getBonusNum() + "");
		tv_Interest_rate.setText(info.getRateNum() + "");
		// A non-empty real name selects the highlighted icon; null or empty selects the plain one.
		if (!TextUtils.isEmpty(info.getRealName())) {
			iv_user_realname.setImageResource(R.drawable.user_realname_sel);
		} else {
			iv_user_realname.setImageResource(R.drawable.user_realname_nor);
		}
	}
	
	private void setHead() {
		UserInfoDao userDao = UserInfoDao.getInstance(mContext);
		// Looks up the avatar bytes stored for the current user id; a null or zero-length array
		// falls back to the default head drawable.
		byte[] head = userDao.getUserHead(Provider.getInstance().getUser().getUserId()).getHead();
		if (head != null && head.length > 0) {
			iv_head.setImageBitmap(BitmapUtil.getInstance().bytes2Bimap(head));
		} else {
			iv_head.setImageResource(R.drawable.iv_default_head);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		mContentResolver.unregisterContentObserver(usersObserver);
		mContentResolver.unregisterContentObserver(usersPhotoObserver);
	}

	@Override
	public void onTurn() {// 下拉刷新
		// DampView's turn callback; runs the same funds update as onRefresh, through UserInfoTask.
		new UserInfoTask(mContext).execute();
	}

	@Override
	public void onRefresh() {
		new MyCapitalTask(mContext).execute();
	}
	
	/**
	 * UserInfoTask and MyCapitalTask have identical bodies; each calls updateFunds in
	 * doInBackground and reports back only through mHandler, touching no views itself.
	 */
	private class UserInfoTask extends WeakCommandTask<Void, Void, Void, Context> {
		public UserInfoTask(Context target) {
			super(target);
		}

		@Override
		protected Void doInBackground(Context target, Void... params) {
			// Stays false if updateFunds throws, so message 21 below is still posted and ends the
			// refresh.
			Boolean isRefresh = false;
			try {
				isRefresh = FundsHandler.getInstance().updateFunds();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(22);
			}
			mHandler.sendMessage(Message.obtain(mHandler, 21, isRefresh));
			return null;
		}
	}
	
	private class MyCapitalTask extends WeakCommandTask<Void, Void, Void, Context> {
		public MyCapitalTask(Context target) {
			super(target);
		}

		@Override
		protected Void doInBackground(Context target, Void... params) {
			// Same fallback as in UserInfoTask: false when updateFunds throws, so 21 still follows
			// 22.
			Boolean isRefresh = false;
			try {
				isRefresh = FundsHandler.getInstance().updateFunds();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(22);
			}
			mHandler.sendMessage(Message.obtain(mHandler, 21, isRefresh));
			return null;
		}
	}
}
