/*
 * Shows the balances, yesterday's income, total income and rate history of two holdings, and
 * offers transfer-in and transfer-out choices. On resume, UICore.eventTask is given the shared
 * request, and execute passes it to dealUpadate, which fills in credentials and calls
 * Business.getGuardBaoInfo. The result is posted to mHandler, and updateResult fills the labels
 * and chart and then refreshes funds on a short-lived background thread. Swipe refresh reuses the
 * same request through AsyncGuardBaoTask. Messages on updateHandler re-read the cached user to set
 * balances and the transfer-out rows, while isError, isObzerver and isRefresh decide which taps
 * and reloads go ahead.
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.ClauseActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.adapter.SelectTransferOutAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.database.provider.UsersObserver;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.GuardBaoResponse;
import com.zalrelor.qian100.net.response.entity.RateInfo;
import com.zalrelor.qian100.net.response.entity.SuperRateInfo;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.AutoTextView;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.widget.Typefaces;
import com.zalrelor.widget.chart.ChartData;
import com.zalrelor.widget.chart.FancyChart;
import com.zalrelor.widget.chart.FancyChartPointListener;
import com.zalrelor.widget.chart.Point;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandGuardBaoActivity extends ParentActivity
implements SwipeRefreshLayout.OnRefreshListener, CustomPopupView.PopCloseListener,AutoTextView.ChangeLayoutListener{

	private Button btn_back;
	private Button btn_income_history;
	
	private AutoTextView tv_pact_overage;
	private TextView tv_pact_today_income;
	private AutoTextView tv_super_overage;
	private TextView tv_super_today_income;
	private TextView tv_yesterday_income;
	private TextView tv_total_income;
	private TextView tv_transfer_in;
	private TextView tv_transfer_out;
	
	private RelativeLayout layout_transfer_in;
	private RelativeLayout layout_transfer_out;
	
	/**
	 * 用于底层内容刷新
	 */
	private SwipeRefreshLayout srl_guard_bao;
	
	private FancyChart view_chart;
	private ChartData data_red;
	private ChartData data_yellow;
	
	private CommonDialog dialog;
	private PopupWindow rPopupWindow;
	private PopupWindow yPopupWindow;
	private View rPopView;
	private View yPopView;
	
	private LayoutInflater mInflater;
	
	private CustomPopupView customPopupView; // 悬浮框
	private SelectTransferOutAdapter adapter;
	/**
	 * Holds the two transfer-out rows, map1 then map2, which are shared with adapter and
	 * customPopupView; the rows are changed in place so both keep seeing the current values.
	 */
	private List<Map<String, Object>> listOuts;
	private Map<String, Object> map1;
	private Map<String, Object> map2;
	
	private View view_bg;
	/**
	 * When true, onResume reloads the data; it is cleared after each load and before opening
	 * another screen, so coming back does not reload again.
	 */
	private boolean isRefresh = true;
	
	/**
	 * The transfer-in mode sent to TransferInActivity: 0 for the layout_pact row, 1 for the
	 * layout_super row.
	 */
	private int type;
	
	private static final int RESULT_LOGIN = 0;
	
	/**
	 * Registered in onCreate for Users.CONTENT_URI and its descendants, and unregistered in
	 * onDestroy.
	 */
	private UsersObserver usersObserver;
	private ContentResolver mContentResolver;
    /**
     * Refreshes the balance labels and the transfer-out rows from the cached user when message 11
     * arrives; a null user leaves everything unchanged.
     */
    private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				
				UserDBInfo mUser = Provider.getInstance().getUser();
				
                if (null != mUser) {
                	
                	double amount = mUser.getGuardBao();
                	double superAmount = mUser.getSuperGuardBaoMoney();
                	double frozenMoney = mUser.getSuperGuardBaoFrozenMoney();
                	double leaveAmount = mUser.getLeaveAmount();
                	
                	// Transfer-out looks enabled when either balance is positive, but the second
                	// balance counts only if the last load did not fail; for example, a first
                	// balance of 0 and a second of 500 with isError false gives the enabled
                	// colour.
                	if(amount > 0 || (superAmount > 0 && !isError)){
                		tv_transfer_out.setTextColor(Color.parseColor("#0099CC"));
                	}else{
                		tv_transfer_out.setTextColor(Color.parseColor("#CDCDCD"));
                	}
                	
                	if(leaveAmount > 0 && !isError){
                		tv_transfer_in.setTextColor(Color.parseColor("#0099CC"));
                	}else{
                		tv_transfer_in.setTextColor(Color.parseColor("#CDCDCD"));
                	}

                	tv_pact_overage.setText(Utils.getInstance().num2currency(amount+"")+"元");
                	tv_super_overage.setText(Utils.getInstance().num2currency(superAmount+"")+"元");
                	
                	// The list is cleared and the same two map objects are added back in the same
                	// order, so row 0 stays the map1 row and row 1 stays the map2 row.
                	listOuts.clear();
            		// The first row shows only the available part of the second balance; for
            		// example, 1000 with 200 frozen shows 800, and the frozen amount is kept raw
            		// beside it.
            		map1.put("amount", Utils.getInstance().num2currency((superAmount - frozenMoney) +""));
            		map1.put("frozenMoney", frozenMoney);
            		
            		map2.put("amount", Utils.getInstance().num2currency(amount+""));
            		map2.put("frozenMoney", 0);
            		listOuts.add(map1);
            		listOuts.add(map2);
            		adapter.notifyDataSetChanged();
            		// Marks that balances have been filled at least once; the transfer-out tap
            		// does nothing until this is set.
            		isObzerver = true;
            		
				}

				break;

			default:
				break;
			}
		}
    	
    };
    
	private int white = 0;
	/**
	 * Set when a load fails or the server reports failure, and cleared by a successful response;
	 * while set, transfer taps are ignored and both transfer labels are drawn grey.
	 */
	private boolean isError = false;
	private boolean isObzerver  = false;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is still set up when the user is not logged in; onActivityResult closes the
		// screen if login did not succeed, and onResume skips loading in the meantime.
		if(!Provider.getInstance().isLogin()){
			Intent it=new Intent(mContext,LoginActivity.class);
			it.putExtra("mode", 2);
			startActivityForResult(it, RESULT_LOGIN);
			
		}
		
    	setContentView(R.layout.activity_home_stand_guard_bao);
    	
    	// The observer gets the handler object as it stands at this point, so it must be created
    	// after the updateHandler field initializer has run.
    	usersObserver = new UsersObserver(mContext, updateHandler);
    	mContentResolver = getContentResolver();
    	mContentResolver.registerContentObserver(Users.CONTENT_URI, true,usersObserver);
    	
    	initView();
    	initChart();
    	setListener();
    	// initView must run before setListener, because setListener registers on the views and on
    	// customPopupView that initView creates.
    	initColor();
    	
    }
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_LOGIN:
			if(!Provider.getInstance().isLogin()){
				finish();
				
			}
			break;

		}
	}

	private void initView() {
    	// The one request object is filled by dealUpadate and later reused unchanged by onRefresh.
    	request = new GuardBaoRequest();
    	
    	btn_back = (Button)findViewById(R.id.btn_back);
    	btn_income_history = (Button) findViewById(R.id.btn_income_history);
    	
    	tv_pact_overage = (AutoTextView) findViewById(R.id.tv_pact_overage);
    	tv_pact_today_income = (TextView) findViewById(R.id.tv_pact_today_income);
    	tv_super_overage = (AutoTextView) findViewById(R.id.tv_super_overage);
    	tv_super_today_income = (TextView) findViewById(R.id.tv_super_today_income);
    	view_chart = (FancyChart) findViewById(R.id.view_chart);
    	tv_yesterday_income = (TextView) findViewById(R.id.tv_yesterday_income);
    	tv_total_income = (TextView) findViewById(R.id.tv_total_income);
    	layout_transfer_in = (RelativeLayout) findViewById(R.id.layout_transfer_in);
    	tv_transfer_in = (TextView) findViewById(R.id.tv_transfer_in);
    	tv_transfer_out = (TextView) findViewById(R.id.tv_transfer_out);
    	layout_transfer_out = (RelativeLayout) findViewById(R.id.layout_transfer_out);
    	srl_guard_bao = (SwipeRefreshLayout) findViewById(R.id.srl_guard_bao);
    	view_bg = findViewById(R.id.view_bg);
    	
    	view_chart.setShowBg(true);
    	
    	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	Typeface face = Typefaces.get(this, "font/helvetica.ttf"); 
    	
    	tv_pact_overage.setTypeface(face);
    	tv_pact_today_income.setTypeface(face);
    	tv_super_overage.setTypeface(face);
    	tv_super_today_income.setTypeface(face);
    	tv_yesterday_income.setTypeface(face);
    	tv_total_income.setTypeface(face);
    	
    	// Both rows get only their titles here; amounts are added later by the message 11 handler
    	// before the transfer-out popup can open.
    	listOuts = new ArrayList<Map<String,Object>>();
    	map1 = new HashMap<String, Object>();
    	map1.put("title", "银行票据理财(T+3)");
    	map2 = new HashMap<String, Object>();
    	map2.put("title", "银行协议存款(T+0)");
    	listOuts.add(map1);
    	listOuts.add(map2);
    	adapter = new SelectTransferOutAdapter(mContext, listOuts);
    	customPopupView = new CustomPopupView(mContext,listOuts,adapter);
    }
    
    private void initChart() {
    	
    	// Red is the second-balance rate series and yellow the first-balance rate series, as
    	// filled in updateResult.
    	data_red = new ChartData("#DF4B4B");
    	data_yellow = new ChartData("#F4C521");
    	data_red.setGuardbao(true);
    	data_yellow.setGuardbao(true);
    }
    
	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_income_history.setOnClickListener(this);
		layout_transfer_in.setOnClickListener(this);
		layout_transfer_out.setOnClickListener(this);
		
		srl_guard_bao.setOnRefreshListener(this);
		customPopupView.setMpCloseListener(this);
		view_chart.setOnPointClickListener(pointListener);
		
		tv_pact_overage.setChangeLayoutListener(this, tv_pact_overage);
		tv_super_overage.setChangeLayoutListener(this, tv_super_overage);
		
    }

	@Override
	public void isChange(View v, String value) {
		if(v == tv_pact_overage && !TextUtils.isEmpty(value)){
			tv_pact_overage.setText(value);
		}
		
		if(v == tv_super_overage && !TextUtils.isEmpty(value)){
			tv_super_overage.setText(value);
		}
		
	}


	@Override
	public boolean isOk(View v) {
		return true;
	}

	private FancyChartPointListener pointListener = new FancyChartPointListener() {

		@Override
		public void onClick(Point p) {
			// a point matching the last value of the first chart series belongs to the red line
			boolean has_red = !view_chart.getChartData().get(0).getPoints().isEmpty();
			float last_y = has_red ? view_chart.getChartData().get(0).getPoints().get(view_chart.getChartData().get(0).getPoints().size() - 1).y : Float.NaN;
			// A point whose value equals the red line's last value gets the red popup; when the
			// red line is empty, NaN equals nothing, so every point gets the yellow popup.
			if(last_y == p.y){
				showRedPopup(p);
				
			}else{
				showYellowPopup(p);
				
			}
		}
    	
    };
    
    /**
     * Builds the red popup once and reuses it, and a repeat call while it is showing closes it
     * instead.
     */
    private void showRedPopup(Point p){
    	
    	if(rPopupWindow == null){
    		rPopView = mInflater.inflate(R.layout.popupwindow_char, null);
    		// Measuring with UNSPECIFIED gives the popup's natural size, which the offsets below
    		// need before it has ever been shown.
    		rPopView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
    		rPopupWindow = new PopupWindow(rPopView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
    		rPopupWindow.setOutsideTouchable(true);
    		// The outside-touchable setting relies on this background drawable for touches outside
    		// the popup to close it.
    		rPopupWindow.setBackgroundDrawable( new BitmapDrawable());
    		
    		rPopView.setOnTouchListener(new View.OnTouchListener() {
    			
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {

    				if(rPopupWindow.isShowing()){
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
    	
    	if(rPopupWindow.isShowing()){
    		rPopupWindow.dismiss();
    		
    	}else{
    		if(rPopView != null){
    			TextView tv_msg = (TextView)rPopView.findViewById(R.id.tv_msg);
    			tv_msg.setText(p.y+"%");
    		}
    		
    		int popupWidth = rPopView.getMeasuredWidth();
    		int popupHeight = rPopView.getMeasuredHeight();
    		
    		// The popup is placed relative to the chart's bottom-left corner and centred on the
    		// point; for example, with chart height 400, canvasX 300, canvasY 150 and a popup of
    		// 120 by 60, the offsets are (240, -350), so the popup spans 50 to 110 from the
    		// chart's top, just above the point.
    		rPopupWindow.showAsDropDown(view_chart, p.canvasX-(popupWidth/2), -(view_chart.getHeight()-p.canvasY+popupHeight+popupHeight/2+10));
    		
    		
    	}
    }
    
    /**
     * Works like showRedPopup but uses its own layout and places the popup below the point.
     */
    private void showYellowPopup(Point p){
    	
    	if(yPopupWindow == null){
    		yPopView = mInflater.inflate(R.layout.popupwindow_char_yellow, null);
    		yPopView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
    		yPopupWindow = new PopupWindow(yPopView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
    		yPopupWindow.setOutsideTouchable(true);
    		yPopupWindow.setBackgroundDrawable( new BitmapDrawable());
    		
    		yPopView.setOnTouchListener(new View.OnTouchListener() {
    			
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {

    				if(yPopupWindow.isShowing()){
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
    	
    	if(yPopupWindow.isShowing()){
    		yPopupWindow.dismiss();
    		
    	}else{
    		if(yPopView != null){
    			TextView tv_msg = (TextView)yPopView.findViewById(R.id.tv_msg);
    			tv_msg.setText(p.y+"%");
    		}
    		
    		int popupWidth = yPopView.getMeasuredWidth();
    		int popupHeight = yPopView.getMeasuredHeight();
    		
    		// With the same example values (chart height 400, canvasY 150, popup height 60), the y
    		// offset is -(400-150-30-10) = -210, so the popup spans 190 to 250 from the chart's
    		// top, just under the point.
    		yPopupWindow.showAsDropDown(view_chart, p.canvasX-(popupWidth/2), -(view_chart.getHeight()-p.canvasY-popupHeight/2-10));
    		
    		
    		
    	}
    }
    
    
	
	private void initColor() {
		white = mContext.getResources().getColor(R.color.common_white);
	}


	@Override
	public void onRefresh() {
		
		AsyncGuardBaoTask guardBaoTask = new AsyncGuardBaoTask(mContext);
		guardBaoTask.execute(request);
	}
	
	@Override
	public void execute(int mes, Object mm) {
		dealUpadate(mes, (GuardBaoRequest)mm);
	}
	
	private GuardBaoRequest request;
	private static final int GET_GUARD_BOA_INFO_SUCCESS = 0;
	
	/**
	 * Handles results on the main thread: a response goes to updateResult, while -1 carries an
	 * AppException that sets isError, stops the spinner and shows a prompt.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_GUARD_BOA_INFO_SUCCESS:
            	updateResult((GuardBaoResponse)msg.obj);
            	break;
            case -1:
            	isError  = true;
            	
            	srl_guard_bao.setRefreshing(false, false);
            	
            	AppException e  = (AppException)msg.obj;
            	
            	switch(e.getType()) {
            	
                // Exception type 4 gets the prompt asking the user to check the network; any other
                // type gets the generic access-error prompt.
                case 4:
                	
                	showPromptDialog("网络连接错误，请检查网络是否连接");
                    break;
                default:
                	showPromptDialog("网络访问异常");
                    break;
            	}
            	
			break;
            	
            }
           
        }
	};
	
	/**
	 * 查询站岗宝基本信息
	 */
	private void dealUpadate(int mes, GuardBaoRequest request) {
	       // Runs the blocking server call and returns results only by posting to mHandler, so the
	       // screen is updated on the main thread.
	       try {
	    	   
	    	   // A failure to read the password is only logged, and the call goes on with whatever
	    	   // password the request already holds.
	    	   try {
	    		   
				request.setPwd(Provider.getInstance().getPassword());
			} catch (Exception e) {
				
				e.printStackTrace();
			}
	    	   request.setMemberId(Provider.getInstance().getUser().getUserId());
	           GuardBaoResponse rsp = Business.getGuardBaoInfo(request.getPwd(),
	           		request.getMemberId());
	           mHandler.sendMessage(Message.obtain(mHandler, GET_GUARD_BOA_INFO_SUCCESS, rsp));
	       } catch (AppException e) {
	           e.printStackTrace();
	           mHandler.sendMessage(Message.obtain(mHandler, -1, e));
	       }
	}
	
	/**
	 * 
	 * 异步查询
	 *
	 */
	private class AsyncGuardBaoTask
	extends WeakCommandTask<GuardBaoRequest, Void, GuardBaoResponse, Context> {

		public AsyncGuardBaoTask(Context target) {
			super(target);
		}

		@Override
		public GuardBaoResponse doInBackground(Context context,
				GuardBaoRequest... params) {
			GuardBaoResponse rsp = null;
			
			GuardBaoRequest req = params[0];
			
			try {
				
				rsp = Business.getGuardBaoInfo(req.getPwd(),req.getMemberId());
				
			} catch (AppException e) {
				e.printStackTrace();
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			
			return rsp;
		}

		@Override
		public void onPostExecute(Context context, GuardBaoResponse response) {
			
			if(response != null){
				updateResult(response);
			}else{
				srl_guard_bao.setRefreshing(false, false);
			}
		}
		
	}
	
	/**
	 * 初始化 　绘制界面
	 * @param response
	 */
	private void updateResult(GuardBaoResponse response) {
		
		// On success, both series are rebuilt from scratch, using each list index as the x value
		// and the last entry as today's rate text.
		if(response.isSuccess()){
			
			isError = false;
			
			String yesterdayMoney = Utils.getInstance().num2currency(response.getYesterday());
			String totalInterest = Utils.getInstance().num2currency(response.getTotalInterest());
			
			tv_yesterday_income.setText(yesterdayMoney);
			tv_total_income.setText(totalInterest);
			
			data_red.clearValues();
			data_yellow.clearValues();
			
			List<SuperRateInfo> superRateInfos = response.getSuperRateInfo();
			int i;
			if(superRateInfos != null && superRateInfos.size() > 0){
				for(i = 0; i < superRateInfos.size(); i++){
					data_red.addPoint(i, Float.valueOf(superRateInfos.get(i).getSuperRate()));
					data_red.addXValue(i, superRateInfos.get(i).getSuperRateDate());
				}
				tv_super_today_income.setText(superRateInfos.get(superRateInfos.size()-1).getSuperRate()+"%");
			}
			
			List<RateInfo> reateInfors = response.getRateInfo();
			if(reateInfors != null && reateInfors.size() > 0){
				for(i = 0; i < reateInfors.size(); i++ ){
					data_yellow.addXValue(i, reateInfors.get(i).getRateDate());
					data_yellow.addPoint(i, Float.valueOf(reateInfors.get(i).getRate()));
				}
				tv_pact_today_income.setText(reateInfors.get(reateInfors.size()-1).getRate()+"%");
			}
			
			// Red is added first, so it becomes series 0, which the point listener compares
			// against.
			view_chart.clearValues();
			view_chart.addData(data_red);
			view_chart.animateX(1500);

			view_chart.addData(data_yellow);
			view_chart.animateX(1500);
			
			// Refreshes the funds on a new HandlerThread, then quits that thread's looper so the
			// thread ends after one run.
			Runnable userUpdateThread = new Runnable() {
				
				@Override
				public void run() {
					boolean isSussceed = FundsHandler.getInstance().updateFunds();
					if(isSussceed){
						
						updateHandler.removeCallbacks(this);
					}
					Looper.myLooper().quit();
				}
			};
			
			HandlerThread thread = new HandlerThread("updateData");
			thread.start();
			// From here on, the updateHandler field refers to a handler on the background thread
			// rather than the main-thread handler created earlier.
			updateHandler = new Handler(thread.getLooper());
			updateHandler.post(userUpdateThread);
			
			
		}else{
			
			showPromptDialog(response.getMsg());
			isError = true;
		}
		// Runs on both success and failure, so the spinner always stops and onResume does not
		// reload again.
		isRefresh = false;
		srl_guard_bao.setRefreshing(false, true);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// This id and the layout_pact and layout_super ids come from the transfer-in dialog's
		// views, which initDialogView wires to this method.
		case R.id.tv_detail:
			dialog.dismiss();
			Intent detail_intent = new Intent(mContext, ClauseActivity.class);
			detail_intent.putExtra("WEBVIEW_TITLE", "站岗宝详细规则");
			detail_intent.putExtra("WEBVIEW_CODE", 2);
			startActivity(detail_intent);
			break;
		case R.id.btn_income_history:
			isRefresh = false;
			Intent intent = new Intent(mContext, HistoryRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_transfer_out:
			// Opens the transfer-out popup only after balances have arrived and no load has
			// failed, and fades in view_bg behind it.
			if(!isError && isObzerver){
				customPopupView.showPopupWindow(1, v);
				view_bg.setVisibility(View.VISIBLE);
				view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
				
			}
			
			break;
		case R.id.layout_transfer_in:
			isRefresh = false;
			// Requires both rate series to be non-empty, because initDialogView reads the last
			// point of each.
			if(!data_red.getPoints().isEmpty() && !data_yellow.getPoints().isEmpty() && !isError){
				showTransferInDialog();	
			}
			break;
		case R.id.layout_pact:
			type = 0;
			dialog.dismiss();
			isRefresh = false;
			Intent pact_intent = new Intent(mContext, TransferInActivity.class);
			pact_intent.putExtra("type", type);
			startActivity(pact_intent);
			break;
		case R.id.layout_super:
			type = 1;
			dialog.dismiss();
			isRefresh = false;
			Intent super_intent = new Intent(mContext, TransferInActivity.class);
			super_intent.putExtra("type", type);
			startActivity(super_intent);
			break;

		}
	}
	
	/**
	 * 显示对话框
	 */
	private void showTransferInDialog() {
		// The dialog is built once, so the rates it shows are the ones from the first time it was
		// opened.
		if(dialog == null){
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setTitle("请选择站岗模式");
			View view = mInflater.inflate(R.layout.layout_select_transfer_in, null);
			initDialogView(view);
			builder.setContentView(view);
			dialog = builder.create();
			dialog.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
			LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layout_middle); 
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Removes the margins of the dialog's middle section so the selection layout fills its
			// full width.
			lp.setMargins(0, 0, 0, 0);
			layout.setLayoutParams(lp);
		}
		
		
		dialog.show();
	}
	
	private void showPromptDialog(String msg){
		
		// A new prompt dialog is built on every call.
		CommonDialog backDialog = null;
		
		if(backDialog == null){
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage(msg);
			builder.setTitle("提示");
			builder.setCloseButton(false);
			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			backDialog = builder.create();
		}
		
		// Skips showing once the activity is finishing, so no dialog is attached to a window that
		// is closing.
		if (!isFinishing()) {
			backDialog.show();
		}
	}
	
	private void initDialogView(View v) {
		LinearLayout layout_pact = (LinearLayout) v.findViewById(R.id.layout_pact);
		LinearLayout layout_super= (LinearLayout) v.findViewById(R.id.layout_super);
		TextView tv_pact_income = (TextView) v.findViewById(R.id.tv_pact_income);
		TextView tv_notes_income = (TextView) v.findViewById(R.id.tv_notes_income);
		TextView tv_detail = (TextView) v.findViewById(R.id.tv_detail);
		
		layout_pact.setOnClickListener(this);
		layout_super.setOnClickListener(this);
		tv_detail.setOnClickListener(this);
		
		// The first-balance rate comes from the last yellow point and the second-balance rate from
		// the last red point.
		tv_pact_income.setText(data_yellow.getPoints().get(data_yellow.getPoints().size()-1).y+"%");
		tv_notes_income.setText(data_red.getPoints().get(data_red.getPoints().size()-1).y+"%");
	}

	@Override
	public void closePop() {
		
		closeMethod();
	}

	@Override
	public void doMethod(int position) {
		if(position != -1){
			isRefresh = false;
			Intent intent = new Intent(mContext, TransferOutActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
	
	protected void onResume() {
		MobclickAgent.onPageStart("站岗宝");
		super.onResume();
		// The load happens only when the user is logged in and isRefresh is still set.
		if(Provider.getInstance().isLogin()&&isRefresh){
			UICore.eventTask(this,this,0, "获取数据中…", request);
		}
	};
	protected void onPause() {
		MobclickAgent.onPageEnd("站岗宝");
		super.onPause();
	};
	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Balances to the registration in onCreate.
		mContentResolver.unregisterContentObserver(usersObserver);
		
		// The popups are closed here so they do not outlive the activity.
		closeMethod();
		
		if(rPopupWindow!= null && rPopupWindow.isShowing()){
    		rPopupWindow.dismiss();
    		rPopupWindow = null;
    	}
    	
    	if(yPopupWindow != null && yPopupWindow.isShowing()){
    		yPopupWindow.dismiss();
    		yPopupWindow = null;
    	}
	}

	/**
	 * Shared by closePop and onDestroy: hides the transfer-out popup and fades out the dimming
	 * background.
	 */
	private void closeMethod() {
		customPopupView.hidePopupWindow();
		view_bg.setVisibility(View.GONE);
		view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
	}

	/**
	 * Carries the password and member id from dealUpadate to the swipe-refresh task.
	 */
	private class GuardBaoRequest {
		private int memberId;
		private String pwd;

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
   
}
