/*
 * Shows one loan's detail page and keeps it current from the server. Intent extras give the loan
 * id and, sometimes, a summary that fills the header at once. Each resume or pull-to-refresh
 * starts a background request whose result is stored in mLoanResponse and posted to a main-looper
 * handler, which redraws the page with updateView. The click handlers read that stored response
 * before opening the rebate or invest screens. A delayed handler message enables the invest button
 * when a not-yet-open bid starts, and onDestroy clears it.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BillBusinessResponse;
import com.zalrelor.qian100.net.response.LoanInfoResponse;
import com.zalrelor.qian100.net.response.entity.BillBusiness;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.LoanDatum;
import com.zalrelor.qian100.net.response.entity.LoanInfo;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.net.response.entity.MyInvestInfo;
import com.zalrelor.qian100.util.Calculator;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.Money;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClockChart;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.MultifontTextView;
import com.zalrelor.widget.chart.DotCircularRingView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>标的详情页</p>
 */
@SuppressLint("UseSparseArrays")
public class BillBusinessDetailActivity extends ParentActivity {

	private Button btn_back;//返回按钮
	private TextView tv_title;//标题
	private SwipeRefreshLayout srl_container; //整体内容容器
	private ScrollView sv_container; //内容滚动区域

	/** <p>上部</p> */
	private ViewGroup layout_waiting; //等待容器
	private ClockChart clock_progress; //钟表进度条 Bar
	private TextView tv_remaintime; //投标进度
	private TextView tv_bidremain; //标的剩余
	private TextView tv_amount; //标的金额
	private TextView tv_amountunit; //标的金额单位
	private TextView tv_surplus;//剩余金额
	private TextView tv_rate; //利率
	private TextView tv_loanterm; //期限
	private TextView tv_loantermunit; //期限单位
	private ImageView iv_add_interest; //加息标志
	private Button btn_backcash;//返现按钮
	private TextView tv_out_way; //转出方式
	private TextView tv_bid_min; //标的说明
	private TextView tv_out_date; //退出时间
	private TextView tv_lock_date; //锁定日期
	private TextView tv_repayment_way; //还款方式
	private TextView tv_interestcal_date; //起息日期

	/** <p>底部</p> */
	private View v_bottom; //底部状态
	private Button btn_jump; //跳转按钮
	private ViewGroup layout_investnow; //立即投资容器
	private LinearLayout layout_state; // 已结束
	private TextView tv_income; //预期收益（元）
	private Button btn_investnow; //立即投资按钮

	private int mRefreshCount = 0;
	private ArrayList<String> mLoanDatum = null;
	private ArrayList<LoanDatum> mOrgLoanDatum = null;//贷款清单

	/**用来区分页面进入：True=投资记录详情；False=主页等列表相关详情*/
	private boolean isInvestRecordDetail = false;

	/**奖励规则区域*/
	private ViewGroup llayout_rewarddetail; //奖励规则详情
	private ViewGroup layout_reward_xian; //线上奖励进度
	private TextView tv_reward_type; //奖励方式
	private TextView tv_reward; //奖励金额
	private ImageView iv_reward_arrow; //箭头
	private ImageView iv_reward_type; //卷线或红包
	private DotCircularRingView dcr_xian_progress; //卷线进度
	private MultifontTextView tv_reward_remaintime; //卷线展示时间
	private ViewGroup layout_reward_other; //其他奖励（例如红包）
	private boolean isRewardRuleExpanded = true;//是否展开规则详情
	/**
	 * Maps keys 1 through 6 to drawables; SparseArray.get returns null for any other key, so a
	 * caller must check before using the result as a resource id.
	 */
	private final static SparseArray<Integer> mRewardQiangDays = new SparseArray<Integer>() {
		{
			put(1, R.drawable.invest_reward_qiang_1);
			put(2, R.drawable.invest_reward_qiang_2);
			put(3, R.drawable.invest_reward_qiang_3);
			put(4, R.drawable.invest_reward_qiang_4);
			put(5, R.drawable.invest_reward_qiang_5);
			put(6, R.drawable.invest_reward_qiang_6);
		}
	};
	private final static SparseArray<Integer> mRewardXingDays = new SparseArray<Integer>() {
		{
			put(1, R.drawable.invest_reward_xing_1);
			put(2, R.drawable.invest_reward_xing_2);
			put(3, R.drawable.invest_reward_xing_3);
			put(4, R.drawable.invest_reward_xing_4);
			put(5, R.drawable.invest_reward_xing_5);
			put(6, R.drawable.invest_reward_xing_6);
		}
	};

