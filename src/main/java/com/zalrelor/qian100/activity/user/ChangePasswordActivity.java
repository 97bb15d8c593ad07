/*
 * Lets a logged-in user change their password after confirming the old one and an SMS verification
 * code. Clicking resend starts a 60-second countdown and requests a code. Clicking confirm
 * validates the inputs and sends the change request through UICore.eventTask; execute then calls
 * Business.changePwd and passes the result to mHandler on the main thread. On success the login
 * flag is cleared, every activity is finished and MainActivity starts again. The countdown lives
 * in TaskEngine under TASK_TAG, so a recreated screen can reattach to it in checkCountdownState.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Context;
import android.content.Intent;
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
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.constant.ShareKey;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.VCodeResponse;
import com.zalrelor.qian100.receiver.SMSReceiver;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.CustomTypefaceSpan;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 修改密码
 * 
 */
public class ChangePasswordActivity extends ParentActivity {

	// -------------- network task flags -----------------//
	private static final int CHANGE_PWD_THREAD = 1;

	// -------------- task tag (count down task)-----------//
	private static final String TASK_TAG = ChangePasswordActivity.class
			.getSimpleName();

	private ClearEditText et_old_pwd, et_new_pwd ,et_confirm_pwd;

	private Button btn_confirm;

	private Button btn_resend;
	private EditText et_code;

	/**
	 * Either a countdown this screen started, or one found in TaskEngine from an earlier instance;
	 * onDestroy detaches its listener.
	 */
	private CountdownTask cdTask;
	private LayoutTopWithBackBtnView layout_top;
	private Context mContext;
	// 友盟统计页面
	private String title = "修改密码";
	private SMSReceiver receiver = null;
	/**
	 * Pads seconds to two digits, for example 5 becomes "05" while 60 stays "60".
	 */
	private DecimalFormat df = new DecimalFormat("00");
	/**
	 * For CHANGE_PWD_THREAD, obj is read as the map built in onClick. Any exception from
	 * Business.changePwd leaves response null, and the handler shows that as a network error.
	 */
	@Override
	public void execute(int mes, Object obj) {
		Response response = null;
		switch (mes) {
		case CHANGE_PWD_THREAD:
			Map<String, Object> params = (Map<String, Object>) obj;
			try {
				response = Business.changePwd((String) params.get("pwd"),
						(String) params.get("code"), (String) params.get("newPwd"),(String) params.get("newConfirmPwd"));
			} catch (Exception e) {
			}
			mHandler.sendMessage(Message.obtain(mHandler, CHANGE_PWD_THREAD,
					response));
			break;
		}
	}

