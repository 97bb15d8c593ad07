/*
 * Runs the form that sets a transaction password confirmed by an SMS code. initView registers an
 * SMS receiver that fills the code field and shows the user's masked mobile number.
 * checkCountdownState either reattaches a resend countdown still registered in TaskEngine under
 * TASK_TAG or starts a new one and requests a code. On a valid submit, UICore.eventTask is asked
 * to run execute with ADD_PAYMENT_PWD. execute sends the stored login password and both new
 * entries to the server and forwards the response or exception to mHandler. On success, funds are
 * refreshed on a background HandlerThread, and the screen closes only if that refresh succeeds.
 * onDestroy detaches the countdown listener and unregisters the receiver.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.VCodeResponse;
import com.zalrelor.qian100.receiver.SMSReceiver;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.widget.CustomTypefaceSpan;

import java.text.DecimalFormat;

/**
 * 设置交易密码
 * 
 */
public class SetPaymentPwdActivity extends ParentActivity {
	/**
	 * Message codes shared by execute and mHandler: 5 carries a Response and 6 an AppException;
	 * mHandler also handles codes 1 and 4 for error toasts.
	 */
	private static final int ADD_PAYMENT_PWD = 5;
	private static final int ADD_PAYMENT_PWD_EXCEPTION = 6;

