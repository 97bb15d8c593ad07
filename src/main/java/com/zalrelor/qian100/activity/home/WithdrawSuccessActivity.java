/*
 * Shows the result of a successful withdrawal, which WithdrawInfoActivity passes as the
 * "withdraw_result" extra: bank name, last four digits of the card and the amount formatted by
 * num2currency. Both buttons simply close the screen.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.WithdrawResponse;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.NumStyleTextView;

public class WithdrawSuccessActivity extends ParentActivity {

    private Button btn_back;
    private Button btn_finish;

    private TextView tv_bankname;
    private NumStyleTextView tv_to_account_time, tv_tail_num, tv_withdraw_amount;
    private WithdrawResponse info;
    private String mCardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_withdraw_success);
        initView();
        Intent intent = getIntent();
        // Assumes the extra is present and that the card number has at least four characters; a
        // number ending in 1234 shows "尾号1234", and a shorter one makes substring throw.
        if (intent != null)
        {
            info = (WithdrawResponse) intent
                    .getSerializableExtra("withdraw_result");
            tv_bankname.setText(info.getWBankname() + "");
            mCardNum = info.getWBankNum();
            tv_tail_num.setText("尾号" + mCardNum.substring(mCardNum.length() - 4));
            String amount = Utils.getInstance().num2currency(
                    String.valueOf(info.getWAmount()));
            tv_withdraw_amount.setText(amount + "");
        }
    }

    private void initView() {
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tv_to_account_time = (NumStyleTextView) findViewById(R.id.tv_to_account_time);
        tv_tail_num = (NumStyleTextView) findViewById(R.id.tv_tail_num);
        tv_withdraw_amount = (NumStyleTextView) findViewById(R.id.tv_withdraw_amount);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_back.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.btn_back:
            case R.id.btn_finish:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // The page start here and the page end in onPause bracket this screen for analytics.
        super.onResume();
        MobclickAgent.onPageStart("提现申请成功提示页面");
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("提现申请成功提示页面");
        super.onPause();
    }

}