	/**展开"借贷用途"和"还款方式"*/
	private boolean isRepaymentExpanded = false;

	/**
	 * Stays -1 until initDataFromPreActivity sets it; it is the id sent with every detail request
	 * and passed to the rebate and other-detail screens.
	 */
	private int mLoanId = -1; //标的Id
	/**
	 * Written by the background task in AsynRequestLoanInfo and read on the main thread in
	 * onClick; it stays null until the first request succeeds, and onClick checks for that.
	 */
	private BillBusinessResponse mLoanResponse; //标的详情响应
	/**
	 * Set only when the caller passed a "LoanIntro" extra; otherwise it stays null and is
	 * forwarded to the invest screen as null.
	 */
	private LoanIntro mLoanIntro; //可能是loanIntro 或 loanInfo

	/**
	 * Set only when the intro passed in is a LoanInfo; jumpTzjlOrOther does nothing while it is
	 * null.
	 */
	private String mTitle = null;
	private String mDetail = null;

	public static final int REQUEST_CODE_DETAIL = 1;
	private static final int REQUEST_CODE_LOGIN = 2; //登录
	private static final int REQUEST_CODE_RECHARGE = 3; //充值页面

	/**抖动动画*/
	private Animation shake = null;

	private static final int MAX_REFRESH_COUNT = 3;
	private static final int UPDATE_VALUE = 1;
	private static final int UPDATE_ERROR = 2;
	private static final int UPDATE_BIDLOAN = 3;
	private static final int UPDATE_REMAIN = 4;
	private static final int UPDATE_BIDEND_REMAIN = 10; //标的剩余时间
	private static final int UPDATE_BIDSTART_REMAIN = 11; //标的开始剩余时间（开标前需刷新按钮状态显示剩余时间）
	private static final int UPDATE_INVEST_BTN = 12; //立即投资按钮状态更改

