/*
 * Confirmation screen shown after a card is signed for quick payment. It displays the bank name
 * and card tail passed in the launching intent, and offers either going back or jumping to
 * recharge.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.RechargeActivity;

public class QuickPaymentSuccessActivity extends ParentActivity {

    private Button btn_back;
    private Button btn_try;
    private TextView tv_accout;

    private String bank;
    private String cardNum;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_contract_success);
        initView();
        Intent intent = getIntent();
        if(intent!=null){
            bank = intent.getStringExtra("bank");
            cardNum = intent.getStringExtra("cardNum");
            // Shows the bank name followed by the last four characters of cardNum; for example,
            // "1234567890123456" gives "3456".
            tv_accout.setText(bank + " 尾号"+cardNum.substring(cardNum.length()-4));
        }
    }

    private void initView(){
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_try = (Button)findViewById(R.id.btn_try);
        tv_accout = (TextView)findViewById(R.id.tv_account);

        btn_back.setOnClickListener(this);
        btn_try.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_try:
                Intent intent = new Intent(mContext, RechargeActivity.class);
                startActivity(intent);
                // Calling finish after starting recharge removes this page from the back stack, so
                // returning from recharge does not show it again.
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Page start and page end are paired in onResume and onPause, so the analytics timing
        // covers only the span when this page is visible.
        MobclickAgent.onPageStart("签约成功页面");
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("签约成功页面");
        super.onPause();
    }
}
