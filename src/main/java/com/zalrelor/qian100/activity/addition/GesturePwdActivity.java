/*
 * Unlocks the app with the user's drawn gesture pattern and, depending on the integer "mode"
 * extra, opens the main screen, moves on to re-creating the gesture, or turns gesture protection
 * off. Wrong patterns of four or more cells count toward a limit of five. The fifth counted
 * failure hands the user to LoginActivity for a password login and, two seconds later, locks the
 * pattern view behind a 32-second countdown. Two delayed runnables act on the pattern view: one
 * clears a wrong pattern, the other starts the lockout. A successful login in LoginActivity
 * returns through onActivityResult with request code 3 and closes this screen.
 */
package com.zalrelor.qian100.activity.addition;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.user.CreateGesturePwdActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.dao.UserInfoDao;
import com.zalrelor.qian100.util.BitmapUtil;
import com.zalrelor.qian100.util.CryptoUtils;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.CircleImageView;
import com.zalrelor.widget.lockpattern.LockPatternUtils;
import com.zalrelor.widget.lockpattern.LockPatternView;

import java.util.List;

public class GesturePwdActivity extends ParentActivity implements
LockPatternView.OnPatternListener {

	private LockPatternView mLockPatternView;
	/** 动画 */
	private Animation mShakeAnim;

	/** 密码失败次数 */
	private int mFailedPatternAttemptsSinceLastTimeout = 0;

	/**
	 * Created only when a lockout starts, and kept so onDestroy can cancel a countdown that is
	 * still running.
	 */
	private CountDownTimer mCountdownTimer = null;

	/**
	 * Carries only the delayed lockout, so the removeCallbacks calls on the pattern view do not
	 * cancel it.
	 */
	private final Handler mHandler = new Handler();

	private LockPatternUtils utils;

	private CircleImageView iv_head;

	private TextView tv_login;

	private TextView tv_comment;

	/**
	 * Holds one of the mode constants below, or 0 when the extra is absent; with 0, a correct
	 * pattern is only shown as correct and nothing else happens.
	 */
	private int mode;

	/** 登录模式, 手势校验模式, 修改密码模式 */
	private static final int LOGIN_MODEL = 1, VALIDATE_MODEL = 2,
			FORGET_PWD = 3, CLOSE_VALIDATE = 4;

	private CryptoUtils cryp = new CryptoUtils();

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_basic_gesture_pwd);
		cryp.init(1);
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		utils = new LockPatternUtils(mContext);
		// Read before initView because the prompt text depends on it.
		mode = this.getIntent().getIntExtra("mode", 0);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
	}

	private void initView() {
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		if (mode == VALIDATE_MODEL) {
			tv_comment.setText("输入原手势密码");
		} else if (mode == CLOSE_VALIDATE) {
			tv_comment.setText("输入原手势密码");
		}

		mLockPatternView = (LockPatternView) findViewById(R.id.lpv_password);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mLockPatternView.setOnPatternListener(this);
		// The stored IS_SHOW_TRACK flag, false by default, decides stealth mode.
		mLockPatternView.setInStealthMode(SharedPreferencesUtil.getInstance(
				mContext).getSharedBoolean("IS_SHOW_TRACK", false));

		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);

		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		UserInfoDao userDao = UserInfoDao.getInstance(mContext);
		byte[] head;
		head = userDao
				.getUserHead(Provider.getInstance().getUser().getUserId())
				.getHead();
		// With no stored avatar bytes, the default head drawable is shown instead.
		if (head == null) {
			iv_head.setImageResource(R.drawable.iv_default_head);
		} else {
			iv_head.setImageBitmap(BitmapUtil.getInstance().bytes2Bimap(head));
		}

	}

	public void onPatternStart() {
		LogUtils.yejh("onPatternStart()");
		// Cancels a clear still pending from a wrong attempt so it cannot wipe the pattern now
		// being drawn.
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
	}

	public void onPatternCleared() {
		LogUtils.yejh("onPatternCleared()");
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
	}

	public void onPatternCellAdded(List<LockPatternView.Cell> list) {
		LogUtils.yejh("onPatternCellAdded()" + "  " + list.size());
	}

	public void onPatternDetected(List<LockPatternView.Cell> pattern) {

		if (pattern == null)
			return;
		// 密码正确
		if (utils.checkPattern(pattern)) {
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			if (mode == LOGIN_MODEL) {
				Intent it = new Intent(mContext, MainActivity.class);
				it.putExtra("LAUNCH_APP_MODE", 1);
				startActivity(it);
				finish();
			} else if (mode == VALIDATE_MODEL) {
				Intent it = new Intent(mContext, CreateGesturePwdActivity.class);
				it.putExtra("mode", 1);
				startActivity(it);
				finish();
			} else if (mode == CLOSE_VALIDATE) {
				// The preference file is named after the stored USERID, so the switch is removed
				// only for the current user; Provider.gestureFlag is emptied alongside it.
				SharedPreferencesUtil.getInstance(mContext, String.valueOf(SharedPreferencesUtil.getInstance(mContext).getSharedInt("USERID"))).removeSharedKey("GESTURE_PASSWORD_SWITCH");
				Provider.gestureFlag = "";
				finish();
			}
		} else {
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			// Patterns under four cells are rejected with a toast and do not count as failures.
			if (pattern.size() >= 4) {
				mFailedPatternAttemptsSinceLastTimeout++;
				// For example, the third counted failure gives retry 2 and the fifth gives 0; any
				// later one goes negative, so no message is shown.
				int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
				if (retry >= 0) {
					// On the fifth failure LoginActivity opens under request code 3, and the
					// message below still shows a retry count of 0.
					if (retry == 0) {
						Intent it = new Intent(mContext, LoginActivity.class);
						if (mode == LOGIN_MODEL) {
							it.putExtra("mode", 1);
						} else if (mode == VALIDATE_MODEL) {
							it.putExtra("mode", VALIDATE_MODEL);
						} else if (mode == CLOSE_VALIDATE) {
							it.putExtra("mode", CLOSE_VALIDATE);
						}
						startActivityForResult(it, 3);
					}
					tv_comment.setText("密码错误，还可以再输入" + retry + "次");
					tv_comment.setTextColor(getResources().getColor(
							R.color.wrong_gesture_pwd));
					tv_comment.startAnimation(mShakeAnim);
				}
			} else {
				ToastUtil.showTextToast(mContext, "输入长度不够，请重试");
			}

			// At five or more counted failures, the lockout replaces the usual clear, two seconds
			// after the attempt.
			if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
				mHandler.postDelayed(attemptLockout, 2000);
			} else {
				mLockPatternView.postDelayed(mClearPatternRunnable, 2000);
			}
		}
	}

	private Runnable attemptLockout = new Runnable() {

		public void run() {
			mLockPatternView.clearPattern();
			// The view stays disabled until the countdown's onFinish re-enables it.
			mLockPatternView.setEnabled(false);

			mCountdownTimer = new CountDownTimer(32000L, 1000L) {
				public void onTick(long millisUntilFinished) {
					// One second is subtracted, so a first tick just under 32000 ms gives 31 − 1 =
					// 30, and the final prompt appears a tick before the end.
					int secondsRemaining = ((int) (millisUntilFinished / 1000L)) - 1;
					if (secondsRemaining > 0) {
						tv_comment.setText(secondsRemaining + " 秒后重试");
					} else {
						tv_comment.setTextColor(Color.parseColor("#232323"));
						tv_comment.setText("绘制解锁图案");
					}
				}

				// This is the only place the counter returns to zero, so the next wrong pattern
				// starts again with five tries.
				public void onFinish() {
					mLockPatternView.setEnabled(true);
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}
			}.start();
		}
	};

	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	// 登录界面返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3 comes from both the forgot link and the fifth failure; only RESULT_OK
		// from LoginActivity closes this screen.
		super.onActivityResult(requestCode, resultCode, data);
		// 如果是登陆界面返回的值
		if (requestCode == 3) {
			// 登陆成功后把gesturePwd的界面杀掉
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 忘记密码，接到登陆界面
		case R.id.tv_login:
			Intent it = new Intent(mContext, LoginActivity.class);
			// Maps this screen's mode to LoginActivity's: VALIDATE_MODEL sends 5, which
			// LoginActivity uses to clear the stored gesture. Modes other than these three send no
			// extra, and LoginActivity falls back to plain login.
			if (mode == LOGIN_MODEL) {
				it.putExtra("mode", 1);
			} else if (mode == VALIDATE_MODEL) {
				it.putExtra("mode", 5);
			} else if (mode == CLOSE_VALIDATE) {
				it.putExtra("mode", CLOSE_VALIDATE);
			}
			startActivityForResult(it, 3);
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("手势密码登录");
		super.onResume();
		// 初始化界面的模式
		mode = this.getIntent().getIntExtra("mode", 0);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("手势密码登录");
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replacing the intent lets onResume re-read the mode from a launch that reuses this
		// instance.
		this.setIntent(intent);
	}
}