	/**
	 * Bound to the main looper so messages posted from background tasks update views on the UI
	 * thread; the message codes above select each branch.
	 */
	private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {
		private CommonDialog dialog = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VALUE:
				// The success branch passes true as the second refresh argument and failure passes
				// false; updateView runs only on success, so a failed response leaves the old
				// values on screen.
				BillBusinessResponse rspLoan = (BillBusinessResponse) msg.obj;
				if (rspLoan.isSuccess()) {
					srl_container.setRefreshing(false, true);
					updateView(rspLoan.getInfo());
				} else {
					srl_container.setRefreshing(false, false);
				}
				break;
			case UPDATE_ERROR:
				srl_container.setRefreshing(false, false);
				AppException appException = (AppException) msg.obj;
				LogUtils.leidd("code:" + appException.getCode());
				// Type 4 gets a connection-error toast and every other type gets a generic
				// network-error toast; both branches have already stopped the refresh spinner.
				switch (appException.getType()) {
				case 4:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络访问异常");
					break;
				}
				break;
			case UPDATE_BIDEND_REMAIN:
				long daydue = (Long) msg.obj;
				long[] time = Calculator.getDayHourMinute(daydue);
				// If days, hours and minutes are all zero but the fourth element is still
				// positive, the label shows one minute instead of zero. For example, 0, 0, 0 and
				// 30 displays "剩余 0天0时1分".
				if (time[0] + time[1] + time[2] == 0 && time[3] > 0) {
					tv_bidremain.setText("剩余 0天0时1分");
				} else {
					tv_bidremain.setText("剩余 " + time[0] + "天" + time[1] + "时"
							+ time[2] + "分");
				}
				break;
			case UPDATE_BIDSTART_REMAIN:
				long willbegintime = (Long) msg.obj;
				// time[0] and time[1] become the minutes and seconds shown on the invest button,
				// e.g. 2 and 5 give "2分5秒".
				time = Calculator.getMinuteAndSeconds(willbegintime);
				btn_investnow.setText(new StringBuilder().append(time[0])
						.append("分").append(time[1]).append("秒").toString());
				break;
			// Sent with a delay by updateFooter when bidding has not yet begun; it re-enables the
			// button that updateFooter disabled.
			case UPDATE_INVEST_BTN:
				btn_investnow.setEnabled(true);
				btn_investnow.setText("立即投资");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fills the lower detail rows, the progress clock, the remaining time, the rebate and bonus
	 * badges, the open or closed footer, and the remaining amount from one server record.
	 */
	private void updateView(BillBusiness mLoanInfo) {
		tv_out_way.setText(mLoanInfo.getQuickWay()); // 转出方式
		tv_bid_min.setText("加入金额" + mLoanInfo.getBidMin() + "元起，且为"
				+ mLoanInfo.getBidMin() + "的整数倍递增"); // 加入金额
		tv_out_date.setText(mLoanInfo.getEndDate()); // 退出时间

		String unit="";
		// Term unit codes: 0 is month, 2 is day and 4 is week. Any other code leaves the unit
		// empty, so the term shows as a bare number.
		switch (mLoanInfo.getTermUnit()){
		case 0: //月
			unit="月";
			break;
		case 2:
			unit="日";
			break;
		case 4:
			unit="周";
			break;
		default:
			break;
		}
		tv_lock_date.setText(mLoanInfo.getTerm()+unit);

		// Only codes 4, 5 and 11 set a label; any other code leaves whatever text the view already
		// had.
		switch (mLoanInfo.getRepaymentWay()){
		case 4: //一次性
			tv_repayment_way.setText("一次性");
			break;
		case 5:
			tv_repayment_way.setText("每期还等额本息");//每期还等额本息
			break;
		case 11://按月付息到期还本
			tv_repayment_way.setText("按月付息到期还本");
			break;
		default:
			break;
		}

		tv_interestcal_date.setText(mLoanInfo.getInterestCalDate()); //起息时间
		clock_progress.setProgress((int) mLoanInfo.getProcess()); //进度

		long lefttime = mLoanInfo.getLefttime();
		long[] time = Calculator.getDayHourMinute(lefttime);
		// Same one-minute rounding as the UPDATE_BIDEND_REMAIN handler branch, applied here to the
		// freshly loaded time.
		if (time[0] + time[1] + time[2] == 0 && time[3] > 0) {
			tv_bidremain.setText("剩余 0天0时1分");
		} else {
			tv_bidremain.setText("剩余 " + time[0] + "天" + time[1] + "时" + time[2]
					+ "分");
		}

		tv_remaintime.setText((int) mLoanInfo.getProcess() + "%");

		// A cash rebate flag of 1 shows the rebate button; any other value hides it. An award flag
		// of 1 selects the red-packet badge instead of the plain bonus badge.
		btn_backcash.setVisibility(mLoanInfo.getCashRebate() == 1 ? View.VISIBLE
				: View.GONE);// 是否显示返现按钮
		iv_add_interest
				.setBackgroundResource(mLoanInfo.getAwardAvailable() == 1 ? R.drawable.iv_add_hb
						: R.drawable.iv_add_interest); // 显示加息还是加息红包
		// The loan counts as closed only when progress is at least 100 and no time is left; if
		// either is still open, the invest footer stays visible.
		if (mLoanInfo.getProcess() < 100 || mLoanInfo.getLefttime() != 0) {
			layout_state.setVisibility(View.GONE);
			layout_investnow.setVisibility(View.VISIBLE);
			btn_backcash
					.setBackgroundResource(R.drawable.btn_backcash_selector);

		} else {
			layout_state.setVisibility(View.VISIBLE);
			layout_investnow.setVisibility(View.GONE);
			btn_backcash.setBackgroundResource(R.drawable.btn_backcash_disabled);
		}

		// Remaining amount equals amount × (100 − progress) / 100. For example, 10000 at 35%
		// progress gives 6500. The result is turned into a string and handed to num2currency for
		// formatting.
		tv_surplus.setText(Utils.getInstance().num2currency(
				mLoanInfo.getAmount() * (100 - mLoanInfo.getProcess()) / 100
						+ ""));//剩余金额
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_home_billbusinessdetail);

		// Loaded here, but nothing shown in this class starts it.
		shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);

