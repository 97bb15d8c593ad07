/*
 * Shows the welcome layout fading from 30% to full opacity over 1.5 seconds, then routes once and
 * finishes. First use, or a missing IS_FIRST_USE_APP key, opens SplashActivity. Otherwise a user
 * with a gesture password goes to GesturePwdActivity with mode 1. Everyone else has the login flag
 * and stored login state cleared and goes to MainActivity with mode 1. Umeng analytics is also
 * configured here.
 */
package com.zalrelor.qian100.activity.addition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.constant.ShareKey;
import com.zalrelor.qian100.util.SharedPreferencesUtil;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends ParentActivity {

	private View mView = null;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		mView = View.inflate(mContext, R.layout.activity_basic_welcome, null);
		setContentView(mView);
		AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
		anim.setDuration(1500); // 动画持续1.5秒钟
		mView.startAnimation(anim); // 启动动画
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				Intent intent;
				/***
				 * 判断是否是第一次使用App
				 */
				if (SharedPreferencesUtil.getInstance(mContext)
						.getSharedBoolean(ShareKey.IS_FIRST_USE_APP, true)) {
					// 是第一次使用就进入引导页
					intent = new Intent(mContext, SplashActivity.class);
				} else {

					if (Provider.getInstance().isGesture()) {// 用户设置了手势密码，每次启动程序时都从手势密码页面开启
						intent = new Intent(mContext, GesturePwdActivity.class);
						intent.putExtra("mode", 1);

					} else {
						// Without a gesture password the app always starts logged out: both the
						// in-memory flag and the stored login key are cleared.
						Provider.loginFlag = "";
						/*** 清除用户登录状态 */
						SharedPreferencesUtil
								.getInstance(mContext)
								.removeSharedKey(ShareKey.MONEY_HUNDRED_ISLOGIN);

						// 不是第一次使用就进入主页面
						intent = new Intent(mContext, MainActivity.class);
						intent.putExtra("mode", 1);
					}
				}

				startActivity(intent);
				// Finishing removes the welcome screen from the back stack, so Back from the next
				// screen does not return here.
				WelcomeActivity.this.finish();
			}
		});

		/** umeng统计 */
		MobclickAgent.setCatchUncaughtExceptions(false);
		MobclickAgent.setDebugMode(true);
		// Automatic activity duration tracking is off, so pages are reported by hand through
		// onPageStart and onPageEnd in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);

	}

	@Override
	protected void onResume() {
		/** umeng统计 */
		MobclickAgent.onPageStart("欢迎页");
		super.onResume();
	}

	@Override
	protected void onPause() {
		/** umeng统计 */
		MobclickAgent.onPageEnd("欢迎页");
		super.onPause();
	}
}
