/*
 * Collects the four inputs of an ordinary loan (amount, term, repayment method and area) and
 * passes them to BorrowInfoActivity. Term and area are chosen in separate dialog activities that
 * answer with broadcasts. mReceiver catches those broadcasts; it is registered in onCreate and
 * unregistered in onDestroy. The repayment method comes from a SelectData dialog that writes into
 * tv_repayment. Picker positions are sent back to the pickers so they reopen at the last choice.
 * goNext checks the inputs in order and turns the province and city names into sort numbers from
 * the address database.
 */
package com.zalrelor.qian100.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.database.AddressDbHelper;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.qian100.widget.SelectData;
import com.zalrelor.widget.MultiColorTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BorrowMoneyActivity
 * @Description: 普通借款：借款金额、借款期限、还款方式与所在地区，下一步进入借款信息界面（BorrowInfoActivity）。
 * The term comes back from DialogLoanLimitDayActivity / DialogLoanLimitMonthActivity and the area
 * from DialogCityActivity as broadcasts.
 */
public class BorrowMoneyActivity extends ParentActivity {

	/**
	 * The picker activities must broadcast with these exact strings, since both the filter and
	 * onReceive match on them.
	 */
	private static final String ACTION_LIMIT_DAY = "com.zalrelor.qian100.receiver.limitday";
	private static final String ACTION_LIMIT_MONTH = "com.zalrelor.qian100.receiver.limitmonth";
	private static final String ACTION_SELECT_ADDRESS = "com.zalrelor.qian100.receiver.selectaddress";

	private EditText et_loan_money;// 借款金额
	private RelativeLayout layout_loan_limit;// 借款期限
	private TextView tv_loan_limit;
	private RelativeLayout layout_repayment;// 还款方式
	private MultiColorTextView tv_repayment;
	private RelativeLayout layout_area;// 所在地区
	private TextView tv_area;
	private Button btn_next;

	private SelectData selectRepayment;

	/** 借款期限，如 "15天"、"6月"，BorrowInfoActivity 以最后一个字为单位 */
	private String limit = "";
	/** 0 按天，1 按月；与各期限对话框的位置一起传回，重开时停在上次的选择 */
	private int mSelectStylePos = 0;
	private int mSelectDayPos = 0;
	private int mSelectMonthPos = 0;

