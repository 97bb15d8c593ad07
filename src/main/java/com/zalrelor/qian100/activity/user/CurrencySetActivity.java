/*
 * Builds a general settings screen whose rows open the help, terms, about and feedback screens,
 * and whose clear-cache action asks for confirmation before emptying the image caches and the web
 * view cache. Each click on a row registered in initView arrives at the single onClick switch,
 * because this activity is the listener. On resume and pause the screen reports page start and end
 * to the analytics agent under its title.
 */
package com.zalrelor.qian100.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.ClauseActivity;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;

/**
 * 描述:通用设置
 */
public class CurrencySetActivity extends ParentActivity {

	private RelativeLayout llayout_aboutus;
	private RelativeLayout llayout_feedback;
	private RelativeLayout llayout_helpcenter;
	private RelativeLayout llayout_service_msg;
	private LayoutTopWithBackBtnView layout_top;
	/**
	 * The title is both the text in the top bar and the page name sent to analytics, so changing
	 * it changes both.
	 */
	private String title = "通用设置";
	private TextView tv_clear;
	private static final int REQUEST_AUTH = 1;
	public static final int RESPONSE_REALNAME_AUTH = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_current_set);
		initView();
	}

	/**
	 * Every id looked up here is used without a null check, so the layout must contain each one;
	 * this activity becomes the click listener, so each registered id needs a matching case in
	 * onClick.
	 */
	private void initView() {
		// 帮助中心
		llayout_helpcenter = (RelativeLayout) findViewById(R.id.llayout_helpcenter);
		llayout_helpcenter.setOnClickListener(this);
		// 服务条款
		llayout_service_msg = (RelativeLayout) findViewById(R.id.llayout_service_msg);
		llayout_service_msg.setOnClickListener(this);

		// 关于我们
		llayout_aboutus = (RelativeLayout) findViewById(R.id.llayout_aboutus);
		llayout_aboutus.setOnClickListener(this);
		// 意见反馈
		llayout_feedback = (RelativeLayout) findViewById(R.id.llayout_feedback);
		llayout_feedback.setOnClickListener(this);
		// 顶部
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText(title);

		// 清除缓存
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Each case opens one screen or the cache dialog; an id with no case reaches default and
		// nothing happens.
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.llayout_helpcenter: // 跳转到帮助中心
			startActivity(new Intent(mContext, HelpCenterActivity.class));
			break;
		case R.id.llayout_service_msg: // 跳转到服务条款
			// The terms screen receives its title and a code of 0 through the WEBVIEW_TITLE and
			// WEBVIEW_CODE extras.
			Intent clause = new Intent(mContext, ClauseActivity.class);
			clause.putExtra("WEBVIEW_TITLE", "服务条款");
			clause.putExtra("WEBVIEW_CODE", 0);
			startActivity(clause);
			break;
		case R.id.llayout_aboutus: // 跳转到关于我们
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.llayout_feedback: // 意见反馈
			startActivity(new Intent(mContext, FeedbackActivity.class));
			break;
		case R.id.layout_login_password:// 重置登录密码
			startActivity(new Intent(mContext, ChangePasswordActivity.class));
			break;
		case R.id.tv_clear:
			clearCacheDialog();
			break;
		case R.id.layout_phone_auth:// 绑定手机
			startActivity(new Intent(mContext, BindPhoneActivity.class));
			break;
		case R.id.layout_gesture_password:// 手势密码
			startActivity(new Intent(mContext, GestureSettingActivity.class));
			break;
		case R.id.layout_reset_payment_password:// 支付密码
			startActivity(new Intent(mContext, ResetPaymentPwdActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 清除缓存Dialog
	 */
	public void clearCacheDialog() {
		// The confirm choice is attached as the negative button and the cancel choice as the
		// positive one, so the labels, not the button roles, tell the user what each does; only
		// the confirm listener clears anything.
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("清除缓存");
		builder.setMessage("确定清除应用缓存吗？");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 清除缓存
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				Utils.getInstance().clearWebViewCache();
				ToastUtil.showTextToast(mContext, "清理完毕");
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_AUTH:
			switch (resultCode) {

			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Start is logged before the superclass resume and end before the superclass pause,
		// pairing each visit under the same title string.
		MobclickAgent.onPageStart(title);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(title);
		super.onPause();
	}

}
