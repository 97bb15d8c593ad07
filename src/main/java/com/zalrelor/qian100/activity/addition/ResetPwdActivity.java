/*
 * Runs the last step of a password reset: it takes the user's mobile model and a real-name flag
 * from the Intent, requests an SMS verification code, and submits the new password. On entry it
 * either reattaches to a 60-second resend countdown still held by TaskEngine under TASK_TAG, or
 * starts a new countdown and code request. An SMS receiver fills the code field when a code
 * arrives. On confirm, onClick checks the fields on the UI thread and passes a parameter map to
 * UICore.eventTask with RESET_PWD_THREAD. execute handles that code by casting its argument back
 * to the map, calling Business.resetPwd and posting the Response to mHandler, which closes every
 * reset-flow activity registered with AppContext on success.
 */
package com.zalrelor.qian100.activity.addition;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.model.ResetPwdModel;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.VCodeResponse;
import com.zalrelor.qian100.receiver.SMSReceiver;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.IDCard;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.CustomTypefaceSpan;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends ParentActivity {

	private EditText et_code, et_pwd, et_pwd_confirm;

	private Button btn_confirm, btn_resend;
	private LayoutTopWithBackBtnView layout_top;

	private RelativeLayout layout_idcard;
	private EditText et_number;

	/**
	 * Registered in initView and unregistered in onDestroy; its listener writes each received code
	 * into et_code.
	 */
	private SMSReceiver receiver = null;

	private ResetPwdModel model; // 忘记密码用户信息model
	/**
	 * Either created by startCountDown or fetched from TaskEngine by TASK_TAG, so a running
	 * countdown outlives this activity instance.
	 */
	private CountdownTask cdTask;
	private static final String TASK_TAG = ResetPwdActivity.class
			.getSimpleName();

	/**
	 * Pads seconds to two digits, e.g. 5 becomes "05".
	 */
	private DecimalFormat df = new DecimalFormat("00");

	/**
	 * Set only when the IsCertification extra equals 1; a missing extra defaults to 0 and leaves
	 * this false.
	 */
	private boolean isRealName; // 是否通过实名认证

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_basic_reset_pwd);
		// Registering here lets finishResetActivity close this screen together with the rest of
		// the reset flow after a successful reset.
		AppContext.getInstance().addResetActivity(this);

		// 获取Intent传递的实体类
		Intent intent = getIntent();
		model = (ResetPwdModel) intent.getSerializableExtra("ResetPwdModel");
		int isCertification = intent.getIntExtra("IsCertification", 0);
		if (isCertification == 1) {
			isRealName = true;
		}
		initView();
		/** 设置重新获取按钮不可点击 */
		btn_resend.setEnabled(false);

		// Must run after initView because it uses btn_resend, and after model is read because a
		// new code request needs the mobile number.
		checkCountdownState();

	}
	@Override
	protected void onResume() {
		/** umeng统计 */
		MobclickAgent.onPageStart("找回密码");
		super.onResume();

		if (isRealName) {// 通过实名认证的用户需要填写身份证号码
			layout_idcard.setVisibility(View.VISIBLE);
		} else {
			layout_idcard.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onPause() {
		/** umeng统计 */
		MobclickAgent.onPageEnd("找回密码");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cdTask != null) {
			// Detaching the listener stops the still-scheduled task from updating this destroyed
			// screen's button; the task is not cancelled, so a reopened screen can pick it up by
			// TASK_TAG.
			cdTask.setListener(null);
		}
		unregisterReceiver(receiver);
	}

	@Override
	public void execute(int mes, Object obj) {
		// Stays null when resetPwd throws, which the handler reports as a network error.
		Response response = null;
		switch (mes) {
		case RESET_PWD_THREAD:
			Map<String, Object> params = (Map<String, Object>) obj;
			try {
				response = Business.resetPwd((String) params.get("IDNumber"),
						(String) params.get("mobile"),
						(String) params.get("Code"),
						(String) params.get("pwd"));
			} catch (Exception e) {
			}

			// Posting through mHandler moves the result to the main thread that created it, where
			// the toasts and activity finishing happen.
			mHandler.sendMessage(Message.obtain(mHandler, RESET_PWD_THREAD,
					response));
			break;
		}
	}

	private void initView() {
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_resend = (Button) findViewById(R.id.btn_resend);
		btn_resend.setOnClickListener(this);
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("重置密码");

		layout_idcard = (RelativeLayout) findViewById(R.id.layout_idcard);
		et_number = (EditText) findViewById(R.id.et_number);

		receiver = new SMSReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		this.registerReceiver(receiver, intentFilter);
		receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener() {

			@Override
			public void receiveVerifyCode(String verifyCode) {
				et_code.setText(verifyCode);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_confirm:

			String pwd = et_pwd.getText().toString().trim();
			String pwdConfirm = et_pwd_confirm.getText().toString().trim();
			String code = et_code.getText().toString().trim();

			Map<String, Object> params = new HashMap<String, Object>();
			// Checks run in order: ID number (real-name users only), new password, confirmation,
			// match, then code; the first failure shows a toast and returns without sending
			// anything.
			if (isRealName) {// 如果通过实名认证则填写身份证信息
				String number = et_number.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					ToastUtil.showTextToast(mContext, "请填写身份证号");
					return;
				}

				IDCard card = new IDCard();
				String resultNum = card.IDCardValidate(number);
				// IDCardValidate returns "YES" for a valid number; any other string is shown as
				// the error message.
				if (!"YES".equals(resultNum)) {
					ToastUtil.showTextToast(mContext, resultNum);
					return;
				}
				params.put("IDNumber", number);
			}

			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.showTextToast(getApplicationContext(), "请输入新密码");
				return;
			}
			if (TextUtils.isEmpty(pwdConfirm)) {
				ToastUtil.showTextToast(getApplicationContext(), "请输入确认密码");
				return;
			}
			// Both values are trimmed first, so "abc " and "abc" count as equal.
			if (!pwd.equals(pwdConfirm)) {
				ToastUtil.showTextToast(getApplicationContext(), "密码不一致");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtil.showTextToast(getApplicationContext(), "请输入验证码 ");
				return;
			}

			// The mobile number comes from the model passed in the Intent, not from user input on
			// this screen.
			params.put("mobile", model.getMobile());
			params.put("Code", code);
			params.put("pwd", pwd);
			UICore.eventTask(this, this, RESET_PWD_THREAD, "正在重置登录密码…",
					params);
			break;
		case R.id.btn_resend:

			// The button stays disabled until the new countdown times out, or until
			// SecurityCodeTask fails and forces the timeout callback.
			btn_resend.setEnabled(false);
			new SecurityCodeTask().execute(model.getMobile());
			startCountDown();
			break;
		}
	}

	/**
	 * Moves the cursor to the end of the field's text, and only when that text is Spannable.
	 */
	public void setEditTextCursor(EditText et) {
		CharSequence text = et.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

	}

	/** UI刷新Handler */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RESET_PWD_THREAD:
				Response response = (Response) msg.obj;
				// A null response means the call threw. Result 1 is success, result 0 shows the
				// server's message and keeps the screen open, and any other value shows nothing.
				if (response == null) {
					ToastUtil.showTextToast(mContext, "网络访问异常");
					return;
				} else if (1 == response.getResult()) {
					// After the server message, every activity registered for the reset flow is
					// finished, including this one.
					ToastUtil.showTextToast(mContext, response.getMsg());
					/** 结束重置密码流程中登记的Activity */
					AppContext.getInstance().finishResetActivity();
				} else if (response.getResult() == 0) {
					ToastUtil.showTextToast(mContext, response.getMsg());
				}
				break;
			}
		}
	};

	/**
	 * The same code links the eventTask call, the case in execute and the case in mHandler.
	 */
	private static final int RESET_PWD_THREAD = 1;

	/*
	 * 开始倒计时
	 */
	private void startCountDown() {
		// A 60-second countdown scheduled with no delay and a 1000 ms period; ticks grey out the
		// button with the remaining seconds, and timeout restores the blue "重新获取" label and
		// re-enables it.
		cdTask = new CountdownTask(60, TASK_TAG);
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
				// Replaces the plain text set just above with a styled version, e.g. 7 seconds
				// left shows "07秒后重新获取" with "07" in red.
				setCountDownText(secsStr, btn_resend);

			}
		});
		// Scheduled under TASK_TAG, so checkCountdownState can find it again.
		TaskEngine.getInstance().schedule(cdTask, 0, 1000);
	}

	/**
	 * 设置醒目的倒计时
	 * 
	 * @param secs
	 */
	private void setCountDownText(String secs, TextView tv) {
		// Only the digits get the red colour and the helvetica typeface span; the suffix stays in
		// the button's own style.
		SpannableStringBuilder span = new SpannableStringBuilder();
		SpannableString msp = new SpannableString(secs);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")), 0,
				secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new CustomTypefaceSpan("helvetica", mContext), 0,
				secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		span.append(msp);
		span.append("秒后重新获取");
		tv.setText(span);
	}

	/**
	 * Requests a code for the mobile number in params[0] off the UI thread; exceptions are logged
	 * and become a null result.
	 */
	private class SecurityCodeTask extends CommandTask<String, Void, Response> {

		@Override
		public Response doInBackground(String... params) {
			Response response = null;
			try {
				response = Business.getVerificationCode("密码找回", params[0]);
			} catch (Exception e) {
				LogUtils.drayge(e.getMessage());
			}
			return response;
		}

		@Override
		public void onPostExecute(Response result) {
			if (result != null) {
				// Casts to VCodeResponse, relying on getVerificationCode returning that subtype.
				String message = ((VCodeResponse) result).getMessage();
				ToastUtil.showTextToast(mContext, message);
			} else {
				ToastUtil.showTextToast(mContext, "网络访问异常");
				// On failure the countdown is cancelled and its timeout callback run directly, so
				// the user can retry at once instead of waiting 60 seconds.
				TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
				cdTask.getListener().onCountDownTimeout();
			}
		}
	}

	/**
	 * 检查倒计时是否在进行
	 */
	private void checkCountdownState() {
		// A task under TASK_TAG means a countdown from an earlier visit is still running; the new
		// listener just shows its remaining seconds, and no code is requested.
		if (TaskEngine.getInstance().getTask(TASK_TAG) != null) {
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
			// 如果不在进行,则开启倒计时并获取验证码
			startCountDown();
			// A code is requested on entry only when no countdown is running, so reopening the
			// screen within 60 seconds sends no extra SMS.
			new SecurityCodeTask().execute(model.getMobile());

		}

	}

}
