/*
 * Shows the detail screen for one investment-express loan. It takes the loan id from the launching
 * Intent, along with a LoanIntro or MyInvestInfo if one is there, and fills the header from it. It
 * then fetches the full record in the background each time the screen resumes. Background tasks
 * post their results to mDefaultHandler on the main looper, which sets the bonus icons and then
 * calls updateValue to fill the amounts, the my-invest list, the footer and the three-page tab
 * pager. initTopValue starts a CountDownTask that posts the remaining bid time and, when it
 * completes, reloads the loan, at most three times per resume. Clicks go through onClick to the
 * invest, rebate, recharge, mileage and calculator screens, which receive the last fetched
 * response.
 */
package com.zalrelor.qian100.activity.home;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.ExpressMyRecordAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.fragment.AppointmentProjectFragment;
import com.zalrelor.qian100.fragment.FinanceInvestRecordFragment;
import com.zalrelor.qian100.fragment.InvestmentDetailsFragment;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.InvestmentExpressResponse;
import com.zalrelor.qian100.net.response.LoanInfoResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.entity.ExpressMyInvest;
import com.zalrelor.qian100.net.response.entity.InvestEnums;
import com.zalrelor.qian100.net.response.entity.InvestmentExpress;
import com.zalrelor.qian100.net.response.entity.LoanInfo;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.net.response.entity.Mileage;
import com.zalrelor.qian100.net.response.entity.MyInvestInfo;
import com.zalrelor.qian100.util.Calculator;
import com.zalrelor.qian100.util.Money;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClockChart;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.CustomScrollView;
import com.zalrelor.qian100.widget.MultifontTextView;
import com.zalrelor.qian100.widget.NoScrollViewPager;
import com.zalrelor.widget.slider.TabGroup;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投资快车
 */
