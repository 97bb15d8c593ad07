/*
 * Shows one account's balance, yesterday's income, total interest and a rate history chart fetched
 * with Business.getTwoBaoDetail. onResume hands the shared request to UICore.eventTask, and
 * execute forwards a request to dealUpadate. dealUpadate fills in the member id and password and
 * posts the response or AppException to mHandler, which calls updateResult. Pull-to-refresh runs
 * AsyncGuardBaoTask with the same request object, and its onPostExecute also ends in updateResult.
 * A content observer on Users.CONTENT_URI drives updateHandler, which recolours the transfer
 * labels and sets isObzerver; isObzerver and isError decide whether the transfer-out tap opens
 * TransferOutActivity.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.activities.ActivitiesDetailsActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.database.provider.UsersObserver;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BaoDetailResponse;
import com.zalrelor.qian100.net.response.entity.RateInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.AutoTextView;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.widget.Typefaces;
import com.zalrelor.widget.chart.ChartData;
import com.zalrelor.widget.chart.FancyChart;
import com.zalrelor.widget.chart.FancyChartPointListener;
import com.zalrelor.widget.chart.Point;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.List;

/**
 * Acts as its own swipe-refresh listener and as the AutoTextView layout listener for the total
 * amount field; click handling arrives through the inherited onClick.
 */
public class StandGuardBaoNewActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener,AutoTextView.ChangeLayoutListener{
	/** 登录请求返回 */
	private static final int RESULT_LOGIN = 0;
	/** 获取信息成功 */
	private static final int GET_GUARD_BOA_INFO_SUCCESS = 0;

	// UI组件
	private Button btn_back;
	private Button btn_income_history;
	/**
	 * Shows the rate of the last RateInfo entry followed by "%", and keeps its old text when the
	 * list is empty.
	 */
	private TextView tv_pact_today_income;
	private AutoTextView tv_pact_total_income;
	private TextView tv_yesterday_income;
	private TextView tv_total_income;
	private TextView tv_transfer_out;
	private TextView tv_transfer_in;

	private SwipeRefreshLayout srl_guard_bao;
	private RelativeLayout layout_transfer_in;
	private RelativeLayout layout_transfer_out;
	private ImageView img_help_standguardbao_new;// 帮助
	/**
	 * Set by each successful updateResult and sent as the "url" extra by the help icon, so it is
	 * null until the first success.
	 */
	private String helpUrl;

	private ContentResolver mContentResolver;
	private FancyChart view_chart;
	private ChartData data_red;

	/**
	 * Shared by the eventTask path and every swipe refresh; only dealUpadate fills memberId and
	 * pwd, so a swipe refresh sends whatever the last dealUpadate stored.
	 */
	private GuardBaoRequest request;
	private LayoutInflater mInflater;
	/**
	 * onResume fetches only while this is true; every updateResult sets it false and nothing sets
	 * it back, so after the first result only a swipe refresh reloads data.
	 */
	private boolean isRefresh = true;// 退出页面时不需要刷新
	private int type;
	private PopupWindow rPopupWindow;
	private View rPopView;
	private PopupWindow yPopupWindow;
	private View yPopView;
	private int white = 0x00000000;// 白色
	/**
	 * True after a failed response or an AppException, false after a successful response; it greys
	 * the transfer-out label and blocks the transfer-out tap.
	 */
	private boolean isError=false;
	/**
	 * Becomes true the first time message 11 is handled with a logged-in user present, and stays
	 * true; transfer-out taps are ignored until then.
	 */
	private boolean isObzerver = false;
	private UsersObserver usersObserver;
	
