/*
 * Shows a loan's details: borrower info, loan content, material list, purpose and progress.
 * onCreate binds the views and listeners, stops the scroll view from jumping to focused children,
 * attaches progress and repayment adapters built from the context alone, and reads the isFromHome
 * flag. Clicks open the material list or the loan-info screen. Both the back button and the
 * hardware back key open MyBorrowActivity first when isFromHome is set, then finish.
 * Pull-to-refresh only stops its own animation.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.user.MyBorrowActivity;
import com.zalrelor.qian100.adapter.BorrowProgressAdapter;
import com.zalrelor.qian100.adapter.BorrowRepaymentAdapter;
import com.zalrelor.qian100.widget.CircleImageView;
import com.zalrelor.qian100.widget.NoScrollListView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

/**
 * 类描述：借款详情
 */
public class BorrowDetailActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Button btn_back;
    private Button btn_cancel_borrow;
    private SwipeRefreshLayout srl_borrow_detail;
    private ScrollView sv_container;

    // 借款用户信息
    private CircleImageView iv_borrower_photo;
    private TextView tv_teacher_name;
    private TextView tv_level;
    private TextView tv_phone_number;

    // 借款内容
    private TextView tv_borrow_title;
    private ImageView iv_application_stage;
    private TextView tv_borrow_money;
    private TextView tv_money_unit;
    private TextView tv_loan_limit;
    private TextView tv_limit_unit;
    private TextView tv_address;

    // 资料清单
    private RelativeLayout layout_data_listing;
    private ImageView iv_editor;

    // 借款用途
    private TextView tv_borrow_use;
    private TextView tv_payment_source;
    private TextView tv_borrow_describe;

    // 借款进度
    private TextView tv_payment_amount;
    private NoScrollListView lv_repayment;
    private NoScrollListView lv_progress_detail;

    // Adapter
    private BorrowProgressAdapter mProgressAdapter;
    private BorrowRepaymentAdapter repaymentAdapter;

    // 是否来自首页
    private boolean isFromHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById below depends on it.
        setContentView(R.layout.activity_home_borrow_detail);

        // 初始化控件
        initView();

        // 设置监听
        setListener();

        // 取消滚动到底部(ScrollView自动跳到控件位置的方法)
        disableAutoScrollToBottom();

        // 填充数据
        setData();

        // 获取Intent 传入的数据
        getIntentData();
    }

    /**
     * 方法描述：初始化控件
     */
    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_cancel_borrow = (Button) findViewById(R.id.btn_cancel_borrow);
        srl_borrow_detail = (SwipeRefreshLayout) findViewById(R.id.srl_borrow_detail);
        sv_container = (ScrollView) findViewById(R.id.sv_container);

        // 借款用户信息
        iv_borrower_photo = (CircleImageView) findViewById(R.id.iv_borrower_photo);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);

        // 借款内容
        tv_borrow_title = (TextView) findViewById(R.id.tv_borrow_title);
        iv_application_stage = (ImageView) findViewById(R.id.iv_application_stage);
        tv_borrow_money = (TextView) findViewById(R.id.tv_borrow_money);
        tv_money_unit = (TextView) findViewById(R.id.tv_money_unit);
        tv_loan_limit = (TextView) findViewById(R.id.tv_loan_limit);
        tv_limit_unit = (TextView) findViewById(R.id.tv_limit_unit);
        tv_address = (TextView) findViewById(R.id.tv_address);

        // 资料清单
        layout_data_listing = (RelativeLayout) findViewById(R.id.layout_data_listing);
        iv_editor = (ImageView) findViewById(R.id.iv_editor);

        // 借款用途
        tv_borrow_use = (TextView) findViewById(R.id.tv_borrow_use);
        tv_payment_source = (TextView) findViewById(R.id.tv_payment_source);
        tv_borrow_describe = (TextView) findViewById(R.id.tv_borrow_describe);

        // 借款进度
        tv_payment_amount = (TextView) findViewById(R.id.tv_payment_amount); // 到账
        lv_repayment = (NoScrollListView) findViewById(R.id.lv_repayment); // 还款
        lv_progress_detail = (NoScrollListView) findViewById(R.id.lv_progress_detail);// 当前进度
    }

    /**
     * 方法描述：设置监听
     */
    private void setListener() {
        btn_back.setOnClickListener(this);
        srl_borrow_detail.setOnRefreshListener(this);
        // The touch listener works together with disableAutoScrollToBottom to keep the scroll
        // position steady.
        sv_container.setOnTouchListener(onTouchListener);
        tv_phone_number.setOnClickListener(this);
        iv_editor.setOnClickListener(this);
        layout_data_listing.setOnClickListener(this);
    }

    /**
     * 滑动到EditText条目时，系统会默认滑动到该条目。调用这个方法使滑动ScrollView时，不再调用给EditText获取焦点
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // On each touch the scroll view requests focus for itself, so a child that gains focus
        // cannot make it jump while the user scrolls. Returning false leaves the event unconsumed,
        // so normal scrolling still happens.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // 获取焦点
            view.requestFocusFromTouch();

            return false;
        }
    };

    /**
     * 取消滚动到底部方法
     */
    private void disableAutoScrollToBottom() {
        // With FOCUS_BEFORE_DESCENDANTS, and the ScrollView itself focusable in touch mode, the
        // container takes focus ahead of its children, so a focusable child does not pull the view
        // down to itself when the layout first appears.
        sv_container.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sv_container.setFocusable(true);
        sv_container.setFocusableInTouchMode(true);
    }

    /**
     * 方法描述：填充数据
     */
    private void setData() {
        // 借款进度
        mProgressAdapter = new BorrowProgressAdapter(mContext);
        // Each list gets its adapter once, here, before any data is loaded.
        lv_progress_detail.setAdapter(mProgressAdapter);

        // 还款
        repaymentAdapter = new BorrowRepaymentAdapter(mContext);
        lv_repayment.setAdapter(repaymentAdapter);
    }

    /**
     * 方法描述：获取Intent的所有数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromHome = intent.getBooleanExtra("isFromHome", true);
        }
    }

    /**
     * Refreshing does no work: the animation is turned off at once through this library
     * SwipeRefreshLayout's two-argument setRefreshing.
     */
    @Override
    public void onRefresh() {
        // 停止刷新动画
        srl_borrow_detail.setRefreshing(false, false);
    }

    @Override
    public void onClick(View v) {
        // Only back, the material list and the editor icon have cases; other registered clicks,
        // such as the phone number, reach default and do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                // When the screen was opened from home, MyBorrowActivity is started before
                // finishing, so the user lands there rather than on the screen below in the back
                // stack.
                if (isFromHome) {
                    Intent intent = new Intent(mContext, MyBorrowActivity.class);
                    startActivity(intent);
                }

                finish();
                break;
            case R.id.layout_data_listing: {
                Intent intent = new Intent(mContext, DataListingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_editor: {
                // 借款信息
                Intent intent = new Intent(mContext, BorrowInfoActivity.class);
                // Opens the loan-info screen with isFromBorrow set to false.
                intent.putExtra("isFromBorrow", false);
                startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a back press (repeat count 0) is handled, in the same way as
        // btn_back; returning true consumes it so the default back handling does not run too.
        // Held-key repeats and all other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isFromHome) {
                Intent intent = new Intent(mContext, MyBorrowActivity.class);
                startActivity(intent);
            }

            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        // Analytics page timing: this page name starts here and ends in onPause.
        MobclickAgent.onPageStart("借款详细");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("借款详细");
        super.onPause();
    }

}
