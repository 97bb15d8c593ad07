/*
 * A full-screen, dialog-style picker that lists the cities of one province from a local SQLite
 * address database. The launching intent supplies the province index, the province and city names,
 * and an optional "from" tag. setDatas loads every province, takes the one at that index, and
 * loads its cities by matching the province's ProSort against T_City.ProID. initView then marks
 * and scrolls to the city whose name was passed in. Tapping a city broadcasts the choice on an
 * action picked by the "from" tag and closes the screen. A touch reaching the activity or the back
 * key closes it without a broadcast.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.DialogAdapter;
import com.zalrelor.qian100.database.AddressDbHelper;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogCityActivity extends ParentActivity {

	/**
	 * 银行地址回调
	 */
	public static final String ACTION_SELECT_ADDRESS = "com.zalrelor.qian100.receiver.bankaddress";
	/**
	 * 快捷支付地址回调
	 */
	public static final String ACTION_SELECT_SIGN_CARD_ADDRESS = "com.zalrelor.qian100.receiver.quick.pay.card.address";
	/**
	 * 连连充值回调
	 */
	public static final String ACTION_SELECT_SIGN_LianLian_CARD_ADDRESS = "com.zalrelor.qian100.receiver.lianlian.pay.card.address";
	/**
	 * 页面间传递
	 */
	private String mFrom;

	/**
	 * 省份列表
	 */
	private List<HashMap<String, Object>> provinces;
	/**
	 * 市列表
	 */
	private List<HashMap<String, Object>> cities;
	/**
	 * 用来显示在列表上的数据
	 */
	private List<String> datas;

	/**
	 * 省份名称
	 */
	private String proName = "";
	/**
	 * 地级市名称
	 */
	private String cityName = "";

	/**
	 * 选中的省份
	 */
	private int mSelectProPos = 0;
	/**
	 * 选中的地级市
	 */
	private int mSelectCityPos = 0;

	/**
	 * 其他控件
	 */
	private CustomListView listView;
	/**
	 * The adapter keeps the highlighted row; it is set once in initView and again when a row is
	 * tapped.
	 */
	private DialogAdapter adapter;

	/**
	 * 中间显示条条数
	 */
	private int mVisibleCount = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_dialog_borrow_info);

		Intent intent = getIntent();
		if (intent != null) {
			// A missing index defaults to 0, the first province row returned by the query.
			mSelectProPos = intent.getIntExtra("mSelectProPos", 0);
			proName = intent.getStringExtra("proName");
			cityName = intent.getStringExtra("cityName");
			if (intent.getStringExtra("from") != null)
				mFrom = intent.getStringExtra("from");
		}

		setDatas();
		initView();
		setListener();
	}

	/**
	 * 数据集合
	 */
	private void setDatas() {
		Window window = getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// The window is stretched to the full screen before the data is loaded.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;// 设置宽度
		lp.height = WindowManager.LayoutParams.FILL_PARENT;// 设置高度
		window.setAttributes(lp);

		datas = new ArrayList<String>();

		provinces = new ArrayList<HashMap<String, Object>>();
		getProvince();
		cities = new ArrayList<HashMap<String, Object>>();
		// The chosen province's ProSort value is the key for the city query. mSelectProPos must
		// therefore be a valid index into provinces, in the order the unsorted query returned
		// them.
		getCityByProId(provinces.get(mSelectProPos).get("ProSort").toString());
		for (int j = 0; j < cities.size(); j++) {
			datas.add(cities.get(j).get("CityName").toString());
			// The selected position is the index of the city whose name equals the passed
			// cityName. If there is no match it stays 0, and with duplicate names the last one
			// wins.
			if (cityName.equals(cities.get(j).get("CityName").toString()))
				mSelectCityPos = j;
		}

	}

	/**
	 * 初始化View
	 */
	@SuppressLint("WrongViewCast")
	private void initView() {
		listView = (CustomListView) findViewById(R.id.listView);
		adapter = new DialogAdapter(mContext, datas);
		listView.setAdapter(adapter);

		adapter.setSelectItem(mSelectCityPos);
		// The list is scrolled so the selection sits near the middle of about seven visible rows.
		// For example, position 10 gives 10 - 7/2 = 10 - 3 = 7 as the first visible row, while
		// position 2 gives -1, which is clamped to 0.
		int mNewPos = mSelectCityPos - mVisibleCount / 2;
		if (mNewPos < 0) {
			mNewPos = 0;
		}
		listView.setSelection(mNewPos);
	}

	/**
	 * 省份信息
	 */
	private void getProvince() {
		// The database is opened per query and closed in the finally block, so each of the two
		// lookups owns its own connection.
		SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance()
				.getContext());

		Cursor cursor = null;
		try {
			cursor = db.query("T_Province", null, null, null, null, null, null);
			String proName = "", proSort = "";
			// A query failure is caught and logged, leaving provinces with whatever rows were read
			// so far.
			while (cursor != null && cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				proName = cursor.getString(cursor.getColumnIndex("ProName"));
				proSort = cursor.getString(cursor.getColumnIndex("ProSort"));

				map.put("ProName", proName);
				map.put("ProSort", proSort);
				provinces.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (db != null)
				db.close();
		}
	}

	/**
	 * 某个省份下的地级市
	 * 
	 * @param proId
	 */
	private void getCityByProId(String proId) {
		SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance()
				.getContext());

		Cursor cursor = null;
		try {
			// The province key is passed as a bound argument, not joined into the selection text.
			cursor = db.query("T_City", null, "ProID=?",
					new String[] { proId }, null, null, null);

			String cityName = "", citySort = "";
			while (cursor != null && cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();

				cityName = cursor.getString(cursor.getColumnIndex("CityName"));
				citySort = cursor.getString(cursor.getColumnIndex("CitySort"));

				map.put("CityName", cityName);
				map.put("CitySort", citySort);
				cities.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (db != null)
				db.close();
		}
	}

	private void setListener() {
		listView.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mSelectCityPos = position;
			adapter.setSelectItem(mSelectCityPos);

			Intent intent = null;
			// A null tag uses a default action string, and each known tag maps to one of the
			// public action constants. The receiver is chosen by which screen launched this one.
			if (mFrom == null) {
				intent = new Intent("com.zalrelor.qian100.receiver.selectaddress");
			} else if (mFrom.equals("bankinfoactivity")) {
				intent = new Intent(ACTION_SELECT_ADDRESS);
			} else if (mFrom.equals("QuickPaymentCardActivity")) {
				intent = new Intent(ACTION_SELECT_SIGN_CARD_ADDRESS);
			} else if (mFrom.equals("LianLianRechargeActivity")) {
				intent = new Intent(ACTION_SELECT_SIGN_LianLian_CARD_ADDRESS);
			}
			// The province index and name are echoed back unchanged; only the city name comes from
			// the tapped row.
			intent.putExtra("mSelectProPos", mSelectProPos);
			intent.putExtra("proName", proName);
			intent.putExtra("cityName", datas.get(position).toString());
			sendBroadcast(intent);

			finish();
			// The animation override is called right after finish so it applies to this closing
			// transition; the same pair appears in all three exit paths.
			overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes it, which acts as tapping outside the list.
		finish();
		overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of the back key closes the screen. Repeats and other keys go to
		// the parent handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
