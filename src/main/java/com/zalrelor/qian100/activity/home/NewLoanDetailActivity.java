/*
 * Shows the detail screen for one loan listing and keeps it current. The loan comes from the
 * launching intent, and it is fetched again off the UI thread on every resume, on swipe refresh
 * and when the bidding countdown ends. Each fetch result is posted to a main-looper Handler, which
 * fills the views through updateValue: top progress and countdown, amounts, reward section,
 * repayment totals and footer buttons. Two CountDownTask threads tick remaining times and report
 * back through the same Handler. onDestroy stops both threads and sets isOnDestroy so that later
 * loads start no new countdowns.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.InvestRepaymentAdapter;
import com.zalrelor.qian100.adapter.NoScrollGridViewAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.LoanInfoResponse;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.LoanDatum;
import com.zalrelor.qian100.net.response.entity.LoanInfo;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.net.response.entity.MyInvestInfo;
import com.zalrelor.qian100.net.response.entity.Repayment;
import com.zalrelor.qian100.util.Calculator;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.Money;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClockChart;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.MultifontTextView;
import com.zalrelor.widget.chart.DotCircularRingView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 标详情
 *
 */
@SuppressLint("UseSparseArrays")
public class NewLoanDetailActivity extends ParentActivity {
	/**
	 * Caps automatic reloads from the bid-end countdown. onResume sets mRefreshCount to 1, and
	 * each countdown completion increments it and reloads only while it is at most 3. So 1→2
	 * reloads, 2→3 reloads, and 3→4 does not: at most two automatic reloads per resume.
	 */
	private static final int MAX_REFRESH_COUNT = 3;
	/**
	 * Message codes posted to mDefaultHandler by the background tasks and by the countdown
	 * threads' callbacks.
	 */
	private static final int UPDATE_REMAIN = 4;
	private static final int UPDATE_VALUE = 1;
	private static final int UPDATE_BIDLOAN = 3;
	private static final int UPDATE_ERROR = 2;
	private static final int UPDATE_BIDEND_REMAIN = 10;
	private static final int UPDATE_BIDSTART_REMAIN = 11;
	private static final int UPDATE_INVEST_BTN = 12;
	/**
	 * Request codes compared in onActivityResult, which acts only when the result is RESULT_OK.
	 */
	public static final int REQUEST_CODE_DETAIL = 1;
	private static final int REQUEST_CODE_LOGIN = 2;
	private static final int REQUEST_CODE_RECHARGE = 3;
	/**
	 * Maps a day key 1 to 6 to the image for reward type 1. updateRewardType picks the key from
	 * the loan's bidding days, with 6 as the fallback.
	 */
	private static final SparseArray<Integer> mRewardQiangDays = new SparseArray<Integer>() {{
		put(1, R.drawable.invest_reward_qiang_1);
		put(2, R.drawable.invest_reward_qiang_2);
		put(3, R.drawable.invest_reward_qiang_3);
		put(4, R.drawable.invest_reward_qiang_4);
		put(5, R.drawable.invest_reward_qiang_5);
		put(6, R.drawable.invest_reward_qiang_6);
	}};
	/**
	 * Same day-key-to-image table, used for reward type 2.
	 */
	private static final SparseArray<Integer> mRewardXingDays = new SparseArray<Integer>() {{
		put(1, R.drawable.invest_reward_xing_1);
		put(2, R.drawable.invest_reward_xing_2);
		put(3, R.drawable.invest_reward_xing_3);
		put(4, R.drawable.invest_reward_xing_4);
		put(5, R.drawable.invest_reward_xing_5);
		put(6, R.drawable.invest_reward_xing_6);
	}};
	private int mRefreshCount = 0;

	/**
	 * Big-image URLs, built from mOrgLoanDatum in the same order. The tapped grid position
	 * therefore indexes the same picture in PhotoViewActivity. Both lists stay null until a
	 * LoanInfo with a non-empty datum list arrives.
	 */
	private ArrayList<String> mLoanDatum = null;
	private ArrayList<LoanDatum> mOrgLoanDatum = null;

	// 标详情界面
	private Button btn_back;
	private Button btn_investnow;
	private SwipeRefreshLayout srl_container;
	/**
	 * True only when the screen was opened with an "InvestRecord" extra. In that case updateValue
	 * does not hand the refreshed loan back to the caller through setResult.
	 */
	private boolean isInvestRecordDetail = false;
	private TextView tv_title;
	private ScrollView sv_container;

