/*
 * Lets the user turn automatic bidding on or off and tracks whether that choice differs from the
 * last known saved state. On creation it shows the value cached in per-member shared preferences,
 * then asks the server for the real value through execute case 1, whose result reaches updateView
 * on the main thread. old_IsOpen holds the last known saved state and new_IsOpen holds the switch
 * position. Both are synced from the cache, from the server reply, and from the "updateAuto"
 * broadcast for old_IsOpen. On back, a mismatch between them opens a dialog pointing to
 * AutoBidActivity. Pull-to-refresh repeats the fetch through AsynAutoBidTask and reports the
 * outcome with handler codes 21 and 22.
 */
package com.zalrelor.qian100.activity.user;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.database.provider.UsersObserver;
import com.zalrelor.qian100.entity.AutobidReq;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.AutoInvestInfoResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.entity.AutoBidInfo;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.customSlipSwitch.SlipSwitch;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

/**
 * 自动投标设置
 *
 */
public class AutoBidSetActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener, SlipSwitch.OnSwitchListener {
	private ContentResolver mContentResolver;
	private UsersObserver usersObserver;

	private LayoutTopWithBackBtnView layout_top;
	private SwipeRefreshLayout srl_auto_bid;
	private RelativeLayout rlayout_autobin_set;
	private SlipSwitch switch_auto_bid;

	private AutobidReq autobidReq;
	/**
	 * The starting values differ, but initAutoInfoByLocal makes them equal in onCreate before the
	 * user can touch the switch.
	 */
	private int old_IsOpen = 0;
	private int new_IsOpen = 1;