	private String proName = "";
	private String cityName = "";
	private int mSelectProPos = 0;

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can update views
	 * directly.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_LIMIT_DAY.equals(action)) {
				// A day term sets the style to 0 but leaves mSelectMonthPos alone, so the month
				// tab still reopens at its own last position.
				mSelectStylePos = 0;
				mSelectDayPos = intent.getIntExtra("mSelectDayPos", 0);
				limit = intent.getStringExtra("limit_content");
				tv_loan_limit.setText(limit);
			} else if (ACTION_LIMIT_MONTH.equals(action)) {
				mSelectStylePos = 1;
				mSelectMonthPos = intent.getIntExtra("mSelectMonthPos", 0);
				limit = intent.getStringExtra("limit_content");
				tv_loan_limit.setText(limit);
			} else if (ACTION_SELECT_ADDRESS.equals(action)) {
				proName = intent.getStringExtra("proName");
				cityName = intent.getStringExtra("cityName");
				mSelectProPos = intent.getIntExtra("mSelectProPos", 0);
				// When the two names are equal, for example both "X", the label reads "X" rather
				// than "X X".
				if (proName.equals(cityName)) {
					tv_area.setText(proName);
				} else {
					tv_area.setText(proName + " " + cityName);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_borrow_money);
		initView();

		// The pickers are separate activities, so the receiver stays registered while they are on
		// top.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_LIMIT_DAY);
		filter.addAction(ACTION_LIMIT_MONTH);
		filter.addAction(ACTION_SELECT_ADDRESS);
		// The receiver stays registered while the picker activities cover this screen, because it
		// lives from onCreate to onDestroy.
		registerReceiver(mReceiver, filter);
		// Closed together with the other borrow screens once the application is done.
		AppContext.getInstance().addMyLoanActivityToList(this);
	}

	private void initView() {
		LayoutTopWithBackBtnView layout_top = (LayoutTopWithBackBtnView) findViewById(R.id.layout_top);
		layout_top.setTitleText("普通借款");
		et_loan_money = (EditText) findViewById(R.id.et_loan_money);
		layout_loan_limit = (RelativeLayout) findViewById(R.id.layout_loan_limit);
		tv_loan_limit = (TextView) findViewById(R.id.tv_loan_limit);
		layout_repayment = (RelativeLayout) findViewById(R.id.layout_repayment);
		tv_repayment = (MultiColorTextView) findViewById(R.id.tv_repayment);
		layout_area = (RelativeLayout) findViewById(R.id.layout_area);
		tv_area = (TextView) findViewById(R.id.tv_area);
		btn_next = (Button) findViewById(R.id.btn_next);

		layout_loan_limit.setOnClickListener(this);
		layout_repayment.setOnClickListener(this);
		layout_area.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		// 还款方式：BorrowInfoActivity 认得的三种
		List<String> repayments = new ArrayList<String>(3);
		repayments.add("一次性");
		repayments.add("按月等额本息");
		repayments.add("按月付息到期还本");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		selectRepayment = new SelectData(this);
		selectRepayment.setTextView(tv_repayment);
		// The dialog is 35% of the screen height, so a 1920-pixel screen gives 672 pixels.
		selectRepayment.setHeightPixels((int) (dm.heightPixels * 0.35));
		selectRepayment.setDatas(repayments, "选择还款方式");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_loan_limit: {
			// The current style and positions go to the picker so it opens on the last choice.
			Intent intent = new Intent(mContext, DialogLoanLimitActivity.class);
			intent.putExtra("mSelectStylePos", mSelectStylePos);
			intent.putExtra("mSelectDayPos", mSelectDayPos);
			intent.putExtra("mSelectMonthPos", mSelectMonthPos);
			startActivity(intent);
			overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
			break;
		}
		case R.id.layout_repayment:
			selectRepayment.showDataDialog();
			break;
		case R.id.layout_area: {
			// The previous province position and names go along so the area picker can show the
			// current choice.
			Intent intent = new Intent(mContext, DialogProvinceActivity.class);
			intent.putExtra("mSelectProPos", mSelectProPos);
			intent.putExtra("proName", proName);
			intent.putExtra("cityName", cityName);
			startActivity(intent);
			overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
			break;
		}
		case R.id.btn_next:
			goNext();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in order and names the first one missing; otherwise opens the borrow
	 * information screen with the extras it reads.
	 */
	private void goNext() {
		// The trimmed text is passed on as is; the parsed number is used only for this check.
		String loanMoney = et_loan_money.getText().toString().trim();
		String payment = tv_repayment.getText().toString();
		// Any amount whose parsed value is not above zero counts as missing, so "0" and negative
		// amounts are rejected.
		if (StringUtils.str2Double(loanMoney) <= 0) {
			ToastUtil.showTextToast(mContext, "请输入借款金额");
		} else if (TextUtils.isEmpty(limit)) {
			ToastUtil.showTextToast(mContext, "请选择借款期限");
		} else if (TextUtils.isEmpty(payment)) {
			ToastUtil.showTextToast(mContext, "请选择还款方式");
		} else if (TextUtils.isEmpty(cityName)) {
			ToastUtil.showTextToast(mContext, "请选择所在地区");
		} else {
			// When the province is not found, proSort is 0, and the city lookup then searches
			// under ProID "0".
			int proSort = getProSortByName(proName);
			Intent intent = new Intent(mContext, BorrowInfoActivity.class);
			intent.putExtra("isFromBorrow", true);
			intent.putExtra("loanMoney", loanMoney);
			intent.putExtra("limit", limit);
			intent.putExtra("payment", payment);
			intent.putExtra("proSort", proSort);
			// The city is looked up within its province, using the province's ProSort as ProID.
			intent.putExtra("citySort", getCitySortByName(cityName, proSort));
			startActivity(intent);
		}
	}

	/**
	 * 省份在地址库中的 ProSort，找不到时为 0
	 */
	private int getProSortByName(String proName) {
		return querySort("select ProSort from T_Province where ProName = ?", new String[] { proName });
	}

	/**
	 * 城市在地址库中的 CitySort（限定所属省份），找不到时为 0
	 */
	private int getCitySortByName(String cityName, int proSort) {
		return querySort("select CitySort from T_City where CityName = ? and ProID = ?",
				new String[] { cityName, String.valueOf(proSort) });
	}

	/**
	 * Returns the first column of the first row parsed as an int, or 0 when there is no row or any
	 * step throws. Each call opens and closes the database, so goNext opens it twice.
	 */
	private int querySort(String sql, String[] args) {
		int sort = 0;
		SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			if (cursor != null && cursor.moveToNext()) {
				sort = StringUtils.str2Int(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing happens in finally so the cursor and the database are released even when the
			// query throws.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sort;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("普通借款");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("普通借款");
		super.onPause();
	}
}