public class InvestmentExpressActivity extends ParentActivity implements
		TabGroup.OnTabSelectionChanged {

	/**
	 * Message code for mDefaultHandler; its obj is the InvestmentExpressResponse fetched by
	 * AsynRequestLoanInfo.
	 */
	private static final int UPDATE_VALUE = 1;

	/**
	 * Message code whose obj is the AppException thrown by the fetch.
	 */
	private static final int UPDATE_ERROR = 2;

	private static final int UPDATE_BIDLOAN = 3;

	private static final int UPDATE_REMAIN = 4;

	public static final int REQUEST_CODE_DETAIL = 1;

	/**
	 * Request code checked in onActivityResult; a RESULT_OK return posts UPDATE_REMAIN.
	 */
	private static final int REQUEST_CODE_LOGIN = 2;

	/**
	 * Request code for PaymentWayActivity; a RESULT_OK return starts UpdateFunds.
	 */
	private static final int REQUEST_CODE_RECHARGE = 3;

	/**
	 * Message code whose obj is a Long of remaining milliseconds, posted by the countdown callback
	 * once per tick.
	 */
	private static final int UPDATE_BIDEND_REMAIN = 6;

	/**
	 * Upper bound on reloads started by countdown completion; onResume resets mRefreshCount, so
	 * the bound applies per resume.
	 */
	private static final int COMPLETE_REFRESH_COUNT = 3;

	/**
	 * Public message code whose obj is a Response; mDefaultHandler is handed to
	 * ExpressMyRecordAdapter in onCreate.
	 */
	public static final int UPDATE_CANCEL_SUCCESS = 7;

	public static final int UPDATE_CANCEL_ERROR = 8;
	
	/**
	 * Message code that shows the loading indicator through loading("").
	 */
	public static final int BEGIN_LOADING = 9;

	private SwipeRefreshLayout srl_container;

	private CustomScrollView sv_container;

	private ImageView iv_add_interest;// 顶部布局中的红包

	private ImageView iv_interest_ticket_small;// 顶部布局中的利息券
	
	// 剩余
	private TextView tv_surplus;

	private Button btn_backcash;

	private Button btn_back;
	
	private TextView tv_mileagedetail;

	private ClockChart clock_progress;

	private TextView tv_remaintime;

	private MultifontTextView tv_bidremain;

	private ViewGroup layout_myrecord;

	private TextView tv_myinvestcount;

	private TextView tv_scgm;

	private TextView tv_amount;

	private TextView tv_amountunit;

	private TextView tv_rate;

	private TextView tv_loanterm;

	private TextView tv_loantermunit;

	private ImageButton btn_newbie_calculator;

	private Button btn_jump;

	private ViewGroup layout_investnow;

	private TextView tv_income;

	private Button btn_investnow;

	private NoScrollViewPager vp_period_details;

	private TabGroup tabView;

	private View v_bottom;

	private FragmentManager mFragmentManager;

	private InvestmentplanAdapter mAdapter;

	private ExpressMyRecordAdapter mExpressAdapter;

	/**
	 * Pager fragments; filled once by the first updateValue call and shared with
	 * InvestmentplanAdapter as the same list object.
	 */
	private ArrayList<Fragment> views = new ArrayList<Fragment>();

	private LoanIntro mLoanIntro;

	/**
	 * Latest fetched response, written on the background thread before UPDATE_VALUE is posted;
	 * onClick, jumpToMileage and initTopValue read it.
	 */
	private InvestmentExpressResponse mLoanResponse;

	/**
	 * Single countdown reused across updates; startBidEndRunnable resets its remaining time while
	 * it runs instead of starting a second one.
	 */
	private NewLoanDetailActivity.CountDownTask mCountDownTask = null;

	/**
	 * Set in onDestroy so that a late update cannot start a new countdown.
	 */
	private boolean isOnDestroy = false;

	private boolean isInvestRecordDetail = false;

	/**
	 * mFeetime through mTotalamount are captured in updateValue and copied into fragment
	 * arguments, so the fragments keep the values of the first update.
	 */
	private String mFeetime;

	private String mEndtime;

	private int mLockupperiod;

	private double mBidremain;

	private double mTotalamount;

	private FinanceInvestRecordFragment investRecordFragment;

	private List<ExpressMyInvest> mExpressList;

	private CustomPopupView mPoprecord;

	private String mTitle = "";

	/**
	 * Stays -1 until initDataFromPreActivity reads an id from the Intent.
	 */
	private int mLoanId = -1;

	private int mRefreshCount = 0;
	
	private Animation shake = null;

	/**
	 * Bound to the main looper, so background tasks change views only by posting messages here.
	 */
	private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {

		private CommonDialog dialog = null;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Keeps the response in rspLoan for InvestNowActivity; each bonus icon is shown with a
			// fixed drawable when its flag is 1, whatever the progress, and hidden otherwise.
			case UPDATE_VALUE:
				rspLoan = (InvestmentExpressResponse) msg.obj;
				if (rspLoan.isSuccess()) {
					// The second argument is true here and false on an unsuccessful response or an
					// error.
					srl_container.setRefreshing(false, true);
					if (rspLoan.getLoanInfo().getIsRate() == 1) {
						if (rspLoan.getLoanInfo().getInvestProcess() == 100) {
							iv_interest_ticket_small.setVisibility(View.VISIBLE);
							iv_interest_ticket_small
									.setImageResource(R.drawable.iv_interest_ticket_small);
						} else {
							iv_interest_ticket_small.setVisibility(View.VISIBLE);
							iv_interest_ticket_small
									.setImageResource(R.drawable.iv_interest_ticket_small);
						}
					}else {
						iv_interest_ticket_small.setVisibility(View.GONE);
					}
					
					if (rspLoan.getLoanInfo().getIsRecash() == 1) {
						if (rspLoan.getLoanInfo().getInvestProcess() == 100) {
							btn_backcash.setVisibility(View.VISIBLE);
							btn_backcash
									.setBackgroundResource(R.drawable.iv_investment_cashback_small);
						} else {
							btn_backcash.setVisibility(View.VISIBLE);
							btn_backcash
									.setBackgroundResource(R.drawable.iv_investment_cashback_small);
						}
					}else {
						btn_backcash.setVisibility(View.GONE);
					}
					
					if (rspLoan.getLoanInfo().getIsRedPacket() == 1) {
						if (rspLoan.getLoanInfo().getInvestProcess() == 100) {
							iv_add_interest.setVisibility(View.VISIBLE);
							iv_add_interest
									.setImageResource(R.drawable.iv_red_packet_small);
						} else {
							iv_add_interest.setVisibility(View.VISIBLE);
							iv_add_interest
									.setImageResource(R.drawable.iv_red_packet_small);
						}
					}else {
						iv_add_interest.setVisibility(View.GONE);
					}
					updateValue(rspLoan.getLoanInfo());
				} else {
					srl_container.setRefreshing(false, false);
				}
				break;

			// Stops the refresh indicator; exception type 4 gets the connection message, any other
			// type the generic one.
			case UPDATE_ERROR:
				srl_container.setRefreshing(false, false);
				AppException e = (AppException) msg.obj;

				switch (e.getType()) {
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

			// When the day, hour and minute entries are all zero but the fourth entry is positive,
			// one minute is shown, so time that is still left never reads as zero.
			case UPDATE_BIDEND_REMAIN:
				long millis = (Long) msg.obj;
				long[] remain = Calculator.getDayHourMinute(millis);
				
				if(remain[0] + remain[1] + remain[2] == 0 && remain[3] > 0){
					tv_bidremain.setText("剩余 0天0时1分");
				}else{
					tv_bidremain.setText("剩余 " + remain[0] + "天" + remain[1] + "时" + remain[2] + "分");
				}
				
				break;
			// On success the loan is reloaded and the funds are refreshed in the background; the
			// dialog is destroyed in both cases.
			case UPDATE_CANCEL_SUCCESS:
				Response response = (Response) msg.obj;
				if (response.isSuccess()) {
					loadData(mLoanId);
					new UpdateFunds(mContext).execute();
				}
				destroyDialog();
				break;

			case UPDATE_CANCEL_ERROR:
				ToastUtil.showTextToast(Utils.getInstance().getContext(),
						"网络访问异常");
				destroyDialog();
				break;
			case BEGIN_LOADING:
				loading("");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Letting the scroll view take focus before its descendants keeps a focused child from
	 * scrolling the page; the touch listener returns false so the touch still scrolls.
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

	/**
	 * findViews runs first because every later step uses views; the popup must exist before
	 * setListeners registers its close listener; initDataFromPreActivity comes after both because
	 * initValue writes to views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_moneyexpressdetail);
		shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		findViews();
		mExpressList = new ArrayList<ExpressMyInvest>(0);
		mExpressAdapter = new ExpressMyRecordAdapter(mContext, mExpressList,
				this.mDefaultHandler, true);
		mPoprecord = new CustomPopupView(mContext, mExpressList, mExpressAdapter);
		setListeners();
		initDataFromPreActivity();

		disableAutoScrollToBottom();

		mDefaultHandler.sendMessage(Message
				.obtain(mDefaultHandler, UPDATE_REMAIN));
		
		// Sizes the v_bottom spacer to whichever footer is visible: btn_jump height plus 8dp here,
		// or the layout_investnow height below. It runs on every layout pass.
		btn_jump.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				if(btn_jump.getVisibility() != View.GONE){
					ViewGroup.LayoutParams layoutParams = v_bottom.getLayoutParams(); 
				    layoutParams.height = btn_jump.getHeight() + 
				    		Utils.getInstance().dip2px(mContext, 8);
				    v_bottom.setLayoutParams(layoutParams);  
				}
			}
		});
		
		layout_investnow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				if(layout_investnow.getVisibility() != View.GONE){
					ViewGroup.LayoutParams layoutParams = v_bottom.getLayoutParams();
					layoutParams.height = layout_investnow.getHeight();
					v_bottom.setLayoutParams(layoutParams);  
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// The counter is reset before loadData, so every return to the screen refetches and allows
		// three more countdown reloads.
		mRefreshCount = 0;
		loadData(mLoanId);
		MobclickAgent.onPageStart("理财快车详情页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("理财快车详情页面");
		super.onPause();
	}

	/**
	 * Left empty; this screen reacts through mDefaultHandler instead.
	 */
	@Override
	public void execute(int mes, Object obj) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				mDefaultHandler.sendMessage(Message
						.obtain(mDefaultHandler, UPDATE_REMAIN));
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
		tv_surplus = (TextView) findViewById(R.id.tv_surplus);
		
		btn_backcash = (Button) findViewById(R.id.btn_backcash);
		btn_backcash.setOnClickListener(this);
		iv_add_interest = (ImageView) findViewById(R.id.iv_add_interest);
		iv_interest_ticket_small = (ImageView) findViewById(R.id.iv_interest_ticket_small);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_mileagedetail = (TextView)findViewById(R.id.tv_mileagedetail);
		srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
		sv_container = (CustomScrollView) findViewById(R.id.sv_container);
		clock_progress = (ClockChart) findViewById(R.id.clock_progress);
		tv_remaintime = (TextView) findViewById(R.id.tv_remaintime);
		tv_bidremain = (MultifontTextView) findViewById(R.id.tv_bidremain);
		layout_myrecord = (ViewGroup) findViewById(R.id.layout_myrecord);
		tv_myinvestcount = (TextView) findViewById(R.id.tv_myinvestcount);
		tv_scgm = (TextView) findViewById(R.id.tv_scgm);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_amountunit = (TextView) findViewById(R.id.tv_amountunit);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		tv_loanterm = (TextView) findViewById(R.id.tv_loanterm);
		tv_loantermunit = (TextView) findViewById(R.id.tv_loantermunit);
		btn_newbie_calculator = (ImageButton) findViewById(R.id.btn_newbie_calculator);
		btn_newbie_calculator.setOnClickListener(this);
		btn_jump = ((Button) findViewById(R.id.btn_jump));
		layout_investnow = (ViewGroup) findViewById(R.id.layout_investnow);
		tv_income = (TextView) findViewById(R.id.tv_income);
		btn_investnow = (Button) findViewById(R.id.btn_investnow);
		vp_period_details = (NoScrollViewPager) findViewById(R.id.vp_period_details);
		// With scrolling off, the page changes only through onTabSelectionChanged.
		vp_period_details.setNoScroll(true);
		tabView = (TabGroup) findViewById(R.id.tabs);
		v_bottom = findViewById(R.id.v_bottom);
	}

	/**
	 * Positions 0 to 2 select the pager page of the same index; any other position is ignored.
	 */
	@Override
	public void onTabSelectionChanged(int position) {
		switch (position) {
		case 0:
			vp_period_details.setCurrentItem(position);
			break;
		case 1:
			vp_period_details.setCurrentItem(position);
			break;
		case 2:
			vp_period_details.setCurrentItem(position);
			break;
		default:
			break;
		}
	}

	private void setListeners() {
		btn_back.setOnClickListener(this);
		btn_investnow.setOnClickListener(this);
		tv_mileagedetail.setOnClickListener(this); 
		
		layout_myrecord.setOnClickListener(this);
		// Pull-to-refresh is forwarded to the record fragment, and the indicator is stopped at
		// once rather than when that fragment finishes.
		srl_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener (){

			@Override
			public void onRefresh() {
				if (investRecordFragment != null) {
					investRecordFragment.onRefresh();
				}
				srl_container.setRefreshing(false, true);
			}
			
		});
		
		// The load indicator is stopped first; the fragment call and the broadcast happen only
		// once the record fragment exists.
		srl_container.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				srl_container.setLoading(false, true);
				
				if(investRecordFragment!=null){
					investRecordFragment.onLoad();
					
					Intent intentLoad = new Intent("com.zalrelor.qian100.receiver.xmztload");
					mContext.sendBroadcast(intentLoad);
				}
			}
		});
		
		mPoprecord.setMpCloseListener(new CustomPopupView.PopCloseListener(){
			@Override
			public void closePop() {
				mPoprecord.hidePopupWindow();
			}

			// Left empty; only closing the popup is handled.
			@Override
			public void doMethod(int idx) {
				
			}
		});
	}

	/**
	 * Handles three kinds of launch. A LoanIntro extra fills the header at once. An InvestRecord
	 * extra supplies the id and title from MyInvestInfo. With neither, the id and title come from
	 * the LoanId and Title extras, and Bundle.getInt gives 0 if LoanId is absent.
	 */
	private void initDataFromPreActivity() {
		Bundle mBundle = this.getIntent().getExtras();
		Serializable intro = mBundle.getSerializable("LoanIntro");
		if (intro == null) {
			isInvestRecordDetail = true;
			intro = mBundle.getSerializable("InvestRecord");
			// Set whenever LoanIntro is absent, so it may be null; it is passed to
			// InvestNowActivity as is.
			thisFromInvestRecordAdapter = (MyInvestInfo) mBundle.getSerializable("InvestRecord");
			if (intro != null) {
				MyInvestInfo mInvestRecord = (MyInvestInfo) intro;
				mLoanId = mInvestRecord.getLoanId();
				mTitle = mInvestRecord.getTitle();
			} else {
				mLoanId = mBundle.getInt("LoanId");
				mTitle = mBundle.getString("Title");
				isInvestRecordDetail = false;
			}
		} else {
			isInvestRecordDetail = false;
			mLoanIntro = (LoanIntro) intro;
			mLoanId = mLoanIntro.getId();
			initValue(mLoanIntro);
		}

	}
	
	/**
	 * Fetches the loan on a background thread and posts either UPDATE_VALUE or UPDATE_ERROR; other
	 * exceptions are only printed, and null is returned.
	 */
	private class AsynRequestLoanInfo extends
			WeakCommandTask<Integer, Integer, InvestmentExpressResponse, Context> {
		public AsynRequestLoanInfo(Context target) {
			super(target);
		}
		@Override
		public InvestmentExpressResponse doInBackground(Context context,
				Integer... params) {
			try {
				mLoanResponse = Business.getInvestmentExpress(params[0]);
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
						UPDATE_VALUE, mLoanResponse));
				return mLoanResponse;
			} catch (AppException e) {
				mDefaultHandler.sendMessage(mDefaultHandler.obtainMessage(
						UPDATE_ERROR, e));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	private void loadData(int loanId) {
		// Each call makes a new task, so the pull, the resume and the countdown can each start
		// their own fetch.
		AsynRequestLoanInfo asynLoanInfo = new AsynRequestLoanInfo(this);
		asynLoanInfo.execute(loanId);
	}

	/**
	 * Fills the header from the intro before any network data; the countdown time passed is 0, and
	 * mLoanResponse is still null at this point.
	 */
	private void initValue(LoanIntro loanIntro) {
		mTitle = loanIntro.getTitle();
		initTopValue(loanIntro.getStatus(), loanIntro.getBiddingStratTime(), 0,
				loanIntro.getInvestProcess());

		double mOrgAmount = loanIntro.getOrgAmount();
		Money money = Calculator.getMoney(mOrgAmount);
		tv_amount.setText(Utils.getInstance().toMenoyStyle2point(
				money.getValue()));
		tv_amountunit.setText(money.getUnit());
		tv_rate.setText(String.valueOf(loanIntro.getLoanRate()));
		tv_loanterm.setText(String.valueOf(loanIntro.getLoanTerm()));
		tv_loantermunit.setText(InvestEnums.LoanDateType.getLoanDateType(
				loanIntro.getLoanDateType()).getText());
	}

	private void updateValue(InvestmentExpress investmentExpress) {

		// Keeps the order below: the fields read by initFragmentValue are set before the fragments
		// are built.
		mTitle = investmentExpress.getLoanTitle();

		initTopValue(investmentExpress.getStatus(),
				investmentExpress.getBiddingStratTime(),
				investmentExpress.getBidLeftTime() * 1000L,
				investmentExpress.getBidTimeProgress());

		double mOrgAmount = investmentExpress.getAmount();
		Money money = Calculator.getMoney(mOrgAmount);
		tv_amount.setText(Utils.getInstance().toMenoyStyle2point(
				money.getValue()));
		tv_amountunit.setText(money.getUnit());
		tv_rate.setText(String.valueOf(investmentExpress.getLoanRate()));
		tv_loanterm.setText(String.valueOf(investmentExpress.getLoanTerm()));
		tv_loantermunit.setText("月");
		
		List<ExpressMyInvest> mList = investmentExpress.getMyInvestList();
		// A non-empty list shows the record row and allows cancelling only while bidding; an empty
		// or null list clears the adapter and hides both the row and its popup.
		if (mList != null && !mList.isEmpty()) {
			mExpressAdapter.setIsCanCancel(investmentExpress.getStatus() == InvestEnums.BidStatus.BIDDING.getValue());
			layout_myrecord.setVisibility(View.VISIBLE);
			tv_myinvestcount.setText(investmentExpress.getMyBidCount() + "");
			mExpressList.clear();
			mExpressList.addAll(mList);
			mExpressAdapter.notifyDataSetChanged();
		}else {
			tv_myinvestcount.setText(investmentExpress.getMyBidCount() + "");
			mExpressList.clear();
			mExpressAdapter.notifyDataSetChanged();
			layout_myrecord.setVisibility(View.GONE);
			mPoprecord.hidePopupWindow();
		}
		
		// Remaining amount is the amount minus the total joined, e.g. 100000 - 35000 gives
		// "65000.0", which num2currency formats.
		tv_surplus.setText(Utils.getInstance().num2currency(new StringBuilder(String.valueOf(
				investmentExpress.getAmount()
						- investmentExpress.getTotalamount())).toString()));
		mFeetime = investmentExpress.getFeeTime();
		mEndtime = investmentExpress.getEndTime();
		mLockupperiod = investmentExpress.getLoanTerm();
		mBidremain = investmentExpress.getBidMin();
		mTotalamount = investmentExpress.getTotalamount();
		// Multiplying by 1000L gives milliseconds in long arithmetic.
		long[] remain = Calculator.getDayHourMinute(investmentExpress.getBidLeftTime() * 1000L);
		
		if(remain[0] + remain[1] + remain[2] == 0 && remain[3] > 0){
			tv_bidremain.setText("剩余 0天0时1分");
		}else{
			tv_bidremain.setText("剩余 " + remain[0] + "天" + remain[1] + "时" + remain[2] + "分");
		}

		updateFooter(investmentExpress);

		// Runs on every update, while the pager below is built only when views is still empty.
		mFragmentManager = getSupportFragmentManager();

		// The three fragments and their adapter are built on the first update only; the fragment
		// manager would show the first ones again anyway. investRecordFragment therefore stays the
		// shown record fragment, which the refresh and load listeners use.
		if (views.isEmpty()) {
			views.add(initFragmentValue());
			views.add(initFragmentValue1());
			views.add(initFragmentValue2());
			// A limit of 3 keeps all three pages alive once created.
			vp_period_details.setOffscreenPageLimit(3);
			vp_period_details.setAdapter(new InvestmentplanAdapter(mFragmentManager, views));
		}
		tabView.setSelectionChangedListener(this);
		// Every update sends the tab bar back to the first page.
		tabView.setCurrentTab(0);
	
	}

	/**
	 * Page 0, built from the times, term and minimum bid captured in updateValue.
	 */
	private Fragment initFragmentValue() {
		InvestmentDetailsFragment helpFragment1 = new InvestmentDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("feetime", mFeetime);
		bundle.putString("endtime", mEndtime);
		bundle.putInt("lockupperiod", mLockupperiod);
		bundle.putDouble("bidremain", mBidremain);
		helpFragment1.setArguments(bundle);
		return helpFragment1;
	}

	private Fragment initFragmentValue1() {
		AppointmentProjectFragment helpFragment1 = new AppointmentProjectFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("loanId", mLoanId);
		helpFragment1.setArguments(bundle);
		return helpFragment1;
	}

	/**
	 * Also stores the fragment in investRecordFragment, which the refresh and load listeners check
	 * for null.
	 */
	private Fragment initFragmentValue2() {
		investRecordFragment = new FinanceInvestRecordFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("loanId", mLoanId);
		bundle.putDouble("totalAmount", mTotalamount);
		bundle.putBoolean("isTopShow", true);
		investRecordFragment.setArguments(bundle);
		return investRecordFragment;
	}

	/**
	 * Serves pages straight from the list it is given, so getCount follows that list's size.
	 */
	public class InvestmentplanAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragmentsList;

		public InvestmentplanAdapter(FragmentManager fm) {
			super(fm);
		}

		public InvestmentplanAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	/**
	 * measure(0, 0) passes UNSPECIFIED specs, so the child reports its natural height; the pager
	 * is set to that height plus 50 px. The pager must sit in a LinearLayout for the cast to hold.
	 */
	public void resetViewPagerHeight(int position) {
		View child = vp_period_details.getChildAt(position);
		if (null != child) {
			child.measure(0, 0);
			int h = child.getMeasuredHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vp_period_details.getLayoutParams();
			params.height = h + 50;
			vp_period_details.setLayoutParams(params);
		}
	}

	private void initTopValue(int status, String biddingStratTime,
			long feetime, double investProcess) {
		// Progress is capped at 100 before the int cast for the clock chart.
		if (investProcess > 100) {
			investProcess = 100;
		}
		tv_scgm.setText("加入金额");
		// Before bidding, the countdown runs to the start time, parsed as yyyy/MM/dd HH:mm:ss,
		// minus the current time; the clock chart is left unchanged.
		if (status == InvestEnums.BidStatus.THROGHT_TRAIL.getValue()) {
			tv_remaintime.setText("距开始");
			long mRemainTime = StringUtils.str2Date(biddingStratTime,
					"yyyy/MM/dd HH:mm:ss").getTime()
					- System.currentTimeMillis();
			startBidEndRunnable(mRemainTime);
		} else if (status == InvestEnums.BidStatus.BIDDING.getValue()) {
			tv_remaintime.setText("等待发车");
			// While bidding, feetime is the bid time left in milliseconds that updateValue passes
			// in.
			startBidEndRunnable(feetime);
			tv_scgm.setText("满载规模");
			
			clock_progress.setProgress((int) investProcess);
		} else if (status == InvestEnums.BidStatus.UNDEWRITING_APPROVAL
				.getValue()) {
			tv_remaintime.setText("等待计息");
			tv_bidremain.setVisibility(View.GONE);
			clock_progress.setProgress((int) investProcess);
		} else if (status == InvestEnums.BidStatus.REPAYMENT.getValue()) {
			tv_remaintime.setText("正在收益");
			// Shows the milestone progress minus 2 as periods repaid, e.g. progress 5 gives 3; it
			// is skipped while no response has arrived.
			if (mLoanResponse != null) {
				tv_bidremain.setText("已回款"
						+ (mLoanResponse.getLoanInfo().getMilestone()
								.getMilestoneProgress() - 2) + "期");
			}
			clock_progress.setProgress((int) investProcess);
		} else if (status == InvestEnums.BidStatus.DONE.getValue()) {
			tv_remaintime.setText("已完成");
			tv_bidremain.setVisibility(View.GONE);
			clock_progress.setProgress((int) investProcess);
		}
	}

	/**
	 * Returns once destroyed; otherwise it reuses a running task or starts a new one with a
	 * 60-second tick.
	 */
	private void startBidEndRunnable(long mRemainTime) {
		if (isOnDestroy) {
			return;
		}
		if (mCountDownTask != null && mCountDownTask.isRunning()) {
			mCountDownTask.setRemainMillis(mRemainTime);
		} else {
			mCountDownTask = new NewLoanDetailActivity.CountDownTask(
					mRemainTime, 60 * 1000,
					new NewLoanDetailActivity.CountDownTask.CountDownCallback() {

						@Override
						public void doOneFrequency(long mRemainMillis) {
							mDefaultHandler.obtainMessage(UPDATE_BIDEND_REMAIN,
									mRemainMillis).sendToTarget();
						}

						// Reloads on completions 1 to 3; from the fourth on it returns without
						// fetching.
						@Override
						public void doComplete() {
							mRefreshCount++;
							if (mRefreshCount > COMPLETE_REFRESH_COUNT) {
								return;
							}
							loadData(mLoanId);
						}
					});
			mCountDownTask.start();
		}
	}

	/**
	 * Only BIDDING shows the invest layout; the other known statuses show a disabled btn_jump with
	 * a status label, and an unknown status leaves the footer as it was.
	 */
	private void updateFooter(InvestmentExpress investmentExpress) {

		if (investmentExpress.getStatus() == InvestEnums.BidStatus.THROGHT_TRAIL
				.getValue()) {
			btn_jump.setText("等待竞标");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);
			layout_investnow.setVisibility(View.GONE);
		} else if (investmentExpress.getStatus() == InvestEnums.BidStatus.BIDDING
				.getValue()) {
			btn_jump.setVisibility(View.GONE);
			layout_investnow.setVisibility(View.VISIBLE);
		} else if (investmentExpress.getStatus() == InvestEnums.BidStatus.UNDEWRITING_APPROVAL
				.getValue()) {
			btn_jump.setText("等待计息");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);
			layout_investnow.setVisibility(View.GONE);
		} else if (investmentExpress.getStatus() == InvestEnums.BidStatus.REPAYMENT
				.getValue()) {
			btn_jump.setText("正在回款");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);
			layout_investnow.setVisibility(View.GONE);
		} else if (investmentExpress.getStatus() == InvestEnums.BidStatus.DONE
				.getValue()) {
			btn_jump.setText("完成回款");
			btn_jump.setEnabled(false);
			btn_jump.setVisibility(View.VISIBLE);
			layout_investnow.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		// The flag is set before the task stops, so a callback arriving afterwards cannot start a
		// new countdown.
		isOnDestroy = true;
		if (mCountDownTask != null) {
			mCountDownTask.stopThread();
		}
		super.onDestroy();
	}

	/**
	 * Calls updateFunds until it returns true, up to 5 times: counts 1 through 5 each fail, and
	 * the loop exits at 6. An exception ends the loop, and UPDATE_REMAIN is posted in every case.
	 */
	private class UpdateFunds extends
			WeakCommandTask<Void, Integer, Void, Context> {
		private static final int MAX_UPDATE_FOUNDS_COUNT = 5;

		public UpdateFunds(Context target) {
			super(target);
		}

		@Override
		public Void doInBackground(Context target, Void... params) {
			int mCount = 1;
			while (mCount <= MAX_UPDATE_FOUNDS_COUNT) {
				try {
					if (FundsHandler.getInstance().updateFunds()) {
						break;
					} else {
						mCount++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			mDefaultHandler.sendMessage(Message.obtain(mDefaultHandler,
					UPDATE_REMAIN));
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_backcash:
			// Rebate opens when progress is below 100; at 100 or more it opens only while the bid
			// left time is nonzero.
			if (mLoanResponse == null || mLoanResponse.getLoanInfo() == null) {
				break;
			}
			if(!(mLoanResponse.getLoanInfo().getInvestProcess()<100f)){//投资进度100%
				if(mLoanResponse.getLoanInfo().getBidLeftTime()!=0){//竞标尚未结束
					Intent intent = new Intent(mContext,CashRebateActivity.class);
					intent.putExtra("loanId", mLoanId);
					startActivity(intent);
				}
			}else{
				Intent intent = new Intent(mContext,CashRebateActivity.class);
				intent.putExtra("loanId", mLoanId);
				startActivity(intent);
			}
			break;

		case R.id.btn_investnow:
			// Does nothing until a response has arrived.
			if (mLoanResponse == null || mLoanResponse.getLoanInfo() == null) {
				break;
			}
			Intent intent = new Intent(mContext,
					InvestNowActivity.class);
			// Term, rate, award, cash rebate, rate coupon and red packet flags are copied into the
			// LoanInfo passed on.
			LoanInfo li = new LoanInfo();
			li.setLoanTerm(mLoanResponse.getLoanInfo().getLoanTerm());
			li.setLoanRate(mLoanResponse.getLoanInfo().getLoanRate());
			li.setAwardAvailable(mLoanResponse.getLoanInfo().getAwardAvailable());
			li.setCashRebate(mLoanResponse.getLoanInfo().getCashRebate());
			li.setIsRate(String.valueOf(mLoanResponse.getLoanInfo().getIsRate()));
			li.setIsRedPacket(mLoanResponse.getLoanInfo().getIsRedPacket());
			
			LoanInfoResponse livalue = new LoanInfoResponse();
			livalue.setLoanInfo(li);
			
			// The trimmed LoanInfoResponse, the launch intro, the last handled response and the
			// invest record all go to InvestNowActivity, and any of the last three may be null.
			intent.putExtra("mLoanResponse", livalue);
			intent.putExtra("mLoanIntro", mLoanIntro);
			intent.putExtra("rspLoan", rspLoan);
			intent.putExtra("InvestRecord", thisFromInvestRecordAdapter);
			startActivity(intent);
			break;

		// Uses startActivityForResult so that onActivityResult can refresh funds on return.
		case R.id.btn_recharge:// 去充值
			Intent intenttt = new Intent(getApplicationContext(),
					PaymentWayActivity.class);
			startActivityForResult(intenttt, REQUEST_CODE_RECHARGE);
			break;
		case R.id.tv_mileagedetail:
			jumpToMileage();
			break;
		case R.id.layout_myrecord://我的最新投资
			// The popup is shown over layout_main with the shared mExpressList.
			mPoprecord.showPopupWindow(1,findViewById(R.id.layout_main));
			break;
		case R.id.btn_newbie_calculator:
			Intent calculator = new Intent(mContext,
					CalculatorNewActivity.class);
			startActivity(calculator);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳转到里程页
	 */
	private void jumpToMileage(){
		// Opens MileageActivity only when the last response carries a milestone; otherwise the
		// click does nothing.
		Intent intent =new Intent(this.getApplicationContext(),MileageActivity.class);
		if(this.mLoanResponse!=null&&this.mLoanResponse.getLoanInfo()!=null&&this.mLoanResponse.getLoanInfo().getMilestone()!=null){
			Mileage milestone = this.mLoanResponse.getLoanInfo().getMilestone();
			intent.putExtra("mileage", milestone);
			this.startActivity(intent);
		}
	}

	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12".
	 */
	private String formart(long gg) {
		return gg < 10 ? "0" + gg : gg + "";
	}

	/**
	 * Response most recently handled on the main thread, set in UPDATE_VALUE and passed to
	 * InvestNowActivity.
	 */
	private InvestmentExpressResponse rspLoan;
	/**
	 * The InvestRecord extra from the launching Intent, passed on unchanged.
	 */
	private Serializable thisFromInvestRecordAdapter;

	private void doInvestClick() {
	}
}