	/**
	 * Created during field initialisation, so the handler is bound to the main looper; background
	 * work posts here so that views are only touched on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Code 1 carries the server's auto-bid info from execute.
			case 1:
				AutoInvestInfoResponse rs = (AutoInvestInfoResponse) msg.obj;
				updateView(rs);
				break;
			// Code 2 carries the save result. Only a success is cached locally, so the preferences
			// keep the last value the server accepted.
			case 2:
				Response r = (Response) msg.obj;
				if (r.isSuccess()) {
					saveAutobidInfoToLocal();
					ToastUtil.showTextToast(mContext, "保存成功");
				} else {
					ToastUtil.showTextToast(mContext, "网络访问异常");
				}
				break;
			case -1:
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				// Only exception type 4 shows a toast; other failures are silent.
				case 4:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				default:
					break;
				}
				break;
			// Code 21 stops the refresh spinner, passing whether the fetch succeeded.
			case 21:
				Boolean isRefresh = (Boolean) msg.obj;
				srl_auto_bid.setRefreshing(false, isRefresh);
				break;
			// Code 22 comes from AsynAutoBidTask when the fetch throws.
			case 22:
				srl_auto_bid.setRefreshing(false, false);
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;

			default:
				break;
			}
		};
	};

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When the extra is missing, the current value is kept. Updating only old_IsOpen makes
			// it match new_IsOpen, so the back-key prompt no longer appears.
			old_IsOpen = intent.getIntExtra("isOpen", old_IsOpen);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_auto_bid_set);

		mContentResolver = getContentResolver();
		usersObserver = new UsersObserver(mContext, mHandler);

		// The observer watches Users.CONTENT_URI and its descendants, so the IS_AUTO_BID update in
		// execute case 2 notifies it.
		mContentResolver.registerContentObserver(Users.CONTENT_URI, true,
				usersObserver);

		// initView must run before initAutoInfoByLocal, which sets the switch. setRequestValue
		// must run before eventTask, which receives autobidReq.
		initView();
		setListener();
		setRequestValue();
		initAutoInfoByLocal();
		// Task code 1 with autobidReq corresponds to the case 1 branch of execute, which fetches
		// the server state.
		UICore.eventTask(this, this, 1, "请稍候...", autobidReq);

		IntentFilter filter = new IntentFilter("com.zalrelor.qian100.updateAuto.action");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void execute(int mes, Object obj) {
		try {
			switch (mes) {
			case 1:
				AutobidReq request = (AutobidReq) obj;
				// Any AppException from either call skips the remaining steps and is reported as
				// handler code -1.
				AutoInvestInfoResponse rsp = Business.getAutoInvestInfo(
						request.getPwd(), request.getMemberId());
				mHandler.sendMessage(Message.obtain(mHandler, 1, rsp));
				break;
			case 2: {
				AutobidReq info = (AutobidReq) obj;
				Response rs = Business.setAutoInvest(info);
				if (rs.isSuccess()) {
					// 更新数据库中的自动投标状态
					UserDBInfo userInfo = Provider.getInstance().getUser();
					ContentResolver resolver = mContext.getContentResolver();
					ContentValues values = new ContentValues();
					// The database stores 1 for open and 2 for closed. For example, isOpen 0
					// writes 2, not 0.
					values.put("IS_AUTO_BID",
							info.getIsOpen() == 1 ? 1 : 2);
					// The row is chosen by a selection string built from the current user id, with
					// no selection arguments.
					resolver.update(Users.CONTENT_URI, values, "USER_ID"
							+ "=" + userInfo.getUserId(), null);
				}
				mHandler.sendMessage(Message.obtain(mHandler, 2, rs));
				break;
			}
			default:
				break;
			}
		} catch (AppException e) {
			mHandler.sendMessage(Message.obtain(mHandler, -1, e));
		}
	}

	private void initView() {
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("自动投标");

		switch_auto_bid = (SlipSwitch) findViewById(R.id.switch_auto_bid);
		switch_auto_bid.setImageResource(R.drawable.switch_on_bg,
				R.drawable.switch_off_bg, R.drawable.switch_handler_bg);
		rlayout_autobin_set = (RelativeLayout) findViewById(R.id.rlayout_autobin_set);

		srl_auto_bid = (SwipeRefreshLayout) findViewById(R.id.srl_auto_bid);
	}

	private void setListener() {
		srl_auto_bid.setOnRefreshListener(this);
		switch_auto_bid.setOnSwitchListener(this);
		rlayout_autobin_set.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_autobin_set:
			Intent intent = new Intent(mContext, AutoBidActivity.class);
			// Passes the pending switch state, not the saved one.
			intent.putExtra("isOpen", new_IsOpen);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * If reading the password throws, the error is printed and the request goes out with no
	 * password set.
	 */
	private void setRequestValue() {
		autobidReq = new AutobidReq();
		try {
			autobidReq.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
		autobidReq.setMemberId(Provider.getInstance().getUser().getUserId());
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("自动投标设置");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("自动投标设置");
		super.onPause();
	}

	private class AsynAutoBidTask extends
			CommandTask<AutobidReq, Void, AutoInvestInfoResponse> {

		@Override
		public AutoInvestInfoResponse doInBackground(AutobidReq... params) {
			AutobidReq req = params[0];
			AutoInvestInfoResponse autoInvestInfo = null;
			try {
				autoInvestInfo = Business.getAutoInvestInfo(req.getPwd(),
						req.getMemberId());
			} catch (AppException e) {
				mHandler.sendEmptyMessage(22);
			}
			return autoInvestInfo;
		}

		@Override
		public void onPostExecute(AutoInvestInfoResponse response) {
			if (null != response)
				updateView(response);
		}
	}

	@Override
	public void onRefresh() {
		AsynAutoBidTask asynAutoBidTask = new AsynAutoBidTask();
		asynAutoBidTask.execute(autobidReq);
	}

	public void updateView(AutoInvestInfoResponse response) {
		// Captured before branching so that the spinner message reports success or failure in both
		// cases.
		Boolean isRefresh = response.isSuccess();
		if (response.isSuccess()) {
			AutoBidInfo info = response.getInfo();
			// Setting both fields to the server value clears any unsaved change, so back no longer
			// prompts.
			old_IsOpen = info.getIsOpen();
			new_IsOpen = info.getIsOpen();
			if (1 == info.getIsOpen()) {
				switch_auto_bid.setCheck(true);
			} else if (info.getIsOpen() == 0) {
				switch_auto_bid.setCheck(false);
			}
		} else {
			ToastUtil.showTextToast(mContext, response.getMsg());
		}
		// Sent through the handler, not applied directly, so the refresh layout is always updated
		// from the main looper.
		mHandler.sendMessage(Message.obtain(mHandler, 21, isRefresh));
	}

	/**
	 * 缓存自动投标信息到本地
	 */
	public void saveAutobidInfoToLocal() {
		// The member id names the preferences file, so each user keeps a separate cached value
		// under "IsOpen". initAutoInfoByLocal reads the same key.
		String memberId = String.valueOf(autobidReq.getMemberId());
		SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil
				.getInstance(mContext, memberId);
		sharedPreferencesUtil.setSharedInt(
				"IsOpen", autobidReq.getIsOpen());
	}

	/**
	 * 从本地获取自动投标信息
	 */
	public void initAutoInfoByLocal() {
		// This reads the same per-member file and key that saveAutobidInfoToLocal writes.
		String memberId = String.valueOf(Provider.getInstance().getUser()
				.getUserId());
		int isOpen = SharedPreferencesUtil.getInstance(mContext, memberId)
				.getSharedInt("IsOpen");

		old_IsOpen = isOpen;
		new_IsOpen = isOpen;
		if (1 == isOpen)
			switch_auto_bid.setCheck(true);
		else if (0 == isOpen)
			switch_auto_bid.setCheck(false);
	}

	/**
	 * 返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back event of a press is intercepted, so key repeats fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 自动投标开关和本地数据比较
			if (old_IsOpen != new_IsOpen) {
				CommonDialog.Builder builder = new CommonDialog.Builder(this);
				builder.setMessage("自动投标状态已改变，是否进入自动投标器设置界面进行保存");
				builder.setTitle("自动投标设置");
				// The positive button carries the "取消" label and closes the screen without saving.
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								AutoBidSetActivity.this.finish();
							}
						});
				// The negative button carries the "确定" label and opens AutoBidActivity with the
				// pending state; this screen stays open beneath it.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(mContext,
										AutoBidActivity.class);
								intent.putExtra("isOpen", new_IsOpen);
								startActivity(intent);
							}
						});

				CommonDialog dialog = builder.create();
				// The dialog cannot be dismissed by back or by an outside touch, so one of the two
				// buttons must be chosen.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// Returning true consumes the back key, so the activity is not finished while the
				// dialog is showing.
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onSwitched(boolean isSwitchOn) {
		// Only local state changes here: new_IsOpen and the request are updated, and nothing is
		// sent to the server.
		if (isSwitchOn) {
			new_IsOpen = 1;
			autobidReq.setIsOpen(1);
		} else {
			autobidReq.setIsOpen(0);
			new_IsOpen = 0;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onCreate.
		mContentResolver.unregisterContentObserver(usersObserver);
		unregisterReceiver(broadcastReceiver);
	}

}