	/**
	 * Key under which the countdown is held in TaskEngine, so a countdown still running when the
	 * screen is recreated can be found and reattached.
	 */
	private static final String TASK_TAG = SetPaymentPwdActivity.class
			.getSimpleName();
	private SMSReceiver receiver = null;
	private CountdownTask cdTask;
	/** 手机号码 */
	private String mobile;
	private Button btn_back, btn_resend, btn_submit;
	private EditText et_code, et_new_pwd, et_confirm_pwd;
	private TextView tv_prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_set_transaction_code);
		initView();
		// Resend stays disabled until the countdown's timeout callback re-enables it.
		btn_resend.setEnabled(false);
		checkCountdownState();
	}

	private void initView() {

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		btn_resend = (Button) findViewById(R.id.btn_resend);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_resend.setOnClickListener(this);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);

		// Registered here and unregistered in onDestroy; a code reported by the listener is
		// written straight into the code field.
		receiver = new SMSReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, intentFilter);
		receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener() {

			@Override
			public void receiveVerifyCode(String verifyCode) {
				et_code.setText(verifyCode);
			}
		});

		mobile = Provider.getInstance().getUser().getMobile();
		// Keeps the first three characters and everything from index 7 on, so an 11-digit number
		// shows digits 1–3 and 8–11 around "****".
		String mobile1 = mobile.substring(0, 3) + "****" + mobile.substring(7);
		tv_prompt.setText("验证码已发到您" + mobile1 + "的手机上");
	}

	@Override
	public void execute(int what, Object data) {
		switch (what) {
		case ADD_PAYMENT_PWD:
			String pwd = "";
			try {
				// If reading the login password throws, pwd stays the empty string.
				pwd = Provider.getInstance().getPassword() + "";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Response response;
			try {
				// The old password, new password and confirmation go to the server; the response
				// or AppException is passed to mHandler as a message.
				response = Business.addPayPwd(pwd, et_new_pwd.getText()
						.toString(), et_confirm_pwd.getText().toString());
				mHandler.sendMessage(Message.obtain(mHandler, ADD_PAYMENT_PWD,
						response));
			} catch (AppException e) {
				e.printStackTrace();
				mHandler.sendMessage(Message.obtain(mHandler,
						ADD_PAYMENT_PWD_EXCEPTION, e));
			}

			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ADD_PAYMENT_PWD:
				dealResult((Response) msg.obj);
				break;
			case ADD_PAYMENT_PWD_EXCEPTION:
				AppException e = (AppException) msg.obj;
				// Type 4 is turned into message 4 (connection toast), and every other type into
				// message 1 (generic network toast).
				switch (e.getType()) {
				case 4: // IO异常
					LogUtils.zhangx("IO Exception");
					mHandler.sendMessage(Message
							.obtain(mHandler, 4));
					break;
				default:
					LogUtils.zhangx("Http Exception:" + e.getCode());
					mHandler.sendMessage(Message.obtain(mHandler,
							1));
					break;
				}
				break;
			case 1:
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			case 4:
				ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
				break;
			}
		}

	};

	/**
	 * 处理结果
	 * 
	 * @param response
	 */
	private void dealResult(final Response response) {
		if (response.isSuccess()) {
			Runnable userUpdateThread = new Runnable() {
				@Override
				public void run() {
					// 更新我的信息
					boolean result = FundsHandler.getInstance().updateFunds();
					// Quits the looper of the worker thread running this runnable; the rest of run
					// still executes, and then the thread can end.
					Looper.myLooper().quit();
					if (result) {
						// finish and the toast are posted to mHandler so they run on the thread
						// that created it; when the refresh returns false, nothing is shown and
						// the screen stays open.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								finish();
								ToastUtil.showTextToast(mContext, response.getMsg());
							}
						});
						mHandler.removeCallbacks(this);
					}
				}
			};
			// 启动后台线程
			HandlerThread thread = new HandlerThread("updatePaymentPwd");
			thread.start();
			// The funds refresh runs on the new HandlerThread's looper, which quits afterwards. The
			// screen closes and shows the server message only if the refresh returns true.
			Handler workHandler = new Handler(thread.getLooper());
			workHandler.post(userUpdateThread);
		} else {
			ToastUtil.showTextToast(mContext, response.getMsg());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task is kept in TaskEngine and continues after this screen is gone; detaching the
		// listener stops it updating destroyed views while allowing a recreated screen to
		// reattach.
		if (cdTask != null) {
			cdTask.setListener(null);
		}
		unregisterReceiver(receiver);
	}

	/**
	 * Pads the remaining seconds to two digits, so 5 becomes "05".
	 */
	private DecimalFormat df = new DecimalFormat("00");

	/**
	 * 开始倒计时
	 */
	private void startCountDown() {
		btn_resend.setEnabled(false);
		// Created with 60 and the shared tag, then scheduled with no delay and a 1000 ms period.
		cdTask = new CountdownTask(60,
				TASK_TAG);
		cdTask.setListener(new CountdownTask.OnCountDownListener() {

			@Override
			public void onCountDownTimeout() {
				btn_resend.setTextColor(Color.parseColor("#0099cc"));
				btn_resend.setText("重新获取");
				btn_resend.setEnabled(true);
			}

			@Override
			public void onCountDownIntervalReach(long secs) {
				btn_resend.setTextColor(getResources().getColor(
						R.color.common_hint_gray));
				// This plain text is immediately replaced by the spanned text from
				// setCountDownText, for example "09" in color followed by "秒后重新获取".
				btn_resend.setText(df.format(secs) + "秒后重新获取");
				String secsStr = df.format(secs);
				setCountDownText(secsStr, btn_resend);
			}
		});
		TaskEngine.getInstance().schedule(cdTask, 0, 1000);
	}

	/**
	 * 设置变色的TextView
	 * 
	 * @param secs
	 * @param textView
	 */
	private void setCountDownText(String secs, TextView textView) {
		SpannableStringBuilder span = new SpannableStringBuilder();
		SpannableString secsSpan = new SpannableString(secs);
		// Both spans cover only the digits, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended suffix
		// from taking their color or typeface.
		secsSpan.setSpan(new ForegroundColorSpan(
				Color.parseColor("#b51d23")), 0, secs.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		secsSpan.setSpan(new CustomTypefaceSpan("helvetica", mContext), 0,
				secs.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.append(secsSpan);
		span.append("秒后重新获取");
		textView.setText(span);
	}

	/**
	 * 页面重新运行时，检查倒计时状态
	 */
	private void checkCountdownState() {
		if (TaskEngine.getInstance().getTask(TASK_TAG) != null) {// 还在倒计时
			btn_resend.setEnabled(false);
			cdTask = (CountdownTask) TaskEngine.getInstance().getTask(TASK_TAG);
			cdTask.setListener(new CountdownTask.OnCountDownListener() {

				@Override
				public void onCountDownTimeout() {
					btn_resend.setTextColor(Color.parseColor("#0099cc"));
					btn_resend.setText("重新获取");
					btn_resend.setEnabled(true);
				}

				@Override
				public void onCountDownIntervalReach(long secs) {
					btn_resend.setTextColor(getResources().getColor(
							R.color.common_hint_gray));
					btn_resend.setText(df.format(secs) + "秒后重新获取");
					String secsStr = df.format(secs);
					setCountDownText(secsStr, btn_resend);
				}
			});
		} else {
			startCountDown();
			// A fresh countdown is always paired with a new code request.
			new SecurityCodeTask().execute(mobile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resend: // 验证码倒计时按钮
			new SecurityCodeTask().execute(mobile);
			startCountDown();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit: // 提交按钮
			InputMethodTools.HideKeyboard(btn_submit);// 隐藏键盘
			if (isInfomationValid()) {
				// Hands this activity to eventTask as both context and executor, with a progress
				// message; execute then receives ADD_PAYMENT_PWD.
				UICore.eventTask(this, this, ADD_PAYMENT_PWD, "正在提交，请稍候",
						null);

			}
			break;
		}
	}

	/**
	 * 检查数据的合理性
	 * 
	 * @return
	 */
	private boolean isInfomationValid() {
		boolean isTrue = false;
		String new_pwd = et_new_pwd.getText().toString();
		String confirm_pwd = et_confirm_pwd.getText().toString();
		String ver_code = et_code.getText().toString().trim();
		// Checks run in order and only the first failure is shown: empty password, trimmed length
		// outside 6–16 (five characters fails), a confirmation that is empty or not exactly equal,
		// and an empty code.
		if (TextUtils.isEmpty(new_pwd)) {
			ToastUtil.showTextToast(mContext, "请输入密码");
		} else if (!(new_pwd.trim().length() >= 6 && new_pwd.trim().length() <= 16)) {
			ToastUtil.showTextToast(mContext, "密码长度为：6-16 位");
		} else if ((TextUtils.isEmpty(confirm_pwd))
				|| (!new_pwd.equals(confirm_pwd))) {
			ToastUtil.showTextToast(mContext, "两次输入密码不一致");
		} else if (TextUtils.isEmpty(ver_code)) {
			ToastUtil.showTextToast(mContext, "请输入短信验证码");
		} else {
			isTrue = true;
		}
		return isTrue;
	}

	/**
	 * Requests an SMS code for the given mobile; onPostExecute reports the outcome.
	 */
	private class SecurityCodeTask extends
			CommandTask<String, Void, Response> {

		@Override
		public Response doInBackground(String... params) {
			Response tc = null;
			try {
				// A failure is logged and yields null, and onPostExecute then shows a network toast.
				tc = Business.getVerificationCode("增加支付密码", params[0]);
			} catch (Exception e) {
				LogUtils.drayge(e.getMessage());
			}
			return tc;
		}

		@Override
		public void onPostExecute(Response result) {
			// 处理获取短信验证码的结果
			if (result != null) {
				// Any non-null result is shown through its message text, whether the request
				// succeeded or not.
				VCodeResponse vcodeResult = (VCodeResponse) result;
				String message = vcodeResult.getMessage();
				ToastUtil.showTextToast(mContext, message);
			} else {
				ToastUtil.showTextToast(mContext, "网络访问异常");
				// On failure the countdown is cancelled and its timeout callback is called
				// directly, so resend becomes available at once.
				TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
				cdTask.getListener().onCountDownTimeout();
			}
		}
	}

	@Override
	protected void onResume() {
		// Page tracking starts here and ends in onPause under the same name.
		MobclickAgent.onPageStart("设置支付密码");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("设置支付密码");
		super.onPause();
	}
}
