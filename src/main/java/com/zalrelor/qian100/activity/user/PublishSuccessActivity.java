/*
 * Confirmation screen shown after a share is published: it displays the cash reward passed as the
 * "amount" extra and offers buttons to go back or on to HomeActivity.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.HomeActivity;
import com.zalrelor.widget.MultiColorTextView;

/**
 * 分享成功
 *
 */
public class PublishSuccessActivity extends ParentActivity {

	private Button btn_back;
	private MultiColorTextView tv_amount;
	private Button btn_gocloudshop;
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_cloudshop_publishsuccess);
		initView();
		Intent intent =this.getIntent();
		int amount = intent.getIntExtra("amount",0);
		Resources r = this.getResources();
		// An amount of 0, which is also the default when the extra is missing, leaves the reward
		// text hidden. Otherwise three segments are shown, with the amount in red between gray
		// text, all at size 17.
		if(amount != 0){
			 tv_amount.setText("恭喜您获得", amount+"元", "现金红包奖励").setColor(r.getColor(R.color.common_minor_title_gray), 
					 r.getColor(R.color.common_main_red), r.getColor(R.color.common_minor_title_gray))
					 .setMTextSize(17, 17, 17)
					 .transform();
			 tv_amount.setVisibility(View.VISIBLE);
		}
	}
	
	private void initView(){
		btn_back =	(Button) findViewById(R.id.btn_back);
		tv_amount = (MultiColorTextView)findViewById(R.id.tv_amount);
		btn_gocloudshop = (Button) findViewById(R.id.btn_gocloudshop);
		btn_back.setOnClickListener(this);
		btn_gocloudshop.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_gocloudshop:
			// Opens HomeActivity and finishes this screen, so it is no longer on the back stack.
			startActivity(new Intent(mContext, HomeActivity.class));
			finish();
			break;
		}

	}
}