	/**
	 * Runs on the main thread. A result of 1 means success, and 0 shows the server message. Any
	 * other result code shows nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CHANGE_PWD_THREAD:
				Response response = (Response) msg.obj;
				if (null == response) {
					ToastUtil.showTextToast(mContext, "网络访问异常");
				} else {
					if (1 == response.getResult()) {
						ToastUtil.showTextToast(mContext,"密码修改成功，请重新登录");
						// Clears the stored login state before finishing every activity, so the
						// restarted MainActivity sees the user as logged out.
						SharedPreferencesUtil.getInstance(mContext).removeSharedKey(ShareKey.MONEY_HUNDRED_ISLOGIN);
						Provider.loginFlag="";
						AppContext.getInstance().finishAll();
						Intent intent = new Intent(ChangePasswordActivity.this,MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					} else if (response.getResult() == 0) {
						ToastUtil.showTextToast(mContext, response.getMsg());
					}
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
		setContentView(R.layout.activity_user_changepassword);
		// Toasts use the application context, so they do not hold a reference to this activity.
		mContext = this.getApplicationContext();
		// The views must exist before checkCountdownState, which writes to btn_resend when a
		// countdown is still running.
		initView();

		// 检查相关ui状态
		checkCountdownState();
	}

	@Override
	protected void onResume() {
		// 友盟统计(开始页面)
		MobclickAgent.onPageStart(title);
		super.onResume();

	}

	@Override
	protected void onPause() {
		// 友盟统计(结束页面)
		MobclickAgent.onPageEnd(title);
		super.onPause();
	}

	/**
	 * Binds the views and wires the clicks. It also registers an SMS receiver that fills et_code
	 * with any verification code it extracts; onDestroy unregisters it.
	 */
	private void initView() {
		et_old_pwd =  (ClearEditText) findViewById(R.id.et_old_pwd);
		et_new_pwd =  (ClearEditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd =  (ClearEditText) findViewById(R.id.et_confirm_pwd);
		et_code = (EditText) findViewById(R.id.et_code);
		receiver = new SMSReceiver();
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, intentFilter);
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
		InputMethodTools.KeyBoard(et_old_pwd, "open");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != cdTask) {
			cdTask.setListener(null);
		}
		unregisterReceiver(receiver);// 注销短信重获的监听receiver
	};

	@Override
	public void onClick(View view) {
		// The resend case relies on Provider holding the current user's mobile number.
		switch (view.getId()) {
		case R.id.btn_resend:// 重新获取验证码
			// The button is disabled before the request, so repeated taps cannot start several
			// countdowns. Either the timeout callback or a failed request enables it again.
			btn_resend.setEnabled(false);
			startCountDown();
			String mobile = Provider.getInstance().getUser().getMobile();
			new SecurityCodeTask().execute(mobile);
			break;
		case R.id.btn_confirm:// 确定
			String pwd = et_old_pwd.getText().toString().trim();
			String newPwd = et_new_pwd.getText().toString().trim();
			String confirmPwd = et_confirm_pwd.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			// The checks run in order and each one stops at its first failure with a single toast.
			// The old password is compared with the one Provider holds. If that lookup throws, the
			// same "wrong password" toast is shown.
			if ("".equals(pwd)){
				ToastUtil.showTextToast(mContext,"请填写原密码");
				break;
			}
			try {
				if(!pwd.equals(Provider.getInstance().getPassword())){
					ToastUtil.showTextToast(mContext,"原密码错误");
					break;
				}
			}catch (Exception e){
				ToastUtil.showTextToast(mContext,"原密码错误");
				break;
			}
			// Length is counted after trim. For example, "abc12" (5 characters) is rejected, and a
			// 16-character password passes while 17 characters fail.
			if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6 ||newPwd.length() > 16) {
				ToastUtil.showTextToast(mContext, "请填写6-16位的新密码");
				break;
			}
			if (TextUtils.isEmpty(confirmPwd) || confirmPwd.length() < 6 ||confirmPwd.length() > 16) {
				ToastUtil.showTextToast(mContext, "请填写6-16位的确认密码");
				break;
			}

			// Runs only after both entries pass the length check, so a mismatch here means two
			// valid but different passwords.
			if (!newPwd.equals(confirmPwd)) {
				ToastUtil.showTextToast(mContext, "两次密码输入不一致");
				break;
			}


			if ("".equals(code)) {
				ToastUtil.showTextToast(mContext, "请输入验证码");
				break;
			}

			// All three passwords go through escapePwd before they are sent, while the plain old
			// password was used for the local comparison above.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("memberId", Provider.getInstance().getUser()
					.getUserId());
			params.put("pwd", Utils.getInstance().escapePwd(pwd));
			params.put("code", code);
			params.put("newPwd", Utils.getInstance().escapePwd(newPwd));
			params.put("newConfirmPwd", Utils.getInstance().escapePwd(confirmPwd));
			// The params map comes back to execute as obj, together with this flag. The string is
			// the message shown while the request runs.
			UICore.eventTask(this, this, CHANGE_PWD_THREAD, "正在修改密码…", params);

			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 开始倒计时 **/
	private void startCountDown() {
		// 60 seconds under TASK_TAG. Because this key is shared with checkCountdownState, an
		// activity reopened mid-countdown finds this same task.
		cdTask = new CountdownTask(60L,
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
				btn_resend.setText(new StringBuilder(df.format(secs)
						+ "秒后重新获取").toString());
				String secsStr = df.format(secs);
				setCountDownText(secsStr, btn_resend);
			}
		});
		// No initial delay and one tick per 1000 ms, so the first tick shows 60 at once. Each tick
		// restyles the seconds through setCountDownText.
		TaskEngine.getInstance().schedule(cdTask, 0L, 1000L);
	}

	/** 设置获取验证码文字 **/
	private void setCountDownText(String secs, TextView tv) {
		// Only the seconds digits get the red colour and helvetica typeface. The trailing suffix
		// keeps the button's own style.
		SpannableStringBuilder span = new SpannableStringBuilder();
		SpannableString msp = new SpannableString(secs);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")), 0,
				secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(
				new CustomTypefaceSpan("helvetica", mContext),
				0, secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.append(msp);
		span.append("秒后重新获取");
		tv.setText(span);
	}

	/** 检查倒计时状态 **/
	private void checkCountdownState() {
		// A task still registered under TASK_TAG means a countdown started by an earlier instance
		// is still running. Its listener is replaced so the ticks update this instance's button
		// instead of the destroyed one.
		if (TaskEngine.getInstance().getTask(TASK_TAG) != null) {// 处于重新获取验证码时状态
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
					btn_resend.setText(new StringBuilder(df.format(secs)
							+ "秒后重新获取").toString());
					String secsStr = df.format(secs);
					setCountDownText(secsStr, btn_resend);
				}
			});
		}
	}

	/**
	 * Requests an SMS code for the user's mobile; a failed request returns null, shows a network
	 * error and ends the countdown.
	 */
	private class SecurityCodeTask extends CommandTask<String, Void, Response> {

		/**
		 * Any exception is printed and turned into null, which onPostExecute handles as a network
		 * failure.
		 */
		@Override
		public Response doInBackground(String... params) {
			try {
				return Business.getVerificationCode("修改密码", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Response result) {
			// A non-null result is cast to VCodeResponse, so Business.getVerificationCode is
			// expected to return that subtype.
			if (null != result) {
				String message = ((VCodeResponse) result).getMessage();
				ToastUtil.showTextToast(mContext, message);
			} else {
				ToastUtil.showTextToast(mContext, "网络访问异常");
				// Cancels the countdown and calls its timeout callback directly. This restores and
				// enables the resend button at once instead of after 60 seconds.
				TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
				cdTask.getListener().onCountDownTimeout();
			}
		}
	}

}
