/*
 * Shows the loan-application success screen. The back button, the complete button and the back key
 * all call AppContext.exitMyLoan and then reset the stored loan-form choices. The screen adds
 * itself to the same loan-flow list as the earlier screens and reports page start and end to
 * MobclickAgent.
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
import com.zalrelor.qian100.util.SharedPreferencesUtil;

/**
 * @ClassName: BorrowSuccessActivity
 * @Description: 我要借款 -> 借款申请成功界面
 */
public class BorrowSuccessActivity extends ParentActivity {
    private Button btn_back;// 返回按钮
    private Button btn_loan_submit_complete;// 完成按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_borrow_success);

        initView();
        setListener();
        AppContext.getInstance().addMyLoanActivityToList(this);
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_loan_submit_complete = (Button) findViewById(R.id.btn_loan_submit_complete);
    }

    private void setListener() {
        btn_back.setOnClickListener(this);
        btn_loan_submit_complete.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("我要借款--申请成功");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("我要借款--申请成功");
        super.onPause();
    }

    /**
     * Writes defaults over the stored loan-form state: empty rate and city name, prompt titles for
     * each picker, index 0 for each selection, and the locating message with no chosen address.
     * The next application starts from a blank form.
     */
    private void revertAllData() {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext);
        sharedPreferencesUtil.setSharedString("rate", "");//利率
        sharedPreferencesUtil.setSharedString("bidding", "请选择竞标天数");// 竞标天数弹框标题
        sharedPreferencesUtil.setSharedInt("mSelectBiddingItem", 0);// 竞标天数选择
        sharedPreferencesUtil.setSharedString("uses", "请选择借款用途");// 借款用途弹框标题
        sharedPreferencesUtil.setSharedInt("mSelectUseItem", 0);// 借款用途选择
        sharedPreferencesUtil.setSharedString("limit", "请选择借款期限");// 借款期限弹框标题
        sharedPreferencesUtil.setSharedInt("mSelectStylePos", 0);// 借款期限：选择的类型
        sharedPreferencesUtil.setSharedInt("mSelectDayPos", 0);// 借款期限：选择天数
        sharedPreferencesUtil.setSharedInt("mSelectMonthPos", 0);// 借款期限：选择月份
        sharedPreferencesUtil.setSharedString("payment", "请选择还款方式");// 还款方式弹框标题
        sharedPreferencesUtil.setSharedInt("mSelectPaymentItem", 0);// 还款方式选择
        sharedPreferencesUtil.setSharedString("address", "正在获取您的位置...");// 当前位置进入页面默认值
        sharedPreferencesUtil.setSharedBoolean("hasSelectAddress", false);// 是否已选择地址
        sharedPreferencesUtil.setSharedString("cityName", "");// 城市名称进入页面默认值
        sharedPreferencesUtil.setSharedInt("mSelectProPos", 0);// 当前位置：选择的省份
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled. The event is consumed without calling finish
        // here, so closing depends on exitMyLoan.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppContext.getInstance().exitMyLoan();
            revertAllData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // ParentActivity's onClick runs first, then the two button cases, which both do the same
        // exit and reset as the back key.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_back:// 返回
            AppContext.getInstance().exitMyLoan();
            revertAllData();
            break;
        case R.id.btn_loan_submit_complete:// 完成
            AppContext.getInstance().exitMyLoan();
            revertAllData();
            break;
        }
    }
}
