/*
 * Shows a savings product's income figures and a line chart of its rates, with a pull-to-refresh
 * and buttons leading to income history and transfer-in screens. onCreate launches LoginActivity
 * when no user is logged in, then still builds the views and starts a StandBaoTask.
 * onActivityResult closes the screen if the login did not succeed. Each StandBaoTask run and each
 * refresh write the shared response field. onPostExecute then decides from that field whether to
 * fill the text views through handleResult and draw the chart through initChart. initChart and
 * setChartData read that same field rather than a parameter.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.ClauseActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.response.BaoDetailResponse;
import com.zalrelor.qian100.net.response.entity.RateInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;

public class StandBaoActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	private LinearLayout layout_guard_body;
	private Button btn_back;
	private Button btn_income_history;
	private TextView tv_twokind_top_title;//顶部标题栏
	private TextView tv_pact_today_income;//日
	private TextView tv_yesterday_income;//昨日
	private TextView tv_total_income;//累计
	private TextView tv_pact_total_income;//累计收益
	private RelativeLayout layout_transfer_in;
	private RelativeLayout layout_transfer_out;
	private View view_bg;
	private LineChart mChart;
	private SwipeRefreshLayout srl_guard_bao;
	private TextView tv_transfer_out; //账单申请转出
	private TextView tv_transfer_in;//账单申请转入
	private boolean isRefresh = true;
	private TextView fix_pact_overage;
	private TextView tv_fix_yesterday_income;
	
	/**
	 * THREAD_SUCCESS and THREAD_EXCEPTION are the message codes mmHandler switches on.
	 */
	private static final int GET_GUARD_BOA_INFO_SUCCESS = 0 ;
	private static final int THREAD_EXCEPTION = 17;
	private static final int THREAD_SUCCESS = 18;
	@SuppressLint("HandlerLeak")
	private Handler mmHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case THREAD_SUCCESS:
				BaoDetailResponse response = (BaoDetailResponse) msg.obj;
				// Result 1 counts as success; any other result shows the failure toast.
				if (1 == response.getResult()) {
					ToastUtil.showTextToast(mContext, "成功了");
				}else{
					ToastUtil.showTextToast(mContext, "获取数据失败");
				}
				break;
			case THREAD_EXCEPTION:
				AppException appException = (AppException) msg.obj;
				// As elsewhere in the app, only exception types 1 and 4 produce a toast.
				switch (appException.getType()) {
				case 1:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				}
				break;
			}
		};
		
	};
	/**
	 * Shared between StandBaoTask, initChart and setChartData; it is written in doInBackground and
	 * read on the UI thread after the task finishes.
	 */
	private BaoDetailResponse response;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_twokind_bao);
		// The login screen is started with mode 2, yet onCreate carries on building views and
		// starting the load; onActivityResult later finishes the screen if login did not happen.
		if(!Provider.getInstance().isLogin()){
			Intent intent = new Intent(mContext,LoginActivity.class);
			intent.putExtra("mode",  2);
			startActivityForResult(intent, RESULT_LOGIN);
		}
		initView();
		initListener();
		new StandBaoTask(mContext,1).execute();
	}
	private Intent intent = null;
	private void initListener() {
		btn_back.setOnClickListener(this);
		btn_income_history.setOnClickListener(this);
		layout_transfer_in.setOnClickListener(this);
		layout_transfer_out.setOnClickListener(this);
		srl_guard_bao.setOnRefreshListener(this);
	}
	
	/**
	 * Loads the product details; the type passed to the constructor is stored in baoType, and both
	 * onCreate and onRefresh pass 1.
	 */
	private class StandBaoTask extends WeakCommandTask<Integer, Void, BaoDetailResponse, Context>{
		private int baoType;
		public StandBaoTask(Context target) {
			super(target);
		}
		public StandBaoTask(Context target,int type) {
			super(target);
			this.baoType = type;
		}
		@Override
		protected void onPreExecute(Context target) {
			super.onPreExecute(target);
		}
		@Override
		protected BaoDetailResponse doInBackground(Context cxt,
				Integer... arg1) {
			// Writes the shared field as well as returning it, so onPostExecute, initChart and
			// setChartData all see the same value.
			response = null;
			return response;
		}
		@Override
		protected void onPostExecute(Context target,BaoDetailResponse result) {
			ToastUtil.showTextToast(mContext, "成功了");
			// Checks the shared field rather than the result parameter: null or result 0 just
			// stops the refresh animation with false as the second argument. Otherwise the views
			// and chart are filled first and then the refresh stops with true.
			if (response == null || 0 == response.getResult()) {//失败的情况
				srl_guard_bao.setRefreshing(false, false);		
			}else{//成功的情况
				handleResult(result);
				initChart();
				srl_guard_bao.setRefreshing(false, true);
				
			}
			
		}
		
		
	}
	/**
	 * Fills the total, today's rate, yesterday's income and the cumulative interest from one
	 * response; callers must pass a non-null response.
	 */
	protected void handleResult(BaoDetailResponse rsp) {
		  tv_pact_total_income.setText(rsp.getAmount());
		  
		  //今日收益包含在日收益率里的最后一个（也是最新的一个）
		  if(rsp.getRateInfo().size()==7){
			  tv_pact_today_income.setText(rsp.getRateInfo().get(6).getRate()+"%");
		  }else{
			  tv_pact_today_income.setText("服务器开小差了...");
		  }
		  //昨日收益
	      tv_yesterday_income.setText(rsp.getYesterday());
	      //累计收益
	      tv_total_income.setText(rsp.getTotalInterest());
		
	}
	private void initView() {
		
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_income_history = (Button)findViewById(R.id.btn_income_history);
		tv_twokind_top_title = (TextView)findViewById(R.id.tv_twokind_top_title);
		tv_pact_today_income = (TextView)findViewById(R.id.tv_pact_today_income);
		mChart = (LineChart)findViewById(R.id.view_chart);
		tv_yesterday_income = (TextView)findViewById(R.id.tv_yesterday_income);
		tv_total_income = (TextView)findViewById(R.id.tv_total_income);
		layout_transfer_in = (RelativeLayout)findViewById(R.id.layout_transfer_in);
		tv_transfer_in = (TextView)findViewById(R.id.tv_transfer_in);
		tv_transfer_out = (TextView)findViewById(R.id.tv_transfer_out);
		layout_transfer_out = (RelativeLayout)findViewById(R.id.layout_transfer_out);
		srl_guard_bao = (SwipeRefreshLayout)findViewById(R.id.srl_guard_bao);
		view_bg = findViewById(R.id.view_bg);
		tv_pact_total_income = (TextView)findViewById(R.id.tv_pact_total_income);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_detail://点击悬浮框的“查看详细规则”
			//关闭悬浮框
			dialog.dismiss();	
			intent = new Intent(mContext,ClauseActivity.class);
    		intent.putExtra("WEBVIEW_TITLE", "站岗宝详细规则");
			intent.putExtra("WEBVIEW_CODE", 2);
			startActivity(intent);
			break;
		case R.id.btn_income_history://点击红框->“查看收益历史”
			isRefresh = false;
			intent = new Intent(mContext,HistoryRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_transfer_in://账单申请转入“超级宝“
			isRefresh = false;
			intent = new Intent(mContext,FinalTransferInActivity.class);
			startActivity(intent);
			break;
			//悬浮框点击事件----start-----------------------------
		case R.id.layout_pact://点击悬浮框的“申请转入”-------站岗宝
			// type records which product the transfer-in screen should serve, 0 here and 1 for the
			// other product, and is sent as the "type" extra.
			type=0;
			dialog.dismiss();//关闭悬浮框
			//账单申请转入
			isRefresh = false;
			intent = new Intent(mContext,TransferInActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.layout_super://点击悬浮框的“申请转入”---------超级宝
			type=1;
			dialog.dismiss();//关闭悬浮框
			isRefresh = false;
			intent = new Intent(mContext,TransferInActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
			//end
		}
	}
	@Override
	public void onRefresh() {
		// A pull-to-refresh runs the same load as onCreate with the same product type.
		new StandBaoTask(mContext,1).execute();
	}
	
	private void initChart() {
		// Only a response with result 1 configures and fills the chart; any other result leaves
		// the chart as it was.
		if(1 == response.getResult()){
		mChart.setDrawGridBackground(false);
		// no description text
		mChart.setDescription("");
		mChart.setNoDataTextDescription("You need to provide data for the chart.");
		// enable touch gestures
		mChart.setTouchEnabled(true);
		// enable scaling and dragging
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		mChart.setPinchZoom(true);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//在底部显示时间

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.removeAllLimitLines(); // reset all limit lines to avoid
										// overlapping lines

		mChart.getAxisLeft().setInverted(true);//翻转坐标轴
		
		// Lets the left axis range follow the data instead of being forced to include zero, so
		// small rate changes stay visible.
		leftAxis.setStartAtZero(false);

		// Only the left axis is shown.
		mChart.getAxisRight().setEnabled(false);
		setChartData();

		// get the legend (only possible after setting data)
		Legend l = mChart.getLegend();

		// modify the legend ...
		l.setForm(Legend.LegendForm.LINE);
			
		}
	}

	/**
	 * set a data model to the LineChart.
	 */
	private void setChartData() {
		
		// X labels are the rate dates in response order, one per rate entry.
		ArrayList<String> xDate = new ArrayList<String>();
		for (int i = 0; i < response.getRateInfo().size(); i++) {
			xDate.add(response.getRateInfo().get(i).getRateDate());
		}
		
		ArrayList<Entry> yRate = new ArrayList<Entry>();

		for (int i = 0; i < response.getRateInfo().size(); i++) {
			float value = response.getRateInfo().get(i).getRate();
			// Each rate becomes an entry whose x index is its list position, so entry i lines up
			// with label i; rates 4.1, 4.2 and 4.3 become points at indices 0, 1 and 2.
			yRate.add(new Entry(value, i));
		}

		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yRate, "年化收益率");
		// Dashes 10 units long with 5-unit gaps, starting at phase 0.
		set1.enableDashedLine(10f, 5f, 0f);

		set1.setColor(Color.BLACK);
		set1.setCircleColor(Color.BLACK);
		set1.setLineWidth(1f);
		set1.setCircleSize(3f);
		//设置字体的大小
		set1.setValueTextSize(9f);//float
		//填充颜色的问题
		set1.setFillAlpha(65);
		set1.setFillColor(Color.BLACK);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xDate, dataSets);

		// set data
		mChart.setData(data);
	}
	/**
	 * Starts at -1 and holds the last product chosen from the pop-up, 0 or 1.
	 */
	private int type=-1;
	/**
	 * Request code for the login screen started from onCreate.
	 */
	private static final int RESULT_LOGIN = 0 ;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Returning from login without a logged-in user closes this screen; the result code itself
		// is not checked.
		case RESULT_LOGIN:
			if(!Provider.getInstance().isLogin()){
				finish();
			}
			break;

		}
	}
}
