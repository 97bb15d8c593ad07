/*
 * Shows one loan's detail screen: header figures and a progress clock, a bottom bar that is either
 * an invest layout or a disabled status button, and a four-tab pager of detail fragments. The loan
 * id comes from the launching intent, and a LoanIntro extra is drawn at once. The loan info is
 * then fetched off the main thread and posted as UPDATE_VALUE to mDefaultHandler, which runs on
 * the main looper and feeds updateValue, then updateTopValue and updateFooter. Countdown threads
 * post their ticks to the same handler. The isOnDestroy flag and onDestroy stop those threads and
 * keep new ones from starting once the screen is gone.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.NoScrollGridViewAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.fragment.FinanceInvestRecordFragment;
import com.zalrelor.qian100.fragment.LoanDatumFragment;
import com.zalrelor.qian100.fragment.LoanDetailsFragment;
import com.zalrelor.qian100.fragment.RepaymentPlanFragment;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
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
import com.zalrelor.qian100.widget.CustomScrollView;
import com.zalrelor.qian100.widget.WrapHeightViewPager;
import com.zalrelor.widget.slider.TabGroup;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is the click listener for its buttons (see onClick) and the TabGroup listener that
 * moves the pager to the chosen tab.
 */
@SuppressLint({ "UseSparseArrays", "ClickableViewAccessibility" })
public class ProductXmztDetailActivity extends ParentActivity implements
		TabGroup.OnTabSelectionChanged {

	private static final String GETDATA_TIPS = "请稍候...";
	private static final int REQUEST_CODE_LOGIN = 2;
	private static final int REQUEST_CODE_RECHARGE = 3;
	public static final int REQUEST_CODE_DETAIL = 1;
	// Task code passed to UICore.eventTask and switched on in execute. It shares the value 1 with
	// UPDATE_VALUE, but the two are used in different switches.
	private static final int THREAD_CARDLIST = 1;
	// Message codes for mDefaultHandler. They only need to differ from each other.
	private static final int UPDATE_VALUE = 1;
	private static final int UPDATE_ERROR = 2;
	private static final int UPDATE_BIDLOAN = 3;
	private static final int UPDATE_REMAIN = 4;
	private static final int UPDATE_BIDEND_REMAIN = 10;
	private static final int UPDATE_BIDSTART_REMAIN = 11;
	private static final int UPDATE_INVEST_BTN = 12;

	// Caps the automatic reloads started when the bid-end countdown completes. onResume sets
	// mRefreshCount to 1, and doComplete increments it before comparing, so 2 and 3 pass and 4
	// stops: at most two reloads per resume.
	private static final int MAX_REFRESH_COUNT = 3;
	private int mRefreshCount = 0;

	private Button btn_backcash;
	private ImageView iv_add_interest;
	private ImageView iv_interest_ticket_small;
	private TextView tv_amount;
	private TextView tv_amountunit;
	private TextView tv_rate;
	private TextView tv_loanterm;
	private TextView tv_surplus;
	private TextView tv_loantermunit;
	private TabGroup tabView;
	private ListView lv_repaymentList;
	private TextView tv_yhbx;
	private TextView tv_dhbx;
	private Button btn_investnow;

	private ViewGroup layout_waiting;
	private ClockChart clock_progress;
	private TextView tv_remaintime;
	private TextView tv_bidremain;
	private Button btn_jump;
	private ViewGroup layout_investnow;
	private View v_bottom;

	// Built in updateValue as the details, an HTML line break, then the evaluation. The first tab
	// fragment receives it.
	private String mDetail = null; // 借款描述
	private List<Repayment> mRepaymentList = null; // 还款计划
	// Holds the big-image URL of each entry of mOrgLoanDatum, in the same order.
	private ArrayList<String> mLoanDatum = null; // 借款图片列表
	private ArrayList<LoanDatum> mOrgLoanDatum = null; // 原始借款图片
	private LoanInfoResponse mLoanResponse;
	private LoanIntro mLoanIntro;
	// True only when the screen was opened with an InvestRecord extra. In that case updateValue
	// does not set a result for the caller.
	private boolean isInvestRecordDetail = false;
	// Stays -1 until initDataFromPreActivity reads it from the intent. Every fetch and the record
	// fragment use it.
	private int mLoanId = -1;

	private WrapHeightViewPager vp_loanotherdetail;
	// Filled once, in tab order, by updateValue. The pager adapter holds this same list.
	private ArrayList<Fragment> views = new ArrayList<Fragment>();
	private FragmentManager mFragmentManager;

	private Button btn_back;

	private ImageButton btn_newbie_calculator;

	private FinanceInvestRecordFragment investRecordFragment;

	private SwipeRefreshLayout srl_container;
	private CustomScrollView sv_container;

	// Ticks once a minute to update the remaining-bid text. On completion it reloads the loan.
	private CountDownTask mBidEndTimeCountDown = null;
	// Counts down to the bid opening with the default one-second tick. On completion it reveals
	// the invest layout.
	private CountDownTask mBidStartTimeCountDown = null;

	// Set first in onDestroy so that responses arriving later do not start new countdown threads
	// after the old ones were stopped.
	private boolean isOnDestroy = false;

	// Bound to the main looper, so fetch tasks and countdown threads can post here and every view
	// change runs on the UI thread.
	private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {
		private CommonDialog dialog = null;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj is the AppException. The refresh indicator is cleared, then type 4 gets its own
			// toast text and every other type a general one.
			case UPDATE_ERROR:
				srl_container.setRefreshing(false, false);
				AppException e = (AppException) msg.obj;
				LogUtils.leidd("code:" + e.getCode());
				switch (e.getType()) {
				case 4:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络连接错误，请检查网络是否连接");
					return;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络访问异常");
					break;
				}
				return;
			// obj is the LoanInfoResponse. On success the fresh LoanInfo replaces mLoanIntro,
			// which the invest button forwards. The three badges are then set and the rest goes
			// through updateValue. A failed response only ends the refresh indicator.
			case UPDATE_VALUE:
				LoanInfoResponse rspLoan = (LoanInfoResponse) msg.obj;
				if (rspLoan.isSuccess()) {
					srl_container.setRefreshing(false, true);
					mLoanIntro = rspLoan.getLoanInfo();

					// Each badge shows only when its flag is set: the rate flag as the string "1",
					// the cash-back and red-packet flags as the int 1. The image chosen does not
					// depend on the invest progress.
					if (rspLoan.getLoanInfo().getIsRate().equals("1")) {
						if (rspLoan.getLoanInfo().getInvestProcess() == 100.00) {
							iv_interest_ticket_small.setVisibility(View.VISIBLE);
							iv_interest_ticket_small
									.setImageResource(R.drawable.iv_interest_ticket_small);
						} else {
							iv_interest_ticket_small.setVisibility(View.VISIBLE);
							iv_interest_ticket_small
									.setImageResource(R.drawable.iv_interest_ticket_small);
						}
					} else {
						iv_interest_ticket_small.setVisibility(View.GONE);
					}

					if (rspLoan.getLoanInfo().getIsRecash() == 1) {
						if (rspLoan.getLoanInfo().getInvestProcess() == 100.00) {
							btn_backcash.setVisibility(View.VISIBLE);
							btn_backcash
									.setBackgroundResource(R.drawable.iv_investment_cashback_small);
						} else {
							btn_backcash.setVisibility(View.VISIBLE);
							btn_backcash
									.setBackgroundResource(R.drawable.iv_investment_cashback_small);
						}
					} else {
						btn_backcash.setVisibility(View.GONE);
					}

					if (rspLoan.getLoanInfo().getIsRedPacket() == 1) {
						if (rspLoan.getLoanInfo().getInvestProcess() == 100.00) {
							iv_add_interest.setVisibility(View.VISIBLE);
							iv_add_interest
									.setImageResource(R.drawable.iv_red_packet_small);
						} else {
							iv_add_interest.setVisibility(View.VISIBLE);
							iv_add_interest
									.setImageResource(R.drawable.iv_red_packet_small);
						}
					} else {
						iv_add_interest.setVisibility(View.GONE);
					}
					updateValue(rspLoan.getLoanInfo());
				} else {
					srl_container.setRefreshing(false, false);
				}
				return;
			// These codes are accepted and change no view.
			case UPDATE_REMAIN:
				return;
			// obj is the remaining milliseconds. Elements 0 to 2 are printed as days, hours and
			// minutes. When those are all zero but element 3 is positive, one minute is shown, so
			// 45 seconds left reads 0天0时1分 rather than all zeros.
			case UPDATE_BIDEND_REMAIN:
				long[] mDayHourMinutes = Calculator
						.getDayHourMinute((Long) msg.obj);
				if (mDayHourMinutes[0] + mDayHourMinutes[1]
						+ mDayHourMinutes[2] == 0
						&& mDayHourMinutes[3] > 0) {
					tv_bidremain.setText("剩余 " + "0天0时1分");
				} else {
					tv_bidremain.setText("剩余 " + mDayHourMinutes[0] + "天"
							+ mDayHourMinutes[1] + "时" + mDayHourMinutes[2]
							+ "分");
				}
				return;
			case UPDATE_BIDSTART_REMAIN:
				return;
			// Posted when the bid-start countdown completes. It swaps the waiting button for the
			// invest layout.
			case UPDATE_INVEST_BTN:
				btn_jump.setVisibility(View.GONE);
				layout_investnow.setVisibility(View.VISIBLE);
				return;
			}
		}
	};

	// Order matters. Views must exist before listeners are set and before initDataFromPreActivity
	// may render. mLoanId must be set before loadData and the eventTask use it.
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_xmztdetail);
		findViews();
		setListeners();
		initDataFromPreActivity();
		loadData(mLoanId);

		// Starts a second request with THREAD_CARDLIST, the code execute handles by fetching the
		// same loan info. Each result reaches the handler as UPDATE_VALUE.
		UICore.eventTask(this, this, THREAD_CARDLIST, GETDATA_TIPS, mLoanId);
		disableAutoScrollToBottom();

		mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler,
				UPDATE_REMAIN));

		// These two listeners keep the v_bottom spacer as tall as whichever bottom bar is visible:
		// the jump button plus 8dp, or the invest layout. updateFooter never shows both, so only
		// one listener resizes on a given pass. Each layout pass applies the size again.
		btn_jump.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (btn_jump.getVisibility() != View.GONE) {
							ViewGroup.LayoutParams params = v_bottom.getLayoutParams();
							params.height = btn_jump.getHeight()
									+ Utils.getInstance()
											.dip2px(mContext, 8f);
							v_bottom.setLayoutParams(params);
						}
					}
				});
		layout_investnow.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (layout_investnow.getVisibility() != View.GONE) {
							ViewGroup.LayoutParams params = v_bottom.getLayoutParams();
							params.height = layout_investnow.getHeight();
							v_bottom.setLayoutParams(params);
						}
					}
				});
	}

	// The scroll view takes focus before its children and asks for it again on every touch, so a
	// child gaining focus does not scroll the container to it. Returning false leaves the touch to
	// normal scrolling.
	@SuppressLint("ClickableViewAccessibility")
	private void disableAutoScrollToBottom() {
		sv_container.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		sv_container.setFocusable(true);
		sv_container.setFocusableInTouchMode(true);

		sv_container.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				/** 再次变为focus **/
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		// Resets the reload counter, which allows two countdown-driven reloads after each resume.
		mRefreshCount = 1;
		MobclickAgent.onPageStart("标详情页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("标详情页面");
		super.onPause();
	}

	// Stores the response in mLoanResponse, which updateValue reads for the repayment list and
	// onClick forwards. Only AppException is turned into an UPDATE_ERROR message.
	public void execute(int what, Object obj) {
		switch (what) {
		case THREAD_CARDLIST:
			try {
				mLoanResponse = Business.getLoanInfo(mLoanId);
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
						UPDATE_VALUE, mLoanResponse));
			} catch (AppException e) {
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
						UPDATE_ERROR, e));
			}
			return;
		}
		return;
	}

	// Login results post UPDATE_REMAIN. Recharge results refresh the funds in the background.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler,
					UPDATE_REMAIN));
			return;
		case REQUEST_CODE_RECHARGE:
			new UpdateFunds(this).execute();
			return;
		}
		return;
	}

	// Calls FundsHandler.updateFunds until it returns true, up to five attempts: after the fifth
	// false result mCount is 6 and the loop ends. Any exception stops the retries at once.
	// UPDATE_REMAIN is posted whatever the outcome.
	private class UpdateFunds extends
			WeakCommandTask<Void, Integer, Void, Context> {
		private static final int MAX_UPDATE_FOUNDS_COUNT = 5;

		public UpdateFunds(Context target) {
			super(target);
		}

		@Override
		public Void doInBackground(Context target, Void... params) {
			int mCount = 1;
			do {
				try {
					if (FundsHandler.getInstance().updateFunds())
						break;
					mCount++;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			} while (mCount <= MAX_UPDATE_FOUNDS_COUNT);
			// 更新可用余额
			mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler,
					UPDATE_REMAIN));

			return null;
		}
	}

	// Caches every view used later. It must run before any code that touches these fields.
	private void findViews() {
		iv_interest_ticket_small = (ImageView) findViewById(R.id.iv_interest_ticket_small);
		btn_backcash = (Button) findViewById(R.id.btn_backcash);
		btn_backcash.setOnClickListener(this);
		iv_add_interest = (ImageView) findViewById(R.id.iv_add_interest);
		tv_surplus = (TextView) findViewById(R.id.tv_surplus);
		btn_investnow = (Button) findViewById(R.id.btn_investnow);
		btn_back = (Button) findViewById(R.id.btn_back);

		srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
		sv_container = (CustomScrollView) findViewById(R.id.sv_container);

		vp_loanotherdetail = (WrapHeightViewPager) findViewById(R.id.vp_loanotherdetail);
		vp_loanotherdetail.setNoScroll(true);

		layout_waiting = (ViewGroup) findViewById(R.id.layout_waiting);
		clock_progress = (ClockChart) findViewById(R.id.clock_progress);
		tv_remaintime = (TextView) findViewById(R.id.tv_remaintime);
		tv_bidremain = (TextView) findViewById(R.id.tv_bidremain);

		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_amountunit = (TextView) findViewById(R.id.tv_amountunit);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		tv_loanterm = (TextView) findViewById(R.id.tv_loanterm);
		tv_loantermunit = (TextView) findViewById(R.id.tv_loantermunit);

		tabView = (TabGroup) findViewById(R.id.tabs);

		lv_repaymentList = (ListView) findViewById(R.id.lv_repaymentList);

		tv_yhbx = (TextView) findViewById(R.id.tv_yhbx);
		tv_dhbx = (TextView) findViewById(R.id.tv_dhbx);
		btn_newbie_calculator = (ImageButton) findViewById(R.id.btn_newbie_calculator);

		v_bottom = findViewById(R.id.v_bottom);
		btn_jump = (Button) findViewById(R.id.btn_jump);
		layout_investnow = (ViewGroup) findViewById(R.id.layout_investnow);

	}

	// Tabs 0 to 3 select the pager page with the same index. Any other position is ignored.
	public void onTabSelectionChanged(int position) {
		switch (position) {
		case 0:
			vp_loanotherdetail.setCurrentItem(position);
			break;
		case 1:
			vp_loanotherdetail.setCurrentItem(position);
			break;
		case 2:
			vp_loanotherdetail.setCurrentItem(position);
			break;
		case 3:
			vp_loanotherdetail.setCurrentItem(position);
			break;
		}
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		btn_investnow.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_newbie_calculator.setOnClickListener(this);
		srl_container
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (investRecordFragment != null) {
							investRecordFragment.onRefresh();
						}
						srl_container.setRefreshing(false, true);
					}
				});

		srl_container
				.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

					@Override
					public void onLoad() {
						srl_container.setLoading(false, true);
						if (investRecordFragment != null) {
							investRecordFragment.onLoad();

							Intent intent = new Intent(
									"com.zalrelor.qian100.receiver.xmztload");
							mContext.sendBroadcast(intent);
						}
					}
				});
	}

	// Handles three launch forms. A LoanIntro extra gives the id and is rendered at once. An
	// InvestRecord extra gives the id and marks a record detail. Otherwise the LoanId int extra is
	// used, which Bundle.getInt returns as 0 when absent.
	private void initDataFromPreActivity() {
		Bundle args = getIntent().getExtras();
		Serializable serializable = args.getSerializable("LoanIntro");
		if (serializable == null) {// 从交易记录进入详情
			isInvestRecordDetail = true;

			serializable = args.getSerializable("InvestRecord");
			if (serializable != null) {
				MyInvestInfo mInvestRecord = (MyInvestInfo) serializable;
				mLoanId = mInvestRecord.getLoanId();
			} else {
				mLoanId = args.getInt("LoanId");
				isInvestRecordDetail = false;
			}
		} else {
			isInvestRecordDetail = false;
			mLoanIntro = (LoanIntro) serializable;
			mLoanId = mLoanIntro.getId();
			// Draws the passed summary before any network result. The LoanInfo-only part of
			// updateValue runs only if the extra is a LoanInfo.
			updateValue(mLoanIntro);
		}
	}

	// Each call starts a new task. Besides onCreate, the bid-end countdown calls it on completion.
	private void loadData(int loanId) {
		AsynRequestLoanInfo asynLoanInfo = new AsynRequestLoanInfo(this);
		asynLoanInfo.execute(loanId);
	}

	// Fetches the same loan info as execute and posts the result or the error to mDefaultHandler.
	// The response is also kept in mLoanResponse and returned.
	private class AsynRequestLoanInfo extends
			WeakCommandTask<Integer, Integer, LoanInfoResponse, Context> {

		public AsynRequestLoanInfo(Context target) {
			super(target);
		}

		@Override
		public LoanInfoResponse doInBackground(Context target,
				Integer... loanId) {
			try {
				mLoanResponse = Business.getLoanInfo(loanId[0]);
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
						UPDATE_VALUE, mLoanResponse));
				return mLoanResponse;
			} catch (AppException e) {
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
						UPDATE_ERROR, e));
			}
			return null;
		}
	}

	// The header is drawn for any LoanIntro. Calculator.getMoney splits the amount into a scaled
	// value and a unit. The surplus is the amount minus what is already invested, so 100000 -
	// 35000 shows as 65000 in currency form.
	private void updateValue(LoanIntro loanIntro) {
		updateTopValue(loanIntro);
		double mOrgAmount = loanIntro.getOrgAmount();
		Money money = Calculator.getMoney(mOrgAmount);
		tv_amount.setText(Utils.getInstance().toMenoyStyle2point(
				money.getValue()));
		tv_amountunit.setText(money.getUnit());
		tv_rate.setText(loanIntro.getLoanRate() + "");
		tv_loanterm.setText(loanIntro.getLoanTerm() + "");
		tv_loantermunit.setText(InvestEnums.LoanDateType.getLoanDateType(
				loanIntro.getLoanDateType()).getText());
		tv_surplus.setText(Utils.getInstance().num2currency(
				loanIntro.getOrgAmount() - loanIntro.getOrgInvestTotal() + ""));

		// The rest needs full LoanInfo. The loan goes back into the launching intent as the result
		// unless this is a record detail. The detail text and image URLs are gathered, the
		// repayment list is read from mLoanResponse, and the footer and fragments are set up.
		if (loanIntro instanceof LoanInfo) {
			LoanInfo loanInfo = (LoanInfo) loanIntro;
			if (!isInvestRecordDetail) { // 如果是从投资记录去详情，则不需要回传
				Intent intent = getIntent();
				intent.putExtra("LoanInfo", loanInfo);

				setResult(RESULT_OK, intent);
			}

			mDetail = loanInfo.getDetails() + "<br>" + loanInfo.getEvaluation();
			if (loanInfo.getLoanDatum() != null
					&& !loanInfo.getLoanDatum().isEmpty()) {
				mOrgLoanDatum = loanInfo.getLoanDatum();
				mLoanDatum = new ArrayList<String>();
				for (LoanDatum datum : mOrgLoanDatum) {
					mLoanDatum.add(datum.getBigUrl());
				}
				new NoScrollGridViewAdapter(Utils.getInstance().getContext(),
						loanInfo.getLoanDatum());
			}

			mRepaymentList = mLoanResponse.getRepaymentList();

			updateFooter(loanInfo);

			mFragmentManager = getSupportFragmentManager();

			// Built on the first load only; the fragment manager would show the first ones again
			// anyway, so investRecordFragment stays the shown record fragment. The order must
			// match tab positions 0 to 3: details, images, repayment plan, investment records.
			if (views.isEmpty()) {
				views.add(initFragmentValue1());
				views.add(initFragmentValue2());
				views.add(initFragmentValue3());
				views.add(initFragmentValue4());

				vp_loanotherdetail.setOffscreenPageLimit(4);
				vp_loanotherdetail.setAdapter(new LoanOtherAdapter(
						mFragmentManager, views));
			}
			// Every update returns the tabs and pager to the first tab.
			tabView.setSelectionChangedListener(this);
			tabView.setCurrentTab(0);
		}
	}

	// Passing 0 for both measure specs means UNSPECIFIED with size 0, so the child reports its
	// natural height. That height is copied to the pager. The cast requires the pager's parent to
	// be a LinearLayout.
	public void resetViewPagerHeight(int position) {
		View child = vp_loanotherdetail.getChildAt(position);
		if (child != null) {
			child.measure(0, 0);
			int h = child.getMeasuredHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vp_loanotherdetail
					.getLayoutParams();
			params.height = h;

			vp_loanotherdetail.setLayoutParams(params);
		}
	}

	// Each fragment copies field values into its arguments when built. Since they are built only
	// once, later updateValue calls do not change them.
	private Fragment initFragmentValue1() {
		LoanDetailsFragment helpFragment1 = new LoanDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("detail", mDetail);

		helpFragment1.setArguments(bundle);
		return helpFragment1;
	}

	private Fragment initFragmentValue2() {
		LoanDatumFragment helpFragment1 = new LoanDatumFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("loanDatum", mOrgLoanDatum);

		helpFragment1.setArguments(bundle);
		return helpFragment1;
	}

	private Fragment initFragmentValue3() {
		RepaymentPlanFragment helpFragment1 = new RepaymentPlanFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("RepaymentList",
				(Serializable) mRepaymentList);

		helpFragment1.setArguments(bundle);
		return helpFragment1;
	}

	// Also keeps the fragment in investRecordFragment, which the refresh and load listeners call.
	private Fragment initFragmentValue4() {
		investRecordFragment = new FinanceInvestRecordFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("loanId", mLoanId);

		investRecordFragment.setArguments(bundle);
		return investRecordFragment;
	}

	// While the loan is through trial or bidding, the clock shows invest progress truncated to an
	// int, so 99.6 shows 99%. Bidding LoanInfo restarts the end countdown; bid time left is
	// multiplied by the long 1000L to get milliseconds. Otherwise the duration from bidding start
	// to full is shown, parsed as yyyy/MM/dd HH:mm:ss: 10:00:00 to 12:30:00 gives 9000000 ms.
	private void updateTopValue(LoanIntro loanIntro) {
		if (loanIntro.getStatus() == InvestEnums.BidStatus.THROGHT_TRAIL
				.getValue()
				|| loanIntro.getStatus() == InvestEnums.BidStatus.BIDDING
						.getValue()) {
			clock_progress.setProgress((int) loanIntro.getInvestProcess());
			tv_remaintime.setText((int) loanIntro.getInvestProcess() + "%");

			// 竞标中
			if (loanIntro instanceof LoanInfo) {
				startBidEndRunnable(((LoanInfo) loanIntro).getBidLeftTime() * 1000L);
			}
			layout_waiting.setVisibility(View.VISIBLE);
		} else {// 已完成
			tv_remaintime.setText("已完成");
			if (loanIntro instanceof LoanInfo) {
				LoanInfo mInfo = ((LoanInfo) loanIntro);
				Date mStartTime = StringUtils.str2Date(
						mInfo.getBiddingStratTime(), "yyyy/MM/dd HH:mm:ss");
				Date mFullTime = StringUtils.str2Date(mInfo.getFullTime(),
						"yyyy/MM/dd HH:mm:ss");
				long mCastTime = mFullTime.getTime() - mStartTime.getTime();
				tv_bidremain.setText("耗时 " + Calculator.getText(mCastTime));
			}
			clock_progress.setProgress(100);
			layout_waiting.setVisibility(View.VISIBLE);
		}
	}

	// A running countdown is re-aimed by setting its remaining time, so repeated loads never run
	// two threads. Otherwise a new thread ticks every 60000 ms. Ticks arrive on the countdown
	// thread, which is why they are posted to the handler.
	private void startBidEndRunnable(long mRemainTime) {
		if (isOnDestroy)
			return;
		if (mBidEndTimeCountDown != null && mBidEndTimeCountDown.isRunning()) {
			mBidEndTimeCountDown.setRemainMillis(mRemainTime);
		} else {
			mBidEndTimeCountDown = new CountDownTask(mRemainTime, 60 * 1000,
					new CountDownTask.CountDownCallback() {

						@Override
						public void doOneFrequency(long mRemainMillis) {
							mDefaultHandler
									.obtainMessage(UPDATE_BIDEND_REMAIN,
											Long.valueOf(mRemainMillis))
									.sendToTarget();
						}

						@Override
						public void doComplete() {
							if (++mRefreshCount <= MAX_REFRESH_COUNT) {
								loadData(mLoanId);
							}
						}
					});
			mBidEndTimeCountDown.start();
		}
	}

	/**
	 * 设置底部Button
	 * 
	 * @param loanInfo
	 */
	private void updateFooter(LoanInfo loanInfo) {
		if (loanInfo.getStatus() == InvestEnums.BidStatus.BIDDING.getValue()) { // 竞标中
			if (loanInfo.getWillBegintime() > 0) { // 等待竞标
				long mRemainTime = loanInfo.getWillBegintime() * 1000L;
				btn_jump.setText("等待竞标");
				btn_jump.setEnabled(false);
				btn_jump.setVisibility(View.VISIBLE);

				// After destruction, returning here also skips hiding the invest layout.
				if (isOnDestroy)
					return;

				if (mBidStartTimeCountDown != null
						&& mBidStartTimeCountDown.isRunning()) {
					mBidStartTimeCountDown.setRemainMillis(mRemainTime);
				} else {
					mBidStartTimeCountDown = new CountDownTask(mRemainTime,
							new CountDownTask.CountDownCallback() {

								@Override
								public void doOneFrequency(long mRemainMillis) {
									mDefaultHandler.obtainMessage(
											UPDATE_BIDSTART_REMAIN,
											Long.valueOf(mRemainMillis))
											.sendToTarget();
								}

								@Override
								public void doComplete() {
									mDefaultHandler.obtainMessage(
											UPDATE_INVEST_BTN).sendToTarget();
								}
							});
					mBidStartTimeCountDown.start();
				}
				layout_investnow.setVisibility(View.GONE);
			} else {
				btn_jump.setVisibility(View.GONE);
				layout_investnow.setVisibility(View.VISIBLE);
			}
		} else if (loanInfo.getStatus() == InvestEnums.BidStatus.UNDEWRITING_APPROVAL
				.getValue()) {// 满标审核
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

	// Thread that calls doOneFrequency at each period and lowers the remaining time by the slept
	// time. When the time reaches zero while still running, it calls doOneFrequency(0) and then
	// doComplete. stopThread ends it without completion. A start value of zero or less completes
	// at once.
	protected static class CountDownTask extends Thread {
		private volatile long mRemainMillis = 0;
		private long frequency = 1000;
		private volatile boolean isRunning = true;
		private CountDownCallback mCallback;

		/**
		 * 
		 * @param mRemainMillis
		 *            剩余毫秒数
		 * @param frequency
		 *            心跳频率
		 * @param mCallback
		 *            回调函数
		 */
		public CountDownTask(long mRemainMillis, long frequency,
				CountDownCallback mCallback) {
			this.mRemainMillis = mRemainMillis;
			this.frequency = frequency;
			this.mCallback = mCallback;
		}

		/**
		 * 调用这个构造函数，心跳频率默认1秒
		 * 
		 * @param mRemainMillis
		 *            剩余毫秒数
		 * @param mCallback
		 *            回调函数
		 */
		public CountDownTask(long mRemainMillis, CountDownCallback mCallback) {
			this.mRemainMillis = mRemainMillis;
			this.mCallback = mCallback;
		}

		@Override
		public void run() {
			isRunning = true;
			long mStartMillis = System.currentTimeMillis();
			while (isRunning && mRemainMillis > 0) {
				if (mCallback != null)
					mCallback.doOneFrequency(mRemainMillis);
				try {
					long mCurrentMillis = System.currentTimeMillis();
					// Sleeps until the next scheduled tick, so time spent in the callback is
					// absorbed. With a frequency of 1000 and a 30 ms callback the sleep is 970,
					// and the remaining time drops by 970.
					long mSleepTime = frequency
							- (mCurrentMillis - mStartMillis);
					// 最小休眠1毫秒，mSleepTime是毫秒
					if (mSleepTime <= 0)
						mSleepTime = 1;
					Thread.sleep(mSleepTime);
					// Locks the decrement with setRemainMillis so a reset from another thread is
					// not lost between the read and the write.
					synchronized (this) {
						mRemainMillis -= mSleepTime;
					}
					// The next tick is scheduled from this one, not from the wake-up time, which
					// stops the period from drifting.
					mStartMillis = mCurrentMillis + mSleepTime;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Completion fires only on a natural finish, never after stopThread.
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
		 * Lets a new response move the deadline of a running countdown instead of starting another
		 * thread.
		 */
		public synchronized void setRemainMillis(long mRemainMillis) {
			this.mRemainMillis = mRemainMillis;
		}

		/**
		 * 停止心跳
		 */
		public void stopThread() {
			isRunning = false;
			LogUtils.leidd("stopThread isRunning:" + isRunning);
			interrupt();
		}

		interface CountDownCallback {
			/**
			 * 心跳回掉函数
			 * 
			 * @param remainMillis
			 *            剩余时间
			 */
			void doOneFrequency(long remainMillis);

			/**
			 * 计时正常结束回掉函数
			 */
			void doComplete();
		}

	}

	// Serves pages by index straight from the list it was given, which is the activity's views
	// list.
	public class LoanOtherAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragmentsList;

		public LoanOtherAdapter(FragmentManager fm) {
			super(fm);
		}

		public LoanOtherAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	// Both countdown threads are stopped, so no tick or reload follows destruction.
	protected void onDestroy() {
		isOnDestroy = true;
		if (mBidStartTimeCountDown != null) {
			mBidStartTimeCountDown.stopThread();
		}

		if (mBidEndTimeCountDown != null) {
			mBidEndTimeCountDown.stopThread();
		}
		super.onDestroy();
	}

	// The invest screen receives both the full response and the loan intro. Recharge is started
	// for a result, which onActivityResult answers by refreshing the funds.
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_investnow:
			Intent intent = new Intent(mContext, InvestNowActivity.class);
			intent.putExtra("mLoanResponse", mLoanResponse);
			intent.putExtra("mLoanIntro", mLoanIntro);
			startActivity(intent);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_recharge:
			startActivityForResult(new Intent(getApplicationContext(),
					PaymentWayActivity.class), REQUEST_CODE_RECHARGE);
			break;
		case R.id.btn_newbie_calculator:
			Intent intent1 = new Intent(mContext, CalculatorNewActivity.class);
			startActivity(intent1);
			break;
		}
	}
}
