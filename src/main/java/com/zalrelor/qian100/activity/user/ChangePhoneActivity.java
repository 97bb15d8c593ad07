/*
 * Rebinds the user's phone number. The resend button validates the typed number and requests a
 * code for it, and only a reply with result 1 starts a 60-second countdown in TaskEngine. Confirm
 * passes the code and typed mobile through UICore.eventTask to execute, which calls
 * Business.changePhoneNum. On result 1 it stores the new mobile on the current user and retries
 * FundsHandler.updateFunds up to five times. execute posts the response, possibly null, to
 * mHandler, which toasts and closes on success, while an SMSReceiver fills the code field
 * meanwhile.
 */
package com.zalrelor.qian100.activity.user;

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
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.VCodeResponse;
import com.zalrelor.qian100.receiver.SMSReceiver;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.LogUtils;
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
 * 功能：更换手机
 */
public class ChangePhoneActivity extends ParentActivity {

    private LayoutTopWithBackBtnView layout_top;
    private ClearEditText et_phone;
    private EditText et_code;
    private Button btn_confirm,btn_resend;
    private Context mContext;
    private String title="更换手机";
    private SMSReceiver receiver = null;
	private Handler updateDBHandler = new Handler();

	/**
	 * Each screen uses its own simple name as the tag, so this countdown and the payment-password
	 * one are tracked separately in TaskEngine.
	 */
	private static final String TASK_TAG = ChangePhoneActivity.class.getSimpleName();
	
	private static final int BIND_PHONE_THREAD            		 =  1;		                    //改绑手机线程
	private DecimalFormat df = new DecimalFormat("00");
	private CountdownTask cdTask;
	
