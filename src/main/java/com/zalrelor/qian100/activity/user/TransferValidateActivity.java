/*
 * Shows a transfer validation screen filled with the logged-in user's real name. The activity
 * registers itself as the click listener for the bank row, the back button and the confirm button.
 * Each click goes first to the parent's onClick; here only the back button adds an action, which
 * is closing the screen.
 */
package com.zalrelor.qian100.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;

public class TransferValidateActivity extends ParentActivity {
	private TextView tv_ownername;
	private TextView tv_bank;
	private RelativeLayout rlayout_bank;
	private TextView tv_branch_bank;
	private TextView tv_cardnum;
	private Button btn_back;
	private Button btn_confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_transfer_validate);
		initView();
	}
	
	private void initView(){
		tv_ownername = (TextView) findViewById(R.id.tv_ownername);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_branch_bank = (TextView) findViewById(R.id.tv_branch_bank);
		tv_cardnum = (TextView) findViewById(R.id.tv_cardnum);
		rlayout_bank = (RelativeLayout) findViewById(R.id.rlayout_bank);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		
		// Only the owner name is filled in here; the bank, branch and card fields keep whatever
		// the layout gives them.
		tv_ownername.setText(Provider.getInstance().getUser().getRealName());
		
		rlayout_bank.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// The parent handles every click first; after that only btn_back does more, and the bank
		// row and confirm fall to default.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// The page name must match the onPageEnd call in onPause so the analytics start and end
		// events pair up.
		MobclickAgent.onPageStart("转账验证页面"); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("转账验证页面");
		super.onPause();
	}
	
}
