/*
 * Shows the signed-in user's mobile number masked, sends a verification code to it and fills the
 * code field from an incoming SMS, then checks the entered code against the old number. On success
 * it opens ChangePhoneActivity. The resend countdown is a CountdownTask kept in TaskEngine under
 * TASK_TAG, so it can outlive this activity; checkCountdownState re-attaches a listener when a new
 * instance finds it still running. Verification results come back through execute, which posts a
 * message to mHandler, and dispatchMsg handles that message.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.CustomTypefaceSpan;
import com.zalrelor.widget.Typefaces;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.json.JSONException;

public class BindPhoneActivity extends ParentActivity implements View.OnClickListener {
	
	
	/**
	 * Key under which the countdown is scheduled, looked up, and cancelled in TaskEngine.
	 */
	private static final String TASK_TAG = BindPhoneActivity.class.getSimpleName();


	private TextView tv_phone;

	private Button btn_change_phone;

	private LayoutTopWithBackBtnView layout_top;

	private EditText et_code;

	private Button btn_resend;

	/**
	 * Set in onResume from the current user, so it is filled before any click can send a code or
	 * verify.
	 */
	private String phone;
	
	
	private CountdownTask cdTask;
	
	private String title = "更换手机绑定";
	
	

	/**
	 * Registered in initView and unregistered in onDestroy; those two calls must stay paired.
	 */
	private SMSReceiver receiver = null;
	

	/**
	 * Pads seconds to two digits, for example 5 becomes "05" and 60 stays "60".
	 */
	private DecimalFormat df = new DecimalFormat("00");

	/**
	 * Created in a field initializer, so it is bound to the main looper; the weak reference lets
	 * the activity be collected while messages are still queued.
	 */
	private WeakHandler mHandler = new WeakHandler(this);
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bindphone);
		initView();
		checkCountdownState();
	}
	
	
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(title);
		super.onPause();
	}



	private void initView() {
		this.tv_phone = (TextView) findViewById(R.id.tv_phone);
		this.btn_change_phone = (Button) findViewById(R.id.btn_change_phone);
		this.btn_change_phone.setOnClickListener(this);
		this.layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		this.layout_top.setTitleText(title);
		this.et_code = (EditText) findViewById(R.id.et_code);

		this.btn_resend = (Button) findViewById(R.id.btn_resend);
		this.btn_resend.setOnClickListener(this);
		

		// Fills et_code as soon as the SMS listener extracts a code, so the user need not type it.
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
		case R.id.btn_resend:
			// Disabled before the request so repeated taps cannot send twice; the countdown
			// timeout or a failed request enables it again.
			this.btn_resend.setEnabled(false);
			new SecurityCodeTask().execute(phone);
			startCountDown();
			break;
		case R.id.btn_change_phone:
			//调用接口，验证原手机号
			String code = et_code.getText().toString().trim();
			if(!TextUtils.isEmpty(code)){
				// The emptiness check here only gates the call; execute reads and trims the field
				// again when it runs.
				UICore.eventTask(this, this, VERIFY_OLD_PHONE, "验证中...", null);
			}else{
				ToastUtil.showTextToast(mContext, "请填写验证码");
			}
			break;
		}
	}

	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		Response response = null;
		switch (mes) {
		case VERIFY_OLD_PHONE:
			try {
				response = Business.verifyOldPhone(et_code.getText().toString()
						.trim(), phone);
			} catch (AppException e) {
				LogUtils.e("drayge", e);
			}
			if (response == null) {
				mHandler.sendMessage(Message.obtain(mHandler, VERIFY_FAILED, response));
				break;
			}
			if (response.getResult() == 1) {
				mHandler.sendMessage(Message.obtain(mHandler, VERIFY_SUCEEDED, response));
			} else {
				mHandler.sendMessage(Message.obtain(mHandler, VERIFY_FAILED, response));
			}
			break;
		}
	}

	private static final int VERIFY_OLD_PHONE = 1;
	
	private static final int VERIFY_SUCEEDED=0x100;
	private static final int VERIFY_FAILED=0x101;
	
	/**
	 * 重发验证码
	 */
	private class SecurityCodeTask extends
			CommandTask<String, Void, Response> {

		@Override
		public Response doInBackground(String... params) {
			try {
				return Business.getVerificationCode("更换手机绑定原验证码", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Response result) {
			// A failed request stops the countdown: it detaches the listener and cancels the
			// scheduled task, so the timer can no longer change the button it has just restored.
			if (result == null) {
				ToastUtil.showTextToast(mContext, "网络访问异常");
				if (cdTask != null) {
					cdTask.setListener(null);
				}
				TaskEngine.getInstance().cancelScheduledTask(TASK_TAG);
				btn_resend.setTextColor(Color.parseColor("#0099cc"));
				btn_resend.setText("重新获取");
				btn_resend.setEnabled(true);
				return;
			}
			if (result != null) {
				if (1 == result.getResult()) {
					// Assumes getVerificationCode returns a VCodeResponse on success; failures
					// show nothing.
					String message = ((VCodeResponse) result).getMessage();
					ToastUtil.showTextToast(mContext, message);
				}
			}
		}
	}

	
	/**
	 * 启动计时器
	 */
	private void startCountDown() {
		// Started with 60 and ticked every 1000 ms with no initial delay; each tick and the
		// timeout update btn_resend through this listener.
		this.cdTask = new CountdownTask(60, TASK_TAG);
		this.cdTask.setListener(new CountdownTask.OnCountDownListener() {

			@Override
			public void onCountDownTimeout() {
				btn_resend.setTextColor(Color.parseColor("#0099cc"));
				btn_resend.setText("重新获取");
				btn_resend.setEnabled(true);
			}

			@Override
			public void onCountDownIntervalReach(long secs) {
				LogUtils.drayge("secs: --" + secs);
				btn_resend.setTextColor(getResources().getColor(
						R.color.common_hint_gray));
				// This plain text is replaced on the next line by setCountDownText, which uses the
				// same wording with the seconds highlighted.
				btn_resend.setText(df.format(secs) + "秒后重新获取");
				// 处理剩余时间显示
				String secsStr = df.format(secs);
				setCountDownText(secsStr, btn_resend);
			}
		});
		TaskEngine.getInstance().schedule(this.cdTask, 0, 1000);
	}

	
	/**
	 * 高亮显示倒计时秒数
	 * @param tvStatus 
	 */
	private void setCountDownText(String secsStr,TextView tvStatus) {
		SpannableStringBuilder span = new SpannableStringBuilder();
		
		SpannableString msp = new SpannableString(secsStr);
		// 秒前的信息的样式
		msp.setSpan(
				new ForegroundColorSpan(Color.parseColor("#b51d23")),
				0, secsStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		CustomTypefaceSpan  helvetica=new CustomTypefaceSpan ("helvetica", mContext);
		msp.setSpan(helvetica, 0, secsStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.append(msp);
		span.append("秒后重新获取");
		tvStatus.setText(span);
	}
	
	
	/**
	 * Called from onCreate, after initView has created btn_resend. If a countdown from an earlier
	 * instance is still scheduled, it keeps the button disabled and re-attaches listeners that
	 * match those in startCountDown.
	 */
	private void checkCountdownState() {
		if (TaskEngine.getInstance().getTask(TASK_TAG) != null) {
			btn_resend.setEnabled(false);
			this.cdTask = (CountdownTask) TaskEngine.getInstance().getTask(
					TASK_TAG);
			this.cdTask.setListener(new CountdownTask.OnCountDownListener() {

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
					// 处理剩余时间显示
					String secsStr = df.format(secs);
					setCountDownText(secsStr, btn_resend);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(title);
		super.onResume();

		// 得到手机号
		phone = Provider.getInstance().getUser().getMobile();
		// Shows the first three digits, four asterisks, then everything from index 7 on; for
		// example 13812345678 becomes 138****5678. Shorter numbers leave the text unchanged.
		if (phone != null && phone.length() >= 8) {
			tv_phone.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
			// 隐藏第4到第7位
			tv_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
		}
	}

	/**
	 * 弱引用 避免handler泄露
	 */
	private static class WeakHandler extends Handler {
		private final WeakReference<BindPhoneActivity> mActivity;

		public WeakHandler(BindPhoneActivity activity) {
			mActivity = new WeakReference<BindPhoneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has been collected are dropped.
			if (mActivity.get() != null) {
				mActivity.get().dispatchMsg(msg);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.cdTask != null) {
			// Detaching stops the countdown, which may still be running in TaskEngine, from
			// updating views of this destroyed instance.
			this.cdTask.setListener(null);
		}
		unregisterReceiver(receiver);
	}
	/**
	 * 消息分发
	 * @param msg
	 */
	private void dispatchMsg(Message msg) {
		Response response = (Response) msg.obj;
		switch (msg.what) {
		case VERIFY_SUCEEDED:
			Intent intent = new Intent(mContext, ChangePhoneActivity.class);
			startActivity(intent);
			// Finishing removes this screen, so going back from the next screen does not return
			// here.
			finish();
			break;
		case VERIFY_FAILED:
			
			if(response==null){
				ToastUtil.showTextToast(mContext, "网络访问异常");
				return;
			}
			ToastUtil.showTextToast(mContext, response.getMsg());
			break;
		default:
			break;
		}
	}
}
