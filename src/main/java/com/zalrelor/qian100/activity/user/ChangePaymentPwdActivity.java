/*
 * Lets a signed-in user change the payment password. onClick validates the old password, new
 * password, confirmation and SMS code, then passes a parameter map to UICore.eventTask with
 * CHANGE_PWD_THREAD, the same key execute switches on. execute calls Business.changePaymentPwd and
 * posts either the Response or an AppException to mHandler, which shows a toast and finishes on
 * success. The resend button starts a 60-second CountdownTask registered in TaskEngine under
 * TASK_TAG before the code request runs, and checkCountdownState reattaches to that task when the
 * screen is created again. An SMSReceiver registered in initView fills the code field and is
 * unregistered in onDestroy.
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
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.CustomTypefaceSpan;
import com.zalrelor.widget.Typefaces;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 功能：修改支付密码
 */
public class ChangePaymentPwdActivity extends ParentActivity {

	/**
	 * Key under which the countdown is registered in the shared TaskEngine. It is the class's
	 * simple name, so a countdown started by one instance is found again by checkCountdownState in
	 * a later instance.
	 */
	private static final String TASK_TAG = ChangePaymentPwdActivity.class.getSimpleName();
	/**
	 * 修改支付密码线程
	 */
    private static final int CHANGE_PWD_THREAD 		  			 =	5;		                        //修改
	private static final int CHANGE_PWD_THREAD_EXCEPTION		 =	6;		                        //修改异常
	
    private LayoutTopWithBackBtnView layout_top;
	private EditText et_new_pwd, et_confirm_pwd, et_code, et_old_pwd;
	private Button btn_confirm, btn_resend;
	private Context mContext;
	private String title = "修改支付密码";
	private SMSReceiver receiver = null;
	private CountdownTask cdTask;
	/**
	 * Pads seconds to two digits: 7 becomes "07", while 60 stays "60".
	 */
	private DecimalFormat df = new DecimalFormat("00");

	/**
	 * Built with no Looper argument during activity construction, so messages are handled on the
	 * main thread, where the toasts and finish are allowed. An AppException is not toasted
	 * directly: type 4 is re-posted as code 4 and every other type as code 1, so one failure
	 * passes through this method twice.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			case 4:
				ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
				break;
			case CHANGE_PWD_THREAD:
				dealResult((Response) msg.obj);
				break;
			case CHANGE_PWD_THREAD_EXCEPTION:
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				default:
					LogUtils.zhangx("Http Exception:" + e.getCode());
					mHandler.sendMessage(Message.obtain(mHandler, 1));

					break;
				case 4:
					LogUtils.zhangx("IO Exception");
					mHandler.sendMessage(Message.obtain(mHandler, 4));
					break;
				}
				break;
			}
		}

	};

	/**
	 * Reached only through code 5 with the Response from execute. On success it toasts and closes
	 * the screen; otherwise it shows the server's message and leaves the form filled for another
	 * try.
	 */
	private void dealResult(Response response) {

		if (response.isSuccess()) {
			ToastUtil.showTextToast(mContext, "密码修改成功");
			finish();
		} else {
			ToastUtil.showTextToast(mContext,response.getMsg());
		}

	}
	
	/**
	 * Receives the map built in onClick and reads back only its pwd, code, newPwd and
	 * newConfirmPwd entries for Business.changePaymentPwd. An AppException is posted as code 6 so
	 * mHandler can choose the toast by its type; any other exception goes straight to code 1.
	 */
	@Override
	public void execute(int mes, Object obj) {
		Map<String, String> params = null;
		String result = null;
		switch (mes) {

		case CHANGE_PWD_THREAD:

			params = (Map<String, String>) obj;
			try {
				result = new StringBuilder(String.valueOf(Provider.getInstance().getPassword())).toString();
				Response response = Business.changePaymentPwd(params.get("pwd"), params.get("code"),
						params.get("newPwd"), params.get("newConfirmPwd"));
				mHandler.sendMessage(Message.obtain(mHandler, CHANGE_PWD_THREAD, response));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, CHANGE_PWD_THREAD_EXCEPTION, e));
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(Message.obtain(mHandler, 1));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_changepaymentpwd);
		mContext = getApplicationContext();

		initView();
		
