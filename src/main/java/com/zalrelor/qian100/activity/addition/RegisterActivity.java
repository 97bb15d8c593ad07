/*
 * Drives a phone-number sign-up screen: the user asks for an SMS code, fills in a password, an
 * optional referrer and the code, and submits. doReg hands the form to UICore.eventTask, which
 * leads to execute. execute registers, then logs in, and reports each outcome as a message to
 * mHandler; dispatchMsg handles these on the main thread. A successful login is saved to the local
 * user database and shared preferences, then a broadcast this screen itself listens for opens
 * MainActivity. The resend countdown is kept in the TaskEngine singleton under TASK_TAG, so it can
 * outlive this activity.
 */
package com.zalrelor.qian100.activity.addition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.constant.ShareKey;
import com.zalrelor.qian100.database.dao.UserInfoDao;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.model.RegInfoModel;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.LoginResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.VCodeResponse;
import com.zalrelor.qian100.net.response.entity.Meminfo;
import com.zalrelor.qian100.receiver.SMSReceiver;
import com.zalrelor.qian100.util.BitmapUtil;
import com.zalrelor.qian100.util.CountdownTask;
import com.zalrelor.qian100.util.CryptoUtils;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.TaskEngine;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.qian100.widget.WarnDialog;
import com.zalrelor.widget.CustomTypefaceSpan;
import com.zalrelor.widget.Typefaces;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends ParentActivity {
	/**
	 * Key for the countdown task in TaskEngine; it is the class's simple name, so every instance
	 * of this screen shares the same running countdown.
	 */
	private static final String TASK_TAG = RegisterActivity.class.getSimpleName();
	private LayoutTopWithBackBtnView layout_top;
	private ClearEditText et_pwd;
	private ClearEditText et_phone_number, et_confirm_pwd;
	private EditText et_code;
	private TextView tv_phone;
	private LinearLayout ll_recomment_num;
	private EditText et_recomment_num;
	private CheckBox cb_recomment_user, cb_recomment_agent;
	private CheckBox cb_protocol;
	private TextView tv_protocol;
	private Button btn_register, btn_resend;
	private CountdownTask cdTask;
	/**
	 * Never assigned here, so doReg always sends the default 0; regTypeId is likewise always sent
	 * as 2.
	 */
	private int refType;
	private int regTypeId = 2;
	/**
	 * Set from the phone field both when a code is requested and by formValidation, so doReg
	 * always sends the number that was last validated.
	 */
	private String register_phone; // 注册的手机号码
	/**
	 * Pads countdown seconds to two digits, e.g. 5 becomes "05".
	 */
	private DecimalFormat df = new DecimalFormat("00");

	/**
	 * Must be initialised with init(1) in initView before dispatchMsg uses it to encrypt the
	 * stored password.
	 */
	private CryptoUtils utils = new CryptoUtils();
	private SMSReceiver receiver = null;

	/**
	 * what-codes: REGISTER_THREAD selects the work in execute; the other two are results sent to
	 * mHandler.
	 */
	private static final int REGISTER_THREAD = 0x002;
	private static final int REGISTER_FAILED = 0x003;
	private static final int REGISTER_SUCCESS_LOGIN = 0x004;
	/**
	 * Created while the activity is being constructed, so the Handler binds to the main looper and
	 * dispatchMsg runs on the UI thread.
	 */
	private WeakHandler mHandler = new WeakHandler(this);

	private Handler updateHandler;

	/**
	 * Holds the activity only weakly, so messages still queued do not keep a finished screen in
	 * memory; once the activity is collected they are dropped.
	 */
	private static class WeakHandler extends Handler {
		private final WeakReference<RegisterActivity> mActivity;

		public WeakHandler(RegisterActivity registerAgain) {
			mActivity = new WeakReference<RegisterActivity>(registerAgain);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity.get() != null) {
				mActivity.get().dispatchMsg(msg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_register);
		initView();
		initListener();
	}

	private void initView() {
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("注册");

		et_phone_number = (ClearEditText) findViewById(R.id.et_phone_number);
		et_code = (EditText) findViewById(R.id.et_code);
		et_code.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));

		btn_resend = (Button) findViewById(R.id.btn_resend);
		// Fills the code field automatically when an incoming SMS yields a verification code; it
		// is unregistered in onDestroy.
		receiver = new SMSReceiver();
		IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, intentFilter);

		receiver.setSMSVerifyCodeListener(new SMSReceiver.SMSVerifyCodeListener() {
			
			@Override
			public void receiveVerifyCode(String verifyCode) {
				et_code.setText(verifyCode);
			}
		});

		utils.init(1);
		displayKeyword(et_code);

		// Listens for the broadcast that dispatchMsg sends after a successful auto-login; the
		// matching unregister is in onDestroy.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.zalrelor.qian100.register.autologin");
		registerReceiver(autoLoginReciver, iFilter);

		et_pwd = (ClearEditText) findViewById(R.id.et_pwd);
		et_confirm_pwd = (ClearEditText) findViewById(R.id.et_confirm_pwd);
		ll_recomment_num = (LinearLayout) findViewById(R.id.ll_recomment_num);
		cb_recomment_user = (CheckBox) findViewById(R.id.cb_recomment_user);
		cb_recomment_agent = (CheckBox) findViewById(R.id.cb_recomment_agent);
		et_recomment_num = (EditText) findViewById(R.id.et_recomment_num);
		cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		btn_register = (Button) findViewById(R.id.btn_register);
	}

	/**
	 * Focuses the field at once, but waits 500 ms on a one-shot Timer before showing the keyboard;
	 * the timer cancels itself after that single run.
	 */
	private void displayKeyword(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 500);
	}

	private void initListener() {
		btn_register.setOnClickListener(this);
		btn_resend.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
		cb_recomment_user.setOnClickListener(this);
		cb_recomment_agent.setOnClickListener(this);
	}

	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		Response response = null;
		LoginResponse loginResponse = null;
		switch (mes) {
		case REGISTER_THREAD:
			RegInfoModel userInfo = (RegInfoModel) obj;
			try {
				response = Business.register(userInfo);
			} catch (Exception e) {
				response = null;
			}
			// A thrown exception is treated like an empty reply, so dispatchMsg shows the generic
			// network error instead of a server message.
			if (response == null) {
				mHandler.sendMessage(Message.obtain(mHandler, REGISTER_FAILED, response));
			} else {
				if (1 == response.getResult()) {
					// 注册成功后自动登录，最多尝试3次
					int times = 3;
					while (times != 0) {
						try {
							loginResponse = Business.userLogin(userInfo.getMobile(), userInfo.getPwd());
							if (loginResponse == null) {
								// 返回值为空时重新调用登录，若超过3次，吐丝提示
								times--;
								continue;
							}
							if (loginResponse.getResult() == 0) {
								// status为0时重新调用登录，若超过三次，吐丝提示
								times--;
								continue;
							}
							if (1 == loginResponse.getResult()) {
								mHandler.sendMessage(Message.obtain(mHandler, REGISTER_SUCCESS_LOGIN, loginResponse));
								break;
							}
						} catch (Exception e) {
							times--;
							continue;
						}
						times--;
					}
					if (times == 0) {
						mHandler.sendMessage(Message.obtain(mHandler, REGISTER_FAILED, loginResponse));
					}
				} else {
					mHandler.sendMessage(Message.obtain(mHandler, REGISTER_FAILED, response));
				}
			}
			break;
		default:
			break;
		}
	}

	/** 验证码倒计时前的状态检测 */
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
				public void onCountDownIntervalReach(long t) {
					// The plain text set here is replaced right away by setCountDownText, which
					// colours only the digits.
					btn_resend.setTextColor(getResources().getColor(R.color.common_hint_gray));
					btn_resend.setText(df.format(t) + "秒后重新获取");
					String secsStr = df.format(t);
					setCountDownText(secsStr, btn_resend);

				}
			});
		} else {
			new SecurityCodeTask().execute(register_phone);
		}
	}

	/**
	 * 设置倒计时TextView的字体颜色
	 * 
	 * @param t
	 *            字符串
	 * @param textView
	 *            textview
	 */
	private void setCountDownText(String t, TextView textView) {
		SpannableStringBuilder span = new SpannableStringBuilder();
		SpannableString msp = new SpannableString(t);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#b51d23")), 0, t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new CustomTypefaceSpan("helvetica", mContext),0,t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.append(msp);
		span.append("秒后重新获取");
		textView.setText(span);
	}

	/** 获取验证码的倒计时 */
	private void startCountDown() {
		cdTask = new CountdownTask(60, TASK_TAG);
		cdTask.setListener(new CountdownTask.OnCountDownListener() {

			@Override
			public void onCountDownTimeout() {
				btn_resend.setTextColor(Color.parseColor("#0099cc"));
				btn_resend.setText("重新获取");
				btn_resend.setEnabled(true);
			}

			@Override
			public void onCountDownIntervalReach(long t) {
				btn_resend.setTextColor(getResources().getColor(R.color.common_hint_gray));
				btn_resend.setText(df.format(t) + "秒后重新获取");
				String secsStr = df.format(t);
				setCountDownText(secsStr, btn_resend);

			}
		});
		TaskEngine.getInstance().schedule(cdTask, 0, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resend:
			// The button stays disabled until SecurityCodeTask re-enables it after a failure, or
			// until the countdown times out.
			register_phone = et_phone_number.getText().toString().trim();
			btn_resend.setEnabled(true);
			if (Utils.getInstance().isMobileNO(register_phone)) {
				btn_resend.setEnabled(false);
				checkCountdownState();
			} else {
				alert("请输入注册手机号", null);
				btn_resend.setEnabled(true);
			}
			break;
		case R.id.cb_recomment_user:
			// The two referrer checkboxes are mutually exclusive and share one input field; only
			// the hint changes between a referrer phone number and an operator number.
			cb_recomment_agent.setChecked(false);
			if (cb_recomment_user.isChecked()) {
				ll_recomment_num.setVisibility(View.VISIBLE);
				et_recomment_num.setVisibility(View.VISIBLE);
				et_recomment_num.setHint("请输入推荐人手机号");
			} else {
				et_recomment_num.setVisibility(View.GONE);
				ll_recomment_num.setVisibility(View.GONE);
			}
			break;
		case R.id.cb_recomment_agent:
			cb_recomment_user.setChecked(false);
			if (cb_recomment_agent.isChecked()) {
				ll_recomment_num.setVisibility(View.VISIBLE);
				et_recomment_num.setVisibility(View.VISIBLE);
				et_recomment_num.setHint("请输入运营商编号");
			} else {
				et_recomment_num.setVisibility(View.GONE);
				ll_recomment_num.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_register:
			// Checks run in order: form fields first, then the agreement checkbox, and only then
			// is the request sent.
			String tips = formValidation();
			if (!TextUtils.isEmpty(tips)) {
				alert(tips, null);
				return;
			}
			
			if(!cb_protocol.isChecked()){
				ToastUtil.showTextToast(mContext, "请阅读并同意《钱一百用户协议》");
				return;
			}
			doReg();
			break;
		case R.id.tv_protocol:
			Intent intentPro = new Intent(mContext,
					ClauseActivity.class);
			intentPro.putExtra(
					"WEBVIEW_TITLE",
					"用户协议");
			intentPro.putExtra(
					"WEBVIEW_CODE",
					4);
			startActivity(intentPro);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the message in a WarnDialog; when the dialog is clicked, et (if not null) gets focus
	 * and the keyboard.
	 */
	private void alert(String tips, final EditText et) {
		WarnDialog dialog = new WarnDialog(this, R.style.common_dialog);
		dialog.show();
		TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
		tv_message.setText(tips);
		dialog.setOnClickListener(new WarnDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et != null) {
					displayKeyword(et);
				}
			}
		});
	}

	/**
	 * 发起注册
	 */
	private void doReg() {
		RegInfoModel regInfoModel = new RegInfoModel();
		// Both escaped and raw passwords are stored; the raw one is what execute uses for the
		// follow-up login.
		regInfoModel.setEnPwd(Utils.getInstance().escapePwd(et_pwd.getText().toString()));
		regInfoModel.setEnConfirmPwd(Utils.getInstance().escapePwd(et_confirm_pwd.getText().toString()));
		regInfoModel.setMobile(register_phone);
		regInfoModel.setRefType(refType);
		regInfoModel.setPwd(et_pwd.getText().toString());
		regInfoModel.setRegTypeId(regTypeId);
		regInfoModel.setCode(et_code.getText().toString());
		regInfoModel.setReferrer(et_recomment_num.getText().toString());

		UICore.eventTask(this, this, REGISTER_THREAD, "注册中…", regInfoModel);
	}

	/**
	 * Returns the first failing rule's message, or null when all pass. It also refreshes
	 * register_phone as a side effect. Example: a password of "abc12" (5 chars) passes the phone
	 * check, focuses the password field and returns the 6-16 message. A referrer must be 11
	 * characters when the user box is ticked and 5 when the agent box is ticked.
	 */
	private String formValidation() {

		String pwd, pwdConfirm, code;
		pwd = et_pwd.getText().toString().trim();
		register_phone = et_phone_number.getText().toString().trim();
		if (!Utils.getInstance().isMobileNO(register_phone)) {
			return "请输入正确的手机号";
		}

		if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 16) {
			displayKeyword(et_pwd);
			return "请输入6-16位的密码";
		}

		pwdConfirm = et_confirm_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(pwdConfirm) || pwdConfirm.length() < 6 || pwdConfirm.length() > 16) {
			displayKeyword(et_confirm_pwd);
			return "请输入6-16位的确认密码";
		}

		if (!pwd.equals(pwdConfirm)) {
			return "两次输入密码不一致";
		}
		
		if(cb_recomment_user.isChecked() && et_recomment_num.getText().toString().trim().length() != 11){
			return "请输入正确的手机号位数";
		}
		
		if(cb_recomment_agent.isChecked() && et_recomment_num.getText().toString().trim().length() != 5){
			return "请输入正确的运营商编号";
		}

		code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			displayKeyword(et_code);
			return "请输入验证码";
		}

		return null;
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("注册");
		super.onResume();
		// Masks the middle digits, e.g. 13812345678 becomes 138****5678; the call is skipped while
		// tv_phone is null.
		if (tv_phone != null && Utils.getInstance().isMobileNO(register_phone)) {
			tv_phone.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
			tv_phone.setText("您的手机"
					+ register_phone.substring(0, 3) + "****" + register_phone.substring(7) + "将会收到一条验证短信");
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("注册");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown may keep running in TaskEngine after this screen closes, so the listener
		// is cleared to drop its references to this activity's views.
		if (cdTask != null) {
			cdTask.setListener(null);// 销毁cdTask当前倒计时的activity引用
		}
		unregisterReceiver(receiver);
		unregisterReceiver(autoLoginReciver);
	}

	private void dispatchMsg(Message msg) {
		switch (msg.what) {
		// A null result means no server reply at all; otherwise the server's own message is shown,
		// whether it came from registration or login.
		case REGISTER_FAILED:
			Response result = (Response) msg.obj;
			if (result == null) {
				// 接口一直未返回数据，吐丝“网络异常”
				ToastUtil.showTextToast(mContext, "网络访问异常");
			} else {
				// 注册或登录失败，提示返回的信息
				ToastUtil.showTextToast(mContext, result.getMsg());
			}
			break;
		case REGISTER_SUCCESS_LOGIN:
			// 注册并自动登录成功后，把登录之后所获取的数据，添加到数据库当中
			LoginResponse loginResponse = (LoginResponse) msg.obj;
			try {
				Meminfo mem = loginResponse.getMeminfo();
				if (mem == null) {
					// 登录未返回用户数据，吐丝“网络异常”
					ToastUtil.showTextToast(mContext, "网络访问异常");
					return;
				}
				int userID = mem.getId();
				// The id is written under both "userID" and "USERID", then the login flag "1" and
				// the phone number as the user name, before the broadcast opens the main screen.
				SharedPreferencesUtil.getInstance(mContext).setSharedInt("userID", userID);
				UserDBInfo info = new UserDBInfo();
				info.setUserId(mem.getId());
				info.setUsername(mem.getRegName());
				info.setPhoto(mem.getPhoto());
				info.setMobile(mem.getMobilePhone());
				info.setRealName(mem.getRealName());
				info.setIdNumber(mem.getIDNumber());
				info.setIsValidateMobile(mem.getIsValidateMobile());
				info.setUnReadMsg(mem.getUnReadMsg());
				info.setBankCardNum(mem.getBankCardNum());
				info.setLeaveAmount(mem.getLeaveAmount());
				info.setGuardBao(mem.getGuardBaoMoney());
				info.setNetworth(mem.getNetWorth());
				info.setFrozenMoney(mem.getFrozenMoney());
				info.setInterestTotal(mem.getInterestTotal());
				info.setInvestPrincipal(mem.getInvestPrincipal());
				info.setWithdrawAmount(mem.getWithdrawAmount());
				info.setBidLoans(mem.getBidLoans());
				info.setTotalInterest(mem.getTotalInterest());
				info.setTotalInvestAmount(mem.getTotalInvestAmount());
				info.setSafeGrade(mem.getSafeGrade());
				info.setSignedBankCardNum(mem.getSignedBankCardNum());
				info.setIsAutoBid(mem.getIsAutoBid());
				info.setTotalRewardAmount(mem.getTotalRewardAmount());
				info.setRecommendAward(mem.getRecommendAward());
				info.setBonusNum(mem.getBonusNum());
				info.setRateNum(mem.getRateNum());
				// Stores the password encrypted with CryptoUtils, taken from the field as typed
				// and not trimmed.
				info.setUserPwd(utils.encryptBase64String(et_pwd.getText().toString()));
				saveOrUpdateUser(userID, info);

				// 登录以后，设置用户信息为已登录状态
				Provider.user = info;
				SharedPreferencesUtil.getInstance(mContext).setSharedInt("USERID", userID);
				SharedPreferencesUtil.getInstance(mContext).setSharedString(ShareKey.MONEY_HUNDRED_ISLOGIN, "1");
				SharedPreferencesUtil.getInstance(mContext).setSharedString("USERNAME", register_phone);
				sendBroadcast(new Intent("com.zalrelor.qian100.register.autologin"));
			} catch (Exception e) {
				// Any failure while saving is only logged, so no broadcast is sent and the screen
				// stays open.
				LogUtils.e("unknow error: ", e);
			}
			break;
		default:
			break;
		}
	}

	/** 获取验证码 */
	public class SecurityCodeTask extends CommandTask<String, Void, Response> {

		@Override
		public Response doInBackground(String... params) {
			Response response = null;
			try {
				response = Business
						.getVerificationCode("注册会员", params[0]);
			} catch (Exception e) {
				LogUtils.drayge(e.getMessage());
			}
			return response;
		}

		@Override
		public void onPostExecute(Response result) {
			if (result != null) {
				// Assumes the reply is a VCodeResponse; its message is shown both on success and
				// on failure.
				String message = ((VCodeResponse) result).getMessage();
				ToastUtil.showTextToast(mContext, message);
				if (1 == result.getResult()) {
					startCountDown();
				} else {
					btn_resend.setEnabled(true);
				}
			} else {
				ToastUtil.showTextToast(mContext, "网络访问异常");
				btn_resend.setEnabled(true);
			}
		}
	}

	/** 保存或更新用户信息，并在后台保存头像 */
	private void saveOrUpdateUser(final int userID, final UserDBInfo info) {
		final UserInfoDao userDao = UserInfoDao.getInstance(mContext);
		
		if (userDao.isExistUser(userID)) {
			userDao.executeUpdateUser(info, userID);
		} else {
			userDao.executeAddUser(info);
		}

		if (!userDao.isExistHead(userID)) {
			Runnable userSaveThread = new Runnable() {
				@Override
				public void run() {
					ByteArrayOutputStream os = BitmapUtil.getInstance()
							.BitmapToByteArrayOutputStream(info.getPhoto(), mContext);
					if (os.size() > 0) {
						userDao.executeAddUserHead(info, os.toByteArray());
					}
					Looper.myLooper().quit();
				}
			};
			HandlerThread thread = new HandlerThread("saveHead");
			thread.start();
			updateHandler = new Handler(thread.getLooper());
			updateHandler.post(userSaveThread);
		}
	}
	/** 自动注册登录成功后广播 */
	private BroadcastReceiver autoLoginReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.setClass(context, MainActivity.class);
			startActivity(intent);
		}
	};
}
