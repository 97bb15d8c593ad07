/*
 * Screen for viewing and editing the current user's automatic-bid settings: a loan term range, a
 * minimum rate, an investment amount, and an agreement checkbox that gates saving. On create it
 * builds an AutobidReq from the stored password, the user id and the isOpen intent extra. It fills
 * the fields from a per-user preferences cache, then asks for server values with task code 1;
 * pull-to-refresh repeats that fetch through AsynAutoBidTask. Results reach mHandler as messages
 * coded 1, 2, 21, 22 and -1, which update views, show toasts and stop the refresh spinner. Saving
 * sends code 2; on success the provider's IS_AUTO_BID flag, the local cache and a broadcast on
 * action are updated, while a lazily built two-wheel dialog picks the term range in days or
 * months.
 */
package com.zalrelor.qian100.activity.user;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.GoodsWebViewActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.provider.Users;
import com.zalrelor.qian100.entity.AutobidReq;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.AutoInvestInfoResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.entity.AutoBidInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;
import com.zalrelor.widget.wheelview.OnWheelChangedListener;
import com.zalrelor.widget.wheelview.WheelView;
import com.zalrelor.widget.wheelview.adapter.NumericWheelAdapter;

/***********************************************************
 *@Title: AutoBidActivity.java
 *@Package: com.zalrelor.qian100.activity.user
 *@Description: 自动投标功能界面
 ************************************************************/
public class AutoBidActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener, TextWatcher, OnWheelChangedListener {

	private LayoutTopWithBackBtnView layout_top;

	private SwipeRefreshLayout srl_auto_bid;
	private TextView tv_lower_limit;
	private TextView tv_upper_limit;
	private EditText et_loanratemin;
	private EditText et_invest_amount;
	private TextView tv_percent;
	private CheckBox cb_agree;
	private TextView tv_rule;
	private Button btn_saveandupdate;
	private RelativeLayout rlayout_setdate;
	
	/**参数对象*/
	private AutobidReq autobidReq;