		findViews();
		setListeners();
		// Must run after findViews, because it may write the title and header views through
		// updateValue.
		initDataFromPreActivity();

		disableAutoScrollToBottom();
		mDefaultHandler.sendMessage(Message
				.obtain(mDefaultHandler, UPDATE_REMAIN));

		// 获取view的实际高度
		btn_jump.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (btn_jump.getVisibility() != View.GONE) {

							ViewGroup.LayoutParams layoutParams = v_bottom
									.getLayoutParams();
							layoutParams.height = btn_jump.getHeight()
									+ Utils.getInstance().dip2px(mContext, 8);
							v_bottom.setLayoutParams(layoutParams);
						}

					}
				});

		// Whenever the invest footer is not GONE, the spacer is set to exactly the footer's
		// height. Both listeners fire on every layout pass, so the one that runs last decides the
		// height.
		layout_investnow.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (layout_investnow.getVisibility() != View.GONE) {
							ViewGroup.LayoutParams layoutParams = v_bottom
									.getLayoutParams();
							layoutParams.height = layout_investnow.getHeight();
							v_bottom.setLayoutParams(layoutParams);
						}

					}
				});
	}

	/**
	 * FOCUS_BEFORE_DESCENDANTS lets the scroll view take focus before its children, so a focusable
	 * child cannot take focus and scroll the page. The touch listener moves focus back to the
	 * container on touch and returns false, so normal scrolling still happens.
	 */
	private void disableAutoScrollToBottom() {
		sv_container
				.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		sv_container.setFocusable(true);
		sv_container.setFocusableInTouchMode(true);
		sv_container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		// Every resume reloads the loan, so values changed on screens opened from here (such as an
		// investment) appear when the user comes back.
		mRefreshCount = 1;
		loadData(mLoanId);
		MobclickAgent.onPageStart("标详情页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("标详情页面");
		super.onPause();
	}

	@Override
	public void execute(int paramInt, Object paramObject) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. A recharge result starts UpdateFunds to refresh the
		// balance in the background.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN: {
				mDefaultHandler.sendMessage(Message
						.obtain(mDefaultHandler, UPDATE_REMAIN));
			}
				break;
			case REQUEST_CODE_RECHARGE: {
				new UpdateFunds(this).execute();
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Binds every view used elsewhere, so it has to run before setListeners and before any code
	 * that writes to these views.
	 */
	private void findViews() {
		tv_surplus = (TextView) findViewById(R.id.tv_surplus);
		iv_add_interest = (ImageView) findViewById(R.id.iv_add_interest);
		btn_backcash = (Button) findViewById(R.id.btn_backcash);
		btn_backcash.setOnClickListener(this);
		tv_out_way = (TextView) findViewById(R.id.tv_out_way);
		tv_bid_min = (TextView) findViewById(R.id.tv_bid_min);
		tv_out_date = (TextView) findViewById(R.id.tv_out_date);
		tv_lock_date = (TextView) findViewById(R.id.tv_lock_date);
		tv_repayment_way = (TextView) findViewById(R.id.tv_repayment_way);
		tv_interestcal_date = (TextView) findViewById(R.id.tv_interestcal_date);

		btn_back = (Button) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
		sv_container = (ScrollView) findViewById(R.id.sv_container);
		layout_waiting = (ViewGroup) findViewById(R.id.layout_waiting);
		clock_progress = (ClockChart) findViewById(R.id.clock_progress);
		tv_remaintime = (TextView) findViewById(R.id.tv_remaintime);
		tv_bidremain = (TextView) findViewById(R.id.tv_bidremain);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_amountunit = (TextView) findViewById(R.id.tv_amountunit);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		tv_loanterm = (TextView) findViewById(R.id.tv_loanterm);
		tv_loantermunit = (TextView) findViewById(R.id.tv_loantermunit);
		tv_reward_type = (TextView) findViewById(R.id.tv_reward_type);
		tv_reward = (TextView) findViewById(R.id.tv_reward);
		iv_reward_arrow = (ImageView) findViewById(R.id.iv_reward_arrow);
		llayout_rewarddetail = (ViewGroup) findViewById(R.id.llayout_rewarddetail);
		layout_reward_other = (ViewGroup) findViewById(R.id.layout_reward_other);
		iv_reward_type = (ImageView) findViewById(R.id.iv_reward_type);
		layout_reward_xian = (ViewGroup) findViewById(R.id.layout_reward_xian);
		dcr_xian_progress = (DotCircularRingView) findViewById(R.id.dcr_xian_progress);
		tv_reward_remaintime = (MultifontTextView) findViewById(R.id.tv_reward_remaintime);
		// 底部
		v_bottom = findViewById(R.id.v_bottom);
		btn_jump = (Button) findViewById(R.id.btn_jump);
		layout_investnow = (ViewGroup) findViewById(R.id.layout_investnow);
		layout_state = (LinearLayout) findViewById(R.id.layout_state);
		tv_income = (TextView) findViewById(R.id.tv_income);
		btn_investnow = (Button) findViewById(R.id.btn_investnow);

	}

	private void setListeners() {
		btn_back.setOnClickListener(this);
		btn_investnow.setOnClickListener(this);

		srl_container
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadData(mLoanId);
					}
				});
	}

	/**
	 * Picks the loan id from the extras in this order: a "LoanIntro" object, then an
	 * "InvestRecord", then an int "LoanId". Bundle.getInt returns 0 when "LoanId" is absent.
	 */
	private void initDataFromPreActivity() {
		Bundle bundle = getIntent().getExtras();
		Serializable serializable = bundle.getSerializable("LoanIntro");
		if (serializable == null) {
			// Set to true on a guess and reset to false if no invest record is present, so it ends
			// up true only when the page was opened from an investment record.
			isInvestRecordDetail = true;
			serializable = bundle.getSerializable("InvestRecord");
			if (serializable != null) {
				MyInvestInfo myInvestRecord = (MyInvestInfo) serializable;
				mLoanId = myInvestRecord.getLoanId();
				tv_title.setText(myInvestRecord.getTitle());
			} else {
				mLoanId = bundle.getInt("LoanId");
				isInvestRecordDetail = false;
			}
		} else {
			isInvestRecordDetail = false;
			mLoanIntro = (LoanIntro) serializable;
			mLoanId = mLoanIntro.getId();
			// Only this path fills the header before the network data arrives; the other two paths
			// show only what the server returns.
			updateValue(mLoanIntro);
		}
	}

	/**
	 * Each call starts a new task, so a refresh that fires while a request is still running sends
	 * a second request.
	 */
	private void loadData(int loanId) {
		AsynRequestLoanInfo asynLoanInfo = new AsynRequestLoanInfo(
				BillBusinessDetailActivity.this);
		asynLoanInfo.execute(new Integer[] { loanId });
	}

	/**
	 * Writes the title, the amount (scaled by Calculator.getMoney into a value and a unit), the
	 * rate and the term. Only a LoanInfo also updates the result intent and the footer.
	 */
	private void updateValue(LoanIntro loanIntro) {
		tv_title.setText(loanIntro.getTitle());
		double mOrgAmount = loanIntro.getOrgAmount();
		Money money = Calculator.getMoney(mOrgAmount);
		tv_amount.setText(Utils.getInstance().toMenoyStyle2point(
				money.getValue()));
		tv_amountunit.setText(money.getUnit());
		tv_rate.setText(new StringBuilder().append(loanIntro.getLoanRate())
				.toString());
		tv_loanterm.setText(new StringBuilder().append(loanIntro.getLoanTerm())
				.toString());
		tv_loantermunit.setText(InvestEnums.LoanDateType.getLoanDateType(
				loanIntro.getLoanDateType()).getText());
		if (loanIntro instanceof LoanInfo) {
			LoanInfo loanInfo = (LoanInfo) loanIntro;

			// When the page was not opened from an investment record, the LoanInfo is put back
			// into the launching intent with RESULT_OK, so the caller receives it when this page
			// finishes.
			if (!isInvestRecordDetail) {
				Intent intent = getIntent();
				intent.putExtra("LoanInfo", loanInfo);
				setResult(RESULT_OK, intent);
			}

			// 通用更新
			mTitle = loanInfo.getTitle();
			updateFooter(loanInfo);

		}

	}

	/**
	 * Chooses the footer from the bid status. Statuses other than bidding, lending approval and
	 * repayment leave the footer unchanged.
	 */
	private void updateFooter(LoanInfo loanInfo) {
		if (loanInfo.getStatus() == InvestEnums.BidStatus.BIDDING.getValue()) {
			if (loanInfo.getWillBegintime() > 0) {
				// willBegintime is treated as seconds and turned into a millisecond delay, e.g. 90
				// becomes 90000 ms before UPDATE_INVEST_BTN enables the button. Pending copies are
				// removed first, so only one enable message is queued.
				long wiilBeginMillis = loanInfo.getWillBegintime() * 1000L;
				btn_jump.setText("等待竞标");
				btn_jump.setEnabled(false);
				btn_jump.setVisibility(View.GONE);

				btn_investnow.setEnabled(false);
				layout_investnow.setVisibility(View.VISIBLE);
				mDefaultHandler.removeMessages(UPDATE_INVEST_BTN);
				mDefaultHandler.sendEmptyMessageDelayed(UPDATE_INVEST_BTN,
						wiilBeginMillis);
			} else {
				btn_jump.setVisibility(View.GONE);

				layout_investnow.setVisibility(View.VISIBLE);
			}
		} else if (loanInfo.getStatus() == InvestEnums.BidStatus.UNDEWRITING_APPROVAL
				.getValue()) {// 放款审批
			btn_jump.setText("等待计息");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);

			layout_investnow.setVisibility(View.GONE);
		} else if (loanInfo.getStatus() == InvestEnums.BidStatus.REPAYMENT
				.getValue()) {// 还款中
			btn_jump.setText("还款中");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);

			layout_investnow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pending enable message so the handler does not touch views after the activity
		// is gone.
		mDefaultHandler.removeMessages(UPDATE_INVEST_BTN);
		super.onDestroy();

	}

	@Override
	public void onClick(View paramView) {

		switch (paramView.getId()) {
		case R.id.btn_back: {
			finish();
		}
			break;
		case R.id.layout_investrecord: {
			jumpTzjlOrOther(2);
		}
			break;
		case R.id.btn_backcash: {
			// Opens the rebate screen only after a successful load, and only while the loan is
			// still open under the same test updateView uses.
			if (mLoanResponse != null && mLoanResponse.isSuccess()
					&& mLoanResponse.getInfo() != null
					&& (mLoanResponse.getInfo().getProcess() < 100
					|| mLoanResponse.getInfo().getLefttime() != 0)) {
				Intent intent = new Intent(mContext, CashRebateActivity.class);
				intent.putExtra("loanId", mLoanId);
				startActivity(intent);
			}

		}
			break;
		case R.id.btn_investnow: {// 立即投资
			// Taps before a successful load do nothing.
			if (mLoanResponse == null || !mLoanResponse.isSuccess()
					|| mLoanResponse.getInfo() == null) {
				break;
			}

			Intent intent = new Intent(mContext, InvestNowActivity.class);
			// The invest screen gets a new LoanInfo holding only the term, rate, cash rebate and
			// award flags, wrapped in a LoanInfoResponse, along with the original intro.
			LoanInfo loanInfo = new LoanInfo();
			loanInfo.setLoanTerm(mLoanResponse.getInfo().getTerm());
			loanInfo.setLoanRate(mLoanResponse.getInfo().getRate());
			loanInfo.setCashRebate(mLoanResponse.getInfo().getCashRebate());
			loanInfo.setAwardAvailable(mLoanResponse.getInfo()
					.getAwardAvailable());
			LoanInfoResponse response = new LoanInfoResponse();
			response.setLoanInfo(loanInfo);
			intent.putExtra("mLoanResponse", response);
			intent.putExtra("awardAvailable",
					mLoanResponse.getInfo().getAwardAvailable());
			intent.putExtra("mLoanIntro", mLoanIntro);
			startActivity(intent);

		}
			break;
		case R.id.layout_reward: {// 卷线
			// The reward rules start expanded; each tap flips the arrow icon and shows or hides
			// the detail block together.
			isRewardRuleExpanded = !isRewardRuleExpanded;
			if (isRewardRuleExpanded) {
				iv_reward_arrow.setImageResource(R.drawable.invest_ico_up);

				llayout_rewarddetail.setVisibility(View.VISIBLE);
			} else {
				iv_reward_arrow.setImageResource(R.drawable.invest_ico_down);

				llayout_rewarddetail.setVisibility(View.GONE);
			}
		}
			break;

		default:
			break;
		}
	}

	/**
	 * The index is passed to the other-detail screen as "position"; the click handler sends 2.
	 * Nothing starts until a LoanInfo has set mTitle.
	 */
	private void jumpTzjlOrOther(int index) {
		if (mTitle == null) {
			return;
		}
		Intent intent = new Intent(getApplicationContext(),
				LoanOtherDetialsActivity.class);
		intent.putExtra("position", index);
		intent.putExtra("title", mTitle);
		intent.putExtra("detail", mDetail);
		intent.putExtra("loanDatum", mOrgLoanDatum);
		intent.putExtra("loanId", mLoanId);
		startActivity(intent);
	}

	private void doInvestClick() {

		UICore.eventTask(BillBusinessDetailActivity.this,
				BillBusinessDetailActivity.this, 0, "竞标中...", null);
	}

	private boolean isTextInputCorrect(String sAmount) {
		return true;
	}

	// ----------------------------------------------异步访问-------------------------------------//
	private class AsynRequestLoanInfo
			extends
			WeakCommandTask<Integer, Integer, BillBusinessResponse, Context> {

		public AsynRequestLoanInfo(Context target) {
			super(target);
		}

		@Override
		public BillBusinessResponse doInBackground(Context target, Integer... params) {
			try {
				mLoanResponse = Business.billDetail(params[0]);
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
						UPDATE_VALUE, mLoanResponse));
				return mLoanResponse;
			} catch (AppException e) {
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
						UPDATE_ERROR, e));
				return null;
			}
		}

	}

	/**
	 * 充值后，异步请求余额
	 */
	private class UpdateFunds extends WeakCommandTask<Void, Integer, Void, Context> {
		private static final int MAX_UPDATE_FOUNDS_COUNT = 5;

		public UpdateFunds(Context target) {
			super(target);
		}

		@Override
		public Void doInBackground(Context target,Void... params) {
			// Tries the funds update up to five times. A false result counts as a failed attempt
			// and retries; true or an exception ends the loop. For example, false, false, true
			// makes three calls. Afterwards UPDATE_REMAIN is always posted.
			int mCount = 1;
			while (mCount <= MAX_UPDATE_FOUNDS_COUNT) {
				try {
					if (FundsHandler.getInstance().updateFunds()) {
						break;
					} else {
						mCount++;
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler,
					UPDATE_REMAIN));
			return null;
		}
	}

}
