/*
 * Logs a user in with a mobile number and password, then either opens the main screen or reports
 * RESULT_OK to the screen that launched it, according to the "mode" extra. A tap on the next-step
 * button checks the number, wraps the credentials in LoginParams and passes them to
 * UICore.eventTask under LOGIN_THREAD. execute handles that code by calling Business.userLogin and
 * posting either the response or the AppException to mHandler. The handler saves the member data
 * to the local user table and preferences, applies the mode-specific gesture changes and finishes.
 * Message codes and mode values are separate number sets that happen to share the value 3.
 */
package com.zalrelor.qian100.activity.addition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.constant.ShareKey;
import com.zalrelor.qian100.database.dao.UserInfoDao;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.LoginResponse;
import com.zalrelor.qian100.net.response.entity.Meminfo;
import com.zalrelor.qian100.util.CryptoUtils;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.qian100.widget.WarnDialog;
import com.zalrelor.widget.Typefaces;
import com.zalrelor.widget.lockpattern.LockPatternUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 *
 */
public class LoginActivity extends ParentActivity {

	private Button btn_back;

	private LayoutTopWithBackBtnView layout_top;

	private ClearEditText et_phone;

	private ClearEditText et_password;

	private Button bt_reg_new_count;

	private Button bt_lost_passwd;

	private Button btn_next_step;

	private TextView tv_login_warn;

	private int regTypeId = 2;

	private String phone;

	private String password;

	/** 登录模式，是基本的登录模式，是验证模式 */
	private int mode = 1;

	/** 登录模式，修改密码模式 */
	private static final int LOGIN_MODEL = 1, VALIDATE_MODEL = 2,
			CHANGE_PWD_SUCCESS = 3, CLOSE_GESTURE = 4,
			RESET_GESTURE_PWD = 5;

	/**
	 * Message what codes for mHandler, kept apart from the mode values; WARN_NOTE_THREAD equals
	 * CHANGE_PWD_SUCCESS only by number.
	 */
	private static final int LOGIN_EXCEPTION = 7, LOGIN_THREAD = 8,
			WARN_NOTE_THREAD = 3;

	/**
	 * Initialised with 1 in onCreate, and used to encrypt the password stored with the user
	 * record.
	 */
	private CryptoUtils utils = new CryptoUtils();

	/**
	 * Saved as the tab_pos preference after a successful login, and only when positive.
	 */
	private int tab_pos;