    /**
     * Branches on the posted response. A null response means changePhoneNum threw in execute.
     * Result 1 toasts the server message and closes the screen, result 0 toasts and stays, and any
     * other result shows nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                   case BIND_PHONE_THREAD:

                       Response response = (Response) msg.obj;
                       if (response == null) {
                           ToastUtil.showTextToast(mContext,"网络访问异常");
                       } else if (1 == response.getResult()) {
                           ToastUtil.showTextToast(mContext, response.getMsg());
                           finish();
                       } else if (response.getResult() == 0) {
                           ToastUtil.showTextToast(mContext, response.getMsg());
                       }
                       break;
            }
        }
    };
    
	@Override
	public void execute(int mes, Object obj) {
		Map<String, String> params = null;

		switch (mes) {
		case BIND_PHONE_THREAD:

			Response response = null;
			params = (Map<String, String>) obj;
			try {
				response = Business.changePhoneNum(params.get("code"),params.get("mobile"));
				// Local user state is changed only after the server confirms with result 1.
				if (response!=null && 1==response.getResult()) {
				    	Provider.getInstance().getUser().setMobile(params.get("mobile"));
					// i counts from 5 down to 1, so updateFunds is tried at most five times. The
					// loop stops at the first call that returns true, and the change is still
					// reported as done if all five return false.
					for(int i = 5; i!=0;i--){
					    	if(FundsHandler.getInstance().updateFunds())break;   //--->更新资金数据失败,则重新更新.
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This sits after both catch blocks, so the handler always gets a message; response
			// stays null when changePhoneNum threw.
			mHandler.sendMessage(Message.obtain(mHandler,BIND_PHONE_THREAD, response));
			break;

		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_changephone);
		mContext = getApplication();
		initView();
		// Must follow initView, since it uses btn_resend.
		checkCountdownState();
	}
	
	@Override
	protected void onResume() {
        MobclickAgent.onPageStart(title); //手动埋点页面开始
        super.onResume();
	}
	@Override
	protected void onPause() {
        MobclickAgent.onPageEnd(title);
        super.onPause();
	}
	
	private void initView(){
		et_code = (EditText)findViewById(R.id.et_code);
		btn_resend = (Button)findViewById(R.id.btn_resend);
		et_phone = (ClearEditText)findViewById(R.id.et_phone);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_resend.setOnClickListener(this);
		  layout_top = (LayoutTopWithBackBtnView)findViewById(R.id.layout_top);
		  layout_top.setTitleText(title);
        // Registered for the system SMS broadcast and unregistered in onDestroy; a received code
        // replaces the contents of et_code.
        receiver = new SMSReceiver();
 		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
 		registerReceiver(receiver, intentFilter);
 		receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener() {

	 			@Override
	 			public void receiveVerifyCode(String verifyCode) {
	 				et_code.setText(verifyCode);
	 			}
	 		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a surviving countdown from updating this destroyed activity's button while leaving
		// the task registered for checkCountdownState.
		if(cdTask != null){
			cdTask.setListener(null);
		}
		unregisterReceiver(receiver); 
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_resend:
			// The number must be non-empty and pass Utils.isMobileNO before anything is sent.
			// Unlike the payment-password screen, the countdown is not started here but in
			// onPostExecute, once the server accepts.
			String phone = et_phone.getText().toString().trim();
            if("".equals(phone)){
                ToastUtil.showTextToast(mContext,"手机号码不能为空");
                break;
            }else if(!Utils.getInstance().isMobileNO(phone)){
                ToastUtil.showTextToast(mContext,"无效手机号码");
                break;
            }
			btn_resend.setEnabled(false);
			// The loading dialog opened here is closed by destroyDialog at the start of
			// onPostExecute.
			loading("验证码发送中...");
			new SecurityCodeTask().execute(phone);
			break;
		case R.id.btn_confirm:
			try {
				// Only the code is required; the mobile is read again from the field at confirm
				// time.
				String code=et_code.getText().toString().trim();
				String mobile=et_phone.getText().toString().trim();
				if("".equals(code)){
					ToastUtil.showTextToast(mContext, "请填写验证码");
					break;
				}
				// execute reads these entries back by the keys "code" and "mobile".
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("code", code);
				params.put("mobile", mobile);
				UICore.eventTask(this, this, BIND_PHONE_THREAD, "正在改绑手机…",
						params);
			} catch (Exception e) {

			}
			break;
		case R.id.btn_back:
			finish();
			break;
		}
		
	}
	
	private class SecurityCodeTask extends CommandTask<String, Void, Response> {

		@Override
		public Response doInBackground(String... params) {
			try {
				// params[0] is the validated number typed on this screen.
				return Business.getVerificationCode("发送新手机验证码", params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Response result) {
			// The dialog closes whatever the outcome. On null, the button is re-enabled with no
			// toast and no countdown.
			destroyDialog();
			if(result == null){
				btn_resend.setEnabled(true);
				return;
			}else{
			   String map=((VCodeResponse) result).getMessage();
				ToastUtil.showTextToast(mContext, map);
				
				// 发送成功后才开始倒计时，否则允许重新获取
				if(1==result.getResult()){
					startCountDown();
				}else{
					btn_resend.setEnabled(true);
				}
			}
		}

	}
	
	/**
	 * Creates a new 60-second task and schedules it at once with a 1000 ms period. Ticks grey the
	 * button, and the timeout restores its color, text and enabled state.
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
				LogUtils.drayge("secs: --"+secs);
				btn_resend.setTextColor(getResources().getColor(R.color.common_hint_gray));
				btn_resend.setText(df.format(secs)+"秒后重新获取");
				
				// 修改显示文字样式
				String secsStr = df.format(secs);
				setCountDownText(secsStr, btn_resend);
			}
		});
		TaskEngine.getInstance().schedule(cdTask, 0, 1000);
	}
	
	/**
	 * For secs "09" it produces "09秒后重新获取", where only "09" carries the highlight color and the
	 * helvetica typeface. The exclusive flags keep both spans off the appended suffix.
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
	 * If a countdown under TASK_TAG is still registered, for example after reopening the screen
	 * mid-countdown, the button is disabled again. A listener bound to this instance is then
	 * attached so the remaining ticks reach the visible button.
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
