/*
 * Security center menu that shows the user's masked phone number, real-name status, gesture-lock
 * status and payment-password status, and opens the matching settings screen when a row is tapped.
 * The statuses are read again from Provider on every onResume, so changes made in the opened
 * screens appear on return. onResume also sets isRealName and isSetPayPwd, which onClick reads to
 * choose the extras for the real-name and payment-password screens. The reset-payment-password row
 * is shown only when the user already has a payment password.
 */
package com.zalrelor.qian100.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.Typefaces;

/**
 * 安全中心
 *    
 */
public class SafetyCenterActivity extends ParentActivity {

	private LayoutTopWithBackBtnView layout_top;
	private TextView tv_phone_result;
	private RelativeLayout layout_phone_auth;
	private RelativeLayout layout_login_password;
	private RelativeLayout layout_real_name;
	private TextView view_real_name;
	private RelativeLayout layout_gesture_password;
	private RelativeLayout layout_payment_password;
	private RelativeLayout layout_reset_payment_password;
	private TextView tv_gesture_result;
	private TextView tv_ppwd_status;
	private String title = "安全中心";
	/**
	 * Both flags are set in onResume from the current user and read in onClick to build intent
	 * extras.
	 */
	private boolean isRealName,isSetPayPwd;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_user_safety_center);
		initView();
	}

	private void initView() {
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText(title);
		tv_phone_result = (TextView) findViewById(R.id.tv_phone_result);
		layout_phone_auth = (RelativeLayout) findViewById(R.id.layout_phone_auth);
		layout_login_password = (RelativeLayout) findViewById(R.id.layout_login_password);
		layout_real_name = (RelativeLayout) findViewById(R.id.layout_real_name);
		layout_gesture_password = (RelativeLayout) findViewById(R.id.layout_gesture_password);
		layout_payment_password = (RelativeLayout) findViewById(R.id.layout_payment_password);
		layout_reset_payment_password = (RelativeLayout) findViewById(R.id.layout_reset_payment_password);
		tv_gesture_result = (TextView) findViewById(R.id.tv_gesture_result);
		tv_ppwd_status = (TextView) findViewById(R.id.tv_ppwd_status);
		view_real_name = (TextView) findViewById(R.id.view_real_name);
		layout_phone_auth.setOnClickListener(this);
		layout_login_password.setOnClickListener(this);
		layout_real_name.setOnClickListener(this);
		layout_gesture_password.setOnClickListener(this);
		layout_payment_password.setOnClickListener(this);
		layout_reset_payment_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent sppIntent;
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.layout_login_password: // 修改登录密码
			startActivity(new Intent(mContext, ChangePasswordActivity.class));
			break;
		case R.id.layout_phone_auth: // 修改手机号码
			startActivity(new Intent(mContext, BindPhoneActivity.class));
			break;
		case R.id.layout_real_name: // 实名认证
			Intent intent = new Intent(mContext, RealnameAuthActivity.class);
			// Tells the real-name screen, under the key "isRealName", whether the user already has
			// a real name on record.
			intent.putExtra("isRealName", isRealName); 
			startActivity(intent);
			break;
		case R.id.layout_gesture_password: // 手势密码
			startActivity(new Intent(mContext, GestureSettingActivity.class));
			break;
		case R.id.layout_payment_password: // 支付密码
			sppIntent = new Intent(mContext, SetPaymentPwdActivity.class);
			// A user with a payment password gets Type.MODIFY and any other user gets Type.SET in
			// the "type" extra.
			if(isSetPayPwd){
				sppIntent.putExtra("type", SetPaymentPwdActivity.Type.MODIFY);
			}else{
				sppIntent.putExtra("type", SetPaymentPwdActivity.Type.SET);
			}
			startActivity(sppIntent);
			break;
		case R.id.layout_reset_payment_password: // 找回支付密码
			startActivity(new Intent(mContext, ResetPaymentPwdActivity.class));
			break;
		}
	}

	private static final int REQUEST_AUTH = 1;
	/**
	 * Public so the value can be used as a result code outside this class.
	 */
	public static final int RESPONSE_REALNAME_AUTH = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_AUTH:
			// 认证成功
			switch (resultCode) {
			case RESPONSE_REALNAME_AUTH:

				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		MobclickAgent.onPageStart(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the user on every resume refreshes the rows after returning from any of the
		// settings screens.
		UserDBInfo user = Provider.getInstance().getUser();
		String mobile = Provider.getInstance().getUser().getMobile();
		// The length guard keeps substring(7) valid; 13812345678 is shown as 138****5678.
		if (!TextUtils.isEmpty(mobile) && mobile != null && mobile.length() >= 8) {
			tv_phone_result.setTypeface(Typefaces.get(mContext, "font/helvetica.ttf"));
			tv_phone_result.setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
		}

		// The status comes only from whether the user's real name is empty; any non-empty name
		// counts as verified.
		if (!TextUtils.isEmpty(user.getRealName())) {
			isRealName = true;
			view_real_name.setText("已认证");
		} else {
			view_real_name.setText("未认证");
		}
		if (Provider.getInstance().isGesture()) {
			tv_gesture_result.setText("启用中");
		} else {
			tv_gesture_result.setText("未启用");
		}
		// 根据是否设置过支付密码来改变重置支付密码状态
		if (Provider.getInstance().getUser().getIsSetPayPwd() == 1) {
			tv_ppwd_status.setText("已设置");
			layout_reset_payment_password.setVisibility(View.VISIBLE);
			isSetPayPwd = true;
		} else {
			layout_reset_payment_password.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		// The page end is recorded in onStop, paired with the page start in onStart.
		MobclickAgent.onPageEnd(title);
		super.onStop();
	}

}
