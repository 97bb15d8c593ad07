/*
 * Creates a lock pattern in two rounds. The first pattern with at least MIN_CELLS cells is kept in
 * mChosenPattern. A second pattern equal to it is saved, the per-user gesture switch is set to
 * "1", Provider.gestureFlag is updated, and the screen finishes. A mismatch keeps the first
 * pattern for another try, and the reset link drops it and starts over. Errors shake the hint text
 * and clear the drawing after one second through mClearPatternRunnable, and a new stroke cancels
 * that pending clear.
 */
package com.zalrelor.qian100.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.lockpattern.LockPatternUtils;
import com.zalrelor.widget.lockpattern.LockPatternView;

import java.util.List;

/**
 * 个人 - 创建手势密码：图案绘制两次且一致后保存，并开启手势密码。
 * The "mode" extra is 2 for a first pattern (from GuideGesturePwdActivity) and 1 for a new pattern
 * after the old one was checked (GesturePwdActivity); both save the same way.
 */
public class CreateGesturePwdActivity extends ParentActivity implements LockPatternView.OnPatternListener {

	/** 修改手势密码模式 */
	private static final int MODIFY_MODEL = 1;
	/** 至少连接的点数，与解锁时的判断相同 */
	private static final int MIN_CELLS = 4;

	private LockPatternView mLockPatternView;
	private TextView tv_comment;
	private TextView tv_reset;
	private Animation mShakeAnim;
	private LockPatternUtils utils;

	/** 第一次绘制的图案，为 null 时表示正在绘制第一次 */
	private List<LockPatternView.Cell> mChosenPattern;
	/**
	 * Only chooses the title here; both modes save the same way.
	 */
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_create_gesture_pwd);
		mode = getIntent().getIntExtra("mode", 0);
		utils = new LockPatternUtils(mContext);
		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);

		LayoutTopWithBackBtnView layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText(mode == MODIFY_MODEL ? "修改手势密码" : "设置手势密码");
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_reset = (TextView) findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		mLockPatternView = (LockPatternView) findViewById(R.id.lpv_password);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mLockPatternView.setOnPatternListener(this);
		showFirstStep();
	}

	private void showFirstStep() {
		// A null pattern marks the first round, which is the state onPatternDetected tests.
		mChosenPattern = null;
		tv_comment.setTextColor(Color.parseColor("#232323"));
		tv_comment.setText("绘制解锁图案，至少连接" + MIN_CELLS + "个点");
		tv_reset.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPatternStart() {
		// Cancels a pending delayed clear so a new drawing is not wiped in the middle of a stroke.
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
	}

	@Override
	public void onPatternCleared() {
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// A null pattern is ignored and leaves the current round unchanged.
		if (pattern == null)
			return;
		if (mChosenPattern == null) {
			// 第一次绘制
			if (pattern.size() < MIN_CELLS) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				showWrong("至少连接" + MIN_CELLS + "个点，请重新绘制");
				mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
				return;
			}
			// Compared later with List.equals, which checks order, so the same cells drawn in
			// another order count as a mismatch.
			mChosenPattern = pattern;
			tv_comment.setTextColor(Color.parseColor("#232323"));
			tv_comment.setText("再次绘制解锁图案");
			tv_reset.setVisibility(View.VISIBLE);
			// Cleared at once so the second round starts on a blank grid.
			mLockPatternView.clearPattern();
		} else if (mChosenPattern.equals(pattern)) {
			// 两次一致：保存并开启手势密码，开关存放在以 USERID 命名的文件中
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			utils.saveLockPattern(mChosenPattern);
			// The switch is written to a preferences file named after the stored USERID, so each
			// account keeps its own setting.
			SharedPreferencesUtil.getInstance(mContext,
					String.valueOf(SharedPreferencesUtil.getInstance(mContext).getSharedInt("USERID")))
					.setSharedString("GESTURE_PASSWORD_SWITCH", "1");
			Provider.gestureFlag = "1";
			ToastUtil.showTextToast(mContext, "手势密码设置成功");
			finish();
		} else {
			// 与第一次不一致：提示后保留第一次的图案，可再试或重新开始
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			showWrong("与上次绘制不一致，请重新绘制");
			// The first pattern is kept, so the next drawing is compared with it again.
			mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
		}
	}

	private void showWrong(String text) {
		tv_comment.setText(text);
		tv_comment.setTextColor(getResources().getColor(R.color.wrong_gesture_pwd));
		tv_comment.startAnimation(mShakeAnim);
	}

	/**
	 * Posted one second after an error and removed by onPatternStart and onPatternCleared.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reset:// 重新绘制
			// Clears the view and drops the first pattern. tv_reset is only visible after a first
			// pattern has been accepted.
			mLockPatternView.clearPattern();
			showFirstStep();
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("创建手势密码");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("创建手势密码");
		super.onPause();
	}
}