	/**
	 * Created on the main thread during field setup; onCreate passes this instance to
	 * UsersObserver, so later reassignment of the field in updateResult does not change which
	 * handler the observer uses.
	 */
	private Handler updateHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				UserDBInfo mUser = Provider.getInstance().getUser();
				if (mUser != null) {
					double amount = mUser.getGuardBao();
					double superAmount = mUser.getSuperGuardBaoMoney();
					mUser.getSuperGuardBaoFrozenMoney();
					double leaveAmount = mUser.getLeaveAmount();
					// Blue when the plain balance is positive, or when the super balance is
					// positive and the last load succeeded; for example amount 0, superAmount 50
					// and isError true gives grey.
					if ((amount > 0) || ((superAmount > 0) && !isError)) {
						tv_transfer_out.setTextColor(Color
								.parseColor("#0099CC"));
					} else {
						tv_transfer_out.setTextColor(Color.parseColor("#CDCDCD"));
					}
					if ((leaveAmount > 0)&&!isError) {
						tv_transfer_in.setTextColor(Color.parseColor("#CDCDCD"));
					} else {
						tv_transfer_in.setTextColor(Color.parseColor("#CDCDCD"));
					}
					isObzerver = true;
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login screen is started, but setup below still runs; onActivityResult closes this
		// screen if the user is still not logged in afterwards.
		if (!Provider.getInstance().isLogin()) {
			Intent intentlog = new Intent(mContext, LoginActivity.class);
			intentlog.putExtra("mode", 2);
			startActivityForResult(intentlog, RESULT_LOGIN);
		}
		setContentView(R.layout.activity_home_twokind_bao);
		usersObserver = new UsersObserver(mContext,updateHandler);
		mContentResolver = getContentResolver();
		// Watches descendant URIs as well; this registration is undone in onDestroy.
		mContentResolver.registerContentObserver(Users.CONTENT_URI, true, usersObserver);
		initView();// 初始化UI组件
		initChart();
		setListener();// 设置监听
		initColor();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only the login request code is handled, and a cancelled or failed login finishes the
		// activity.
		case RESULT_LOGIN:
			if (!Provider.getInstance().isLogin()) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化UI组件 <br>
	 * Description: 初始化UI组件
	 */
	private void initView() {

		// Built before any fetch, because onResume and onRefresh both pass this object.
		request = new GuardBaoRequest();
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_income_history = (Button) this
				.findViewById(R.id.btn_income_history);
		img_help_standguardbao_new=(ImageView)this.findViewById(R.id.img_help_standguardbao_new);
		tv_pact_today_income = (TextView) this
				.findViewById(R.id.tv_pact_today_income);
		tv_pact_total_income = (AutoTextView) this
				.findViewById(R.id.tv_pact_total_income);
		tv_yesterday_income = (TextView) this
				.findViewById(R.id.tv_yesterday_income);
		tv_total_income = (TextView) this.findViewById(R.id.tv_total_income);
		view_chart = (FancyChart) this.findViewById(R.id.view_chart);
		view_chart.setShowBg(true);
		tv_transfer_out = (TextView) this.findViewById(R.id.tv_transfer_out);
		tv_transfer_in = (TextView) this.findViewById(R.id.tv_transfer_in);
		layout_transfer_in = (RelativeLayout) this
				.findViewById(R.id.layout_transfer_in);
		layout_transfer_out = (RelativeLayout) this
				.findViewById(R.id.layout_transfer_out);
		srl_guard_bao = (SwipeRefreshLayout) this
				.findViewById(R.id.srl_guard_bao);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Typeface face_money = Typefaces.get(StandGuardBaoNewActivity.this,"font/helvetica.ttf");
		tv_pact_total_income.setTypeface(face_money);
		tv_pact_today_income.setTypeface(face_money);
		tv_yesterday_income.setTypeface(face_money);
		tv_total_income.setTypeface(face_money);
	}

	private void initChart() {
		// The only series added to the chart, so pointListener's get(0) always reads it.
		data_red = new ChartData("#DF4B4B");
		data_red.setHuoqibao(true);
	}

	/**
	 * 设置监听 <br>
	 * Description: 设置监听
	 */
	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_income_history.setOnClickListener(this);
		layout_transfer_in.setOnClickListener(this);
		layout_transfer_out.setOnClickListener(this);
		img_help_standguardbao_new.setOnClickListener(this);
		srl_guard_bao.setOnRefreshListener(this);
		view_chart.setOnPointClickListener(pointListener);
		tv_pact_total_income.setChangeLayoutListener(this,tv_pact_total_income);
	}

