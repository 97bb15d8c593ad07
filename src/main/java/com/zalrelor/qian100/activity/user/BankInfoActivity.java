/*
 * Collects a bank name, province and city, and branch for the card number passed in the launching
 * intent, then submits them with Business.getAddCardInfos and reports the outcome in a dialog.
 * getData restores earlier field values from SharedPreferences on create, and saveData writes them
 * back when the user leaves through the back button or back key. The area comes from a Baidu
 * location fix, which is started only when no area was chosen before, or from a broadcast sent
 * after DialogProvinceActivity. A broadcast choice sets hasSelectBankAddress, so later fixes are
 * ignored. On submit, onClick builds an AddcardReq, UICore.eventTask hands it to execute, and
 * execute posts the response or AppException to mHandler for display.
 */
package com.zalrelor.qian100.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.DialogProvinceActivity;
import com.zalrelor.qian100.adapter.SelectBankAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.AddressDbHelper;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.widget.MultiColorTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * [功能概述]：添加银行信息界面
 */
public class BankInfoActivity extends ParentActivity {

	private ClearEditText et_branch; // 支行
	private TextView tv_area; // 省市地区
	private TextView tv_bank; // 银行名称
	private Button btn_back; // 返回
	private Button btn_submit; // 提交
	private MultiColorTextView tv_warning; // 提醒文字
	private RelativeLayout rlayout_bank; // 布局选取银行
	private RelativeLayout rlayout_area; // 选择地区
	private CustomPopupView mPopupView; // 选择银行弹出框
	private ImageView iv_bank_logo; // 银行logo
	private View view_bg; // 弹出框背景
	/**
	 * Action the area receiver filters on; the receiver is registered in onStart and unregistered
	 * in onStop, so area choices are received only while the screen is started.
	 */
	public static final String ACTION_SELECT_ADDRESS = "com.zalrelor.qian100.receiver.bankaddress";
	private SharedPreferencesUtil sharedPreferencesUtil;

	private String cityName = ""; // 所选城市名
	private String proName = ""; // 所选省名
	/**
	 * Zero-based province index, derived as ProSort minus one in getProSortByName and passed to
	 * DialogProvinceActivity to preselect a row.
	 */
	private int mSelectProPos = 0; // 选取省的位置
	private int mSelectBankItem = 0; // 选取银行位置

	/*** 提交异常 ***/
	private static final int THREAD_EXCEPTION = 2;
	/*** 提交添加银行卡 ***/
	private static final int THREAD_ADDCARD = 1;
	/*** 提交进度条 ***/
	private static final String ADDCARD_TIPS = "提交中...";
	/**
	 * Rebuilt from the current field values by initAddReq on every submit.
	 */
	private AddcardReq mAddcardReq;
	/**
	 * Decides every exit result: RESULT_OK with an add_state extra when true, otherwise
	 * RESULT_CANCELED.
	 */
	private boolean isAddSuccess = false;
	/**
	 * True once an area was picked through the broadcast or restored as picked; it stops the
	 * location client from starting in onCreate and makes the listener discard fixes.
	 */
	private boolean hasSelectBankAddress = false; // 是否选过银行开户省份

	/*** 获取到银行卡号 ***/
	private String mCardNum;
	/**
	 * Copy of use_datas shared by the popup and its adapter; positions reported by doMethod index
	 * into it.
	 */
	private List<String> mList;
	private LocationClient mLocationClient = null; // 定位类
	private BDLocationListener myListener = new MyLocationListener();

