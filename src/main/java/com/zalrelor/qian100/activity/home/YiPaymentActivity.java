/*
 * Reads a recharge amount, checks it, and opens WebRechargeActivity for a result with the amount
 * and recharge type 0. When that activity returns RESULT_OK, this screen returns RESULT_OK to its
 * own caller and closes. Any other result keeps the user here to try again.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.user.WebRechargeActivity;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;

/**
 * @ClassName: YiPaymentActivity
 * @Description: 易宝支付（网银）充值：填写金额后在 WebRechargeActivity 的充值网页中完成。
 * The web page reports a finished recharge through WebRechargeActivity's result, which is passed
 * on to PaymentWayActivity as RESULT_OK.
 */
public class YiPaymentActivity extends ParentActivity {

	/**
	 * Request code that marks the web recharge result in onActivityResult.
	 */
	private static final int WEB_RECHARGE = 0x001;

	private EditText et_recharge_money;
	private Button btn_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_yi_payment);
		LayoutTopWithBackBtnView layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("易宝支付");
		et_recharge_money = (EditText) findViewById(R.id.et_recharge_money);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_recharge:
			String money = et_recharge_money.getText().toString().trim();
			// Empty input gets its own message before any parsing.
			if (StringUtils.isNull(money)) {
				ToastUtil.showTextToast(mContext, "请先填写充值金额");
				break;
			}
			// 网银充值与转入页的网银方式相同：不少于1元
			double recharge = StringUtils.str2Double(money);
			// Amounts below 1 are rejected: "0.5" shows the toast, while "1" and above continue.
			if (recharge < 1) {
				ToastUtil.showTextToast(mContext, "充值金额必须大于1元");
				break;
			}
			Intent intent = new Intent(mContext, WebRechargeActivity.class);
			// The amount is sent as a double, not as the typed text.
			intent.putExtra("rechargeMoney", recharge);
			// 0: recharge of the account balance (the transfer-in page sends 1)
			intent.putExtra("rechargeType", 0);
			startActivityForResult(intent, WEB_RECHARGE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WEB_RECHARGE && resultCode == RESULT_OK) {
			// No data is forwarded; the caller only sees RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("易宝支付页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("易宝支付页面");
		super.onPause();
	}
}