	@Override
	public void isChange(View view, String s) {
		// Replaces the amount text only with a non-empty string from the AutoTextView; other views
		// and empty strings are ignored.
		if (view == tv_pact_total_income) {
			if(!TextUtils.isEmpty(s)){
				tv_pact_total_income.setText(s);
			}			
		}		
	}
	
	@Override
	public boolean isOk(View view) {
	// Always accepts the layout change.
	return true;		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GET_GUARD_BOA_INFO_SUCCESS:
				updateResult((BaoDetailResponse) msg.obj);
				break;
			case -1:
				// Marks the error and stops the spinner before the dialog. Type 4 gets the
				// connection message, and every other type gets the generic one.
				isError=true;
				srl_guard_bao.setRefreshing(false, false);
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				case 4:
					showPromptDialog("网络连接错误，请检查网络是否连接");
					break;
				default:
					showPromptDialog("网络访问异常");
					break;
				}
				break;
			default:
				break;
			}

		}
	};

	private FancyChartPointListener pointListener = new FancyChartPointListener() {

		@Override
		public void onClick(Point point) {
			// A point whose y equals the last point's y gets the red popup, and any other point
			// gets the yellow one; with rates 4.1, 4.2 and 4.1, tapping the first point also gives
			// the red popup.
			ChartData chartdata = view_chart.getChartData().get(0);
			List<Point> points = chartdata.getPoints();
			Point maxpoint = points.get(points.size() - 1);
			if (maxpoint.y.floatValue() == point.y.floatValue()) {
				showRedPopup(point);
			} else {
				showYellowPopup(point);
			}
		}
	};

	/* 显示在红色点上面的数字的弹窗 */
	private void showRedPopup(Point point) {
		// The popup is built once and reused; measuring with UNSPECIFIED gives a size before the
		// popup is first shown, and the offsets below depend on that size.
		if (rPopupWindow == null) {

			rPopView = mInflater.inflate(R.layout.popupwindow_char, null);
			rPopView.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			rPopupWindow = new PopupWindow(rPopView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			rPopupWindow.setOutsideTouchable(true);
			rPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			rPopView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (rPopupWindow.isShowing()) {
						rPopupWindow.dismiss();
					}
					return false;
				}
			});

			rPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
		}
		// A second tap on a point while the popup is open only closes it.
		if (rPopupWindow.isShowing()) {
			rPopupWindow.dismiss();
		} else {
			if (rPopView != null) {
				TextView tv_msg = (TextView) rPopView.findViewById(R.id.tv_msg);
				tv_msg.setText(point.y + "%");
			}
			int popupWidth = rPopView.getMeasuredWidth();
			int popupHeight = rPopView.getMeasuredHeight();
			// The popup is anchored at the chart's bottom-left and moved up to sit centred above
			// the point with a gap of half its height plus 10. With a chart height of 400, canvasY
			// 100 and popup height 40, the offset is -(400-100+40+20+10) = -370, so the popup
			// spans 30 to 70 and ends 30 px above the point.
			rPopupWindow.showAsDropDown(view_chart, point.canvasX
					- (popupWidth / 2), -(view_chart.getHeight()
					- point.canvasY + popupHeight + popupHeight / 2 + 10));
		}
	}

	/* 显示在黄色点上面的数字的弹窗 */
	private void showYellowPopup(Point point) {
		if (yPopupWindow == null) {

			yPopView = mInflater.inflate(
					R.layout.popupwindow_char_yellow, null);
			yPopView.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			yPopupWindow = new PopupWindow(yPopView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			yPopupWindow.setOutsideTouchable(true);
			yPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			yPopView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (yPopupWindow.isShowing()) {
						yPopupWindow.dismiss();
					}
					return false;
				}
			});

			yPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
		}
		if (yPopupWindow.isShowing()) {
			yPopupWindow.dismiss();
		} else {
			if (yPopView != null) {
				TextView tv_msg = (TextView) yPopView.findViewById(R.id.tv_msg);
				tv_msg.setText(point.y + "%");
			}
			int popupWidth = yPopView.getMeasuredWidth();
			int popupHeight = yPopView.getMeasuredHeight();

			// Unlike the red popup, this one sits below the point: with the same numbers,
			// -(400-100-20-10) = -270 puts its top at 130, 30 px under the point.
			yPopupWindow.showAsDropDown(view_chart, point.canvasX
					- (popupWidth / 2), -(view_chart.getHeight()
					- point.canvasY - popupHeight / 2 - 10));
		}
	}

	private void initColor() {
		// Loads the white colour from resources; this needs mContext, so it runs after setup in
		// onCreate.
		white = mContext.getResources().getColor(R.color.common_white);
	}

	@Override
	public void onRefresh() {
		// Each swipe creates a new task; the shared request must already hold credentials from an
		// earlier dealUpadate.
		AsyncGuardBaoTask guardBaoTask = new AsyncGuardBaoTask(mContext);
		guardBaoTask.execute(request);
	}	
	
	@Override
	public void execute(int what, Object context) {
		// The object passed in is expected to be the GuardBaoRequest handed to UICore.eventTask.
		dealUpadate(what, (GuardBaoRequest) context);
	}

	private void dealUpadate(int what, GuardBaoRequest context) {
		BaoDetailResponse rsp = null;
		try {
			// A failure while escaping the password is only printed, so pwd keeps its previous
			// value, which is null on the first load.
			try {
				context.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			context.setMemberId(Provider.getInstance().getUser().getUserId());
			rsp = Business.getTwoBaoDetail(1, context.getMemberId(),
					context.getPwd());
			// Results go through mHandler, so view updates always run on the main looper whichever
			// thread runs this method.
			mHandler.sendMessage(Message.obtain(mHandler,
					GET_GUARD_BOA_INFO_SUCCESS, rsp));
		} catch (AppException e) {
			e.printStackTrace();
			mHandler.sendMessage(Message.obtain(mHandler,
					-1, e));
		}
	}

	private void updateResult(BaoDetailResponse rsp) {

		// On success the text fields and chart are rebuilt; on failure the server message is shown
		// and the old values stay.
		if (rsp.isSuccess()) {
			isError=false;
			String yesterdayMoney = Utils.getInstance().num2currency(
					rsp.getYesterday());
			String totalInterest = Utils.getInstance().num2currency(
					rsp.getTotalInterest());
			String tvAmount = Utils.getInstance().num2currency(rsp.getAmount());
			tv_yesterday_income.setText(yesterdayMoney);
			tv_total_income.setText(totalInterest);
			tv_pact_total_income.setText(tvAmount);
			helpUrl=rsp.getHelpUrl();
			// Clears the old points so that a refresh replaces the series; x labels and points
			// share index i, and each rate string must parse as a float.
			data_red.clearValues();
			List<RateInfo> reateInfors = rsp.getRateInfo();
			LogUtils.list(reateInfors);
			if (reateInfors != null && reateInfors.size() > 0) {
				for (int i = 0; i < reateInfors.size(); i++) {
					data_red.addXValue(i, reateInfors.get(i).getRateDate());
					data_red.addPoint(i, Float.valueOf(reateInfors.get(i).getRate()));
				}
				tv_pact_today_income.setText(reateInfors.get(
						reateInfors.size() - 1).getRate()
						+ "%");
			}
			view_chart.clearValues();
			/* 加载过度动画 */
			view_chart.animateX(1300);
			view_chart.addData(data_red);
			view_chart.animateX(1300);
			
			// Each successful result starts a HandlerThread named updateData that runs
			// FundsHandler.updateFunds once and then quits its own looper, ending the thread. The
			// updateHandler field now points at that thread.
			Runnable userUpdateThread = new Runnable() {
				
				@Override
				public void run() {
					if (FundsHandler.getInstance().updateFunds()) {
					updateHandler.removeCallbacks(this);
					}
					Looper.myLooper().quit();
				}
			};
			HandlerThread thread = new HandlerThread("updateData");
			thread.start();
			updateHandler = new Handler(thread.getLooper());
			updateHandler.post(userUpdateThread);
		} else {
			showPromptDialog(rsp.getMsg());
			isError=true;
		}
		// Runs on both outcomes, so the spinner always stops and later resumes never reload.
		isRefresh = false;
		srl_guard_bao.setRefreshing(false, true);
	}

	/**
	 * Carries the member id and escaped password between dealUpadate and later refresh tasks.
	 */
	private class GuardBaoRequest {
		private String pwd;
		private int memberId;

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

	}

	/**
	 * Fetches on the task's background thread. An AppException is posted to mHandler as -1 and
	 * null is returned, so onPostExecute only stops the spinner.
	 */
	private class AsyncGuardBaoTask
			extends
			WeakCommandTask<GuardBaoRequest, Void, BaoDetailResponse, Context> {

		public AsyncGuardBaoTask(Context target) {
			super(target);
		}

		@Override
		public BaoDetailResponse doInBackground(Context target,
				GuardBaoRequest... context) {
			GuardBaoRequest request = context[0];
			BaoDetailResponse rsp = null;
			try {
				rsp = Business.getTwoBaoDetail(1, request.getMemberId(),
						request.getPwd());
			} catch (AppException e) {
				e.printStackTrace();
				mHandler.sendMessage(Message.obtain(mHandler,
						-1, e));
			}
			return rsp;
		}

		@Override
		public void onPostExecute(Context target, BaoDetailResponse result) {

			if (result != null) {
				updateResult(result);
			} else {
				srl_guard_bao.setRefreshing(false, false);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// The parent's click handling runs first for every view.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_income_history:
			isRefresh = false;
			Intent intenthistory = new Intent(mContext,
					HistoryRecordActivity.class);
			intenthistory.putExtra("guardbaoType", 1);
			startActivity(intenthistory);
			break;
		case R.id.layout_transfer_out:
			// Opening transfer-out requires a successful last load and at least one observer
			// update.
			if (isError||!isObzerver) {			
			} else {
				isRefresh = false;
				Intent intentout = new Intent(mContext, TransferOutActivity.class);
				intentout.putExtra("position", 1);
				startActivity(intentout);
			}
			break;
		case R.id.layout_transfer_in:
			// Transfer-in only shows a notice and opens no screen.
			isRefresh = false;
			showPromptDialog("活钱宝转入已停售，建议转出");
			break;
			
		case R.id.img_help_standguardbao_new:
			Intent intenthelp = new Intent(mContext,
					ActivitiesDetailsActivity.class);
			intenthelp.putExtra("WEBVIEW_TITLE", "活钱宝");
			// helpUrl is null until a load succeeds.
			intenthelp.putExtra("url", helpUrl);
			startActivity(intenthelp);
			break;
		default:
			break;
		}

	}

	private CommonDialog dialog;

	@SuppressWarnings("deprecation")
	private void showPromptDialog(String int_msg) {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessage(int_msg);
		builder.setTitle("提示");
		builder.setCloseButton(false);
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		CommonDialog backDialog = builder.create();
		if (!isFinishing()) {
			backDialog.show();
		}
	}

	@Override
	protected void onResume() {
		// Page tracking starts here and is closed by onPageEnd in onPause.
		MobclickAgent.onPageStart("活钱宝");
		super.onResume();
		// Fetches on resume only while logged in and before the first result has been applied.
		if (Provider.getInstance().isLogin() && isRefresh) {
			UICore.eventTask(StandGuardBaoNewActivity.this, this, 0, "获取数据中…",
					request);
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("活钱宝");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Popups are dismissed and released only if they are showing at this point.
		mContentResolver.unregisterContentObserver(usersObserver);
		if (rPopupWindow != null && rPopupWindow.isShowing()) {
			rPopupWindow.dismiss();
			rPopupWindow = null;
		}
		if (yPopupWindow != null && yPopupWindow.isShowing()) {
			yPopupWindow.dismiss();
			yPopupWindow = null;
		}

	}
}