		// Must run after initView, because it reads and disables btn_resend.
		checkCountdownState();
	}

	@Override
	protected void onResume() {
        // Page tracking is paired with onPageEnd in onPause under the same title string.
        MobclickAgent.onPageStart(title); 
        super.onResume();
	}
	@Override
	protected void onPause() {
        MobclickAgent.onPageEnd(title);
        super.onPause();
	}
	@SuppressLint("WrongViewCast")
	private void initView() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		et_code = (EditText) findViewById(R.id.et_code);
		et_code.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
		// 短信验证码自动填入
		receiver = new SMSReceiver();
		// Listens for the system SMS-received broadcast until onDestroy. Any code the receiver
		// extracts overwrites whatever is already in et_code.
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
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

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the listener so a countdown still ticking in TaskEngine stops touching this
		// destroyed activity's button. The task is not cancelled here, which lets a new instance
		// pick it up.
		if(cdTask!=null){
			cdTask.setListener(null);
		}
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_resend:
			// The button is disabled and the countdown started before the request, so repeated
			// taps cannot queue several requests. The code goes to the mobile stored on the
			// current user, not to anything typed here.
			btn_resend.setEnabled(false);
			startCountDown();
			new SecurityCodeTask().execute(Provider.getInstance().getUser().getMobile());
			break;
		case R.id.btn_confirm:
			InputMethodTools.HideKeyboard(btn_confirm);

			String pwd = et_old_pwd.getText().toString().trim();
			String newPwd = et_new_pwd.getText().toString().trim();
			String confirmPwd = et_confirm_pwd.getText().toString().trim();
			String code = et_code.getText().toString().trim();

			// Checks run in order, and the first failing one shows its toast and leaves the
			// switch. The length rule uses the trimmed text: "12345" is rejected, while "123456"
			// through sixteen characters pass.
			if ("".equals(pwd)) {
				ToastUtil.showTextToast(mContext, "请填写原密码");
				break;
			}
			if (newPwd.trim().length() < 6 || newPwd.trim().length() > 16) {
				ToastUtil.showTextToast(mContext, "密码长度为：6-16 位");
				break;
			}

			if ("".equals(newPwd)) {
				ToastUtil.showTextToast(mContext, "请填写新密码");
				break;
			}

			if ("".equals(confirmPwd)) {
				ToastUtil.showTextToast(mContext, "请填写确认密码");
				break;
			}

			if (!newPwd.equals(confirmPwd)) {
				ToastUtil.showTextToast(mContext, "两次密码输入不一致");
				break;
			}

			if ("".equals(code)) {
				ToastUtil.showTextToast(mContext, "请输入验证码");
				break;
			}

			// execute looks these entries up by exactly these key names, so renaming one here
			// means renaming it there too.
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("memberId", Provider.getInstance().getUser().getUserId());
			params.put("pwd", pwd);
			params.put("code", code);
			params.put("newPwd", newPwd);
			params.put("newConfirmPwd", confirmPwd);
			UICore.eventTask(this, this, CHANGE_PWD_THREAD, "正在修改密码…",
					params);

			break;
		case R.id.btn_back:
			finish();
			break;
		}

	}
	
	/**
	 * Returns null on any exception, and onPostExecute then shows a network error and ends the
	 * countdown. A non-null result is cast to VCodeResponse.
	 */
	private class SecurityCodeTask extends CommandTask<String, Void, Response> {

		@Override
		public Response doInBackground(String... params) {
			try {
				// params[0] is the stored mobile passed from onClick; the first argument names the
				// purpose of the request.
				return Business.getVerificationCode("修改支付密码",params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null; 
		}

		@Override
		public void onPostExecute(Response result) {
			if (result != null) {
				String message = ((VCodeResponse) result).getMessage();
				ToastUtil.showTextToast(mContext, message);
			} else {
				ToastUtil.showTextToast(mContext, "网络访问异常");
				// Removes the scheduled countdown by its tag and calls the timeout callback
				// directly. The resend button therefore becomes usable again at once rather than
				// after the remaining seconds.
				TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
				cdTask.getListener().onCountDownTimeout();
			}
		}

	}

	/**
	 * Creates a new 60-second task and schedules it at once with a 1000 ms period. While it ticks,
	 * the listener greys the button; on timeout it restores the button's color, text and enabled
	 * state.
	 */
	private void startCountDown(){
		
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
				// This plain text is immediately replaced by the styled version that
				// setCountDownText builds.
				btn_resend.setText(df.format(secs)+"秒后重新获取");
				
				// 修改显示文字样式
				String secsStr = df.format(secs);
				setCountDownText(secsStr, btn_resend);
			}
		});
		TaskEngine.getInstance().schedule(cdTask, 0, 1000);
	}
	
	/**
	 * For secs "45" it produces "45秒后重新获取", with only the two digits carrying the highlight color
	 * and the helvetica typeface. SPAN_EXCLUSIVE_EXCLUSIVE keeps both spans from spreading onto
	 * the suffix appended after them.
	 */
	private void setCountDownText(String secs, TextView tv){
		SpannableStringBuilder span = new SpannableStringBuilder();
		SpannableString msp = new SpannableString(secs);  
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")),0,secs.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new CustomTypefaceSpan("helvetica", mContext), 0, secs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
        span.append(msp);
        span.append("秒后重新获取");
        
        tv.setText(span);
	} 
	
	/**
	 * Handles a countdown that outlived an earlier instance, for example when the screen is
	 * reopened 20 seconds after a resend tap. The button is disabled again, and a listener bound
	 * to this instance's btn_resend is attached so the remaining ticks and the timeout update the
	 * visible button.
	 */
	private void checkCountdownState(){
		if(TaskEngine.getInstance().getTask(TASK_TAG) != null){
			btn_resend.setEnabled(false);
			cdTask = (CountdownTask)TaskEngine.getInstance().getTask(TASK_TAG);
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
					btn_resend.setText(df.format(secs)+"秒后重新获取");
					
					// 修改显示文字样式
					String secsStr = df.format(secs);
					setCountDownText(secsStr, btn_resend);
				}
			});
		}
	}

}
