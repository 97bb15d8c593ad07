/*
 * Collects a numeric payment password in a grid input and walks the user through either setting it
 * or changing it, using the `type` field as the current step. Setting asks for the password twice
 * and then submits it through `UICore.eventTask`, which calls back into `execute` with `SET_PWD`.
 * Changing first checks the old password (`CHECK_OLD_PWD`), then asks for the new one twice, then
 * shows a confirm button whose click sends `CHANGE_PWD`. `execute` reports outcomes by posting
 * messages to `mHandler`, which hands them to `dispatchMsg`. After a successful save, `dealResult`
 * refreshes funds on a separate `HandlerThread` and then closes the screen.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.gridPasswordView.GridPasswordView;
import com.zalrelor.widget.gridPasswordView.PasswordType;

import java.lang.ref.WeakReference;

public class SetPaymentPwdActivity extends ParentActivity 
	implements GridPasswordView.OnPasswordChangedListener {

	private GridPasswordView gpv_password;
	private LayoutTopWithBackBtnView layout_top;
	private TextView tv_tips;
	private Button btn_confirm;
	/**
	 * Current step of the flow. It starts from the intent extra and is moved on by `onMaxLength`
	 * and by the `VERIFY_SUCEEDED` message.
	 */
	private Type type;
	/**
	 * `inputString` is the latest complete entry. `payPwd` is the first new-password entry waiting
	 * for confirmation. `oldPwd` is set only once the verify call returns without throwing.
	 */
	private String inputString,payPwd,oldPwd;
	/**
	 * Because the handler holds the activity only weakly, messages that arrive after the activity
	 * has been collected are dropped.
	 */
	private WeakHandler mHandler = new WeakHandler(this);
	
	/**
	 * Codes 1–3 are task codes that go through `UICore.eventTask` into `execute`. Codes 4–7 are
	 * posted to `mHandler` and handled in `dispatchMsg`.
	 */
	private static final int SET_PWD = 1;
	private static final int CHECK_OLD_PWD = 2;
	private static final int CHANGE_PWD = 3;
	private static final int VERIFY_SUCEEDED = 4;
	private static final int VERIFY_FAILED = 5;
	private static final int SET_PWD_RESULT = 6;
	private static final int SET_PAYMENT_PWD_EXCEPTION = 7;
	
	/**
	 * Setting moves from SET to SET_CONFIRM. Changing moves from MODIFY to MODIFY_SEC_STEP to
	 * MODIFY_CONFIRM.
	 */
	public enum Type{
		SET,
		MODIFY,
		MODIFY_SEC_STEP,
		SET_CONFIRM,
		MODIFY_CONFIRM;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setpaymentpwd);
		initView();
		showInputMethod();
		Intent intent=getIntent();
		// The extras must hold a Type under "type", because `onResume` switches on this field and
		// a Java switch on a null enum throws.
		type=(Type) intent.getExtras().get("type");
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		
		gpv_password = (GridPasswordView) findViewById(R.id.gpv_password);
		gpv_password.setOnPasswordChangedListener(this);
		layout_top=(LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		gpv_password.setPasswordType(PasswordType.NUMBER);
		tv_tips=(TextView) findViewById(R.id.tv_tips);
		btn_confirm=(Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the two starting steps set the title. The tip text for SET comes from the layout.
		switch (type) {
		case SET:
			layout_top.setTitleText("设置支付密码");
			break;
		case MODIFY:
			layout_top.setTitleText("修改支付密码");
			tv_tips.setText("请输入旧密码以检验身份");
			break;
		default:
			break;
		}
	}
	@Override
	public void execute(int what, Object data) {
		super.execute(what, data);
		
		Response response=null;
		String pwd="";
		try {
			 // If the Provider lookup throws, `pwd` stays empty and the request is still sent.
			 pwd=Provider.getInstance().getPassword()+"";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		switch (what) {
		case SET_PWD:
			try {
				response=Business.addPayPwd(pwd, inputString, inputString);
				mHandler.sendMessage(Message.obtain(mHandler,SET_PWD_RESULT,response));
			} catch (AppException e) {
				e.printStackTrace();
				mHandler.sendMessage(Message.obtain(mHandler, SET_PAYMENT_PWD_EXCEPTION,e));
			}
			break;
		case CHECK_OLD_PWD:
			try {
				// `oldPwd` is recorded only when the call returns, so a thrown exception leaves it
				// unchanged and `response` null.
				response=Business.verifyOldPaymentPwd(inputString);
				oldPwd=inputString;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// A null response means the call threw. It is posted as a failure with no payload, and
			// `dispatchMsg` shows the network-error toast for it.
			if(response==null){
				mHandler.sendMessage(Message.obtain(mHandler,VERIFY_FAILED,response));
			}else if(response.getResult()==1){
				mHandler.sendMessage(Message.obtain(mHandler,VERIFY_SUCEEDED,response));
			}else{
				mHandler.sendMessage(Message.obtain(mHandler,VERIFY_FAILED,response));
			}
			
			break;
		case CHANGE_PWD:
			try {
				response=Business.modifyPayPwd(pwd,oldPwd,inputString);
				mHandler.sendMessage(Message.obtain(mHandler,SET_PWD_RESULT,response));
			} catch (AppException e) {
				e.printStackTrace();
				mHandler.sendMessage(Message.obtain(mHandler, SET_PAYMENT_PWD_EXCEPTION,e));
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onChanged(String psw) {
		// Any edit that leaves fewer than 6 characters hides the confirm button, so after
		// MODIFY_CONFIRM the entry has to be completed again before submitting.
		if(psw.length()<6){
			btn_confirm.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onMaxLength(String psw) {
		inputString=psw;
		LogUtils.drayge("inputString length: "+inputString.length());
		switch (type) {
		case SET:
			payPwd=psw;
			tv_tips.setText("请再次填写以确认");
			type=Type.SET_CONFIRM;
			gpv_password.clearPassword();
			showInputMethod();
			break;
		case MODIFY:
			UICore.eventTask(this, this, CHECK_OLD_PWD, "正在检测中...", null);
			break;
		case MODIFY_SEC_STEP:
			// A new password equal to the old one keeps the MODIFY_SEC_STEP step and clears the
			// grid for another try.
			if(oldPwd.equals(psw)){
				ToastUtil.showTextToast(mContext,"请输入与原密码不同的新密码");
				type=Type.MODIFY_SEC_STEP;
				tv_tips.setText("请输入新密码");
				gpv_password.clearPassword();
				showInputMethod();
			}else{
				payPwd=psw;
				type=Type.MODIFY_CONFIRM;
				tv_tips.setText("请再次填写以确认");
				gpv_password.clearPassword();
				showInputMethod();
			}
			
			break;
		case SET_CONFIRM:
			// A mismatch starts the setting flow over. For example, 123456 followed by 123457
			// shows the toast and puts `type` back to SET.
			if(!payPwd.equals(inputString)){
				ToastUtil.showTextToast(mContext,"两次输入密码不一致");
				type=Type.SET;
				tv_tips.setText("请输入新密码");
				gpv_password.clearPassword();
				showInputMethod();
			}else{
				UICore.eventTask(this, this, SET_PWD, "提交中...", null);
			}
			break;
		case MODIFY_CONFIRM:
			if(!payPwd.equals(inputString)){
				ToastUtil.showTextToast(mContext,"两次输入密码不一致");
				type=Type.MODIFY_SEC_STEP;
				tv_tips.setText("请输入新密码");
				gpv_password.clearPassword();
				showInputMethod();
			}else{
				// A matching confirmation only reveals the button. The change request is sent from
				// `onClick`.
				btn_confirm.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			UICore.eventTask(this, this, CHANGE_PWD, "修改中...", null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 弹软键盘
	 */
	private void showInputMethod(){
		// Focus is forced 300 ms later on a handler bound to the calling thread's looper, so the
		// soft keyboard comes up after the grid is cleared.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				gpv_password.forceInputViewGetFocus();
			}
		}, 300);
	}
	
	private static class WeakHandler extends Handler{
		
		private final WeakReference<SetPaymentPwdActivity> mActivity;
		
		public WeakHandler(SetPaymentPwdActivity activity){
			mActivity=new WeakReference<SetPaymentPwdActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			if(mActivity.get()!=null){
				mActivity.get().dispatchMsg(msg);
			}
			
		}
	}
	
	private void dispatchMsg(Message msg){
		Response response=null;
		switch (msg.what) {
		case VERIFY_SUCEEDED:	//输入旧密码验证通过
			type=Type.MODIFY_SEC_STEP;
			tv_tips.setText("请输入新密码");
			gpv_password.clearPassword();
			showInputMethod();
			break;
		case VERIFY_FAILED://输入旧密码验证失败
			 response=(Response) msg.obj;
			gpv_password.clearPassword();
			if(response==null){
				ToastUtil.showTextToast(mContext,"网络访问异常");
				showInputMethod();
			}else{
				ToastUtil.showTextToast(mContext,response.getMsg());
				showInputMethod();
			}
			break;
			
		// Set and change requests share this result path.
		case SET_PWD_RESULT:	//设置支付密码结果返回
			response=(Response) msg.obj;
			dealResult(response);
			break;
		case SET_PAYMENT_PWD_EXCEPTION:
			ToastUtil.showTextToast(mContext, "网络访问异常");
			break;
		default:
			break;
		}
	}
	private void dealResult(final Response response){
		// On success the funds refresh runs on a new `HandlerThread`. Only when `updateFunds`
		// returns true does the screen finish and show the server message through `mHandler`. The
		// looper is quit either way, so the thread ends.
		if(response.isSuccess()){
			Runnable userUpdateThread = new Runnable() {
				@Override
				public void run() {
					if (FundsHandler.getInstance().updateFunds()) {
						finish();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showTextToast(mContext, response.getMsg());
							}
						});
						updateDBHandler.removeCallbacks(this);
					}
					// This runnable runs on the `HandlerThread`, so `myLooper` here is that
					// thread's looper and not the main one.
					Looper.myLooper().quit();
				}
			};
			HandlerThread mHandlerThread=new HandlerThread("updatePaymentPwd");
			mHandlerThread.start();
			updateDBHandler=new Handler(mHandlerThread.getLooper());
			updateDBHandler.post(userUpdateThread);
		}else{
			ToastUtil.showTextToast(mContext, response.getMsg());
			gpv_password.clearPassword();
			showInputMethod();
		}
	}
	/**
	 * Starts bound to the creating thread's looper. `dealResult` replaces it with a handler on the
	 * worker thread.
	 */
	private Handler updateDBHandler=new Handler();
}
