/*
 * Runs the screen for transferring one investment. It reads the investment from the intent and
 * shows its remaining term, its amount and a fee computed from a stored rate. The user picks 1 to
 * 5 bidding days and can ask for a verification code for their mobile, which starts a 60-second
 * countdown task. That task is registered under the class's simple name, so a recreated screen can
 * reattach to it in checkCountdownState. Submitting calls execute with TRANS_CODE, which posts
 * either the response or an AppException to main-looper handlers that show a toast.
 */
package com.zalrelor.qian100.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.VCodeResponse;
import com.zalrelor.qian100.net.response.entity.MyInvestInfo;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.MultifontTextView;
import com.zalrelor.qian100.widget.SelectData;
import com.zalrelor.widget.MultiColorTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TransferActivity extends ParentActivity implements View.OnClickListener {

	/**
	 * Shared event code: onClick passes it to UICore.eventTask, execute switches on it, and
	 * mDefaultHandler uses it as the message what.
	 */
	private static final int TRANS_CODE = 1;
	private static final String TRANS_NOTICE = "转让中...";
	private ScrollView sv_content;
	private Button btn_back;
	private MultifontTextView tv_remaintime;
	private MultifontTextView tv_amount;
	private MultifontTextView tv_cost;
	private EditText et_code;
	private ViewGroup layout_biddingdays;
	private MultiColorTextView tv_biddays;
	private Button btn_requestcode;
	private Button btn_transloan;

	// 生成验证码的定时任务
	private CountdownTask cdTask;
	private MyInvestInfo mMyInvestInfo;
	private SelectData selectBidding;
	/**
	 * Pads countdown seconds to two digits, so 9 is shown as "09".
	 */
	private DecimalFormat df = new DecimalFormat("00");
	/**
	 * Fee rate parsed in loadData from the preference string (default "0"); the fee is amount
	 * times rate, e.g. 10000 × 0.005 = 50.
	 */
	private float TRANSFER_RATE=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_transloan);
		findViews();
		setupListener();
		loadData();
		// Must run after findViews, because it uses sv_content.
		disableAutoScrollToBottom();
		checkCountdownState();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("转让页面"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("转让页面");
		super.onPause();
	}

	private void disableAutoScrollToBottom() {
		// With FOCUS_BEFORE_DESCENDANTS the ScrollView takes focus ahead of its children, so the
		// code EditText doesn't pull the view down on start.
		sv_content.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		sv_content.setFocusable(true);
		sv_content.setFocusableInTouchMode(true);
		sv_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				// Returning false leaves the touch unconsumed, so scrolling still works after the
				// view takes focus back.
				return false;
			}
		});
	}

	@Override
	public void execute(int what, Object data) {
		switch (what) {
		case TRANS_CODE:
			UserDBInfo mUserInfo = Provider.getInstance().getUser();
			String code = et_code.getText().toString();
			// Turns the bidding-day text into a number, e.g. "3天" becomes "3" and then 3; a parse
			// failure falls into the generic catch.
			String days = tv_biddays.getText().toString().replace("天", "");
			try {
				Response rsp = Business.transferMyInvest(mUserInfo.getUserId(), Provider.getInstance().getPassword(), code, mMyInvestInfo.getInvestID(), Integer.parseInt(days));
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(TRANS_CODE, rsp));
			} catch (AppException e) {
				// Only AppException reaches the user as a toast; any other exception is printed
				// and nothing is posted, so no result appears.
				mErrorHandler.sendMessage(mErrorHandler.obtainMessage(0, e));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRANS_CODE:
				Response rsp = (Response) msg.obj;
				updateResult(rsp);
				break;
			default:
				break;
			}
		};
	};

	private void updateResult(Response r) {
		// On success the submit button is hidden so the same investment can't be sent again, and
		// RESULT_OK tells the caller the transfer went through.
		if (r.isSuccess()) {
			btn_transloan.setVisibility(View.GONE);
			setResult(Activity.RESULT_OK);
			ToastUtil.showTextToast(getApplicationContext(), "转让成功");
		} else {
			ToastUtil.showTextToast(getApplicationContext(), r.getMsg());
		}
	}

	private Handler mErrorHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			AppException e = (AppException) msg.obj;
			// Type 4 gets the connection message; every other type prints the trace and shows the
			// exception's code.
			switch (e.getType()) {
			case 4:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
				break;
			default:
				e.printStackTrace();
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常:" + e.getCode());
			}
		}
	};

	private void findViews() {
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_remaintime = (MultifontTextView) findViewById(R.id.tv_remaintime);
		tv_amount = (MultifontTextView) findViewById(R.id.tv_amount);
		tv_cost = (MultifontTextView) findViewById(R.id.tv_cost);
		et_code = (EditText) findViewById(R.id.et_code);
		layout_biddingdays = (ViewGroup) findViewById(R.id.layout_biddingdays);
		tv_biddays = (MultiColorTextView) findViewById(R.id.tv_biddays);
		btn_requestcode = (Button) findViewById(R.id.btn_requestcode);
		btn_transloan = (Button) findViewById(R.id.btn_transloan);

		selectBidding = new SelectData(this);
		selectBidding.setTextView(tv_biddays);
		selectBidding.setShowNumber(true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mHeight = dm.heightPixels;
		// The picker is 35% of the screen height, e.g. 1920 px gives 672 px.
		selectBidding.setHeightPixels((int) ((double) mHeight * 0.35));
		List<String> datas = new ArrayList<String>(5);
		for (int i = 1; i <= 5; i++) {
			datas.add(i + "天");
		}

		// 转让天数 设置位置在 3天的位置
		String data = datas.get(2).toString().trim();
		String str1 = data.substring(0, data.length() - 1);// 数字
		String str2 = data.substring(data.length() - 1, data.length());// 天

		tv_biddays.setText(new CharSequence[] { str1, str2 }).setColor(0xFF000000, 0xFF000000).setMTextSize(17, 17).transform();
		// Keeps the picker's selected index in step with the default of 3 days shown above.
		selectBidding.setSelectItem(2);
		selectBidding.setDatas(datas, "选择竞标天数");

	}

	private void setupListener() {
		btn_back.setOnClickListener(this);
		layout_biddingdays.setOnClickListener(this);
		btn_requestcode.setOnClickListener(this);
		btn_transloan.setOnClickListener(this);

	}

	private void loadData() {
		mMyInvestInfo = (MyInvestInfo) getIntent().getSerializableExtra("MyInvestInfo");

		int loanTermLeft = mMyInvestInfo.getRepaymentTermLeft();
		// A negative remaining term is shown as 0 days.
		if (loanTermLeft < 0) {
			loanTermLeft = 0;
		}
		tv_remaintime.setText("剩余标期：" + loanTermLeft + "天");
		tv_amount.setText(Utils.getInstance().numPointTwo(mMyInvestInfo.getInvestamount() + ""));
		
		if (mMyInvestInfo != null){
			TRANSFER_RATE=Float.parseFloat(SharedPreferencesUtil.getInstance(mContext).getSharedString("TRANSFER_RATE", "0"));
			tv_cost.setText(Utils.getInstance().num2currency((mMyInvestInfo.getInvestamount()* TRANSFER_RATE) + ""));
		}

	}

	private void checkCountdownState() {
		String sActivityName = TransferActivity.class.getSimpleName();
		// A task still registered under this name is a countdown left from an earlier instance:
		// the button stays disabled and the listener is rebound so its ticks update this
		// instance's button.
		if (TaskEngine.getInstance().getTask(sActivityName) != null) {
			// 任务尚未结束
			btn_requestcode.setEnabled(false);
			cdTask = (CountdownTask) TaskEngine.getInstance().getTask(sActivityName);
			cdTask.setListener(new CountdownTask.OnCountDownListener() {
				@Override
				public void onCountDownTimeout() {
					btn_requestcode.setText("重新获取");
					btn_requestcode.setEnabled(true);
				}

				@Override
				public void onCountDownIntervalReach(long secs) {
					btn_requestcode.setText("重新发送" + df.format(secs) + "秒");
				}
			});
		}
	}

	private void startCountDown() {
		btn_requestcode.setEnabled(false);
		// The key must match the one used by checkCountdownState and by the cancel call in
		// onPostExecute.
		cdTask = new CountdownTask(60, TransferActivity.class.getSimpleName());
		cdTask.setListener(new CountdownTask.OnCountDownListener() {
			@Override
			public void onCountDownTimeout() {
				btn_requestcode.setText("重新获取");
				btn_requestcode.setEnabled(true);
			}

			@Override
			public void onCountDownIntervalReach(long secs) {
				btn_requestcode.setText("重新发送" + df.format(secs) + "秒");
			}
		});
		TaskEngine.getInstance().schedule(cdTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();

			break;
		case R.id.layout_biddingdays:
			InputMethodTools.HideKeyboard(layout_biddingdays);
			selectBidding.showDataDialog();
			break;
		case R.id.btn_requestcode:
			// code生成时间间隔
			startCountDown();
			// 异步方法请求后台发送code
			new AsynCallMobileCode(this).execute();
			break;
		case R.id.btn_transloan:
			// A blank or whitespace-only code is rejected before any request is sent.
			if ("".equals(et_code.getText().toString().trim())) {
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "请输入验证码");
			} else {
				UICore.eventTask(this, this, TRANS_CODE, TRANS_NOTICE, null);
			}
			break;
		}

	}

	// 异步请求验证码task
	private class AsynCallMobileCode extends WeakCommandTask<String, Integer, VCodeResponse, Context> {

		public AsynCallMobileCode(Context target) {
			super(target);
		}

		@Override
		public VCodeResponse doInBackground(Context c, String... params) {
			VCodeResponse mCodeResponse = null;
			try {
				// Sends the purpose label and the logged-in user's mobile number.
				mCodeResponse = Business.getVerificationCode("转让", Provider.getInstance().getUser().getMobile());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mCodeResponse;
		}

		@Override
		public void onPostExecute(Context c, VCodeResponse r) {
			// A null response comes from an exception in doInBackground; it shows a network error
			// and ends the countdown. Unsuccessful responses show no message.
			if (r != null) {
				if (r.isSuccess()) {// 成功
					ToastUtil.showTextToast(getApplicationContext(), r.getMessage());
				}
			} else {
				ToastUtil.showTextToast(getApplicationContext(), "网络访问异常");
				// Cancels the countdown and calls its timeout callback by hand, so the button
				// reads "重新获取" and is enabled again right away.
				TaskEngine.getInstance().cancelScheduledTask(TransferActivity.class.getSimpleName());
				cdTask.getListener().onCountDownTimeout();
			}
		}

	}

}