	// 竞标状态布局
	private ViewGroup layout_waiting;
	private ClockChart clock_progress;
	private TextView tv_remaintime;
	private TextView tv_bidremain;
	// 基本信息布局
	private TextView tv_amount;
	private TextView tv_amountunit;
	private TextView tv_rate;
	private TextView tv_loanterm;
	private TextView tv_loantermunit;
	// 奖励布局
	private boolean isRewardRuleExpanded = true;
	private ViewGroup layout_reward;
	private TextView tv_reward_type;
	private TextView tv_reward;
	private ImageView iv_reward_arrow;
	// 还款方式布局
	private ViewGroup layout_repaymentway;
	private ViewGroup layout_repayment;
	private ViewGroup layout_nonerepayment;
	/**
	 * Starts collapsed. Each tap on layout_repaymentway flips it.
	 */
	private boolean isRepaymentExpanded = false;
	private ListView lv_repaymentList;
	private TextView tv_yhbx;
	private TextView tv_dhbx;
	// 奖励规则布局
	private ViewGroup llayout_rewarddetail;
	private ViewGroup layout_reward_other;
	private ImageView iv_reward_type;
	private ViewGroup layout_reward_xian;
	private DotCircularRingView dcr_xian_progress;
	private MultifontTextView tv_reward_remaintime;
	private TextView tv_repaymentway;
	private ImageView iv_repayment;
	// 投资记录布局
	private ViewGroup layout_investrecord;
	private TextView tv_investcount;
	private TextView tv_details;
	private GridView gv_papers;
	private Button btn_more;
	private View v_bottom;

	/**
	 * Written on the background thread by AsynRequestLoanInfo and read on the main thread by
	 * updateValue and onClick. mLoanIntro holds the latest loan shown and is passed to
	 * InvestNowActivity.
	 */
	private LoanInfoResponse mLoanResponse;
	private LoanIntro mLoanIntro;
	/**
	 * Holds -1 until initDataFromPreActivity sets it from the intent. Every loadData call uses it.
	 */
	private int mLoanId = -1;
	private Button btn_jump;
	private ViewGroup layout_investnow;
	private TextView tv_surplus;
	private TextView tv_income;
	private ImageView iv_add_interest;

	/**
	 * Stays null until a full LoanInfo is shown. jumpTzjlOrOther does nothing while mTitle is
	 * null.
	 */
	private String mTitle = null;
	private String mDetail = null;
	private Animation shake = null;
	/**
	 * While a countdown thread is running it is reused through setRemainMillis rather than
	 * replaced. This keeps repeated loads from stacking threads.
	 */
	private CountDownTask mBidEndTimeCountDown = null;
	private CountDownTask mBidStartTimeCountDown = null;

	/**
	 * Set in onDestroy before the threads are stopped. A load that finishes later then skips
	 * creating new countdown threads.
	 */
	private boolean isOnDestroy = false;