	/**
	 * initView must run before getData, because getData writes into the views and uses
	 * sharedPreferencesUtil set there. The location check follows getData because
	 * hasSelectBankAddress is restored there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bankinfo);
		Intent intent = getIntent();
		if (intent != null) {
			mCardNum = intent.getStringExtra("cardNum");
		}
		initView();
		getData();
		if (!hasSelectBankAddress)
			setLocationOption();
	}

	/**
	 * Receives the request that UICore.eventTask was given with THREAD_ADDCARD. The response is
	 * posted as THREAD_ADDCARD and an AppException as THREAD_EXCEPTION, so mHandler updates the
	 * UI; other codes go only to the parent.
	 */
	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		switch (mes) {
		case THREAD_ADDCARD:
			AddcardReq request = (AddcardReq) obj;
			try {
				Response response = Business.getAddCardInfos(
						request.getMemberId(), request.getPwd(),
						request.getBankName(), request.getBankNumber(),
						request.getProvince(), request.getCity(),
						request.getSubbranch());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_ADDCARD,
						response));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			break;
		}
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_warning = (MultiColorTextView) findViewById(R.id.tv_warning);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_branch = (ClearEditText) findViewById(R.id.et_branch);
		rlayout_bank = (RelativeLayout) findViewById(R.id.rlayout_bank);
		rlayout_area = (RelativeLayout) findViewById(R.id.rlayout_area);
		
		iv_bank_logo = (ImageView) findViewById(R.id.iv_bank_logo);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		view_bg = (View) findViewById(R.id.view_bg);

		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		rlayout_area.setOnClickListener(this);
		rlayout_bank.setOnClickListener(this);
		// 添加监听
		addTextWatcher();
		// 设置提醒字体颜色
		int blue = mContext.getResources()
				.getColor(R.color.common_head_bg_blue);
		int black = mContext.getResources().getColor(
				R.color.common_minor_summary_gray);
		// The five text segments, colours and sizes pair by position, so all three lists must keep
		// the same length and order.
		tv_warning.setText("请确保该", "银行卡账户", "与", "钱一百实名认证", "一致")
				.setColor(black, blue, black, blue, black)
				.setMTextSize(12, 12, 12, 12, 12).transform();

		// 初始化SharedPreferencesUtil
		sharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext);
		
		mList = new ArrayList<String>(); // 银行名字列表
		
		for(String data:use_datas){
			mList.add(data);
		}
		// The bank popup gets the same list instance as its adapter, so the bank order is the same
		// in both.
		mPopupView = new CustomPopupView(mContext, mList, new SelectBankAdapter(mContext, mList));

		mPopupView.setMpCloseListener(new CustomPopupView.PopCloseListener() {

			@Override
			public void closePop() {
				closeMethod();
			}

			@Override
			public void doMethod(final int position) {
				// -1 means no bank was picked, so the current bank is kept; setting tv_bank fires
				// its text watcher, which re-evaluates the submit button.
				if (position != -1) {
					tv_bank.setText(mList.get(position));
					iv_bank_logo.setImageResource(BankLogoUtil.getBankLogo(mList
							.get(position)));
					iv_bank_logo.setVisibility(View.VISIBLE);
				}
			}
		});

	}
	/**
	 * Also called from onDestroy, so the popup and dim background are hidden even if the screen
	 * closes while the popup is open.
	 */
	private void closeMethod() {
		mPopupView.hidePopupWindow();
		view_bg.setVisibility(View.GONE);
		view_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.view_enter_exit));
	}
	/**
	 * [功能概述]：添加编辑框文本改变监听器
	 */
	public void addTextWatcher() {
		// Each of the three watchers calls enableSubmitButton on every change, including setText
		// calls from getData, the area broadcast and the location listener, so the button state
		// follows the fields without explicit calls.
		et_branch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				enableSubmitButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Do nothing
			}
		});
		tv_bank.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				enableSubmitButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Do nothing
			}
		});
		tv_area.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				enableSubmitButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Do nothing
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Same result logic as onKeyDown; saveData runs before finish so the entered values are
		// restored next time.
		case R.id.btn_back:
			if (isAddSuccess) {
				Intent intent = new Intent();
				intent.putExtra("add_state", isAddSuccess);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED);
			}
			saveData();
			this.finish();
			break;
		case R.id.btn_submit:
			// initAddReq must run first, because eventTask receives mAddcardReq as it was just
			// built from the fields.
			initAddReq();
			UICore.eventTask(this, this, THREAD_ADDCARD, ADDCARD_TIPS,
					mAddcardReq);
			break;
		case R.id.rlayout_bank:
			// view_bg is shown as a dim layer behind the popup and is hidden again in closeMethod.
			mPopupView.showPopupWindow(1, view);
			view_bg.setVisibility(View.VISIBLE);
			view_bg.setAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.view_enter_anim));
			break;
		case R.id.rlayout_area:
			// The current province index, city and province preselect the dialog. Its choice
			// returns as an ACTION_SELECT_ADDRESS broadcast, not as an activity result.
			Intent intentArea = new Intent(mContext,
					DialogProvinceActivity.class);
			intentArea.putExtra("mSelectProPos", mSelectProPos);
			intentArea.putExtra("cityName", cityName);
			intentArea.putExtra("from", "bankinfoactivity");
			intentArea.putExtra("proName", proName);
			startActivity(intentArea);
			break;
		}
	}
	/**
	 * [功能概述]：判断是否可点击提交按钮
	 */
	private void enableSubmitButton() {
		String bank = tv_bank.getText().toString().trim();
		String area = tv_area.getText().toString().trim();
		String branch = et_branch.getText().toString().trim();
		if (StringUtils.isNull(bank) || StringUtils.isNull(area)
				|| StringUtils.isNull(branch)
				|| area.equals("正在获取您的位置...")|| area.equals("无法获取您的位置")) {
			btn_submit.setEnabled(false);
		} else {
			btn_submit.setEnabled(true);
		}
	}

	/**
	 * A null response shows nothing. A failure with a null or empty message falls back to a
	 * generic failure text.
	 */
	public void handleAddCardResult(Response response) {
		if (response != null) {
			if (response.isSuccess()) {
				isAddSuccess = true;
				showMessageDialog("添加成功！");
			} else {
				if (response.getMsg() == null || response.getMsg().equals("")) {
					showMessageDialog("添加银行卡失败！");
				} else {
					showMessageDialog(response.getMsg());
				}
			}
		}
	}

	/**
	 * The dialog cannot be cancelled or closed by touching outside, so only the 确定 button
	 * dismisses it; that button sets the result and finishes without calling saveData.
	 */
	public void showMessageDialog(String msg) {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessage(msg + "");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isAddSuccess) {
					Intent intent = new Intent();
					intent.putExtra("add_state", isAddSuccess);
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
		builder.setCloseButton(false);

		CommonDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Strips the administrative suffixes and splits on single spaces. For example, 广东省 广州市 becomes
	 * 广东 广州, giving province 广东 and city 广州, while 北京市 becomes 北京 and fills both fields. If
	 * escapePwd throws, pwd stays null and the request is still sent.
	 */
	public void initAddReq() {
		mAddcardReq = new AddcardReq();
		String bank = tv_bank.getText().toString().trim();
		String[] areas = tv_area.getText().toString().trim()
				.replaceAll("省", "").replaceAll("市", "").replaceAll("自治区", "")
				.replaceAll("特别行政区", "").replaceAll("自治州","").replaceAll("地区","").split(" ");
		String province = "";
		String city = "";
		if (areas.length > 1) {
			province = areas[0];
			city = areas[1];
		} else {
			province = areas[0];
			city = areas[0];
		}
		String branch = et_branch.getText().toString().trim();
		mAddcardReq.setMemberId(Provider.getInstance().getUser().getUserId());
		try {
			mAddcardReq.setPwd(Utils.getInstance().escapePwd(
					Provider.getInstance().getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAddcardReq.setBankName(bank);
		mAddcardReq.setBankNumber(mCardNum);
		mAddcardReq.setCity(city);
		mAddcardReq.setProvince(province);
		mAddcardReq.setSubbranch(branch);
		LogUtils.yangqh("bank:" + bank + " province:"
				+ province + " branch:" + branch);
	}

	/** 添加银行卡请求 **/
	private class AddcardReq {
		/** 会员标识 **/
		private int memberId;
		/** 密码 **/
		private String pwd;
		/** 银行名称 **/
		private String BankName;
		/** 银行账号 **/
		private String BankNumber;
		/** 所在省 **/
		private String Province;
		/** 所在市 **/
		private String City;
		/** 所在支行 **/
		private String Subbranch;

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getBankName() {
			return BankName;
		}

		public void setBankName(String bankName) {
			this.BankName = bankName;
		}

		public String getBankNumber() {
			return BankNumber;
		}

		public void setBankNumber(String bankNumber) {
			this.BankNumber = bankNumber;
		}

		public String getProvince() {
			return Province;
		}

		public void setProvince(String province) {
			this.Province = province;
		}

		public String getCity() {
			return City;
		}

		public void setCity(String city) {
			this.City = city;
		}

		public String getSubbranch() {
			return Subbranch;
		}

		public void setSubbranch(String subbranch) {
			this.Subbranch = subbranch;
		}

	}

	/**
	 * Routes worker results to the UI. For exceptions, types 1 and 4 get their own toast texts and
	 * every other type shows a generic retry message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case THREAD_ADDCARD:
				Response response = (Response) msg.obj;
				handleAddCardResult(response);
				break;
			case THREAD_EXCEPTION:
				AppException exception = (AppException) msg.obj;
				switch (exception.getType()) {
				case 1:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(mContext, "操作失败，请稍后重试");
					break;
				}
				break;
			}
		}
	};
	/** 选择开户地区后的广播 **/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_SELECT_ADDRESS)) {
				hasSelectBankAddress = true;
				proName = intent.getStringExtra("proName");
				cityName = intent.getStringExtra("cityName");
				mSelectProPos = intent.getIntExtra("mSelectProPos", 0);
				if (!proName.equals(cityName)) {
					tv_area.setText(proName + " " + cityName);
				} else {
					tv_area.setText(proName);
				}
			}
		}
	};

	/** 可选银行列表 **/
	private String[] use_datas = new String[] { "中国工商银行", "中国建设银行", "中国农业银行",
			"中国银行", "中国民生银行", "招商银行", "平安银行", "中国邮政", "交通银行", "上海浦东发展银行",
			"广发银行", "中国光大银行", "兴业银行", "中信银行", "华夏银行", "北京银行", "广州银行", "广东农信",
			"广州农商", "东莞农信", "东莞农商", "东莞银行", "吉林银行", "吉林省农村信用社"};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event of a press is handled, so holding the key does not finish
		// twice. The result handling matches the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isAddSuccess) {
				Intent intent = new Intent();
				intent.putExtra("add_state", isAddSuccess);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED);
			}
			saveData();
			this.finish();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Paired with onStop; registering and unregistering must stay balanced, or unregisterReceiver
	 * throws.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_SELECT_ADDRESS);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onResume() {
		// Page tracking; the start here is paired with the end in onPause under the same page
		// name.
		MobclickAgent.onPageStart("添加银行信息页面");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("添加银行信息页面");
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Stops a running location client so no fix arrives after the screen is gone.
		super.onDestroy();
		revertLocationClient();
		closeMethod();
	}
	/**
	 * [功能概述]：保存定位获取的城市名
	 * 
	 * @param cityName 定位获取的城市名,如：北京市
	 */
	private void getCitySortByName(String cityName) {
		this.cityName = cityName;
		LogUtils.zhangx("this.cityName：" + this.cityName);
	}

	/**
	 * [功能概述]：通过省份名称查找数据库中省份的位置
	 * 
	 * @param proName 定位获取的省名,例如：北京市
	 */
	private void getProSortByName(String proName) {
		// ProSort is one-based. For example, ProSort 3 gives mSelectProPos 2, and no matching row
		// leaves the previous position unchanged. The cursor and database are closed in finally
		// even when the query throws.
		SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select ProSort from T_Province where ProName = ?", new String[] { proName });
			if (cursor != null && cursor.moveToNext()) {
				String ProSort = cursor.getString(cursor.getColumnIndex("ProSort"));
				mSelectProPos = StringUtils.str2Int(ProSort) - 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (db != null) {
				db.close();
			}
		}
	}
	/**
	 * [功能概述]：获取SharedPreferences保存的数据
	 */
	private void getData() {
		String bank = sharedPreferencesUtil.getSharedString("bank", "");
		tv_bank.setText(bank);
		iv_bank_logo.setImageResource(BankLogoUtil.getBankLogo(bank));
		iv_bank_logo.setVisibility(View.VISIBLE);
		mSelectBankItem = sharedPreferencesUtil.getSharedInt("mSelectBankItem", 0);
		String area = sharedPreferencesUtil.getSharedString("bank_address", "正在获取您的位置...");
		hasSelectBankAddress = sharedPreferencesUtil.getSharedBoolean("hasSelectBankAddress", false);
		cityName = sharedPreferencesUtil.getSharedString("bank_cityName", "");
		mSelectProPos = sharedPreferencesUtil.getSharedInt("bank_select_position", 0);
		tv_area.setText(area);
		String branch = sharedPreferencesUtil.getSharedString("branch", "");
		et_branch.setText(branch);
	}

	/**
	 * [功能概述]：保存数据到SharedPreferencesUtil
	 */
	private void saveData() {
		String bank = tv_bank.getText().toString().trim();
		sharedPreferencesUtil.setSharedString("bank", bank);

		sharedPreferencesUtil.setSharedInt("mSelectBankItem", mSelectBankItem);
		String branch = et_branch.getText().toString();
		sharedPreferencesUtil.setSharedString("branch", branch);
		String area = tv_area.getText().toString();
		sharedPreferencesUtil.setSharedBoolean("hasSelectBankAddress", hasSelectBankAddress);
		sharedPreferencesUtil.setSharedString("bank_address", area);
		sharedPreferencesUtil.setSharedString("bank_cityName", cityName);
		sharedPreferencesUtil.setSharedInt("bank_select_position", mSelectProPos);
	}
	/**
	 * Stops and clears the client only when it has started; a client that never started keeps its
	 * reference.
	 */
	private void revertLocationClient() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
	/***
	 * [功能概述]：设置定位参数option,开始定位
	 */
	private void setLocationOption() {
		// 定义Client对象
		mLocationClient = new LocationClient(mContext);
		// 定义参数设置类
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置返回的定位结果坐标系
		locationOption.setCoorType("bd09ll");
		// 设置发起定位请求的间隔
		locationOption.setScanSpan(5 * 1000);
		// 设置需要地址信息
		locationOption.setIsNeedAddress(true);

		// 设置需要设备方向
		locationOption.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(locationOption);
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		mLocationClient.start();

	}
	/** [功能概述]：定位回调处理类 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A choice made while locating wins; the client is stopped on the next fix.
			if (hasSelectBankAddress) {
				// 已手动选择开户地区，不再用定位结果覆盖
				revertLocationClient();
				return;
			}
			// A null location shows the failure hint but leaves the client running, so a later fix
			// can still fill the area.
			if (location == null) {
				if (tv_area.getText().toString().equals("正在获取您的位置...")) {
					tv_area.setText("");
				}
				tv_area.setHint("无法获取您的位置");
			} else {
				if (location.getProvince()==null&&location.getCity()==null) {
					// 省份和城市都获取不到，则显示无法获取位置
					if (tv_area.getText().toString().equals("正在获取您的位置...")) {
						tv_area.setText("");
					}
					tv_area.setHint("无法获取您的位置");
				} else {
					// A missing part falls back to the other. For example, with no province and
					// city 深圳市, both become 深圳市 and only the single name is shown.
					String province = location.getProvince() != null ? location.getProvince() : location.getCity();
					String city = location.getCity() != null ? location.getCity() : province;
					getProSortByName(province);
					getCitySortByName(city);
					tv_area.setText((location.getProvince() != null && location.getCity() != null) ? province + " " + city : province);
				}
				revertLocationClient();
			}
		}
	}
}
