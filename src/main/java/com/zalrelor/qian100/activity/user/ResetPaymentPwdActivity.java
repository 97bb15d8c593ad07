/*
 * Lets the signed-in user reset the payment password with an SMS code sent to the mobile number
 * held by Provider. The resend button starts a 60-second CountdownTask in TaskEngine and runs
 * SecurityCodeTask to request the code, while a registered SMS receiver copies any code it
 * extracts into the code field. The confirm button checks the inputs and passes them through
 * UICore.eventTask to execute, which calls Business.resetPayPwd and posts the response or
 * AppException to mHandler for the toasts and finish. The countdown lives in TaskEngine rather
 * than in the activity, so checkCountdownState reattaches listeners to a task that is still
 * running when the screen is opened again.
 */
package com.zalrelor.qian100.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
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
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.CustomTypefaceSpan;
import com.zalrelor.widget.Typefaces;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 重置支付密码
 * 
 */
public class ResetPaymentPwdActivity extends ParentActivity {

	/**
	 * Key under which the countdown is registered in TaskEngine; being the class name, every
	 * instance of this screen looks up the same task.
	 */
	private static final String TASK_TAG = ResetPaymentPwdActivity.class.getSimpleName();
	private LayoutTopWithBackBtnView layout_top;
	private Button btn_confirm;
	private Button btn_resend;
	private TextView tv_mobile;
	private EditText et_code;
	private ClearEditText et_new_pwd;
	private ClearEditText et_confirm_pwd;
	private String title = "找回支付密码";
	private SMSReceiver receiver = null;
	private Context mContext;
	/**
	 * Formats the remaining seconds as two digits, for example 7 becomes "07" and 45 stays "45".
	 */
	private DecimalFormat df = new DecimalFormat("00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_resetpaymentpwd);
		mContext = getApplicationContext();
		initView();
		// Must run after initView because it disables and relabels btn_resend.
		checkCountdownState();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(title);
		super.onResume();
		String mobile = Provider.getInstance().getUser().getMobile();
		// The length guard keeps substring(7) valid; an 11-digit number such as 13812345678 is
		// shown as 138****5678, keeping the first three and last four digits.
		if (!TextUtils.isEmpty(mobile) && mobile != null && mobile.length() >= 8) {
			tv_mobile.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
			tv_mobile.setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
		}

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(title);
		super.onPause();
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		et_new_pwd = (ClearEditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (ClearEditText) findViewById(R.id.et_confirm_pwd);
		et_code = (EditText) findViewById(R.id.et_code);
		et_code.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
		// 注册动态广播
		receiver = new SMSReceiver();
		// The receiver only gets SMS_RECEIVED broadcasts and stays registered until the matching
		// unregisterReceiver in onDestroy.
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, intentFilter);
		// A received code replaces whatever the user has already typed into et_code.
		receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener() {

			@Override
			public void receiveVerifyCode(String verifyCode) {
				et_code.setText(verifyCode);
			}
		});
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_resend = (Button) findViewById(R.id.btn_resend);
		btn_confirm.setOnClickListener(this);
		btn_resend.setOnClickListener(this);
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText(title);
		InputMethodTools.KeyBoard(et_new_pwd, "open");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown keeps running in TaskEngine after this screen is gone, so its listener is
		// cleared to stop it touching these views; the task itself is left for checkCountdownState
		// to pick up.
		if (cdTask != null) {
			cdTask.setListener(null);
		}
		unregisterReceiver(receiver);
	}

	/**
	 * 提交修改
	 */
	@Override
	public void onClick(View v) {
		Map<String, Object> params = null;
		switch (v.getId()) {
		case R.id.btn_resend:
			// The button is disabled and the countdown started before the request is sent. A
			// failed request ends the countdown at once.
			btn_resend.setEnabled(false);
			startCountDown();
			new SecurityCodeTask().execute(Provider.getInstance().getUser().getMobile());
			break;
		case R.id.btn_confirm:
			String newPwd = et_new_pwd.getText().toString().trim();
			String confirmPwd = et_confirm_pwd.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			// Checks run in order (length, confirmation present, match, code present) and the
			// first failure shows its toast and returns; the length is exactly 6 after trimming,
			// so "12345" and "1234567" are both rejected.
			if (newPwd.trim().length() != 6) {
				ToastUtil.showTextToast(mContext, "密码长度为：6位");
				return;
			}
			if ("".equals(confirmPwd)) {
				ToastUtil.showTextToast(mContext, "请填写确认密码");
				return;
			}
			if (!newPwd.equals(confirmPwd)) {
				ToastUtil.showTextToast(mContext, "两次密码输入不一致");
				return;
			}
			if ("".equals(code)) {
				ToastUtil.showTextToast(mContext, "请输入验证码");
				return;
			}
			// execute reads back "newPwd", "newConfirmPwd" and "code" from this map by these keys.
			params = new HashMap<String, Object>();
			params.put("memberId", Provider.getInstance().getUser().getUserId());
			params.put("code", code);
			params.put("newPwd", newPwd);
			params.put("newConfirmPwd", confirmPwd);
			// UICore.eventTask shows the progress text and hands CHANGE_PWD_THREAD with params to
			// execute.
			UICore.eventTask(this, this, CHANGE_PWD_THREAD, "正在修改密码…", params);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case CHANGE_PWD_THREAD:
			String pwd = "";
			try {
				Map<String, Object> params = (Map<String, Object>) obj;
				try {
					// The stored password is turned into a String by concatenation; if reading it
					// throws, pwd keeps its initial value and the request is still sent.
					pwd = Provider.getInstance().getPassword() + "";
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Argument order is stored password, new password, confirmation, then SMS code.
				Response response = Business.resetPayPwd(pwd, (String) params.get("newPwd"), (String) params.get("newConfirmPwd"),
						(String) params.get("code"));
				// Both the response and any AppException go to mHandler as messages, and every
				// toast and the finish are done there in handleMessage.
				mHandler.sendMessage(Message.obtain(mHandler, CHANGE_PWD_THREAD, response));
			} catch (AppException e) {
				e.printStackTrace();
				mHandler.sendMessage(Message.obtain(mHandler, CHANGE_PWD_THREAD_EXCEPTION, e));
			}
			break;
		}
	}

	/**
	 * Runs the code request, sending the same purpose text as the page title and the mobile number
	 * passed to execute.
	 */
	private class SecurityCodeTask extends CommandTask<String, Void, Response> {

		@Override
		public Response doInBackground(String... params) {
			try {
				// Any exception returns null, which onPostExecute reports as a network error.
				return Business.getVerificationCode("找回支付密码", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Response result) {
			if (null != result) {
				// Assumes the response is a VCodeResponse and shows its message whatever the
				// outcome.
				String message = ((VCodeResponse) result).getMessage();
				ToastUtil.showTextToast(mContext, message);
			} else {
				ToastUtil.showTextToast(mContext, "网络访问异常");
				// On failure the scheduled countdown is cancelled and its timeout callback is
				// called directly, so the resend button turns active again at once instead of
				// after 60 seconds.
				TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
				cdTask.getListener().onCountDownTimeout();
			}

		}
	};

	/**
	 * Message codes: 5 carries a Response, 6 an AppException, 1 and 4 only pick a toast; an
	 * exception of type 4 is routed to code 4 (the connection-check toast), any other type to code
	 * 1 (the network access toast).
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_PWD_THREAD:
				dealResult((Response) msg.obj);
				break;
			case CHANGE_PWD_THREAD_EXCEPTION:
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				case 4:
					LogUtils.zhangx("IO Exception");
					mHandler.sendMessage(Message.obtain(mHandler, RESULT_CHANGE_PWD_SUCCESS));
					break;
				default:
					LogUtils.zhangx("Http Exception:" + e.getCode());
					mHandler.sendMessage(Message.obtain(mHandler, 1));
				}
				break;
			case 1:
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			case RESULT_CHANGE_PWD_SUCCESS:
				ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
				break;
			}
		}
	};

	// 处理修改支付密码结果
	private void dealResult(Response response) {
		// Success shows a toast and closes the screen; otherwise the server's message is shown and
		// the form stays open for another try.
		if (response.isSuccess()) {
			ToastUtil.showTextToast(mContext, "密码修改成功");
			this.finish();
		} else {
			ToastUtil.showTextToast(mContext, response.getMsg());
		}
	}

	/**
	 * The three values must stay distinct from each other and from the literal 1 that mHandler
	 * also handles.
	 */
	private static final int CHANGE_PWD_THREAD = 5;
	private static final int CHANGE_PWD_THREAD_EXCEPTION = 6;
	private static final int RESULT_CHANGE_PWD_SUCCESS = 4;

	private CountdownTask cdTask = null;

	private void startCountDown() {
		// A new 60-second task replaces the cdTask reference each time resend is pressed.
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
				btn_resend.setTextColor(getResources().getColor(R.color.common_hint_gray));
				// This plain text is overwritten straight away by the styled text from
				// setCountDownText.
				btn_resend.setText(df.format(secs) + "秒后重新获取");
				final String secsStr = df.format(secs);

				final TextView tv = btn_resend;
				setCountDownText(secsStr, tv);

			}
		});
		// The task carries TASK_TAG, which is how checkCountdownState and onPostExecute find and
		// cancel it.
		TaskEngine.getInstance().schedule(cdTask, 0, 1000);
	}

	/**
	 * For secsStr "07", builds "07" in red with the helvetica span, followed by the unstyled
	 * suffix.
	 */
	private void setCountDownText(final String secsStr, final TextView tv) {
		SpannableStringBuilder span = new SpannableStringBuilder();
		SpannableString msp = new SpannableString(secsStr);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")), 0, secsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new CustomTypefaceSpan("helvetica", mContext), 0, secsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.append(msp);
		span.append("秒后重新获取");
		tv.setText(span);
	}

	/**
	 * Only acts when a countdown registered under TASK_TAG still exists; the button is disabled
	 * and given the same two callbacks as in startCountDown, otherwise it keeps its layout state.
	 */
	private void checkCountdownState() {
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
					btn_resend.setTextColor(getResources().getColor(R.color.common_hint_gray));
					btn_resend.setText(df.format(secs) + "秒后重新获取");
					final String secsStr = df.format(secs);

					final TextView tv = btn_resend;
					setCountDownText(secsStr, tv);
				}
			});
		}
	}

}
