/*
 * Shows the screen that confirms a loan application was submitted. onCreate registers this
 * activity with AppContext through addMyLoanActivityToList. The back button, the completion button
 * and the first press of the back key all call AppContext.exitMyLoan instead of simply finishing.
 */
package com.zalrelor.qian100.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;

public class MyLoanSuccessActivity extends ParentActivity
{
    // 单次返回按钮
    private Button btn_back;
    // 我要借款申请成功
    private Button btn_loan_submit_complete;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_myloan_success);
        initView();
        // Must run after initView, because both buttons must be found before listeners are
        // attached.
        setListener();
        // 把此界面添加到屏幕关闭队列中
        AppContext.getInstance().addMyLoanActivityToList(this);
    }

    private void initView()
    {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_loan_submit_complete = (Button) findViewById(R.id.btn_loan_submit_complete);
    }

    private void setListener()
    {
        btn_back.setOnClickListener(this);
        btn_loan_submit_complete.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        MobclickAgent.onPageStart("我要借款--申请成功"); // 统计页面
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        MobclickAgent.onPageEnd("我要借款--申请成功");
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean status = true;
        // Only a non-repeated back press is handled here; it returns true, so the default back
        // behaviour does not run. Auto-repeat back events and all other keys fall through to
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0))
        {
            AppContext.getInstance().exitMyLoan();
        }
        else
        {
            status = super.onKeyDown(keyCode, event);
        }
        return status;
    }

    @Override
    public void onClick(View v)
    {
        // The parent handler runs first for every click; after it, both known buttons take the
        // same exitMyLoan route as the back key.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_back:
                AppContext.getInstance().exitMyLoan();
                break;
            case R.id.btn_loan_submit_complete:
                AppContext.getInstance().exitMyLoan();
                break;
            default:
                break;
        }
    }
}