	/**
	 * findViews must run before initDataFromPreActivity, because that method may already write the
	 * title and values into views. The two layout listeners size the v_bottom spacer to whichever
	 * footer is showing. That is btn_jump's height plus 8dp converted to pixels, or the height of
	 * layout_investnow, so the scroll content can move clear of the footer.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_newloandetail);
		shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		findViews();
		this.setListeners();
		this.initDataFromPreActivity();
		this.disableAutoScrollToBottom();
		mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler, UPDATE_REMAIN));
		btn_jump.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (btn_jump.getVisibility() != View.GONE) {
					ViewGroup.LayoutParams lp = v_bottom.getLayoutParams();
					lp.height = btn_jump.getHeight() + Utils.getInstance().dip2px(mContext, 8f);
					v_bottom.setLayoutParams(lp);
				}
			}
		});
		layout_investnow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (layout_investnow.getVisibility() != View.GONE) {
					ViewGroup.LayoutParams lp = v_bottom.getLayoutParams();
					lp.height = layout_investnow.getHeight();
					v_bottom.setLayoutParams(lp);
				}
			}
		});
	}

	/**
	 * Makes the ScrollView take focus before its children and grab focus on each touch. A
	 * focusable child such as the repayment list or the picture grid then does not pull the scroll
	 * position toward itself. Returning false lets the touch go on to normal scrolling.
	 */
	private void disableAutoScrollToBottom() {
		sv_container.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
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

	/**
	 * Runs on every return to the foreground, for example after InvestNowActivity closes, so the
	 * loan is fetched again. The reload budget of the bid-end countdown is reset here as well.
	 */
	protected void onResume() {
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
	public void execute(int mes, Object obj) {

	}

	/**
	 * Only RESULT_OK is acted on. After a recharge, UpdateFunds refreshes the account funds off
	 * the UI thread.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_LOGIN:
					mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler, UPDATE_REMAIN));
					break;
				case REQUEST_CODE_RECHARGE:
					new UpdateFunds(this).execute();
					break;
				default:
					break;
			}
		}
	}

	private void findViews() {
		tv_surplus = (TextView) this.findViewById(R.id.tv_surplus);
		iv_add_interest = (ImageView) this.findViewById(R.id.iv_add_interest);
		btn_investnow = (Button) this.findViewById(R.id.btn_investnow);
		btn_back = (Button) this.findViewById(R.id.btn_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		srl_container = (SwipeRefreshLayout) this.findViewById(R.id.srl_container);
		sv_container = (ScrollView) this.findViewById(R.id.sv_container);
		layout_waiting = (ViewGroup) this.findViewById(R.id.layout_waiting);
		clock_progress = (ClockChart) this.findViewById(R.id.clock_progress);
		tv_remaintime = (TextView) this.findViewById(R.id.tv_remaintime);
		tv_bidremain = (TextView) this.findViewById(R.id.tv_bidremain);
		tv_amount = (TextView) this.findViewById(R.id.tv_amount);
		tv_amountunit = (TextView) this.findViewById(R.id.tv_amountunit);
		tv_rate = (TextView) this.findViewById(R.id.tv_rate);
		tv_loanterm = (TextView) this.findViewById(R.id.tv_loanterm);
		tv_loantermunit = (TextView) this.findViewById(R.id.tv_loantermunit);
		layout_reward = (ViewGroup) this.findViewById(R.id.layout_reward);
		tv_reward_type = (TextView) this.findViewById(R.id.tv_reward_type);
		tv_reward = (TextView) this.findViewById(R.id.tv_reward);
		iv_reward_arrow = (ImageView) this.findViewById(R.id.iv_reward_arrow);
		layout_repaymentway = (ViewGroup) this.findViewById(R.id.layout_repaymentway);
		layout_repayment = (ViewGroup) this.findViewById(R.id.layout_repayment);
		layout_nonerepayment = (ViewGroup) this.findViewById(R.id.layout_nonerepayment);
		lv_repaymentList = (ListView) this.findViewById(R.id.lv_repaymentList);
		tv_yhbx = (TextView) this.findViewById(R.id.tv_yhbx);
		tv_dhbx = (TextView) this.findViewById(R.id.tv_dhbx);
		llayout_rewarddetail = (ViewGroup) this.findViewById(R.id.llayout_rewarddetail);
		layout_reward_other = (ViewGroup) this.findViewById(R.id.layout_reward_other);
		iv_reward_type = (ImageView) this.findViewById(R.id.iv_reward_type);
		layout_reward_xian = (ViewGroup) this.findViewById(R.id.layout_reward_xian);
		dcr_xian_progress = (DotCircularRingView) this.findViewById(R.id.dcr_xian_progress);
		tv_reward_remaintime = (MultifontTextView) this.findViewById(R.id.tv_reward_remaintime);
		tv_repaymentway = (TextView) this.findViewById(R.id.tv_repaymentway);
		iv_repayment = (ImageView) this.findViewById(R.id.iv_repayment);
		layout_investrecord = (ViewGroup) this.findViewById(R.id.layout_investrecord);
		tv_investcount = (TextView) this.findViewById(R.id.tv_investcount);
		tv_details = (TextView) this.findViewById(R.id.tv_details);
		gv_papers = (GridView) this.findViewById(R.id.gv_papers);
		btn_more = (Button) this.findViewById(R.id.btn_more);
		v_bottom = this.findViewById(R.id.v_bottom);
		btn_jump = (Button) this.findViewById(R.id.btn_jump);
		layout_investnow = (ViewGroup) this.findViewById(R.id.layout_investnow);
		tv_income = (TextView) this.findViewById(R.id.tv_income);
	}

	/**
	 * The activity handles clicks itself in onClick. Swipe refresh reloads the loan without
	 * touching mRefreshCount. A tap on a grid picture opens PhotoViewActivity with the tapped
	 * index and the big-URL list.
	 */
	private void setListeners() {
		btn_investnow.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		layout_reward.setOnClickListener(this);
		layout_repaymentway.setOnClickListener(this);
		layout_investrecord.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		srl_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(mLoanId);
			}
		});
		gv_papers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Utils.getInstance().getContext(), PhotoViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPos", position);
				bundle.putStringArrayList("LoanDatum", mLoanDatum);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * @Description: 获取上一界面传入的数据
	 * @return void
	 */
	private void initDataFromPreActivity() {
		// Accepts three launch forms, tried in order. A "LoanIntro" extra is rendered at once,
		// before any network result. Otherwise an "InvestRecord" gives the loan id and title and
		// marks isInvestRecordDetail. Otherwise the "LoanId" int is used, which Bundle.getInt
		// returns as 0 when the key is absent. The extras bundle is dereferenced without a null
		// check.
		Bundle args = getIntent().getExtras();

		Serializable serializable = args.getSerializable("LoanIntro");
		if (serializable == null) {
			isInvestRecordDetail = true;
			serializable = args.getSerializable("InvestRecord");
			if (serializable != null) {
				MyInvestInfo mInvestRecord = (MyInvestInfo) serializable;
				mLoanId = mInvestRecord.getLoanId();
				tv_title.setText(mInvestRecord.getTitle());
			} else {
				int loanId = args.getInt("LoanId");
				mLoanId = loanId;
				isInvestRecordDetail = false;
			}
		} else {
			isInvestRecordDetail = false;
			mLoanIntro = (LoanIntro) serializable;
			mLoanId = mLoanIntro.getId();
			// An awardAvailable value of 1 selects the iv_add_hb drawable, and any other value
			// selects iv_add_interest. The same rule is applied again when a server response
			// arrives.
			iv_add_interest.setBackgroundResource(mLoanIntro.getAwardAvailable() == 1 ? R.drawable.iv_add_hb : R.drawable.iv_add_interest);
			updateValue(mLoanIntro);
		}
	}

