/*
 * Shows a borrower-details form whose fields are mostly picked from popup lists, with the options
 * loaded from a server config request. On creation, most rows start disabled, one option list,
 * adapter and popup is built per field, and a load is requested with command 1. execute runs that
 * fetch and posts either the response or an AppException to mHandler, and getMessage sends these
 * on to updateData or to an error toast. Pull-to-refresh runs the same fetch through
 * BorrowerInfoAsyncTask. A row click records showIndex before opening its popup, and the popup
 * callbacks closePop and doMethod use showIndex to pick which list and text view they act on. The
 * area is filled from a broadcast received between onStart and onStop, and Save only checks the
 * fields in a fixed order.
 */
package com.zalrelor.qian100.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.DialogProvinceActivity;
import com.zalrelor.qian100.adapter.DialogAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.BorrowerConfigResponse;
import com.zalrelor.qian100.net.response.entity.BorrowerConfigInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 借款人详细信息
 */
public class BorrowerDetailInfoActivity extends ParentActivity implements CustomPopupView.PopCloseListener,
		SwipeRefreshLayout.OnRefreshListener {

	private Button btn_back, btn_save;
	private RelativeLayout layout_education, layout_marriage, layout_area, layout_company_industry, layout_company_scale,
			layout_job, layout_income, layout_hasHouse, layout_house_scale, layout_hasPledge, layout_hasCar;
	private TextView tv_education, tv_marriage, tv_area, tv_company_industry, tv_company_scale, tv_job, tv_income,
			tv_hasHouse, tv_hasPledge, tv_house_scale, tv_hasCar;
	/**
	 * Option lists, one per field. Every list except houseScale is also held by its DialogAdapter
	 * and CustomPopupView, so updateData changes these lists in place rather than assigning new
	 * ones.
	 */
	private List<String> degree, maritalStatus, companyType, companyScale, jobs, annualIncome, houseProperty, houseScale,
			isPledge, carProperty;
	/**
	 * Last config list from a successful response; it is read only inside updateData.
	 */
	private BorrowerConfigInfo bcInfo;

	/**
	 * Each popup matches one showIndex value from 0 to 9, set in onClick and read by closePop and
	 * doMethod.
	 */
	private CustomPopupView degreePopup, marriagePopup, industryPopup, comScalePopup, jobPopup, incomePopup, housePopup,houseScalePopup, pledgePopup, carPopup;
	private DialogAdapter degreeAdapter, marriageAdapter, industryAdapter, comScaleAdapter, jobAdapter, incomeAdapter, houseAdapter,pledgeAdapter, carAdapter;
	/**
	 * view_bg is the background view made visible while any popup is shown and hidden again when
	 * it closes.
	 */
	private View divide_house_line1, divide_house_line2, view_bg;
	private SwipeRefreshLayout srl_borrower_info;

	/**
	 * Last area choice taken from the selectaddress broadcast and sent back as extras when the
	 * area picker is opened again; -1 and empty names are sent before any broadcast has arrived.
	 */
	private int mSelectProPos = -1;
	private String cityName = "", proName = "";
	/**
	 * -1 until a row is clicked; with -1, no case in closePop or doMethod matches, so both do
	 * nothing.
	 */
	private int showIndex = -1;

	/**
	 * Every result of execute and every error of BorrowerInfoAsyncTask reaches getMessage through
	 * this handler.
	 */
	private Handler mHandler = new WeakReferenceHandler(this);

	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep a finished
	 * activity reachable; a message that arrives after the activity is collected is dropped.
	 */
	private static class WeakReferenceHandler extends Handler {

		private final WeakReference<BorrowerDetailInfoActivity> mActivity;

		public WeakReferenceHandler(BorrowerDetailInfoActivity activity) {
			mActivity = new WeakReference<BorrowerDetailInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final BorrowerDetailInfoActivity activity = mActivity.get();

			if (activity != null) {
				activity.getMessage(msg);
			}
		}
	}

	/**
	 * what -1 carries an AppException and what 1 carries a BorrowerConfigResponse. Only the error
	 * path stops the refresh indicator here; on success, updateData stops it.
	 */
	public void getMessage(Message msg) {
		switch (msg.what) {
		case -1:
			srl_borrower_info.setRefreshing(false, false);
			AppException e = (AppException) msg.obj;
			// An exception of type 4 gets the connection-error toast; every other type gets the
			// general access-error toast.
			switch (e.getType()) {
			case 4:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
				break;

			default:
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
				break;
			}
			break;
		case 1:
			updateData((BorrowerConfigResponse) msg.obj);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_borrower_detail_info);
		// setListener must run after all the popup inits, because it calls setMpCloseListener on
		// each popup.
		initView();
		initDegreePopupView();
		initMarriagePopupView();
		initIndustryPopupView();
		initScalePopupView();
		initJobPopupView();
		initIncomePopupView();
		initHousePopupView();
		initHouseScalePopupView();
		initPledgePopupView();
		initCarPopupView();
		setListener();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_save = (Button) findViewById(R.id.btn_save);
		srl_borrower_info = (SwipeRefreshLayout) findViewById(R.id.srl_borrower_info);
		// TextView
		tv_education = (TextView) findViewById(R.id.tv_education);
		tv_marriage = (TextView) findViewById(R.id.tv_marriage);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_company_industry = (TextView) findViewById(R.id.tv_company_industry);
		tv_company_scale = (TextView) findViewById(R.id.tv_company_scale);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_income = (TextView) findViewById(R.id.tv_income);
		tv_hasHouse = (TextView) findViewById(R.id.tv_hasHouse);
		tv_hasPledge = (TextView) findViewById(R.id.tv_hasPledge);
		tv_hasCar = (TextView) findViewById(R.id.tv_hasCar);
		// layout
		layout_education = (RelativeLayout) findViewById(R.id.layout_education);
		// Rows with server-supplied options stay disabled until updateData receives a non-empty
		// list for them. The area and house-count rows are never disabled, since their choices do
		// not come from the config response.
		layout_education.setEnabled(false);
		layout_marriage = (RelativeLayout)findViewById(R.id.layout_marriage);
		layout_marriage.setEnabled(false);
		layout_area = (RelativeLayout) findViewById(R.id.layout_area);
		layout_company_industry = (RelativeLayout) findViewById(R.id.layout_company_industry);
		layout_company_industry.setEnabled(false);
		layout_company_scale = (RelativeLayout) findViewById(R.id.layout_company_scale);
		layout_company_scale.setEnabled(false);
		layout_job = (RelativeLayout) findViewById(R.id.layout_job);
		layout_job.setEnabled(false);
		layout_income = (RelativeLayout) findViewById(R.id.layout_income);
		layout_income.setEnabled(false);
		layout_hasHouse = (RelativeLayout) findViewById(R.id.layout_hasHouse);
		layout_hasHouse.setEnabled(false);
		// The two dividers, the house-count row and the pledge row are shown or hidden together by
		// doMethod case 6.
		divide_house_line1 = findViewById(R.id.divide_house_line1);
		layout_house_scale = (RelativeLayout) findViewById(R.id.layout_house_scale);
		divide_house_line2 = findViewById(R.id.divide_house_line2);
		// 房产个数
		tv_house_scale = (TextView) findViewById(R.id.tv_house_scale);
		layout_hasPledge = (RelativeLayout) findViewById(R.id.layout_hasPledge);
		layout_hasPledge.setEnabled(false);
		layout_hasCar = (RelativeLayout) findViewById(R.id.layout_hasCar);
		layout_hasCar.setEnabled(false);

		view_bg = findViewById(R.id.view_bg);
		
		// Passes command code 1, the code execute handles by fetching the borrower config; the
		// string is the progress text.
		UICore.eventTask(this, this, 1, "获取数据中…", null);
	}

	/**
	 * Replaces the contents of the list shared by its adapter and popup with each non-empty server list, then enables
	 * the matching row. On failure the server message is shown. In both cases the refresh
	 * indicator is stopped.
	 */
	private void updateData(BorrowerConfigResponse res) {
		if(res.isSuccess()){
			bcInfo = res.getList();
			// An empty server list leaves the earlier options and the row's enabled state
			// unchanged. For example, a refresh that returns no degrees keeps the degrees already
			// loaded. houseScale is never touched here.
			if(bcInfo.getDegree().size()>0){
				degree.clear();
				degree.addAll(bcInfo.getDegree());
				degreeAdapter.notifyDataSetChanged();
				layout_education.setEnabled(true);
			}
			if(bcInfo.getMaritalStatus().size()>0){
				maritalStatus.clear();
				maritalStatus.addAll(bcInfo.getMaritalStatus());
				marriageAdapter.notifyDataSetChanged();
				layout_marriage.setEnabled(true);
			}
			if(bcInfo.getCompanyType().size()>0){
				companyType.clear();
				companyType.addAll(bcInfo.getCompanyType());
				industryAdapter.notifyDataSetChanged();
				layout_company_industry.setEnabled(true);
			}
			if(bcInfo.getCompanyScale().size()>0){
				companyScale.clear();
				companyScale.addAll(bcInfo.getCompanyScale());
				comScaleAdapter.notifyDataSetChanged();
				layout_company_scale.setEnabled(true);
			}
			if(bcInfo.getPosition().size()>0){
				jobs.clear();
				jobs.addAll(bcInfo.getPosition());
				jobAdapter.notifyDataSetChanged();
				layout_job.setEnabled(true);
			}
			if(bcInfo.getAnnualIncome().size()>0){
				annualIncome.clear();
				annualIncome.addAll(bcInfo.getAnnualIncome());
				incomeAdapter.notifyDataSetChanged();
				layout_income.setEnabled(true);
			}
			if(bcInfo.getHouseProperty().size()>0){
				houseProperty.clear();
				houseProperty.addAll(bcInfo.getHouseProperty());
				houseAdapter.notifyDataSetChanged();
				layout_hasHouse.setEnabled(true);
			}
			if(bcInfo.getIsPledge().size()>0){
				isPledge.clear();
				isPledge.addAll(bcInfo.getIsPledge());
				pledgeAdapter.notifyDataSetChanged();
				layout_hasPledge.setEnabled(true);
			}
			if(bcInfo.getCarProperty().size()>0){
				carProperty.clear();
				carProperty.addAll(bcInfo.getCarProperty());
				carAdapter.notifyDataSetChanged();
				layout_hasCar.setEnabled(true);
			}
		}else {
			ToastUtil.showTextToast(mContext, res.getMsg());
		}
		// Runs for both a successful and a failed response, so the refresh spinner always ends
		// once a response object arrives.
		srl_borrower_info.setRefreshing(false, true);
	}

	@Override
	public void execute(int mes, final Object obj) {
		try {
			Message msg = null;
			UserDBInfo userBd = Provider.getInstance().getUser();
			String pwd = "";
			
			// A failure to read the password is printed and the request still goes out with an
			// empty password.
			try {
				pwd = Provider.getInstance().getPassword();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			switch (mes) {
			case 1:
				BorrowerConfigResponse response = Business.getBorrowerConfig(userBd.getUserId(), pwd);
				msg = Message.obtain(mHandler, 1, response);
				break;
			default:
				break;
			}

			if (msg != null) {
				mHandler.sendMessage(msg);
			}
		} catch (AppException e) {
			mHandler.sendMessage(Message.obtain(mHandler, -1, e));
		}
	}

	@Override
	public void onRefresh() {
		BorrowerInfoAsyncTask asyncTask = new BorrowerInfoAsyncTask(mContext);
		asyncTask.execute();
	}
	
	private void initDegreePopupView() {
		// The list is created first because the adapter and the popup both keep this same list for
		// updateData to fill later.
		degree = new ArrayList<String>();
		degreeAdapter = new DialogAdapter(mContext, degree);
		degreePopup = new CustomPopupView(mContext,degree, degreeAdapter);
		degreePopup.setSelectItem(-1);
	}

	private void initMarriagePopupView() {
		maritalStatus = new ArrayList<String>();
		marriageAdapter = new DialogAdapter(mContext, maritalStatus);
		marriagePopup = new CustomPopupView(mContext,maritalStatus, marriageAdapter);
		marriagePopup.setSelectItem(-1);
	}

	private void initIndustryPopupView() {
		companyType = new ArrayList<String>();
		industryAdapter = new DialogAdapter(mContext, companyType);
		industryPopup = new CustomPopupView(mContext,companyType, industryAdapter);
		industryPopup.setSelectItem(-1);
	}
	
	private void initScalePopupView() {
		companyScale = new ArrayList<String>();
		comScaleAdapter = new DialogAdapter(mContext, companyScale);
		comScalePopup = new CustomPopupView(mContext,companyScale, comScaleAdapter);
		comScalePopup.setSelectItem(-1);
	}
	
	private void initJobPopupView() {
		jobs = new ArrayList<String>();
		jobAdapter = new DialogAdapter(mContext, jobs);
		jobPopup = new CustomPopupView(mContext,jobs, jobAdapter);
		jobPopup.setSelectItem(-1);
	}
	
	private void initIncomePopupView() {
		annualIncome = new ArrayList<String>();
		incomeAdapter = new DialogAdapter(mContext, annualIncome);
		incomePopup = new CustomPopupView(mContext,annualIncome, incomeAdapter);
		incomePopup.setSelectItem(-1);
	}
	
	private void initHousePopupView() {
		houseProperty = new ArrayList<String>();
		houseAdapter = new DialogAdapter(mContext, houseProperty);
		housePopup = new CustomPopupView(mContext,houseProperty, houseAdapter);
		housePopup.setSelectItem(-1);
	}
	
	private void initHouseScalePopupView() {
		houseScale = new ArrayList<String>();
		// House counts are the fixed strings "1" to "100", so a picked position p shows the value
		// p+1; for example, position 2 gives "3". This popup has no DialogAdapter and starts with
		// item 0 selected.
		for (int i = 1; i <= 100; i++) {
			houseScale.add(i+"");
		}
		houseScalePopup = new CustomPopupView(mContext,houseScale);
		houseScalePopup.setSelectItem(0);
	}
	
	private void initPledgePopupView() {
		isPledge = new ArrayList<String>();
		pledgeAdapter = new DialogAdapter(mContext, isPledge);
		pledgePopup = new CustomPopupView(mContext,isPledge, pledgeAdapter);
		pledgePopup.setSelectItem(-1);
	}
	
	private void initCarPopupView() {
		carProperty = new ArrayList<String>();
		carAdapter = new DialogAdapter(mContext, carProperty);
		carPopup = new CustomPopupView(mContext,carProperty, carAdapter);
		carPopup.setSelectItem(-1);
	}
	
	private void setListener() {
		// The activity handles clicks for both buttons and every row, and closes for every popup.
		btn_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		srl_borrower_info.setOnRefreshListener(this);
		layout_education.setOnClickListener(this);
		layout_marriage.setOnClickListener(this);
		layout_area.setOnClickListener(this);
		layout_company_industry.setOnClickListener(this);
		layout_company_scale.setOnClickListener(this);
		layout_job.setOnClickListener(this);
		layout_income.setOnClickListener(this);
		layout_hasHouse.setOnClickListener(this);
		layout_house_scale.setOnClickListener(this);
		layout_hasPledge.setOnClickListener(this);
		layout_hasCar.setOnClickListener(this);
		degreePopup.setMpCloseListener(this);
		marriagePopup.setMpCloseListener(this);
		industryPopup.setMpCloseListener(this);
		comScalePopup.setMpCloseListener(this);
		jobPopup.setMpCloseListener(this);
		incomePopup.setMpCloseListener(this);
		housePopup.setMpCloseListener(this);
		houseScalePopup.setMpCloseListener(this);
		pledgePopup.setMpCloseListener(this);
		carPopup.setMpCloseListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The parent's onClick runs first for every click, before this method's own cases.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			// Save only checks the fields and shows a toast when none is empty; no data is sent.
			if(!isItemEmpty()){
				ToastUtil.showTextToast(mContext, "保存成功");
			}
			break;
		case R.id.layout_education:
			showPopupView(degreePopup, v);
			// showIndex is updated right after the popup opens, so later popup callbacks act on
			// this field.
			showIndex = 0;
			break;
		case R.id.layout_marriage:
			showPopupView(marriagePopup, v);
			showIndex = 1;
			break;
		case R.id.layout_area:
			// The area is chosen in another activity that receives the current choice; the new
			// choice arrives through mBroadcastReceiver.
			Intent intent = new Intent(mContext, DialogProvinceActivity.class);
			intent.putExtra("mSelectProPos", mSelectProPos);
			intent.putExtra("proName", proName);
			intent.putExtra("cityName", cityName);
			startActivity(intent);
			break;
		case R.id.layout_company_industry:
			showPopupView(industryPopup, v);
			showIndex = 2;
			break;
		case R.id.layout_company_scale:
			showPopupView(comScalePopup, v);
			showIndex = 3;
			break;
		case R.id.layout_job:
			showPopupView(jobPopup, v);
			showIndex = 4;
			break;
		case R.id.layout_income:
			showPopupView(incomePopup, v);
			showIndex = 5;
			break;
		case R.id.layout_hasHouse:
			showPopupView(housePopup, v);
			showIndex = 6;
			break;
		case R.id.layout_house_scale:
			showPopupView(houseScalePopup, v);
			showIndex = 7;
			break;
		case R.id.layout_hasPledge:
			showPopupView(pledgePopup, v);
			showIndex = 8;
			break;
		case R.id.layout_hasCar:
			showPopupView(carPopup, v);
			showIndex = 9;
			break;
		}
	}
	
	/**
	 * Opens the given popup anchored at the clicked row and fades in the background view.
	 */
	private void showPopupView(CustomPopupView popupView, View v){
		popupView.showPopupWindow(1,v);
		view_bg.setVisibility(View.VISIBLE);
		view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
	}
	
	/**
	 * Hides the given popup, removes the background view and plays the exit animation.
	 */
	private void hiddenPopupView(CustomPopupView popupView){
		popupView.hidePopupWindow();
		view_bg.setVisibility(View.GONE);
		view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
	}
	
	@Override
	public void closePop() {
		switch (showIndex) {//0：学历，1：婚姻状况，2：公司行业，3：公司规模，4：职位，5：年收入，6；名下房产，7：房产数量，8：房产抵押，9：名下车产
		case 0:
			hiddenPopupView(degreePopup);
			break;
		case 1:
			hiddenPopupView(marriagePopup);
			break;
		case 2:
			hiddenPopupView(industryPopup);
			break;
		case 3:
			hiddenPopupView(comScalePopup);
			break;
		case 4:
			hiddenPopupView(jobPopup);
			break;
		case 5:
			hiddenPopupView(incomePopup);
			break;
		case 6:
			hiddenPopupView(housePopup);
			break;
		case 7:
			hiddenPopupView(houseScalePopup);
			break;
		case 8:
			hiddenPopupView(pledgePopup);
			break;
		case 9:
			hiddenPopupView(carPopup);
			break;
		}
	}

	@Override
	public void doMethod(int position) {
		switch (showIndex) {
		case 0:
			String education = degree.get(position);
			if(!TextUtils.isEmpty(education)){
				tv_education.setText(education);
			}
			break;
		case 1:
			String marriage = maritalStatus.get(position);
			if(!TextUtils.isEmpty(marriage)){
				tv_marriage.setText(marriage);
			}
			break;
		case 2:
			String industry = companyType.get(position);
			if(!TextUtils.isEmpty(industry)){
				tv_company_industry.setText(industry);
			}
			break;
		case 3:
			String scale = companyScale.get(position);
			if(!TextUtils.isEmpty(scale)){
				tv_company_scale.setText(scale);
			}
			break;
		case 4:
			String job = jobs.get(position);
			if(!TextUtils.isEmpty(job)){
				tv_job.setText(job);
			}
			break;
		case 5:
			String income = annualIncome.get(position);
			if(!TextUtils.isEmpty(income)){
				tv_income.setText(income);
			}
			break;
		case 6:
			String house = houseProperty.get(position);
			if(!TextUtils.isEmpty(house)){
				tv_hasHouse.setText(house);
			}
			// The house choice is compared with the literal 有. That value reveals the house-count
			// and pledge rows and their dividers, and any other value hides them. Text already in
			// the hidden rows stays, but isItemEmpty checks it only when the house value is 有.
			if(house.equals("有")){
				divide_house_line1.setVisibility(View.VISIBLE);
				layout_house_scale.setVisibility(View.VISIBLE);
				divide_house_line2.setVisibility(View.VISIBLE);
				layout_hasPledge.setVisibility(View.VISIBLE);
			}else{
				divide_house_line1.setVisibility(View.GONE);
				layout_house_scale.setVisibility(View.GONE);
				divide_house_line2.setVisibility(View.GONE);
				layout_hasPledge.setVisibility(View.GONE);
			}
			break;
		case 7:
			String house_scale = houseScale.get(position);
			if(!TextUtils.isEmpty(house_scale)){
				tv_house_scale.setText(house_scale);
			}
			break;
		case 8:
			String pledge = isPledge.get(position);
			if(!TextUtils.isEmpty(pledge)){
				tv_hasPledge.setText(pledge);
			}
			break;
		case 9:
			String car = carProperty.get(position);
			if(!TextUtils.isEmpty(car)){
				tv_hasCar.setText(car);
			}
			break;
		}
	}
	
	/**
	 * Returns true after prompting for the first empty field, in this order: education, marriage,
	 * area, industry, company size, job, income, house, then house count and pledge (only when
	 * house is 有), then car. For example, with only job and car empty, only the job prompt is
	 * shown.
	 */
	private boolean isItemEmpty(){
		boolean flag = false;
		String education = tv_education.getText().toString();
		if(TextUtils.isEmpty(education)){
			showPromptDialog("请选择学历");
			flag = true;
		}else{
			String marriage = tv_marriage.getText().toString();
			if(TextUtils.isEmpty(marriage)){
				showPromptDialog("请选择婚姻状况");
				flag = true;
			}else{
				String area = tv_area.getText().toString();
				if(TextUtils.isEmpty(area)){
					showPromptDialog("请选择常住地区");
					flag = true;
				}else{
					String industry = tv_company_industry.getText().toString();
					if(TextUtils.isEmpty(industry)){
						showPromptDialog("请选择公司行业");
						flag = true;
					}else{
						String companyScale = tv_company_scale.getText().toString();
						if(TextUtils.isEmpty(companyScale)){
							showPromptDialog("请选择公司规模");
							flag = true;
						}else{
							String job = tv_job.getText().toString();
							if(TextUtils.isEmpty(job)){
								showPromptDialog("请选择职位");
								flag = true;
							}else{
								String income = tv_income.getText().toString();
								if(TextUtils.isEmpty(income)){
									showPromptDialog("请选择年收入");
									flag = true;
								}else{
									String house = tv_hasHouse.getText().toString();
									if(TextUtils.isEmpty(house)){
										showPromptDialog("请选择房产");
										flag = true;
									}else{
										if(house.equals("有")){
											// The house count is trimmed before the check; no
											// other field is trimmed.
											String house_scale = tv_house_scale.getText().toString().trim();
											if(TextUtils.isEmpty(house_scale)){
												showPromptDialog("请选择房产数量");
												// Returns at once here, so car is not checked after
												// a missing house count or pledge.
												return true;
											}
											String pledge = tv_hasPledge.getText().toString();
											if(TextUtils.isEmpty(pledge)){
												showPromptDialog("请选择房产是否抵押");
												return true;
											}
										}
										String car = tv_hasCar.getText().toString();
										if(TextUtils.isEmpty(car)){
											showPromptDialog("请选择车产");
											flag = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * Builds a new dialog on every call, with the given message and a confirm button whose
	 * listener has an empty body. It is shown only if the activity is not finishing.
	 */
	private void showPromptDialog(String msg){
		CommonDialog backDialog = null;
		if (backDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(
            		BorrowerDetailInfoActivity.this);
            builder.setMessage(msg);
            builder.setTitle("提示");
            builder.setCloseButton(false);
            builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            backDialog = builder.create();
        }
        if (!isFinishing()) {
            backDialog.show();
        }
	}
	// 注册广播
	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so area updates are received only while the
		// activity is started.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.zalrelor.qian100.receiver.selectaddress");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the province and city names are equal, only one is shown; for example, "A" and
			// "A" gives "A", while "A" and "B" gives "A B". A missing position extra becomes 0.
			if (intent.getAction().equals("com.zalrelor.qian100.receiver.selectaddress")) {
				proName = intent.getStringExtra("proName");
				cityName = intent.getStringExtra("cityName");
				mSelectProPos = intent.getIntExtra("mSelectProPos", 0);
				if (proName.equals(cityName)) {
					tv_area.setText(proName);
				} else {
					tv_area.setText(proName + " " + cityName);
				}
			}
		}

	};
	
	@Override
	public void onResume() {
		// The analytics page timing starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("借款人详细信息");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("借款人详细信息");
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		this.unregisterReceiver(mBroadcastReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides whichever popup showIndex names when the activity is destroyed.
		closePop();
	}
	
	/**
	 * Runs the config fetch for pull-to-refresh. On AppException it posts a what -1 message and
	 * returns null, and onPostExecute then only stops the spinner, so errors stop it in both
	 * places.
	 */
	private class BorrowerInfoAsyncTask extends WeakCommandTask<Void, Void, BorrowerConfigResponse, Context> {

		private BorrowerInfoAsyncTask(Context context) {
			super(context);
		}

		@Override
		protected BorrowerConfigResponse doInBackground(Context context, Void... params) {
			BorrowerConfigResponse response = null;
			try {
				UserDBInfo userBd = Provider.getInstance().getUser();
				String pwd = "";
				
				try {
					pwd = Provider.getInstance().getPassword();
				} catch (Exception e) {
					e.printStackTrace();
				}
				response = Business.getBorrowerConfig(userBd.getUserId(), pwd);
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			return response;
		}

		@Override
		protected void onPostExecute(Context context, BorrowerConfigResponse response) {
			if (response != null) {
				updateData(response);
			} else {
				srl_borrower_info.setRefreshing(false, false);
			}
		}
	}
}
