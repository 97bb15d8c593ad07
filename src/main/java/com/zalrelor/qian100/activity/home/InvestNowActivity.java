/*
 * Investment screen for a single loan: it checks the entered amount, sends the bid, and shows the
 * expected income, cash rebate and the red packet or rate coupon to apply. If no LoanIntro arrives
 * with the intent, AsynRequestLoanInfo fetches the loan and posts UPDATE_RECORD_VALUE, and that
 * message builds mLoanIntro and sets up the page. The bid goes through UICore.eventTask into
 * execute, which posts the response to mHandler for the result dialog; UpdateFunds then refreshes
 * the balance. The fields amount, awardList, count and awards hold the current red-packet or
 * coupon choice, and they are shared by the text watcher, the award picker result and the bid
 * request.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.entity.Awards;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.AwardResponse;
import com.zalrelor.qian100.net.response.BidLoanResponse;
import com.zalrelor.qian100.net.response.CashRebateRuleResponse;
import com.zalrelor.qian100.net.response.InvestmentExpressResponse;
import com.zalrelor.qian100.net.response.LoanInfoResponse;
import com.zalrelor.qian100.net.response.SpecialAwardResponse;
import com.zalrelor.qian100.net.response.entity.Award;
import com.zalrelor.qian100.net.response.entity.CashRebate;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.net.response.entity.MyInvestInfo;
import com.zalrelor.qian100.net.response.entity.SpecialAward;
import com.zalrelor.qian100.util.Calculator;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.NoScrollGridView;
import com.zalrelor.qian100.widget.NumStyleEditText;
import com.zalrelor.qian100.widget.NumStyleTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 立即投资页面
 */
public class InvestNowActivity extends ParentActivity implements View.OnClickListener {
    private Button btn_back;
    private Button btn_bidloan;
    private TextView tv_investamount, tv_leave, tv_hb_raise;
    private TextView tv_real_buckle_amount;
    private LoanInfoResponse mLoanResponse;
    private InvestmentExpressResponse rspLoan;
    private Button btn_confirm_current, btn_recharge;
    private TextView tv_notes_income;
    private NumStyleTextView tv_income;
    /**
     * -1 means no loanId extra was supplied; onCreate then uses the invest record's loan id if
     * there is one.
     */
    private int mLoanId = -1; // 标的id
    private CommonDialog.Builder builder;
    /**
     * Stays non-null while a success dialog is built; it is reset to null only by the confirm
     * button.
     */
    private CommonDialog backDialog = null;
    private MyInvestInfo thisFromInvestRecord;
    private RaiseRateAdapter mAdapter;

    private NumStyleEditText et_invest_amount;
    private View view_line;
    private LinearLayout layout_real_buckle;
    private RelativeLayout layout_raise_rate, layout_myaward;// 我的红包
    private List<Award> awards;// 奖励列表
    /**
     * Last red-packet list response from AwardTask; it is only stored here.
     */
    private AwardResponse response;
    /**
     * Total of the red packets picked in MyAwardActivity. The text watcher subtracts it from the
     * typed amount, and execute sends it only when awardAvailable is 1.
     */
    private double amount;// 奖励金额
    private NoScrollGridView gv_raise;// 加息
    private String isRate;
    private float raiseRate;//加息率
    /**
     * Comma-separated award ids, either returned by the picker or set to the first coupon's id by
     * SpecialAwardTask; execute splits it into the id array for the bid.
     */
    private String awardList;//我的奖励列表进来的奖励列表
    /**
     * From the loan info: 1 selects the red-packet flow (picker, amount sent with the bid), 0
     * selects the rate-coupon flow (raiseRate added to the income rate).
     */
    private int awardAvailable;
    private LayoutInflater mInflater;
    private double totalAmount;
    private LoanIntro mLoanIntro;
    private static final int UPDATE_VALUE = 1;
    private static final int UPDATE_REMAIN = 2;
    /**
     * Public, unlike the other message codes, and kept apart from UPDATE_VALUE and UPDATE_REMAIN
     * so the switch in mHandler can tell the loan-info result apart.
     */
    public static final int UPDATE_RECORD_VALUE = 17;
    private List<CashRebate> mCashRebate;