	// 加载借款标详情
	private void loadData(int loanId) {
		// Each call starts a new task, so loads from resume, refresh and the countdown can
		// overlap. Each one posts its own result message.
		AsynRequestLoanInfo asynLoanInfo = new AsynRequestLoanInfo(this);
		asynLoanInfo.execute(loanId);
	}

	/**
	 * Fetches the loan on a worker thread and never touches views. The response is stored in
	 * mLoanResponse and posted as UPDATE_VALUE. An AppException is posted as UPDATE_ERROR, and the
	 * method then returns null.
	 */
	private class AsynRequestLoanInfo extends WeakCommandTask<Integer, Integer, LoanInfoResponse, Context> {
		public AsynRequestLoanInfo(Context target) {
			super(target);
		}

		@Override
		public LoanInfoResponse doInBackground(Context target, Integer... params) {
			LoanInfoResponse response = null;
			try {
				// mLoanResponse is assigned before the message is posted. updateValue later reads
				// the repayment list from this field, not from the message.
				mLoanResponse = Business.getLoanInfo(params[0]);
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(UPDATE_VALUE, mLoanResponse));
				response = mLoanResponse;
			} catch (AppException e) {
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(UPDATE_ERROR, e));
			}
			return response;
		}
	}

	/**
	 * Bound to the main looper, so view updates run on the UI thread whichever thread posts the
	 * message.
	 */
	private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {
		private CommonDialog dialog = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_VALUE:
					LoanInfoResponse rspLoan = (LoanInfoResponse) msg.obj;
					// On success the whole loan view is rebuilt from the response. On failure only
					// the refresh indicator is stopped and the previous values stay on screen.
					if (rspLoan.isSuccess()) {
						srl_container.setRefreshing(false, true);
						mLoanIntro = rspLoan.getLoanInfo();
						iv_add_interest.setBackgroundResource(rspLoan.getLoanInfo().getAwardAvailable() == 1 ? R.drawable.iv_add_hb : R.drawable.iv_add_interest);
						updateValue(rspLoan.getLoanInfo());
					} else {
						srl_container.setRefreshing(false, false);
					}
					break;
				case UPDATE_ERROR:
					srl_container.setRefreshing(false, false);
					AppException e = (AppException) msg.obj;
					LogUtils.leidd("code:" + e.getCode());
					// An exception of type 4 shows the network-connection toast. Every other type
					// shows the generic network-access toast.
					switch (e.getType()) {
						case 4:
							ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
							break;
						default:
							ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
							break;
					}
					break;
				case UPDATE_BIDEND_REMAIN:
					// Elements 0 to 2 of the array are printed as days, hours and minutes. When
					// all three are zero but element 3 is still positive, the label is forced to
					// one minute so it does not read 0天0时0分 before the countdown ends.
					long[] mDayHourMinutes = Calculator.getDayHourMinute((Long) msg.obj);
					if (mDayHourMinutes[0] + mDayHourMinutes[1] + mDayHourMinutes[2] == 0 && mDayHourMinutes[3] > 0) {
						tv_bidremain.setText("剩余 0天0时1分");
					} else {
						tv_bidremain.setText("剩余 " + mDayHourMinutes[0] + "天" + mDayHourMinutes[1] + "时" + mDayHourMinutes[2] + "分");
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * @param loanIntro
	 * @return void
	 * @Description: 更新投标界面信息
	 */
	@SuppressWarnings("deprecation")
	private void updateValue(LoanIntro loanIntro) {
		// Sets the fields that any LoanIntro carries. The LoanInfo branch adds the parts that only
		// a full server response has. The remaining amount is orgAmount minus orgInvestTotal: for
		// example 100000 − 35000 = 65000, formatted by num2currency.
		tv_title.setText(loanIntro.getTitle());

		updateTopValue(loanIntro);

		// 显示标金额
		double mOrgAmount = loanIntro.getOrgAmount();
		// Calculator.getMoney splits the raw amount into a display value and a unit, shown in two
		// separate views.
		Money money = Calculator.getMoney(mOrgAmount);

		tv_amount.setText(Utils.getInstance().toMenoyStyle2point(money.getValue()));
		tv_amountunit.setText(money.getUnit());
		tv_rate.setText(loanIntro.getLoanRate() + "");
		tv_loanterm.setText(loanIntro.getLoanTerm() + "");
		tv_loantermunit.setText(InvestEnums.LoanDateType.getLoanDateType(loanIntro.getLoanDateType()).getText());
		tv_repaymentway.setText(InvestEnums.RepaymentWay.getRepaymentWay(loanIntro.getRepaymentWay()).getText());
		tv_surplus.setText(Utils.getInstance().num2currency((loanIntro.getOrgAmount() - loanIntro.getOrgInvestTotal()) + ""));

		// 标更新
		if (loanIntro instanceof LoanInfo) {
			LoanInfo loanInfo = (LoanInfo) loanIntro;

			// Puts the refreshed LoanInfo into this activity's intent and sets RESULT_OK, so a
			// caller that started this screen for a result receives the latest loan. Each
			// successful load overwrites the extra.
			if (!isInvestRecordDetail) {
				Intent intent = getIntent();
				intent.putExtra("LoanInfo", loanInfo);
				setResult(RESULT_OK, intent);
			}

			mTitle = loanInfo.getTitle();
			// Joins the details and the evaluation with an HTML line break. The result is sent to
			// LoanOtherDetialsActivity as "detail".
			mDetail = loanInfo.getDetails() + "<br>" + loanInfo.getEvaluation();

			// 详情
			tv_details.setText(Html.fromHtml(loanInfo.getDetails()));

			// 投资记录次数
			tv_investcount.setText(loanInfo.getInvestCount() + "");

			// 显示借款图片
			if (loanInfo.getLoanDatum() != null && !loanInfo.getLoanDatum().isEmpty()) {
				mOrgLoanDatum = loanInfo.getLoanDatum();
				mLoanDatum = new ArrayList<String>();
				for (LoanDatum datum : mOrgLoanDatum) {
					mLoanDatum.add(datum.getBigUrl());
				}
				NoScrollGridViewAdapter adapter = new NoScrollGridViewAdapter(Utils.getInstance().getContext(), loanInfo.getLoanDatum());
				gv_papers.setAdapter(adapter);
			} else {
				gv_papers.setVisibility(View.GONE);
			}

			// 奖励
			updateRewardType(loanIntro.getRewardType(), loanInfo);

			// 还款计划
			List<Repayment> mRepaymentList = mLoanResponse.getRepaymentList();
			if (mRepaymentList != null && !mRepaymentList.isEmpty()) {
				InvestRepaymentAdapter mRepaymentAdapter = new InvestRepaymentAdapter(mRepaymentList);
				lv_repaymentList.setAdapter(mRepaymentAdapter);

				// NOTYET rows add their unfinished interest and principal to the pending total.
				// ALLREPAY rows add interest and principal to the received total, and other
				// statuses count toward neither. Example: a repaid row of 50+1000 and a pending
				// row of 40+1000 give received 1050 and pending 1040.
				double mReceivedTotal = 0;
				double mNotReceivedTotal = 0;
				for (Repayment repayment : mRepaymentList) {
					if (repayment.getStatus() == InvestEnums.RepaymentStatus.NOTYET.getValue()) {
						mNotReceivedTotal += (repayment.getUnfinishedInterest() + repayment.getUnfinishedPrincipal());
					} else if (repayment.getStatus() == InvestEnums.RepaymentStatus.ALLREPAY.getValue()) {
						mReceivedTotal += (repayment.getInterest() + repayment.getPrincipal());
					}
				}
				tv_yhbx.setText(Utils.getInstance().numPointTwo(mReceivedTotal + "") + " ");
				tv_dhbx.setText(Utils.getInstance().numPointTwo(mNotReceivedTotal + ""));
			}

			// footer
			updateFooter(loanInfo);
		}
	}

	/**
	 * For the THROGHT_TRAIL and BIDDING statuses it shows the invest progress truncated to an int,
	 * so 67.8 becomes 67%. For a LoanInfo it also starts the bid-end countdown, converting seconds
	 * to milliseconds. Any other status shows 已完成, a full clock and the time it took to fill.
	 * layout_waiting is made visible in both branches.
	 */
	private void updateTopValue(LoanIntro loanIntro) {
		if (loanIntro.getStatus() == InvestEnums.BidStatus.THROGHT_TRAIL.getValue() || loanIntro.getStatus() == InvestEnums.BidStatus.BIDDING.getValue()) {
			clock_progress.setProgress((int) loanIntro.getInvestProcess());
			tv_remaintime.setText((int) loanIntro.getInvestProcess() + "%");

			if (loanIntro instanceof LoanInfo) {
				startBidEndRunnable(((LoanInfo) loanIntro).getBidLeftTime() * 1000L);
			}

			layout_waiting.setVisibility(View.VISIBLE);
		} else {
			tv_remaintime.setText("已完成");

			if (loanIntro instanceof LoanInfo) {
				LoanInfo mInfo = (LoanInfo) loanIntro;
				Date mStartTime = StringUtils.str2Date(mInfo.getBiddingStratTime(), "yyyy/MM/dd HH:mm:ss");
				Date mFullTime = StringUtils.str2Date(mInfo.getFullTime(), "yyyy/MM/dd HH:mm:ss");
				// Elapsed milliseconds from bidding start to full time. A start and full time two
				// and a half hours apart give 9,000,000 ms, which Calculator.getText turns into
				// the label text.
				long mCastTime = mFullTime.getTime() - mStartTime.getTime();
				tv_bidremain.setText("耗时 " + Calculator.getText(mCastTime));
			}

			clock_progress.setProgress(100);
			layout_waiting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ticks once a minute with the remaining milliseconds, which the Handler turns into the 剩余
	 * label. When the time runs out, doComplete reloads the loan so that a changed status is
	 * picked up, within the mRefreshCount budget. The callbacks run on the countdown thread, which
	 * is why they post to the Handler instead of setting views.
	 */
	private void startBidEndRunnable(long mRemainTime) {
		if (!isOnDestroy) {
			if (mBidEndTimeCountDown != null && mBidEndTimeCountDown.isRunning()) {
				mBidEndTimeCountDown.setRemainMillis(mRemainTime);
			} else {
				mBidEndTimeCountDown = new CountDownTask(mRemainTime, 60000L, new CountDownTask.CountDownCallback() {

					@Override
					public void doOneFrequency(long mRemainMillis) {
						mDefaultHandler.obtainMessage(UPDATE_BIDEND_REMAIN, mRemainMillis).sendToTarget();
					}

					@Override
					public void doComplete() {
						mRefreshCount++;
						if (mRefreshCount <= MAX_REFRESH_COUNT) {
							loadData(mLoanId);
						}
					}

				});
				mBidEndTimeCountDown.start();
			}
		}
	}

	/**
	 * A rewardType of 0 leaves the reward section untouched. Types 1 and 2 show a day image and
	 * types 4 and 5 a fixed image, all inside layout_reward_other. Type 3 shows a remaining time
	 * and a progress ring inside layout_reward_xian. The category label is set only when
	 * mRewardCategoryDetail has an entry for the type.
	 */
	private void updateRewardType(int rewardType, LoanInfo loanInfo) {
		if (rewardType != 0) {
			layout_reward.setVisibility(View.VISIBLE);
			String mResource = InvestEnums.mRewardCategoryDetail.get(rewardType);
			if (mResource != null) {
				tv_reward_type.setText(mResource);
			}
			int i;
			switch (rewardType) {
				case 1:
					tv_reward.setText("投资可获得最高1%年化收益奖励");
					// The day key is bidGoDays only when biddingDays is at most 5 and bidGoDays is
					// positive; otherwise it is 6. Example: biddingDays 3 and bidGoDays 2 give key
					// 2, while biddingDays 7, or bidGoDays 0, give key 6.
					if (loanInfo.getBiddingDays() <= 5 && loanInfo.getBidGoDays() > 0) {
						i = loanInfo.getBidGoDays();
					} else {
						i = 6;
					}
					Integer mCurrentDays = mRewardQiangDays.get(i);
					iv_reward_type.setImageResource(mCurrentDays);
					layout_reward_other.setVisibility(View.VISIBLE);
					break;
				case 2:
					tv_reward.setText("投资最幸运可获得1%的年化收益");
					if (loanInfo.getBiddingDays() <= 5 && loanInfo.getBidGoDays() > 0) {
						i = loanInfo.getBidGoDays();
					} else {
						i = 6;
					}
					Integer mCurrentDays1 = mRewardXingDays.get(i);
					iv_reward_type.setImageResource(mCurrentDays1);
					layout_reward_other.setVisibility(View.VISIBLE);
					break;
				case 3:
					tv_reward.setText("规定时间内投资可获得1%年化收益");
					// These defaults survive when parsing throws. The remaining time is then -1,
					// and a zero mTotalTime sends the ring to 100.
					long mRemainTime = -1;
					long mTotalTime = 0;
					long mGoTime = 0;
					try {
						Date date = StringUtils.str2Date(loanInfo.getBiddingStratTime(), "yyyy/MM/dd HH:mm:ss");
						Calendar mCalendar = Calendar.getInstance();
						mCalendar.setTime(date);
						// The deadline is the bidding start plus item31 hours, and the remaining
						// time is that deadline minus now. Example: item31 "24", checked 6 hours
						// after start, gives a total of 86,400,000 ms, 21,600,000 ms gone,
						// progress 25 and 18 hours left. With an empty item31 the calendar stays
						// at the start time and the total stays 0.
						if (loanInfo.getItem31() != null && !"".equals(loanInfo.getItem31())) {
							mCalendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(loanInfo.getItem31()));
							// 限时时长以小时给出，换算为毫秒以便与已过时间比较
							mTotalTime = Long.parseLong(loanInfo.getItem31()) * 60L * 60L * 1000L;
							mGoTime = System.currentTimeMillis() - date.getTime();
						}
						mRemainTime = mCalendar.getTimeInMillis() - System.currentTimeMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}
					tv_reward_remaintime.setText(mRemainTime, getResources().getColor(R.color.common_minor_title_gray), true);
					if (mTotalTime > 0 && mGoTime >= 0) {
						// The ratio is computed in double and then truncated, so 21,599,999 of
						// 86,400,000 ms gives 24.
						int progress = (int) (((double) mGoTime) * 100 / mTotalTime);
						dcr_xian_progress.setValue(progress);
					} else {
						dcr_xian_progress.setValue(100);
					}
					layout_reward_xian.setVisibility(View.VISIBLE);
					break;
				case 4:
					tv_reward.setText("投资越大，奖励越高");
					iv_reward_type.setImageResource(R.drawable.invest_reward_touzi);
					layout_reward_other.setVisibility(View.VISIBLE);
					break;
				case 5:
					tv_reward.setText("新手投资可获得1%年化收益奖励");
					iv_reward_type.setImageResource(R.drawable.invest_reward_xinshou);
					layout_reward_other.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	/**
	 * During BIDDING with a positive willBegintime, a start countdown runs, converting seconds to
	 * milliseconds and using the default 1000 ms tick. The jump button stays hidden and the invest
	 * bar is shown only if the screen is not being destroyed. BIDDING with no wait shows the
	 * invest bar. UNDEWRITING_APPROVAL and REPAYMENT show a disabled, labelled jump button
	 * instead. Any other status leaves the footer as it was.
	 */
	private void updateFooter(LoanInfo loanInfo) {
		if (loanInfo.getStatus() == InvestEnums.BidStatus.BIDDING.getValue()) {
			if (loanInfo.getWillBegintime() > 0) {
				long mRemainTime = loanInfo.getWillBegintime() * 1000L;
				btn_jump.setText("等待竞标");
				btn_jump.setEnabled(false);
				btn_jump.setVisibility(View.GONE);

				if (!isOnDestroy) {
					if (mBidStartTimeCountDown != null && mBidStartTimeCountDown.isRunning()) {
						mBidStartTimeCountDown.setRemainMillis(mRemainTime);
					} else {
						mBidStartTimeCountDown = new CountDownTask(mRemainTime, new CountDownTask.CountDownCallback() {

							@Override
							public void doOneFrequency(long mRemainMillis) {
								mDefaultHandler.obtainMessage(UPDATE_BIDSTART_REMAIN, mRemainMillis).sendToTarget();
							}

							@Override
							public void doComplete() {
								mDefaultHandler.obtainMessage(UPDATE_INVEST_BTN).sendToTarget();
							}
						});
						mBidStartTimeCountDown.start();
					}

					layout_investnow.setVisibility(View.VISIBLE);
				}

			} else {
				btn_jump.setVisibility(View.GONE);
				layout_investnow.setVisibility(View.VISIBLE);
			}
		} else if (loanInfo.getStatus() == InvestEnums.BidStatus.UNDEWRITING_APPROVAL.getValue()) {
			btn_jump.setText("等待计息");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);
			layout_investnow.setVisibility(View.GONE);
		} else if (loanInfo.getStatus() == InvestEnums.BidStatus.REPAYMENT.getValue()) {
			btn_jump.setText("还款中");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);
			layout_investnow.setVisibility(View.GONE);
		}
	}

	/**
	 * A thread that calls doOneFrequency with the remaining milliseconds once every frequency ms,
	 * on its own thread. When the time reaches zero while still running, it sends a final
	 * doOneFrequency(0) and then doComplete. isRunning starts true, so a new task counts as
	 * running from construction until run ends or stopThread is called.
	 */
	protected static class CountDownTask extends Thread {
		interface CountDownCallback {
			void doOneFrequency(long remainMillis);

			void doComplete();
		}

		/**
		 * Volatile so the main thread sees each decrement. Both the decrement and setRemainMillis
		 * lock the task, so a reset cannot be lost in the middle of a subtraction.
		 */
		private volatile long mRemainMillis = 0;
		private long frequency = 1000L;
		private volatile boolean isRunning = true;
		private CountDownCallback mCallback;

		public CountDownTask(long mRemainMillis, long frequency, CountDownCallback mCallback) {
			this.mRemainMillis = mRemainMillis;
			this.frequency = frequency;
			this.mCallback = mCallback;
		}

		public CountDownTask(long mRemainMillis, CountDownCallback mCallback) {
			this.mRemainMillis = mRemainMillis;
			this.mCallback = mCallback;
		}

		@Override
		public void run() {
			isRunning = true;
			long mSleepTime;
			long mStartMillis = System.currentTimeMillis();
			long mCurrentMillis;
			while (isRunning && mRemainMillis > 0) {
				if (mCallback != null) {
					mCallback.doOneFrequency(mRemainMillis);
				}

				try {
					mCurrentMillis = System.currentTimeMillis();
					// The sleep is shortened by the time already spent in the current period,
					// including the callback, and is never below 1 ms. Example: with frequency
					// 1000 and 30 ms already spent, it sleeps 970 ms, the remaining time drops by
					// 970, and the next period is measured from the wake-up time.
					mSleepTime = frequency - (mCurrentMillis - mStartMillis);
					if (mSleepTime <= 0) {
						mSleepTime = 1;
					}
					Thread.sleep(mSleepTime);
					synchronized (this) {
						mRemainMillis -= mSleepTime;
					}
					mStartMillis = mCurrentMillis + mSleepTime;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Skipped after stopThread, so a stopped countdown never reports completion or
			// triggers a reload.
			if (isRunning && mRemainMillis <= 0 && mCallback != null) {
				mCallback.doOneFrequency(0);
				mCallback.doComplete();
			}
			isRunning = false;
		}

		public boolean isRunning() {
			return isRunning;
		}

		/**
		 * Lets a running countdown adopt a fresh server value. A value of zero or less ends the
		 * loop at the next check and triggers completion.
		 */
		public void setRemainMillis(long mRemainMillis) {
			synchronized (this) {
				this.mRemainMillis = mRemainMillis;
			}
		}

		/**
		 * Clears the flag first, then interrupts so a sleeping thread wakes immediately instead of
		 * waiting up to a full period.
		 */
		public void stopThread() {
			isRunning = false;
			LogUtils.leidd("stopThread" + " isRunning:" + isRunning);
			interrupt();
		}
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the threads are stopped, so a load finishing afterward cannot
		// start a new countdown. The reward timer view's own thread is stopped as well.
		isOnDestroy = true;
		if (mBidStartTimeCountDown != null) {
			mBidStartTimeCountDown.stopThread();
		}
		if (mBidEndTimeCountDown != null) {
			mBidEndTimeCountDown.stopThread();
		}
		tv_reward_remaintime.destroyThread();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_investnow:
				Intent intent = new Intent(mContext, InvestNowActivity.class);
				intent.putExtra("mLoanResponse", mLoanResponse);
				intent.putExtra("mLoanIntro", mLoanIntro);
				startActivity(intent);
				break;
			case R.id.btn_recharge:
				startActivityForResult(new Intent(getApplicationContext(), PaymentWayActivity.class), REQUEST_CODE_RECHARGE);
				break;
			case R.id.layout_reward:
				isRewardRuleExpanded = !isRewardRuleExpanded;
				if (isRewardRuleExpanded) {
					iv_reward_arrow.setImageResource(R.drawable.invest_ico_up);
					llayout_rewarddetail.setVisibility(View.VISIBLE);
				} else {
					iv_reward_arrow.setImageResource(R.drawable.invest_ico_down);
					llayout_rewarddetail.setVisibility(View.GONE);
				}
				break;
			case R.id.layout_repaymentway:
				isRepaymentExpanded = !isRepaymentExpanded;
				if (isRepaymentExpanded) {
					iv_repayment.setImageResource(R.drawable.invest_ico_up);
					List<Repayment> mRepaymentList = mLoanResponse == null ? null : mLoanResponse.getRepaymentList();
					boolean hasRepaymentList = mRepaymentList != null && !mRepaymentList.isEmpty();
					if (hasRepaymentList) {
						layout_nonerepayment.setVisibility(View.GONE);
						layout_repayment.setVisibility(View.VISIBLE);
					} else {
						layout_nonerepayment.setVisibility(View.VISIBLE);
						layout_repayment.setVisibility(View.GONE);
					}
				} else {
					iv_repayment.setImageResource(R.drawable.invest_ico_down);
					layout_nonerepayment.setVisibility(View.GONE);
					layout_repayment.setVisibility(View.GONE);
				}
				break;
			case R.id.layout_investrecord:
				jumpTzjlOrOther(2);
				break;
			case R.id.btn_more:
				jumpTzjlOrOther(0);
				break;
			default:
				break;
		}
	}

	/**
	 * @param position
	 * @return void
	 * @Description: 投资记录和借款详情
	 * startActivity
	 */
	private void jumpTzjlOrOther(int position) {
		if (mTitle != null) {
			Intent intent = new Intent(getApplicationContext(), LoanOtherDetialsActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("title", mTitle);
			intent.putExtra("detail", mDetail);
			intent.putExtra("loanDatum", mOrgLoanDatum);
			intent.putExtra("loanId", mLoanId);
			startActivity(intent);
		}
	}

	/**
	 * Calls FundsHandler.updateFunds up to 5 times. A false result retries, while true or an
	 * exception ends the loop. Example: false, false, true makes three calls; five falses leave
	 * mCount at 6. UPDATE_REMAIN is posted afterward in every case.
	 */
	private class UpdateFunds extends WeakCommandTask<Void, Integer, Void, Context> {
		private static final int MAX_UPDATE_FOUNDS_COUNT = 5;

		public UpdateFunds(Context target) {
			super(target);
		}

		@Override
		public Void doInBackground(Context target, Void... params) {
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
			mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler, UPDATE_REMAIN));
			return null;
		}
	}
}