	/**输入框是否为空**/
	private boolean isFormFinish = false;
	/** 日、月切换按钮 **/
	private Button btn_date;
	/**
	 * These dialog toggle views stay null until setAutoInfoDate first inflates the dialog, so
	 * selectBtnDate and selectBtnMonth can only run after that.
	 */
	private Button btn_month;
	private FrameLayout flayout_date;
	private FrameLayout flayout_month;
	private ImageView iv_date;
	private ImageView iv_month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_auto_bid);
		// initView must come before setListener, which attaches to the views it finds; listeners
		// are attached before initAutoInfoByLocal fills the fields, so those setText calls already
		// run enableSaveBtn.
		initView();
		setListener();
		// Builds autobidReq, which this fetch and the later refresh and save all pass along, so it
		// must run before the task below.
		setRequestValue();
		initAutoInfoByLocal();
		// Code 1 is the fetch case in execute; the cached values stay on screen until the reply
		// reaches updateInfo through mHandler.
		UICore.eventTask(this, this, 1,
				"请稍候...",autobidReq);
	}

	/**
	 * Switches on the codes given to UICore.eventTask: 1 fetches settings, 2 saves them; each
	 * posts its response under the same code or the AppException under -1, and views are only
	 * touched later in handleMessage.
	 */
	@Override
	public void execute(int mes, Object obj) {
		AutobidReq info = null;
		switch (mes) {
		case 1:
		try {
			info = (AutobidReq) obj;
			AutoInvestInfoResponse rsp = Business.getAutoInvestInfo(info.getPwd(),info.getMemberId());
			mHandler.sendMessage(Message.obtain(mHandler, 1, rsp));
		} catch (AppException e) {
			mHandler.sendMessage(Message.obtain(mHandler, -1, e));
		}
		break;
		case 2:
		
			try {
				info = (AutobidReq) obj;
				Response rs = Business.setAutoInvest(info);
				if (rs.isSuccess()) {
					UserDBInfo userInfo = Provider.getInstance().getUser();
					//更新数据库中自动投标标记
					ContentResolver resolver=mContext.getContentResolver();
					ContentValues values=new ContentValues();
					// Stores 1 when the request opens auto-bid and 2 for any other isOpen,
					// including the default 0.
					values.put("IS_AUTO_BID", info.getIsOpen()==1?1:2);
					// Only the current user's row changes, and only after the server reports
					// success; the response is forwarded either way so the handler can toast.
					resolver.update(Users.CONTENT_URI, values, "USER_ID="+userInfo.getUserId(),null);
				}
				Response response = rs;
				mHandler.sendMessage(Message.obtain(mHandler, 2, response));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("自动投标");

		srl_auto_bid = (SwipeRefreshLayout) findViewById(R.id.srl_auto_bid);
		srl_auto_bid.setPull2load(false);

		tv_lower_limit = (TextView) findViewById(R.id.tv_lower_limit);
		tv_upper_limit = (TextView) findViewById(R.id.tv_upper_limit);

		et_loanratemin = (EditText) findViewById(R.id.et_loanratemin);
		et_invest_amount = (EditText) findViewById(R.id.et_invest_amount);
		Utils.getInstance().setPricePoint(et_invest_amount);

		tv_percent = (TextView) findViewById(R.id.tv_percent);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);

		btn_saveandupdate = (Button) findViewById(R.id.btn_saveandupdate);
		rlayout_setdate = (RelativeLayout) findViewById(R.id.rlayout_setdate);

	}

	private void setListener() {
		srl_auto_bid.setOnRefreshListener(this);

		// onClick also serves the dialog's day and month toggles, which setAutoInfoDate registers
		// once the dialog exists.
		btn_saveandupdate.setOnClickListener(this);
		tv_rule.setOnClickListener(this);
		
		// All four fields share this activity as TextWatcher, so any edit reruns enableSaveBtn.
		tv_lower_limit.addTextChangedListener(this);
		tv_upper_limit.addTextChangedListener(this);
		et_loanratemin.addTextChangedListener(this);
		et_invest_amount.addTextChangedListener(this);
		
		cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Save becomes enabled only when the box is ticked and the last enableSaveBtn
				// check found all four fields filled.
				if (isChecked&&isFormFinish) {
					btn_saveandupdate.setEnabled(true);
				}else {
					btn_saveandupdate.setEnabled(false);
				}
			}
		});
		rlayout_setdate.setOnClickListener(this);
	}

	private void setRequestValue() {
		autobidReq = new AutobidReq();
		// If reading the password throws, the trace is printed and pwd stays unset on the request.
		try {
			autobidReq.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
		autobidReq.setMemberId(Provider.getInstance().getUser().getUserId());
		Intent intent = this.getIntent();
		// isOpen comes from the launching intent, 0 when absent, and is sent unchanged on save.
		autobidReq.setIsOpen(intent.getIntExtra("isOpen", 0));
	}

	@Override
	public void onClick(View v) {
		// Defaults used when a toggle resets the wheels; the month toggle raises the upper one to
		// 180.
		int little_date=3;
		int big_date=15;
		switch (v.getId()) {
		case R.id.rlayout_setdate:
			setAutoInfoDate();
			break;
		case R.id.tv_rule:
			Intent intent = new Intent(this, GoodsWebViewActivity.class);
			intent.putExtra("WEBVIEW_TITLE", "自动投标协议");
			intent.putExtra("WEBVIEW_URL", "file:///android_asset/autoInvest.html");
			startActivity(intent);
			
			break;
		case R.id.btn_saveandupdate:
			setAutobidInfo();
			break;
		// Switching to days resets the wheels to 3 and 15 days (items 2 and 14); the guard skips
		// this when days are already shown.
		case R.id.flayout_date:
			if (isSelectMonth) {
				selectBtnDate();
				initWheelView(littleWheelView, littleWheelViewAdapter,little_date, false);
				initWheelView(bigWheelView, bigWheelViewAdapter,big_date, false);
				isSelectMonth=false;
			}
			
			break;
		case R.id.flayout_month:
			if (!isSelectMonth) {
				selectBtnMonth();
				// 180 becomes month 6 in initWheelView (ceil(180/30)); 3 is not above 30, so the
				// lower wheel shows month 1.
				big_date=180;
				initWheelView(littleWheelView, littleWheelViewAdapter,little_date, true);
				initWheelView(bigWheelView, bigWheelViewAdapter,big_date, true);
				isSelectMonth=true;
			}
			
			break;

		default:
			break;
		}
	}

	/** 是否为月份 */
	private Boolean isSelectMonth;
	/** 条件对话框 */
	private CommonDialog mDialog;
	private CommonDialog.Builder builder;
	/** 弹出对话框 选择日期 */
	public void setAutoInfoDate() {
		
		// Starts from the shown term range, falling back to 3 and 15 when a field is empty or
		// parses to 0.
		int little_date=3;
		int big_date=15;
		
		if (tv_lower_limit.getText().length()>0) {
			little_date=StringUtils.str2Int(tv_lower_limit.getText().toString());
			if (little_date==0) {
				little_date=3;
			}
		}
		
		if (tv_upper_limit.getText().length()>0) {
			big_date=StringUtils.str2Int(tv_upper_limit.getText().toString());
			if (big_date==0) {
				big_date=15;
			}
		}
		
		// The dialog and its wheels are built once and reused; later calls only reset the mode and
		// selections below.
		if (mDialog == null) {
			builder = new CommonDialog.Builder(this);
			builder.setTitle("投标期限");
			/** 背景色 */
			 int bgColor = getResources().getColor(R.color.common_white);
			 builder.setBgColor(bgColor);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_date_limit, null);
			builder.setContentView(view);
			/** 日、月切换控件 */
			flayout_date = (FrameLayout) view.findViewById(R.id.flayout_date);
			btn_date = (Button) view.findViewById(R.id.btn_date);
			iv_date = (ImageView) view.findViewById(R.id.iv_date);
			flayout_month = (FrameLayout) view
					.findViewById(R.id.flayout_month);
			btn_month = (Button) view.findViewById(R.id.btn_month);
			iv_month = (ImageView) view.findViewById(R.id.iv_month);
			
			flayout_date.setOnClickListener(this);
			flayout_month.setOnClickListener(this);
			
			

			littleWheelView = ((WheelView) view
					.findViewById(R.id.view_little_date));
			bigWheelView = ((WheelView) view.findViewById(R.id.view_big_date));

			littleWheelView.setCyclic(true);
			bigWheelView.setCyclic(true);

			littleWheelView.addChangingListener(this);
			bigWheelView.addChangingListener(this);

			// 设置确定对话框监听器
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						// Month mode writes months back as days at 30 per month, e.g. wheels at 2
						// and 3 give 60 and 90; day mode writes the numbers as picked.
						public void onClick(DialogInterface dialog, int which) {
						
							if (isSelectMonth) {
								tv_lower_limit.setText(selelctLittleDate*30+"");
								tv_upper_limit.setText(selelctBigDate*30+"");
							}else {
								tv_lower_limit.setText(selelctLittleDate+"");
								tv_upper_limit.setText(selelctBigDate+"");
							}
						}
					});

			// 创建条件对话框对象
			mDialog = builder.create();
			LinearLayout layout=(LinearLayout)mDialog.findViewById(R.id.layout_middle);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Adds a 20-pixel bottom margin under the dialog's middle section.
			lp.setMargins(0, 0, 0, 20);
			layout.setLayoutParams(lp);
			
		}
		

		// An upper bound above 30 days opens in month mode: for 45 and 90 days the selections
		// become ceil(1.5)=2 and ceil(3)=3 months, capped at 12.
		Boolean isMonth=false;
		//判断月或日
		if (big_date>30) {
			//如果按月来
			isMonth=true;
			isSelectMonth=true;
			selectBtnMonth();
			selelctLittleDate=Math.min((int) Math.ceil(little_date/30f), 12);
			selelctBigDate=Math.min((int) Math.ceil(big_date/30f), 12);
		}else {
			isSelectMonth=false;
			selectBtnDate();
			selelctLittleDate=little_date;
			selelctBigDate=big_date;
		}
		initWheelView(littleWheelView, littleWheelViewAdapter,little_date, isMonth);
		initWheelView(bigWheelView, bigWheelViewAdapter,big_date, isMonth);
		
		mDialog.show();
	}
	

	private WheelView littleWheelView;
	private WheelView bigWheelView;
	private NumericWheelAdapter littleWheelViewAdapter;
	private NumericWheelAdapter bigWheelViewAdapter;
	/** 滚动条当前选中的值 */
	private int selelctBigDate, selelctLittleDate;

	/** 初始化日期滚动条 */
	public void initWheelView(WheelView wheelView,
			NumericWheelAdapter adapter,int selectDate,Boolean isMonth) {
		// 按日或按月初始化滚动条数据
		
		if (isMonth) {
			// Month wheel shows 1 to 12; a value above 30 days maps to ceil(value/30) capped at
			// 12, e.g. 200 gives 7, and anything up to 30 maps to month 1.
			adapter = new NumericWheelAdapter(this, 1, 12,"%s月");
			if (selectDate>30) {
				selectDate=Math.min((int) Math.ceil(selectDate/30f), 12);
			} else {
				selectDate=1;
			}
			
		} else {
			// Day wheel shows 1 to 30, with larger values clamped to 30.
			adapter = new NumericWheelAdapter(this, 1, 30,"%s天");
			if (selectDate>30) {
				selectDate=30;
			}
		}
		adapter.setItemResource(R.layout.item_wheelview);//设置item的布局
		adapter.setItemTextResource(R.id.tv_val);//设置item布局中文本控件的ID
		// 当前选项
		adapter.setCurrentItem(selectDate-1);
		wheelView.setViewAdapter(adapter);
		wheelView.invalidateWheel(true);
		wheelView.setCurrentItem(selectDate-1);

		// Leaves the wheel non-cyclic each time, overriding the cyclic setting made when the
		// dialog was built.
		wheelView.setCyclic(false);
	}
	
	/** 初始化按钮样式选中按日 */
	private void selectBtnDate() {
		// Marks the day toggle with the red border and visible marker and greys the month one;
		// selectBtnMonth does the reverse.
		flayout_date.setBackgroundResource(R.drawable.shape_common_btn_red_border);
		btn_date.setTextColor(getResources()
				.getColor(R.color.common_main_red));
		iv_date.setVisibility(View.VISIBLE);

		flayout_month.setBackgroundResource(R.drawable.shape_common_btn_gray_border);
		btn_month.setTextColor(getResources().getColor(R.color.common_white));
		iv_month.setVisibility(View.GONE);
	}

	/** 初始化按钮样式选中按月 */
	private void selectBtnMonth() {
		flayout_date.setBackgroundResource(R.drawable.shape_common_btn_gray_border);
		btn_date.setTextColor(getResources().getColor(R.color.common_white));
		iv_date.setVisibility(View.GONE);

		flayout_month.setBackgroundResource(R.drawable.shape_common_btn_red_border);
		btn_month
				.setTextColor(getResources().getColor(R.color.common_main_red));
		iv_month.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		// Reports page start and end to the analytics agent under the same page name.
		MobclickAgent.onPageStart("自动投标");// 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("自动投标");// 统计页面
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Task Auto Bid
		AsynAutoBidTask asynAutoBidTask = new AsynAutoBidTask();
		// Refresh reuses the same request object that onCreate and saving use.
		asynAutoBidTask.execute(autobidReq);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
/***
 * 当少数据文本框文本改变时
 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		enableSaveBtn();
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	/**
	 * 输入框口文本有输入并且同意协议时可保存
	 */
	private void enableSaveBtn() {
		// Reads all four fields on every change; any empty one disables save and clears
		// isFormFinish.
		String amount = et_invest_amount.getText().toString();
		String rateMin = et_loanratemin.getText().toString();
		String dayMax = tv_lower_limit.getText().toString();
		String dayMin = tv_upper_limit.getText().toString();
		if (amount == null || amount.equals("") || rateMin == null || rateMin.equals("") 
				|| dayMax == null || dayMax.equals("") || dayMin == null || dayMin.equals("")) {
			btn_saveandupdate.setEnabled(false);
			isFormFinish = false;
		} else {
			// Filled fields enable save only if the agreement is ticked, but isFormFinish is set
			// regardless so a later tick can enable it.
			if (cb_agree.isChecked()) {
				btn_saveandupdate.setEnabled(true);
			}
			isFormFinish = true;
		}
	}
	/**
	 * 获取自动投标信息异步任务
	 */
	private class AsynAutoBidTask extends CommandTask<AutobidReq, Void, AutoInvestInfoResponse> {

		@Override
		public AutoInvestInfoResponse doInBackground(
				AutobidReq... params) {
			AutoInvestInfoResponse autoInvestInfo = null;
			
				AutobidReq req=params[0];
				try {
					// On AppException this posts code 22, which stops the spinner and toasts, and
					// returns null so onPostExecute skips updateInfo.
					autoInvestInfo = Business.getAutoInvestInfo(req.getPwd(),req.getMemberId());
				} catch (AppException e) {
					mHandler.sendEmptyMessage(22);
				}
				
				return autoInvestInfo;
		}
		
		@Override
		public void onPostExecute(
				AutoInvestInfoResponse response) {
			if (response != null) {
				updateInfo(response);
			}}
	}
		

	/**
	 * 应用到界面
	 * 
	 * @param response
	 */
	public void updateInfo(AutoInvestInfoResponse response) {

		// Called from both handler code 1 and the refresh task; whatever the outcome it posts code
		// 21 with the success flag to end the refresh animation.
		Boolean isRefresh = response.isSuccess();
		if (response.isSuccess()) {
			AutoBidInfo info = response.getInfo();

			//超出范围的异常值截断到上限
			if (info.getLoanTermMin() > 999) {
				// Example: a server minimum term of 1200 is logged and shown as 999.
				LogUtils.zouyb("异常借款期限（最小）：" + info.getLoanTermMin());
				info.setLoanTermMin(999);
			}
			if (info.getLoanTermMax() > 999) {
				LogUtils.zouyb("异常借款期限（最大）：" + info.getLoanTermMax());
				info.setLoanTermMax(999);
			}
			if (info.getLoanRateMin() > 99) {
				LogUtils.zouyb("异常利率下线：" + info.getLoanRateMin());
				info.setLoanRateMin(99);
			}
			
			tv_lower_limit.setText(String.valueOf(info.getLoanTermMin()));
			tv_upper_limit.setText(String.valueOf(info.getLoanTermMax()));
					
			et_loanratemin.setText(String.valueOf(info.getLoanRateMin()));
			// A null amount shows 0; otherwise the server amount replaces the cached one.
			et_invest_amount.setText(String.valueOf(info.getInvestAmount() == null ? "0" : info.getInvestAmount()));
	
		} else {
			// On failure the fields keep their current values, such as the cached ones, and the
			// server message is toasted.
			ToastUtil.showTextToast(mContext, response.getMsg());
		}
		mHandler.sendMessage(Message.obtain(mHandler, 21, isRefresh));
	}
	
	/** systemhandler */
	private Handler mHandler = new Handler() {
		// Created with no looper argument while the activity is constructed, so messages run on
		// the UI thread, where touching views is allowed.
		@Override
		public void handleMessage(Message msg) {
			Boolean isRefresh = false;
			switch (msg.what) {
			case 1:// 异步方式查询自动投标信息
				AutoInvestInfoResponse response = (AutoInvestInfoResponse) msg.obj;
				updateInfo(response);
				break;
			// 21 comes from updateInfo; its success flag is passed to setRefreshing along with
			// false.
			case 21:
				isRefresh = (Boolean) msg.obj;
				srl_auto_bid.setRefreshing(false, isRefresh);
				break;
			case 22:
				srl_auto_bid.setRefreshing(false, false);
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			case -1:
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				// Type 4 gets the toast asking to check the network connection; every other type
				// gets the generic network error.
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
			case 2:
				Response rs = (Response) msg.obj;
				if (rs.isSuccess()) {
					// After a successful save the request values are cached for the next launch
					// and the isOpen state is broadcast on action.
					saveAutobidInfoToLocal();
					
					Intent intent=new Intent(action);
					intent.putExtra("isOpen", autobidReq.getIsOpen());
					sendBroadcast(intent);
					
					ToastUtil.showTextToast(mContext, "保存成功");
				} else {
					ToastUtil.showTextToast(mContext, "网络访问异常");
				}
				break;

			}
		}
	};
	
	public void setAutobidInfo() {
		// Terms go through StringUtils.str2Int before the min-not-above-max check; e.g. 30 and 15
		// is rejected and focus moves to the upper bound.
		autobidReq.setLoanTermMin(StringUtils.str2Int(tv_lower_limit
				.getText().toString()));
		autobidReq.setLoanTermMax(StringUtils.str2Int(tv_upper_limit
				.getText().toString()));
		if (autobidReq.getLoanTermMin() > autobidReq.getLoanTermMax()) {
			ToastUtil.showTextToast(mContext, "借款期限有误");
			tv_upper_limit.requestFocus();
		} else if(et_invest_amount.getText().toString().trim().equals(".")){
			ToastUtil.showTextToast(mContext, "账号保留金额错误");
			et_invest_amount.requestFocus();
		} else  {
			// The rate is parsed as a whole number, while the amount below keeps its decimals as a
			// float.
			autobidReq.setLoanRateMin(StringUtils.str2Int(et_loanratemin
					.getText().toString()));
			autobidReq.setInvestAmount(Float.parseFloat(et_invest_amount.getText().toString()));
			//保存自动投标信息
			UICore.eventTask(this, this,
					2, "提交中...", autobidReq);
		}
	}

	public void saveAutobidInfoToLocal() {
		//把自动投标信息缓存到本地
		String memberId = String.valueOf(autobidReq.getMemberId());
		// Preferences are opened per member id, with the same keys initAutoInfoByLocal reads back.
		SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext, memberId);
		sharedPreferencesUtil.setSharedInt("IsOpen", autobidReq.getIsOpen());
		sharedPreferencesUtil.setSharedInt("LoanTermMin",autobidReq.getLoanTermMin());
		sharedPreferencesUtil.setSharedInt("LoanTermMax",autobidReq.getLoanTermMax());
		sharedPreferencesUtil.setSharedInt("LoanRateMin",autobidReq.getLoanRateMin());
		sharedPreferencesUtil.setSharedFloat("InvestAmount",autobidReq.getInvestAmount());
	}
	public void initAutoInfoByLocal() {
		//从本地缓存读取自动投标信息
		String memberId = String.valueOf(Provider.getInstance().getUser().getUserId());
		// Uses the current user's id, so each user sees only their own cache; what the getters
		// return for missing keys decides the first-launch values.
		SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext, memberId);
		
		tv_lower_limit.setText(String.valueOf(sharedPreferencesUtil.getSharedInt("LoanTermMin")));
		tv_upper_limit.setText(String.valueOf(sharedPreferencesUtil.getSharedInt("LoanTermMax")));
				
		et_loanratemin.setText(String.valueOf(sharedPreferencesUtil.getSharedInt("LoanRateMin")));
		// The amount comes back as a float string, e.g. 100 is shown as 100.0.
		et_invest_amount.setText(String.valueOf(sharedPreferencesUtil.getSharedFloat("InvestAmount")));

	}
	/*当选轮winwheel在变化值时，获取当前选中的值   */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheel positions are zero-based, so index 4 stores 5, meaning 5 days, or 5 months written
		// as 150 on confirm.
		switch (wheel.getId()) {
		case R.id.view_little_date:
			selelctLittleDate=newValue+1;
			break;
		case R.id.view_big_date:
			selelctBigDate=newValue+1;
			break;

		default:
			break;
		}
	}

	/**
	 * Action of the broadcast sent after a successful save, carrying the isOpen extra.
	 */
	public final static String action ="com.zalrelor.qian100.updateAuto.action";
}