	private LockPatternUtils lpUtils;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_basic_login);
		initView();
		// initView runs before the extras are read, so it cannot depend on mode.
		Intent intent = this.getIntent();
		if (intent != null) {
			regTypeId = intent.getIntExtra("regTypeId", 2);
			mode = intent.getIntExtra("mode", LOGIN_MODEL);
			tab_pos = intent.getIntExtra("tab_pos", 0);
		}
		utils.init(1);
		lpUtils = new LockPatternUtils(mContext);
	}

	private void initView() {
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("登录");
		et_phone = (ClearEditText) findViewById(R.id.et_phone);
		et_password = (ClearEditText) findViewById(R.id.et_password);
		btn_next_step = (Button) findViewById(R.id.btn_next_step);
		bt_lost_passwd = (Button) findViewById(R.id.bt_lost_passwd);
		bt_reg_new_count = (Button) findViewById(R.id.bt_reg_new_count);
		tv_login_warn = (TextView) findViewById(R.id.tv_login_warn);

		btn_next_step.setOnClickListener(this);
		bt_lost_passwd.setOnClickListener(this);
		bt_reg_new_count.setOnClickListener(this);
		et_phone.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
		showInputKeyboard(et_phone);
	}

	/**
	 * 显示键盘
	 */
	private void showInputKeyboard(final ClearEditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		// The keyboard is requested 500 ms after focus, on a Timer thread; the task cancels its
		// own timer, so it runs once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_step:
			phone = et_phone.getText().toString().trim();
			password = et_password.getText().toString().trim();
			// An invalid number shows a warning dialog and stops; closing the dialog puts focus
			// and the keyboard back on the phone field.
			if (!Utils.getInstance().isMobileNO(phone)) {
				final WarnDialog dialog = new WarnDialog(this,
						R.style.common_dialog);
				dialog.show();
				TextView tv_message = (TextView) dialog
						.findViewById(R.id.tv_message);
				tv_message.setText("无效的手机号");

				dialog.setOnClickListener(new WarnDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						showInputKeyboard(et_phone);
					}
				});
				break;
			}
			// An empty password sends nothing and shows no message.
			if (!"".equals(password) && password != null) {
				LoginParams login = new LoginParams();
				login.setPassword(password);
				login.setUsername(phone);
				LogUtils.liaobaocheng20(login.toString());
				// LOGIN_THREAD is the code execute switches on to make the network call.
				UICore.eventTask(this, this, LOGIN_THREAD, "登录中...", login);
			}
			break;
		case R.id.bt_lost_passwd:
			Intent intent = new Intent(mContext, FillPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_reg_new_count:
			Intent intent1 = new Intent(mContext, RegisterActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}

	}

	/**
	 * Created while the activity is constructed, so responses posted from execute are handled on
	 * that thread's looper, where views can be updated.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case WARN_NOTE_THREAD:
				tv_login_warn.setVisibility(View.GONE);
				break;
			case LOGIN_THREAD:
				LoginResponse response = (LoginResponse) msg.obj;
				// A null response, or a result other than 1 or 0, leaves the screen unchanged;
				// only a null response shows a toast.
				if (response == null) {
					ToastUtil.showTextToast(mContext, "网络访问异常");
				} else {
					if (1 == response.getResult()) {
						try {
							if (tab_pos > 0) {
								SharedPreferencesUtil.getInstance(mContext)
										.setSharedInt("tab_pos", tab_pos);
							}
							Meminfo mem = response.getMeminfo();
							// Without member data nothing is saved, and the screen stays open.
							if(mem==null){
								ToastUtil.showTextToast(mContext, "网络访问异常");
								return;
							}
							int userID = mem.getId();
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
							info.setTotalInvestAmount(mem
									.getTotalInvestAmount());
							info.setSafeGrade(mem.getSafeGrade());
							info.setSignedBankCardNum(mem
									.getSignedBankCardNum());
							info.setIsAutoBid(mem.getIsAutoBid());
							// If encryption throws, the catch below logs it and skips saving, the
							// preferences and finish.
							info.setUserPwd(utils
									.encryptBase64String(password));
							info.setIsSetPayPwd(mem.getIsSetPayPwd());
							info.setSuperGuardBaoMoney(mem
									.getSuperGuardBaoMoney());
							info.setSuperGuardBaoFrozenMoney(mem
									.getSuperGuardBaoFrozenMoney());
							info.setTotalRewardAmount(mem
									.getTotalRewardAmount());
							info.setRecommendAward(mem.getRecommendAward());
							info.setBonusNum(mem.getBonusNum());
							info.setRateNum(mem.getRateNum());

							LogUtils.liaobaocheng20(info.toString());
							// Runs before Provider.user and the preferences are set.
							saveOrUpdateUser(userID, info);

							Provider.user = info;
							// USERID must be written before the mode branches, which read it back
							// to pick the per-user preference file.
							SharedPreferencesUtil.getInstance(mContext)
									.setSharedInt("USERID", userID);
							SharedPreferencesUtil.getInstance(mContext)
									.setSharedString(
											ShareKey.MONEY_HUNDRED_ISLOGIN, "1");
							// 保存用户名
							SharedPreferencesUtil.getInstance(mContext)
									.setSharedString("USERNAME",
											phone);
							// Every successful mode ends in the finish below; LOGIN_MODEL opens
							// MainActivity with LAUNCH_APP_MODE 0 and returns no result.
							if (mode == LOGIN_MODEL) {
								Intent intent = new Intent(mContext,
										MainActivity.class);
								intent.putExtra("LAUNCH_APP_MODE", 0);
								startActivity(intent);
							} else if (mode == VALIDATE_MODEL) {
								// The gesture screen's lockout path sends this mode, and the
								// result alone lets that screen close.
								setResult(RESULT_OK);
							} else if (mode == CHANGE_PWD_SUCCESS) {
								setResult(RESULT_OK);
								Intent intent = new Intent(mContext,
										MainActivity.class);
								intent.putExtra("mode", 1);
								startActivity(intent);
							} else if (mode == CLOSE_GESTURE) {
								setResult(RESULT_OK);
								SharedPreferencesUtil
										.getInstance(
												mContext,
												String.valueOf(SharedPreferencesUtil
														.getInstance(mContext)
														.getSharedInt("USERID")))
										.removeSharedKey(
												"GESTURE_PASSWORD_SWITCH");
								Provider.gestureFlag = "";
							} else if (mode == RESET_GESTURE_PWD) {
								// Also calls clearLock on the pattern utilities, unlike
								// CLOSE_GESTURE, which only removes the switch.
								lpUtils.clearLock();
								SharedPreferencesUtil
										.getInstance(
												mContext,
												String.valueOf(SharedPreferencesUtil
														.getInstance(mContext)
														.getSharedInt("USERID")))
										.removeSharedKey(
												"GESTURE_PASSWORD_SWITCH");
								Provider.gestureFlag = "";
								setResult(RESULT_OK);
							}
							finish();
						} catch (Exception e) {
							LogUtils.e("密码加密错误: "+e);
						}
					} else if (0 == response.getResult()) {
						// 密码错误并且显示错误的内容
						String error = response.getMsg();
						if (error == null) {
							error = "密码错误";
						}
						// The server message, or the fallback text, shows for 1500 ms until the
						// WARN_NOTE_THREAD message hides it; the password field is emptied for
						// retyping.
						tv_login_warn.setText(error);
						tv_login_warn.setVisibility(View.VISIBLE);
						et_password.setText(null);
						mHandler.sendMessageDelayed(Message.obtain(mHandler, WARN_NOTE_THREAD,
								null), 1500);// 隐藏提示

					}
				}

				break;
			case LOGIN_EXCEPTION:// 登录异常
				AppException exception = (AppException) msg.obj;
				// Types 1 and 4 each get their own message; any other type gets a generic retry
				// message.
				switch (exception.getType()) {
				case 1:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(mContext, "操作失败，请稍后重试");
					break;
				}

				break;

			}
		}
	};

	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case LOGIN_THREAD:
			LoginParams login = (LoginParams) obj;
			try {
				LoginResponse login_response = Business.userLogin(
						login.getUsername(), login.getPassword());
				mHandler.sendMessage(Message.obtain(mHandler, LOGIN_THREAD,
						login_response));
			} catch (AppException e) {
				// A failed call posts the AppException itself, and the handler reads it back by
				// type.
				mHandler.sendMessage(Message.obtain(mHandler, LOGIN_EXCEPTION,
						e));
			}
			break;
		}
	}

	/**
	 * Holds the trimmed phone and password between onClick and execute.
	 */
	private class LoginParams {
		private String username;
		private String password;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("登录界面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("登录界面");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns RESULT_OK, whatever the request code, passes RESULT_OK on and
		// closes this screen too.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 登录成功，保存或更新用户数据到用户信息表
	 * */
	private void saveOrUpdateUser(int userID, UserDBInfo info) {
		// 数据添加
		UserInfoDao userDao = UserInfoDao.getInstance(mContext);
		// 如果数据是已经存在的，使用update的数据操作数据
		if (userDao.isExistUser(userID)) {
			// An existing row is updated by user id; otherwise a new row is added.
			userDao.executeUpdateUser(info, userID);
		} else {
			userDao.executeAddUser(info);
		}
	}
}
