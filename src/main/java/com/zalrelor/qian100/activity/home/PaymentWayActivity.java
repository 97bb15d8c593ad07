/*
 * Lets the user pick a recharge method and passes a successful outcome back to the caller.
 * onCreate first checks the current user's real name. If it is empty, a modal prompt appears: its
 * confirm button starts real-name verification and its cancel button closes the page. Each payment
 * row starts its own screen for a result. onActivityResult turns a RESULT_OK from verification or
 * either payment screen into this page's own RESULT_OK, and a cancelled verification closes the
 * page.
 */
package com.zalrelor.qian100.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.user.RealnameAuthActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.widget.CommonDialog;

/** 
 * @ClassName: PaymentWayActivity 
 * @Description: 充值方式页面
 *  
 */
public class PaymentWayActivity extends ParentActivity{
/**
 * 登录返回
 */
private final static int RESULT_LOGIN = 0X000;

/** 实名认证返回*/
private final static int REALNAME_VALIDATE 		= 0x001;
private final static int RECHARGE_QUICK_PAY		= 0x002;
private final static int RECHARGE_YI_PAY		= 0x003;

/**
 * 返回
 */
private Button btn_back;
/**
 * 快捷支付布局
 */
private RelativeLayout rlayout_quick_payment;
/**
 * 易宝支付布局
 */
private RelativeLayout rlayout_yi_payment;


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_home_paymentway);
	//判断用户是否实名认证
	if(StringUtils.isNull(Provider.getInstance().getUser().getRealName())){
		//未实名认证则弹出实名认证提示框
		showIDValidateDialog();
	}
	initView();
}

private void initView(){
	//初始化控件
	btn_back = (Button) findViewById(R.id.btn_back);
	rlayout_quick_payment = (RelativeLayout) findViewById(R.id.rlayout_quick_payment);
	rlayout_yi_payment = (RelativeLayout) findViewById(R.id.rlayout_yi_payment);
	//监听事件
	btn_back.setOnClickListener(this);
	rlayout_quick_payment.setOnClickListener(this);
	rlayout_yi_payment.setOnClickListener(this);
}

public void onClick(View view){
	super.onClick(view);
	switch (view.getId()) {
		case R.id.btn_back:
			//返回
			finish();
			break;
		case R.id.rlayout_quick_payment:
			//快捷支付
			Intent payment = new Intent(mContext,ShortCutActivity.class);
			// Started for a result so that a successful quick payment can be passed on through
			// onActivityResult.
			startActivityForResult(payment, RECHARGE_QUICK_PAY);
			break;
		case R.id.rlayout_yi_payment:
			//易宝支付
			Intent yipayment = new Intent(mContext,YiPaymentActivity.class);
			startActivityForResult(yipayment, RECHARGE_YI_PAY);
			break;

		default:
			break;
	}
}

/**
 *  
 * @Method: showIDValidateDialog 
 * @Description: 实名认证提示框
 *
 */
public void showIDValidateDialog() {
	CommonDialog.Builder builder = new CommonDialog.Builder(this);
	builder.setTitle("实名认证");
	builder.setMessage("您还未进行实名认证，是否进行实名认证？");
	// The negative slot carries the 确定 label and starts verification, while the positive slot
	// carries 取消 and closes the page; swapping the builder calls would swap these actions.
	builder.setNegativeButton("确定",
	new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(mContext, RealnameAuthActivity.class);
			PaymentWayActivity.this.startActivityForResult(intent, REALNAME_VALIDATE);
		}
	});
	builder.setPositiveButton("取消",
			new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
	builder.setCloseButton(false);
	CommonDialog dialog = builder.create();
	// Back-press and outside-touch dismissal are off and there is no close button, so the user can
	// only leave the dialog through one of its two buttons.
	dialog.setCancelable(false);
	dialog.setCanceledOnTouchOutside(false);
	// Skips showing the dialog if the activity is already finishing, so the dialog is not attached
	// to a closing window.
	if (!this.isFinishing()) {
		dialog.show();
	}
}

@Override
protected void onResume() {
	MobclickAgent.onPageStart("充值方式页面"); 
	super.onResume();
}

@Override
protected void onPause() {
	MobclickAgent.onPageEnd("充值方式页面"); 
	super.onPause();
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
		case RESULT_LOGIN:
			//判断是否登陆
			if(!Provider.getInstance().isLogin()){
				finish();
			}
			break;
	
		case REALNAME_VALIDATE://实名认证返回
			//实名认证返回结果为成功
			if(resultCode == RESULT_OK){
				//通知充值界面，关闭页面
				setResult(RESULT_OK);
			}
			else if(resultCode == RESULT_CANCELED){
				//实名认证返回结果为失败或者取消，则关闭页面
				finish();
			}
			break;
			case RECHARGE_QUICK_PAY:
				// A result other than RESULT_OK leaves whatever result was set earlier unchanged.
				if(resultCode == RESULT_OK){
					setResult(RESULT_OK);
				}
				break;
			case RECHARGE_YI_PAY:
				if(resultCode == RESULT_OK){
					setResult(RESULT_OK);
				}
                break;
	}
}
}