    /**
     * Shares the value 1 with UPDATE_VALUE without conflict, because request codes and handler
     * message codes are separate channels.
     */
    private static final int REQUEST_CODE_RECHARGE = 1;
    /**
     * Request code for the login started from onCreate; onActivityResult checks it even when the
     * result is not RESULT_OK.
     */
    private static final int RESULT_LOGIN = 0;
    private static final int REQUEST_CODE_LOGIN = 2;
    private static final int REQUEST_CODE_HB = 3;

    private int loanTerm;// 标的期限
    private int count;//选择的个数
    private int cashRebate;//现金返现
    private int isRedPacket;//是否红包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity still goes on to set its layout and read the intent; if login does not
        // succeed, onActivityResult later closes it.
        if (!Provider.getInstance().isLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("mode", 2);
            startActivityForResult(intent, RESULT_LOGIN);
        }
        setContentView(R.layout.activity_home_investnow);

        mLoanResponse = (LoanInfoResponse) getIntent().getSerializableExtra("mLoanResponse");
        Gson gson = new Gson();
        rspLoan = (InvestmentExpressResponse) getIntent().getSerializableExtra("rspLoan");
        thisFromInvestRecord = (MyInvestInfo) getIntent().getSerializableExtra("InvestRecord");

        Intent intent = getIntent();
        if (intent != null) {
            mLoanId = intent.getIntExtra("loanId", -1);
        }
        initViews();
        mLoanIntro = (LoanIntro) getIntent().getSerializableExtra("mLoanIntro");
        if (mLoanIntro == null) {//没有时需要单独获取
            // The loan id comes from the invest record first and from the loanId extra otherwise;
            // the result comes back as UPDATE_RECORD_VALUE.
            new AsynRequestLoanInfo(mContext).execute(thisFromInvestRecord != null ? thisFromInvestRecord.getLoanId() : mLoanId);
        } else {
            // This path needs mLoanResponse from the intent as well, since
            // doSomethingWhenRecordReady reads its loan info directly.
            doSomethingWhenRecordReady();
        }
    }

    /**
     * Copies the ten loan fields the page uses into a new LoanIntro, replacing any earlier one; it
     * must run before doSomethingWhenRecordReady, which reads mLoanIntro.
     */
    public void setLoanIntroValue(LoanInfoResponse mLoanResponse) {
        mLoanIntro = new LoanIntro();
        mLoanIntro.setRepaymentWay(mLoanResponse.getLoanInfo().getRepaymentWay());
        mLoanIntro.setLoanDateType(mLoanResponse.getLoanInfo().getLoanDateType());
        mLoanIntro.setLoanTerm(mLoanResponse.getLoanInfo().getLoanTerm());
        mLoanIntro.setLoanRate(mLoanResponse.getLoanInfo().getLoanRate());
        mLoanIntro.setId(mLoanResponse.getLoanInfo().getId());
        mLoanIntro.setType(mLoanResponse.getLoanInfo().getType());
        mLoanIntro.setBiddingStratTime(mLoanResponse.getLoanInfo().getBiddingStratTime());
        mLoanIntro.setBiddingDays(mLoanResponse.getLoanInfo().getBiddingDays());
        mLoanIntro.setBiddingMax(mLoanResponse.getLoanInfo().getBiddingMax());
        mLoanIntro.setBiddingMin(mLoanResponse.getLoanInfo().getBiddingMin());
    }

    /**
     * Reads the loan's feature flags and starts the matching background tasks. When both red
     * packets and a rate increase are flagged, the coupon label set later wins, and the
     * real-deduction row is hidden.
     */
    private void doSomethingWhenRecordReady() {
        loadData();
        awardAvailable = mLoanResponse.getLoanInfo().getAwardAvailable();
        cashRebate = mLoanResponse.getLoanInfo().getCashRebate();//是否有现金返现
        isRedPacket = mLoanResponse.getLoanInfo().getIsRedPacket();//是否有红包
        isRate = mLoanResponse.getLoanInfo().getIsRate();//是否有加息
        loanTerm = mLoanResponse.getLoanInfo().getLoanTerm();//标的期限
        // The rebate rules are fetched only when cashRebate is 1; without them, transfer returns 0
        // and no rebate text is added after a bid.
        if (cashRebate == 1 && mLoanIntro != null) {
            new CashRebateTask(this).execute(mLoanIntro.getId());
        }
        LogUtils.v("", "cashRebate: " + cashRebate);
        if (isRedPacket == 1) {//1表示有，0表示没有
            tv_hb_raise.setText("红包金额");
            new AwardTask(this).execute();
        }
        if (isRate.equals("1")) {//1表示有，0表示没有
            tv_hb_raise.setText("加息券");
            view_line.setVisibility(View.GONE);
            layout_real_buckle.setVisibility(View.GONE);
            new SpecialAwardTask(this).execute();
        }
        // The award row is hidden only when neither red packets nor a rate increase apply.
        if (isRedPacket == 0 && isRate.equals("0")) {
            layout_myaward.setVisibility(View.GONE);
            layout_real_buckle.setVisibility(View.GONE);
        } else {
            layout_myaward.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("马上投资页面");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("马上投资页面");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created in a field initializer with no looper argument, so it runs on the thread that builds
     * the activity; execute and the background tasks post UI work here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VALUE:
                    BidLoanResponse rsp = (BidLoanResponse) msg.obj;
                    if (rsp.isSuccess()) {
                        String sAmount = et_invest_amount.getText().toString();
                        String s = "";
                        String s1 = "";
                        // Computed even when cashRebate is 0; with a null or empty rule list
                        // transfer gives 0, so the rebate text is left out.
                        double cashback = transfer(mCashRebate, Double.parseDouble(sAmount));
                        if (cashRebate == 1 && mCashRebate != null) {
                            s = "，发车后将获得" + cashback + "元返现";
                        }
                        // Loan type 3 adds a points phrase, but only for terms other than 1 and
                        // only when getBonusScore is positive in the text below.
                        if (rsp.getLoanType() == 3) {
                            if (loanTerm  != 1) {
                                s1 = "和" + rsp.getBonusScore() + "个“V计划”积分";
                            }
                        }
                        if (rsp.isReward()) {//判断是否有额外奖励
                            // The dialog must be shown before tv_notes_income is written, because
                            // initDialogView assigns tv_notes_income only when the dialog is first
                            // built.
                            showWinningDialog();//弹框
                            // The reward dialog recomputes the income at the loan rate plus the
                            // returned reward rate, instead of using the income label.
                            tv_notes_income.setText("您获得了额外" + rsp.getRewardRate() + "%的年化收益，预计到期收益" + (Calculator.calculatorInterest(mLoanIntro.getRepaymentWay(), mLoanIntro.getLoanDateType(), Double.parseDouble(sAmount), mLoanIntro.getLoanTerm(), mLoanIntro.getLoanRate() + rsp.getRewardRate())) + "元" + (cashback > 0 ? s : "") + "，感谢您对示例平台的支持。");
                        } else {
                            showRewardDialog();
                            tv_notes_income.setText("您已成功投资，预计到期收益"+tv_income.getText().toString()+"元" + (cashback > 0 ? s : "")+(rsp.getBonusScore()<=0?"":s1)+ "，感谢您对示例平台的支持。");
                        }
                        // The balance shown is the stored leave amount minus the amount just bid,
                        // e.g. 1000 - 300 gives 700; UpdateFunds later replaces it with the
                        // refreshed value.
                        tv_investamount.setText(Utils.getInstance().numPointTwo(Provider.getInstance().getUser().getLeaveAmount() - Double.parseDouble(sAmount) + ""));
                        tv_leave.setText("红包总额" + Provider.getInstance().getUser().getTotalRewardAmount() + "元");
                        // In the coupon flow the used coupon is gone, so the next coupon is
                        // fetched and raiseRate and awardList are set again.
                        if (awardAvailable == 0) {//没有红包的时候才是加息
                            new SpecialAwardTask(InvestNowActivity.this).execute();
                        }
                    } else {
                        if (!rsp.isMsgNull()) {
                            ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
                        }
                    }
                    break;
                case UPDATE_RECORD_VALUE:
                    LoanInfoResponse loanResponse = (LoanInfoResponse) msg.obj;
                    setLoanIntroValue(loanResponse);
                    // With no break, control falls into UPDATE_REMAIN, so the balance label is
                    // refreshed right after setup.
                    doSomethingWhenRecordReady();
                case UPDATE_REMAIN:
                    tv_investamount.setText(Utils.getInstance().numPointTwo(Provider.getInstance().getUser().getLeaveAmount() + ""));
                    break;
            }
        }
    };

    private Handler mErrorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AppException e = (AppException) msg.obj;
            // Type 4 gets a fixed connection message; every other type shows the exception's code.
            switch (e.getType()) {
                case 4:// 网络连接错误
                    ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
                    break;
                default:
                    e.printStackTrace();
                    ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常:" + e.getCode());
                    break;
            }
        }
    };

    /**
     * Called through UICore.eventTask from the bid button, after isTextInputCorrect has passed;
     * results reach the UI only through mHandler and mErrorHandler.
     */
    @Override
    public void execute(int mes, Object obj) {
        String sAmount = et_invest_amount.getText().toString();
        try {
            String listId[] = null;
            // Splits the selection into ids, e.g. "12,34" becomes {"12","34"} and "12" becomes
            // {"12"}; with no selection the id array and the Awards object are sent as null.
            if (awardList != null) {
                if (awardList.indexOf(",") != -1) {
                    listId = awardList.split(",");
                } else {
                    listId = new String[]{awardList};
                }
            }
            // The first Awards argument is 0 for the red-packet flow and 1 for the coupon flow,
            // and the red-packet amount and id string are sent only when awardAvailable is 1.
            Awards awards = new Awards(awardAvailable == 1 ? 0 : 1, listId);
            BidLoanResponse response = Business.bidLoan(Provider.getInstance().getUser().getUserId(), Provider.getInstance().getPassword(), mLoanIntro.getId(), Double.parseDouble(sAmount), listId == null ? null : awards, awardAvailable == 1 ? amount : 0, awardAvailable == 1 ? awardList : null);
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_VALUE, response));
            // Balance refresh starts right after the response is posted, whether or not the bid
            // succeeded.
            new UpdateFunds(this).execute();
        } catch (AppException e) {
            mErrorHandler.sendMessage(mErrorHandler.obtainMessage(0, e));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recharge, login and award-picker results are handled only on RESULT_OK; a cancelled
        // picker leaves the earlier selection in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RECHARGE:
                    new UpdateFunds(this).execute();
                    break;
                case REQUEST_CODE_LOGIN:
                    mHandler.sendMessage(Message.obtain(mHandler, UPDATE_REMAIN, Provider.getInstance().getUser().getLeaveAmount()));
                    break;
                case REQUEST_CODE_HB:
                    // Takes the picker's full selection state back into the fields, so reopening
                    // the picker shows it again.
                    count = data.getIntExtra("count", 0);//选择的个数
                    amount = data.getDoubleExtra("hb", 0);//选择的金额
                    awardList = data.getStringExtra("awardList");//组装的奖励列表
                    awards = data.getParcelableArrayListExtra("awards");//最终返回的集合

                    double realAmount = 0.0;
                    try {
                        // A blank or non-numeric amount leaves realAmount at 0.0; otherwise, e.g.
                        // 500 typed with 50 in red packets gives 450.
                        realAmount = Double.parseDouble(et_invest_amount.getText().toString()) - amount;
                    } catch (Exception e) {
                    }
                    tv_real_buckle_amount.setText((realAmount < 0 ? 0 : realAmount) + "");//实际从余额中扣除
                    tv_leave.setText("共使用" + amount + "元红包");// 可用红包金额
                    break;
            }
        }
        // Runs for any result code, so the page closes when the user backs out of the login opened
        // in onCreate.
        if (requestCode == RESULT_LOGIN) {
            if (!Provider.getInstance().isLogin()) {
                finish();
            }
        }
    }

    /**
     * backDialog is built by whichever show method runs first and is cleared on confirm, so the next
     * bid builds it again.
     */
    private void showRewardDialog() {//投资成功弹框
        if (backDialog == null) {
            builder = new CommonDialog.Builder(this);
            builder.setTitle("投资成功");
            View view = mInflater.inflate(
                    R.layout.layout_select_invest_now_succeed, null);
            initDialogView(view);
            builder.setContentView(view);
            backDialog = builder.create();
            LinearLayout layout = (LinearLayout) backDialog.findViewById(R.id.layout_middle);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            layout.setLayoutParams(lp);
            backDialog.setCancelable(false);
        }
        backDialog.show();
    }

    /**
     * Same as showRewardDialog except for the title; because both reuse backDialog, the title
     * comes from whichever one built it since the last confirm.
     */
    private void showWinningDialog() {//超值加息投资成功弹框
        if (backDialog == null) {
            builder = new CommonDialog.Builder(this);
            builder.setTitle("中奖啦！");
            View view = mInflater.inflate(
                    R.layout.layout_select_invest_now_succeed, null);
            initDialogView(view);
            builder.setContentView(view);
            backDialog = builder.create();
            LinearLayout layout = (LinearLayout) backDialog.findViewById(R.id.layout_middle);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            layout.setLayoutParams(lp);
            backDialog.setCancelable(false);
        }
        backDialog.show();
    }

    /**
     * Called once per dialog build, so tv_notes_income points at the current dialog's view before
     * mHandler writes the income note.
     */
    private void initDialogView(View v) {
        btn_confirm_current = (Button) v.findViewById(R.id.btn_confirm_current);
        tv_notes_income = (TextView) v.findViewById(R.id.tv_notes_income);
        btn_confirm_current.setOnClickListener(this);
    }

    @SuppressLint("RtlHardcoded")
    private void initViews() {
        view_line = findViewById(R.id.view_line);
        layout_real_buckle = (LinearLayout) findViewById(R.id.layout_real_buckle);
        tv_hb_raise = (TextView) findViewById(R.id.tv_hb_raise);
        layout_raise_rate = (RelativeLayout) findViewById(R.id.layout_raise_rate);
        gv_raise = (NoScrollGridView) findViewById(R.id.gv_raise);
        tv_real_buckle_amount = (TextView) findViewById(R.id.tv_real_buckle_amount);
        tv_leave = (TextView) findViewById(R.id.tv_leave);
        layout_myaward = (RelativeLayout) findViewById(R.id.layout_myaward);
        layout_myaward.setOnClickListener(this);
        et_invest_amount = (NumStyleEditText) findViewById(R.id.et_invest_amount);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Left gravity for a focused field; the text watcher then switches between left and right
        // gravity as text appears or is cleared.
        if (et_invest_amount.isFocused()) {
            et_invest_amount.setGravity(Gravity.LEFT);
        }
        if (rspLoan != null) {
            double d = rspLoan.getLoanInfo().getBidMin();
            // Whole minimums of 1 and 100 are written as integers so the hint reads "1" or "100"
            // and not the double form such as "100.0"; other values use the default double text.
            if (1 == d || 1.0 == d || 1.00 == d) {
                et_invest_amount.setHint("加入金额" + 1 + "元起");
            } else if (100 == d || 100.0 == d || 100.00 == d) {
                et_invest_amount.setHint("加入金额" + 100 + "元起");
            } else {
                et_invest_amount.setHint("加入金额" + d + "元起");
            }
        }
        et_invest_amount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {//输入框有值时
                    et_invest_amount.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
                if (s.length() == 0) {
                    et_invest_amount.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
                // mLoanResponse is set at the same point as mLoanIntro, so it guards the
                // mLoanIntro reads below.
                if (!"".equals(s.toString()) && mLoanResponse != null) {
                    double realAmount = 0.0;
                    try {
                        // Typed amount minus the selected red packets; bad input leaves 0.0, and a
                        // negative result is shown as 0.
                        realAmount = Double.parseDouble(Utils.getInstance().numPointTwo((Double.parseDouble(s.toString()) - amount) + ""));
                    } catch (Exception e) {
                    }
                    tv_real_buckle_amount.setText((realAmount < 0 ? 0 : Utils.getInstance().numPointTwo(realAmount + "")) + "");//实际从余额中扣除
                    // In the coupon flow the coupon rate is added to the loan rate, e.g. 8.0 + 0.5
                    // gives 8.5 for the income estimate; in the red-packet flow only the loan rate
                    // is used.
                    float f = awardAvailable == 0 ? raiseRate + mLoanIntro
                            .getLoanRate() : mLoanIntro.getLoanRate();
                    try {
                        tv_income.setText(Utils.getInstance().numPointTwo((Calculator.calculatorInterest(
                                mLoanIntro.getRepaymentWay(), mLoanIntro
                                        .getLoanDateType(), Double.parseDouble(s.toString()),
                                mLoanIntro.getLoanTerm(), f)) + ""));
                    } catch (NumberFormatException e) {
                        tv_income.setText("0.00");
                    }
                } else {
                    tv_income.setText("0.00");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_income = (NumStyleTextView) findViewById(R.id.tv_income);
        tv_investamount = (TextView) findViewById(R.id.tv_investamount);
        // Requires a logged-in user, because getUser is read here without a check.
        tv_investamount.setText(Provider.getInstance().getUser().getLeaveAmount() + "");
        btn_bidloan = (Button) findViewById(R.id.btn_bidloan);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        btn_back.setOnClickListener(this);
        btn_bidloan.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
    }

    /**
     * Works out the time until bidding closes (start time plus biddingDays), then posts
     * UPDATE_REMAIN to show the current balance.
     */
    private void loadData() {
        long mRemainTime = -1;
        try {
            Date date = StringUtils.str2Date(mLoanIntro.getBiddingStratTime(), "yyyy/MM/dd HH:mm:ss");
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(date);
            mCalendar.add(Calendar.DAY_OF_MONTH, mLoanIntro.getBiddingDays());
            mRemainTime = mCalendar.getTimeInMillis() - System.currentTimeMillis();
        } catch (Exception e) {
        }
        mHandler.sendMessage(Message.obtain(mHandler, UPDATE_REMAIN, Provider.getInstance().getUser().getLeaveAmount()));
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty, below minimum, above
     * maximum, then a fraction (e.g. 150.5) for any loan type other than 3. With no mLoanIntro,
     * every input passes.
     */
    private boolean isTextInputCorrect(String sAmount) {
        if (null != mLoanIntro) {
            if ("".equals(sAmount)) {
                ToastUtil.showTextToast(getApplicationContext(), "请输入投资金额");
                return false;
            } else if (Double.parseDouble(sAmount) < mLoanIntro.getBiddingMin()) {
                ToastUtil.showTextToast(getApplicationContext(), "最小投资金额为:" + mLoanIntro.getBiddingMin() + "元");
                return false;
            } else if (Double.parseDouble(sAmount) > mLoanIntro.getBiddingMax()) {
                ToastUtil.showTextToast(getApplicationContext(), "最大投资金额为:" + mLoanIntro.getBiddingMax());
                return false;
            } else if (Double.parseDouble(sAmount) % 1 != 0 && mLoanIntro.getType() != 3) {
                ToastUtil.showTextToast(getApplicationContext(), "投资金额100元起");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String sAmount;
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_recharge:
                Intent intent = new Intent(mContext, PaymentWayActivity.class);
                startActivityForResult(intent, REQUEST_CODE_RECHARGE);
                break;
            case R.id.layout_myaward://我的奖励
                // In the red-packet flow the picker gets the current selection; "bool" is true
                // when nothing is picked yet (amount 0).
                if (awardAvailable == 1) {
                    Intent in = new Intent(mContext, MyAwardActivity.class);
                    in.putExtra("hb", amount);//为0意味着一个红包都没有选上
                    in.putParcelableArrayListExtra("awards", (ArrayList<Award>) awards);
                    in.putExtra("awardList", awardList);
                    in.putExtra("count", count);
                    in.putExtra("bool", (amount == 0));
                    startActivityForResult(in, REQUEST_CODE_HB);
                } else if (awardAvailable == 0) {
                    // In the coupon flow the row only shows or hides the grid of fetched coupons.
                    layout_raise_rate.setVisibility(layout_raise_rate.isShown() ? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.btn_bidloan://立即加入
                sAmount = et_invest_amount.getText().toString();
                if (isTextInputCorrect(sAmount)) {
                    // UICore.eventTask leads to execute, which sends the bid.
                    UICore.eventTask(this, this, 0, "竞标中...", null);
                }
                break;
            case R.id.btn_confirm_current:
                // The selection is cleared and the red-packet list fetched again, because the bid
                // may have used the picked red packets.
                if (awardAvailable == 1) {
                    amount = 0;// 初始化
                    count = 0;
                    awards = null;
                    new AwardTask(this).execute();
                }
                backDialog.dismiss();
                // Clearing the field makes the next success build a new dialog with its own title
                // and note view.
                backDialog = null;
                break;
        }
    }

    /**
     * Returns the rebate of the highest rule the amount reaches. With rules 1000→10, 5000→60,
     * 10000→150: an amount of 6000 reaches 5000, fails 10000 and gives 60; 20000 reaches the last
     * rule and gives 150; 500 reaches none and gives 0.
     */
    private double transfer(List<CashRebate> list, double amount) {//返现规则转换
        if (list == null || list.size() == 0) {
            return 0;
        }
        int flag = -1;
        double flagAmount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getInvestAmount() <= amount) {
                // A threshold smaller than the previous matched one ends the scan with the
                // previous rule, e.g. rules 5000→60, 1000→10 with 6000 give 60.
                if (flagAmount != 0 && list.get(i).getInvestAmount() < flagAmount) {//还款返现规则可能不是递增的
                    return list.get(i - 1).getRebateAmount();
                }
                if (i == list.size() - 1) {
                    return list.get(i).getRebateAmount();
                }
                flag = i;
                flagAmount = list.get(i).getInvestAmount();
            } else {
                // This runs only at the first rule past the last match, where the amount is
                // already known to be below the threshold, so it returns the previous rule's
                // rebate.
                if (i == flag + 1 && flag != -1) {
                    if (list.get(i).getInvestAmount() <= amount) {
                        return list.get(i).getRebateAmount();
                    } else {
                        return list.get(i - 1).getRebateAmount();
                    }
                }
            }
        }
        return 0;
    }

    private class CashRebateTask extends WeakCommandTask<Integer, Void, CashRebateRuleResponse, Context> {

        public CashRebateTask(Context target) {
            super(target);
        }

        @Override
        protected void onPreExecute(Context target) {
            super.onPreExecute(target);
        }

        @Override
        protected CashRebateRuleResponse doInBackground(Context target, Integer... params) {
            CashRebateRuleResponse response = null;
            try {
                response = Business.getCashRule(params[0]);
            } catch (AppException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Context target, CashRebateRuleResponse result) {
            if (result != null) {
                // A null result leaves any earlier rule list in place; errors are only printed.
                mCashRebate = result.getList();
            }
        }
    }

    /**
     * Used when no LoanIntro came with the intent; on AppException the error is shown and the page
     * is not set up.
     */
    private class AsynRequestLoanInfo extends WeakCommandTask<Integer, Integer, LoanInfoResponse, Context> {

        public AsynRequestLoanInfo(Context target) {
            super(target);
        }

        @Override
        public LoanInfoResponse doInBackground(Context context, Integer... params) {
            try {
                mLoanResponse = Business.getLoanInfo(params[0]);
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_RECORD_VALUE, mLoanResponse));
                return mLoanResponse;
            } catch (AppException e) {
                mErrorHandler.sendMessage(mErrorHandler.obtainMessage(0, e));
            }
            return null;
        }
    }

    /**
     * Fetches the user's rate coupons; the fixed numeric arguments are passed through as they are.
     */
    private class SpecialAwardTask extends WeakCommandTask<Void, Void, SpecialAwardResponse, Activity> {

        public SpecialAwardTask(Activity target) {
            super(target);
        }

        @Override
        protected SpecialAwardResponse doInBackground(Activity target, Void... params) {
            SpecialAwardResponse response = null;
            try {
                response = Business.getSpecailAward(Provider.getInstance().getUser().getUserId(), Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), 1, 1, 1, 1, 6);
            } catch (AppException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Activity target, SpecialAwardResponse result) {
            if (result != null) {
                // The adapter shows only the first coupon, and the same coupon becomes raiseRate
                // and awardList, so that coupon is the one applied to the income and sent with the
                // bid.
                mAdapter = new RaiseRateAdapter(mContext, result.getList());
                gv_raise.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                // The text watcher is not run again here, so the income label picks up the new
                // raiseRate on the next edit of the amount.
                if (result.getList().size() > 0) {
                    raiseRate = result.getList().get(0).getExtraRate();
                    tv_leave.setText("已使用" + raiseRate + "%加息券");
                    awardList = result.getList().get(0).getId() + "";
                } else {
                    tv_leave.setText("没有可用的加息券");
                }
            }
        }
    }

    private class RaiseRateAdapter extends BaseAdapter {
        private List<SpecialAward> mAwards;

        /**
         * Keeps at most the first coupon of the list; a null list gives an empty adapter.
         */
        public RaiseRateAdapter(Context c, List<SpecialAward> list) {
            if (list == null) {
                this.mAwards = new ArrayList<SpecialAward>();
            } else {
                mAwards = new ArrayList<SpecialAward>();
                if (list.size() > 0)
                    mAwards.add(list.get(0));
            }
        }

        @Override
        public int getCount() {
            return mAwards.size();
        }

        @Override
        public Object getItem(int position) {
            return mAwards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // Views are reused through the tag-held ViewHolder, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_raise_rate_list, null);
                mHolder.init(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            SpecialAward sa = mAwards.get(position);
            mHolder.tv_number.setText(sa.getTicketNum());
            mHolder.tv_rate.setText("+" + sa.getExtraRate() + "%");
            return convertView;
        }

        class ViewHolder {
            TextView tv_number, tv_rate;

            public void init(View v) {
                tv_rate = (TextView) v.findViewById(R.id.tv_rate);
                tv_number = (TextView) v.findViewById(R.id.tv_number);
            }
        }
    }

    private class AwardTask extends WeakCommandTask<Void, Void, AwardResponse, Activity> {

        public AwardTask(Activity target) {
            super(target);
        }

        @Override
        protected AwardResponse doInBackground(Activity target, Void... params) {
            AwardResponse response = null;
            try {
                response = Business.getMyAward(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), 2, 1, 20);
            } catch (AppException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Activity target, AwardResponse result) {
            if (result != null) {
                response = result;
                totalAmount = response.totalAmount();// 金额
                tv_leave.setText("红包总额" + totalAmount + "元");// 红包总额
            } else {
                totalAmount = 0;
            }
        }
    }

    private class UpdateFunds extends WeakCommandTask<Void, Integer, Void, Context> {
        private static final int MAX_UPDATE_FOUNDS_COUNT = 5;

        public UpdateFunds(Context target) {
            super(target);
        }

        @Override
        public Void doInBackground(Context target, Void... params) {
            // Each false result from updateFunds uses one of five attempts; an exception or a true
            // result leaves the loop at once.
            int mCount = 1;
            // 更新失败时重试，成功或出现异常时结束
            while (mCount <= MAX_UPDATE_FOUNDS_COUNT) {
                try {
                    if (!FundsHandler.getInstance().updateFunds()) {
                        mCount++;
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // The balance is posted unless all five attempts returned false (mCount is then 6);
            // after an exception it is still posted with the stored leave amount.
            if (mCount <= MAX_UPDATE_FOUNDS_COUNT) {
                mHandler.sendMessage(Message.obtain(mHandler, UPDATE_REMAIN, Provider.getInstance().getUser().getLeaveAmount()));
            }
            return null;
        }
    }

}
