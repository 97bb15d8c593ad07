/*
 * Logs a user in by password for a phone number passed in the launching intent, then records the
 * account locally and either opens the main screen or returns a result, depending on an intent
 * mode. A click hands the trimmed password to UICore.eventTask, and execute handles that
 * LOGIN_THREAD task by calling Business.userLogin. Its response or AppException is posted to
 * mHandler, which updates the UI. The pwd field connects the two ends: onClick sets it before the
 * request so the handler can encrypt it once login succeeds.
 */
package com.zalrelor.qian100.activity.addition;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.LoginResponse;
import com.zalrelor.qian100.net.response.entity.Meminfo;
import com.zalrelor.qian100.util.CryptoUtils;
import com.zalrelor.qian100.util.InputMethodTools;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.lockpattern.LockPatternUtils;

public class LoginFillPwdActivity extends ParentActivity {
	
	private Button btn_next_step, btn_back;
	private EditText et_pwd;
	private TextView tv_forget_pwd; // 忘记密码
	private LayoutTopWithBackBtnView layout_top;
	
	/**
	 * Set up with init(1) in onCreate before any login can finish; used only to encrypt the
	 * password stored in the user record.
	 */
	private CryptoUtils utils = new CryptoUtils();
	
	private TextView tv_login_warn;
	private LinearLayout layout_form;
	private String phone;
	/**
	 * Loaded in onCreate; played on the form both for an empty password and for a password the
	 * server rejects.
	 */
	private Animation shake = null;

	/**
	 * LOGIN_THREAD serves both as the UICore task id checked in execute and as the handler code
	 * for the response; the other two are handler-only codes.
	 */
	private static final int LOGIN_THREAD = 1;
	private static final int LOGIN_EXCEPTION = 2;
    private static final int WARN_NOTE_THREAD = 3;
	
	/**
	 * Value 3 has no constant and is compared as a literal in the handler.
	 */
	private static final int LOGIN_MODEL = 1;
	private static final int VALIDATE_MODEL = 2;
	private static final int CLOSE_GESTURE = 4;
	private static final int RESET_GESTURE_PWD = 5;
	
	private int mode; // 登录方式，默认1：登录成功跳转到主页；2：返回结果；3：返回结果并跳转到主页；4：关闭手势密码；5：重置手势密码
	/**
	 * Only written to shared preferences when greater than zero, so the default of 0 leaves any
	 * saved tab untouched.
	 */
	private int tab_pos; // 登录成功后保存的tab位置
	
	private LockPatternUtils lpUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_login_fillpwd);
		initView();
		
		shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);

		this.utils.init(1);
		
		/* 实例化密码手势工具类  */
		lpUtils = new LockPatternUtils(mContext);
		
		// Missing extras fall back to mode 1 and tab 0, while phone stays null.
		if(getIntent()!=null){
			phone = getIntent().getStringExtra("phone");
			mode = getIntent().getIntExtra("mode", 1);
			tab_pos = getIntent().getIntExtra("tab_pos", 0);
		}
	}

	private void initView(){
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("登录");
		
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		
		btn_next_step = (Button) findViewById(R.id.btn_next_step);
		btn_next_step.setOnClickListener(this);
		
		tv_forget_pwd = (TextView)findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
		
		layout_form = (LinearLayout) findViewById(R.id.layout_form);
		
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		tv_login_warn = (TextView) findViewById(R.id.tv_login_warn);
		// Opens the soft keyboard on the password field as soon as the screen is built.
		InputMethodTools.KeyBoard(et_pwd, "open");
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("登录");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("登录");
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_step:
			InputMethodTools.HideKeyboard(btn_next_step);
			// The account name is always the phone from the intent; the user types only the
			// password.
			String username = phone;
			String password = et_pwd.getText().toString().trim();
			
			// The text is trimmed first, so a password of only spaces counts as empty and just
			// shakes the form.
			if (!("".equals(password) || null == password)) {
				// Kept in a field because the response handler encrypts this exact trimmed value
				// after the server accepts it.
				this.pwd = password;
				
				LoginParams login = new LoginParams();
				login.username = username;
				login.password = password;
				
				UICore.eventTask(this, this, LOGIN_THREAD, "登录中…", login);
			}else{
				layout_form.startAnimation(shake); // 给输入框添加晃动动画
			}

			break;
		case R.id.tv_forget_pwd:
			// The reset flow receives the same phone, so the number need not be typed again.
			Intent intent = new Intent(mContext, FillPhoneActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			break;
		case R.id.btn_back:
			// Lets a caller started for a result tell a back press apart from a successful login.
			this.setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
	
	private String pwd;
	/**
	 * Built with the default constructor, so it delivers messages on the thread that creates the
	 * activity, where the views can be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_THREAD: // 登录请求返回
				// 接口响应返回的值
				LoginResponse response = (LoginResponse) msg.obj;
				if (response == null) {
					ToastUtil.showTextToast(mContext, "网络访问异常");
				}
				else if (1 == response.getResult()) {
					try {		
						if(tab_pos>0){
							SharedPreferencesUtil.getInstance(mContext).setSharedInt("tab_pos", tab_pos);
						}
						
						Meminfo mem = response.getMeminfo();
						// break leaves the outer switch before finish, so the screen stays open
						// after this toast.
						if (mem == null) {
							ToastUtil.showTextToast(mContext, "网络访问异常");
							break;
						}
						
						final int USERID = mem.getId();
						UserDBInfo userInfo = new UserDBInfo();
						userInfo.setUserId(mem.getId());
						userInfo.setUsername(mem.getRegName());
						userInfo.setPhoto(mem.getPhoto());
						userInfo.setMobile(mem.getMobilePhone());
						userInfo.setRealName(mem.getRealName());
						userInfo.setIdNumber(mem.getIDNumber());
						userInfo.setIsValidateMobile(mem.getIsValidateMobile());
						userInfo.setUnReadMsg(mem.getUnReadMsg());
						userInfo.setBankCardNum(mem.getBankCardNum());
						userInfo.setLeaveAmount(mem.getLeaveAmount());
						userInfo.setGuardBao(mem.getGuardBaoMoney());
						userInfo.setNetworth(mem.getNetWorth());
						
						userInfo.setFrozenMoney(mem.getFrozenMoney());
						userInfo.setInterestTotal(mem.getInterestTotal());
						userInfo.setInvestPrincipal(mem.getInvestPrincipal());
						userInfo.setWithdrawAmount(mem.getWithdrawAmount());
						userInfo.setBidLoans(mem.getBidLoans());
						userInfo.setTotalInterest(mem.getTotalInterest());
						
						userInfo.setTotalInvestAmount(mem.getTotalInvestAmount());
						userInfo.setSafeGrade(mem.getSafeGrade());
						userInfo.setSignedBankCardNum(mem.getSignedBankCardNum());
						userInfo.setIsAutoBid(mem.getIsAutoBid());
						
						// Any exception inside this try, including from encryption, is only
						// logged; finish is skipped and the user stays on this screen.
						userInfo.setUserPwd(utils.encryptBase64String(pwd));
						
						userInfo.setIsSetPayPwd(mem.getIsSetPayPwd());
						userInfo.setSuperGuardBaoMoney(mem.getSuperGuardBaoMoney());
						userInfo.setSuperGuardBaoFrozenMoney(mem.getSuperGuardBaoFrozenMoney());
						
						userInfo.setTotalRewardAmount(mem.getTotalRewardAmount());
						userInfo.setRecommendAward(mem.getRecommendAward());
						userInfo.setBonusNum(mem.getBonusNum());
						userInfo.setRateNum(mem.getRateNum());
						
						// The record is written to the database before it becomes the in-memory
						// current user.
						saveOrUpdateUser(USERID, userInfo);
						Provider.user = userInfo;
						// Must be stored before the mode branches, because modes 4 and 5 read
						// USERID back to pick the per-user preferences file.
						SharedPreferencesUtil.getInstance(mContext).setSharedInt("USERID", USERID);
						SharedPreferencesUtil.getInstance(mContext).setSharedString(ShareKey.MONEY_HUNDRED_ISLOGIN, "1");
						SharedPreferencesUtil.getInstance(mContext).setSharedString("USERNAME", phone);
						if (mode == LOGIN_MODEL) { // 登录成功跳转到主页
							Intent intent = new Intent(mContext, MainActivity.class);
							intent.putExtra("LAUNCH_APP_MODE", 0);
							startActivity(intent);
						} else if(mode == CLOSE_GESTURE){
							// 取消密码手势模式
							LoginFillPwdActivity.this.setResult(RESULT_OK);
							// The file name is the user id as text, e.g. id 1024 gives the
							// preferences file "1024", from which the gesture switch is removed.
							String filename = String.valueOf(SharedPreferencesUtil.getInstance(LoginFillPwdActivity.this.mContext).getSharedInt("USERID"));
							SharedPreferencesUtil.getInstance(LoginFillPwdActivity.this.mContext, filename).removeSharedKey("GESTURE_PASSWORD_SWITCH");
							Provider.gestureFlag = "";
						} else if(mode == RESET_GESTURE_PWD){
							// 重置手势密码：清除已设置的手势
							lpUtils.clearLock();
							String filename = String.valueOf(SharedPreferencesUtil.getInstance(mContext).getSharedInt("USERID"));
							SharedPreferencesUtil.getInstance(mContext, filename).removeSharedKey("GESTURE_PASSWORD_SWITCH");
							Provider.gestureFlag = "";
							setResult(RESULT_OK);
						} else {
							// Mode 2 only returns RESULT_OK; mode 3 also opens the main screen
							// with "mode" 1; any other value just finishes.
							if(mode == VALIDATE_MODEL){
								setResult(RESULT_OK);
							}else if (mode == 3) {
								LoginFillPwdActivity.this.setResult(RESULT_OK);
								Intent intent = new Intent(mContext, MainActivity.class);
								intent.putExtra("mode", 1);
								startActivity(intent);
							}
						}
						finish();
					} catch (Exception e) {
						LogUtils.e("密码加密错误: "+e);
					}

				} else if (response.getResult()==0){
					String str = response.getMsg();
					// The server message is preferred, with a fixed wrong-password text when it is
					// absent.
					if(str==null){
						str = "密码错误";
					}
					tv_login_warn.setText(str);
					tv_login_warn.setVisibility(View.VISIBLE);
					layout_form.startAnimation(shake);
					et_pwd.setText(null);
					// The warning disappears 1500 ms later; after several fast failures, each
					// queued message hides it again.
					mHandler.sendMessageDelayed(Message.obtain(mHandler,WARN_NOTE_THREAD, null), 1500); // 返回错误之后给一个提示
				}
				break;
			case WARN_NOTE_THREAD: // 隐藏错误提示
				tv_login_warn.setVisibility(View.GONE);
				break;
			case LOGIN_EXCEPTION:
				// Type 1 and type 4 get their own toasts; every other type gets the generic retry
				// message.
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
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
	public void execute(int id, Object param) {
		switch (id) {
		case LOGIN_THREAD: // 登录点击
			LoginParams login = (LoginParams) param;
			LoginResponse res;
			try {
				res = Business.userLogin(login.getUsername(), login.getPassword());
				mHandler.sendMessage(Message.obtain(mHandler, id, res));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, LOGIN_EXCEPTION, e));
			}
			break;
		}
	}
	
	/**
	 * Plain holder passed through UICore.eventTask; the outer class fills its private fields
	 * directly.
	 */
	private class LoginParams {
		private String username;
		private String password;

		public String getUsername() {
			return username;
		}

		public String getPassword() {
			return password;
		}
	}
	
	/**
	 * @description 判断是更新用户信息还是插入用户信息
	 */
	private void saveOrUpdateUser(int USERID, UserDBInfo userInfo) {
		// The update is keyed by USERID, while an insert relies on the id already set inside
		// userInfo; both come from the same member id.
		UserInfoDao dao = UserInfoDao.getInstance(mContext);
		if (dao.isExistUser(USERID)) { // 执行更新操作
			dao.executeUpdateUser(userInfo, USERID);
		} else { // 执行插入操作
			dao.executeAddUser(userInfo);
		}
	}
	
	
}
