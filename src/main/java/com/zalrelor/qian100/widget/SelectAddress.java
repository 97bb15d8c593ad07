/*
 * Shows a two-step picker in a dialog, first a province and then a city, and writes the located or
 * chosen place into a text view the caller supplies. The constructor starts a location request and
 * loads every province from the address database into provinces. It copies them into mList, the
 * same list the adapter renders, so each change of level clears and refills mList in place. The
 * parity of times tells the click listener whether a tap picks a province or a city. The located
 * province sets the highlighted row, and the located city name is matched the first time that
 * province is opened. setTextView must be called before a location result arrives or a pick is
 * made, and setHeightPixels before the first showAddressDialog.
 */
package com.zalrelor.qian100.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.database.AddressDbHelper;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectAddress {
	// 定位
	private LocationClient mLocationClient = null;
	/**
	 * Receives location results; it is registered in setLocationOption before the client starts.
	 */
	private BDLocationListener myListener = new MyLocationListener();

	private CommonDialog mDialog;
	private CommonDialog.Builder builder;
	private LayoutInflater mInflater;
	private int heightPixels;
	private TextView tv_address;
	private View view_dialog_bottom;
	private View view_dialog_top;
	private ColorStateList csl;
	private ListView lv_address_select;
	/**
	 * The rows on screen; mAdapter holds this same list, so it is only cleared and refilled, never
	 * replaced.
	 */
	private List<HashMap<String, Object>> mList;
	private List<HashMap<String, Object>> provinces;

	private List<HashMap<String, Object>> cities;
	private Context context;
	private ChoiceCityAdapter mAdapter;

	/**
	 * Index of the city row to highlight when the remembered province is opened again.
	 */
	private int mCityPosition;

	/**
	 * Counts taps within one dialog session: an even value means provinces are listed, an odd
	 * value means cities; each show resets it to 0.
	 */
	private int times = 0;
	private String province = "";// 省份
	private String city = "";// 城市

	private String cityName = "";// 当前定位城市的名字

	/**
	 * Holds a province index: the located province (ProSort minus one) or the province tapped
	 * last; -1 when there is none.
	 */
	private int mSelectCityPos = -1;
	/**
	 * The province index before the latest province tap, restored if the dialog closes before a
	 * city is picked.
	 */
	private int mPreSelectCityPos = -1;
	private int mVisibleCount = 0;// 下拉框可见的item的个数
	/**
	 * Builds up "province " and then the city name during one pick; it is cleared on show and
	 * after a city tap.
	 */
	private StringBuffer area;
	private boolean isFirstClick = true;// 定位城市只在第一次匹配时赋值

	private int red = 0;

	public SelectAddress(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setLocationOption();
		initData();
		initDialog();
		initColor();
	}

	public void setTextView(TextView tv_address) {
		this.tv_address = tv_address;
	}

	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
	}

	/**
	 * 弹出数据选择的Dialog
	 */
	public void showAddressDialog() {
		// The dialog is built once; later calls reuse it and only reset the list state below.
		if (mDialog == null) {
			mDialog = builder.create();
			LinearLayout layout = (LinearLayout) mDialog.findViewById(R.id.layout_middle);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 20);
			layout.setLayoutParams(lp);
			View v = mDialog.findViewById(R.id.layout_address);
			ViewGroup.LayoutParams params = v.getLayoutParams();
			// The body takes 60% of the height from setHeightPixels, e.g. 1920 gives 1152; if that
			// was never set, the height is 0.
			params.height = (int) (heightPixels * 0.6);
			v.setLayoutParams(params);
		}
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// An odd count here means a province was tapped but no city, so the highlight
				// returns to the province chosen before that tap; a city tap makes times even
				// before dismiss runs.
				if (1 == (times % 2)) {
					mSelectCityPos = mPreSelectCityPos;
				}
			}
		});
		mDialog.show();
		// Each show starts again at the province level with an empty area.
		times = 0;
		area.delete(0, area.length());
		mList.clear();
		mList.addAll(provinces);
		mAdapter.setSelectItem(mSelectCityPos);
		// Centres the highlighted province: with mSelectCityPos 10 and 6 visible rows, the list
		// starts at row 7; negative results, including those from -1 for no selection, become 0.
		int mNewPos = mSelectCityPos - mVisibleCount / 2;
		if (mNewPos < 0) {
			mNewPos = 0;
		}
		lv_address_select.setSelection(mNewPos);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 停止定位，并清空定位资源
	 */
	public void revertLocationClient() {
		// Only a started client is stopped and dropped; the field is then null, so a second call
		// does nothing.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		area = new StringBuffer();
		mList = new ArrayList<HashMap<String, Object>>();
		provinces = new ArrayList<HashMap<String, Object>>();
		cities = new ArrayList<HashMap<String, Object>>();
		getProvince();
		// mList starts as a copy of the province rows so that the adapter created in initDialog
		// has content.
		mList.addAll(provinces);
	}

	/**
	 * 定位选项设置
	 */
	private void setLocationOption() {
		// Asks for a result every 5000 ms, with address details and bd09ll coordinates; the
		// listener stops the client after the first non-null result.
		mLocationClient = new LocationClient(Utils.getInstance().getContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
	}

	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		// Builds the content view and the list once; showAddressDialog creates the dialog from
		// this builder.
		if (builder == null) {
			builder = new CommonDialog.Builder(context);
			builder.setTitle("选择所在地区");
			View v = mInflater.inflate(R.layout.dialog_data_select, null);
			lv_address_select = (ListView) v.findViewById(R.id.lv_data_select);
			view_dialog_top = v.findViewById(R.id.view_dialog_top);
			view_dialog_bottom = v.findViewById(R.id.view_dialog_bottom);
			lv_address_select.setOnItemClickListener(clickListener);
			lv_address_select.setOnScrollListener(scrollListener);
			// The adapter keeps the mList reference, which is why later code changes mList in
			// place.
			mAdapter = new ChoiceCityAdapter(mList);
			lv_address_select.setAdapter(mAdapter);
			builder.setContentView(v);
		}
	}

	private void initColor() {
		Resources resource = context.getResources();
		red = resource.getColor(R.color.common_btn_nor_red);
		csl = resource.getColorStateList(R.color.tv_click_selector);
	}

	/**
	 * Renders mList rows by their "area" value and paints the row at selectItem with the selected
	 * background and red text.
	 */
	private class ChoiceCityAdapter extends BaseAdapter {

		private List<HashMap<String, Object>> list;
		private int selectItem = -1;

		public ChoiceCityAdapter(List<HashMap<String, Object>> list) {
			this.list = list;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_select_data, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.tv_data_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row map needs a non-null "area" entry, which getProvince and getCityByProId
			// supply.
			holder.text.setText(list.get(position).get("area").toString());
			if (selectItem == position) {
				convertView.setBackgroundResource(R.drawable.layer_item_sel);
				holder.text.setTextColor(red);
			} else {
				convertView.setBackgroundResource(R.drawable.layout_item_dialog_seletor);
				if (csl != null) {
					holder.text.setTextColor(csl);
				}
			}
			return convertView;
		}

	}

	static class ViewHolder {
		TextView text;
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result leaves the client running, so later periodic results can still arrive;
			// any non-null result stops it below.
			if (location == null) {
				tv_address.setText("无法获取您的位置");
			} else {
				if (location.getProvince() == null || location.getCity() == null) {
					tv_address.setText("无法获取您的位置");
				} else {
					// Sets the province highlight, and stores the city name to match when that
					// province is opened.
					getProSortByName(location.getProvince());
					getCitySortByName(location.getCity());
					tv_address.setText(location.getProvince() + " " + location.getCity());
					LogUtils.zhangx("province：" + location.getProvince());
					LogUtils.zhangx("city：" + location.getCity());
				}
				revertLocationClient();
			}
		}

	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// Province level: the list is swapped for the tapped province's cities.
			if (0 == (times % 2)) {
				area.append(mList.get(position).get("area").toString() + " ");
				mList.clear();
				// Indexing provinces by the tapped position works because at this level the list
				// shows exactly the provinces; the province's ProSort value is passed as the city
				// table's ProID.
				getCityByProId(provinces.get(position).get("ProSort").toString());
				mList.addAll(cities);
				times++;
				province = provinces.get(position).get("area").toString();
				// When the remembered province is tapped again, its city is highlighted: the first
				// such tap searches for the located city name, and later taps reuse mCityPosition
				// from the last city pick.
				if (mSelectCityPos == position) {// 刚才选择的省份列表和刚才之前定位的城市相匹配，则直接获取缓存值
					for (int i = 0; i < cities.size(); i++) {
						if (cityName.equals(cities.get(i).get("area")) && isFirstClick) {
							isFirstClick = false;
							mCityPosition = i;
							break;
						}
					}
					mAdapter.setSelectItem(mCityPosition);
				} else {// 否则取消选择
					mAdapter.setSelectItem(-1);
				}
				mPreSelectCityPos = mSelectCityPos;
				mSelectCityPos = position;
				mAdapter.notifyDataSetChanged();
				int mNewPos = mCityPosition - mVisibleCount / 2;
				if (mNewPos < 0) {
					mNewPos = 0;
				}
				// After the assignments above, mPreSelectCityPos equals position only when the
				// same province was tapped again; the list is then centred on its city, and
				// otherwise it starts at the top.
				lv_address_select.setSelection(mPreSelectCityPos == position ? mNewPos : 0);
			} else if (1 == (times % 2)) {
				String cityName = mList.get(position).get("area").toString();
				// Here area holds "P "; when the city name equals the trimmed province name it is
				// not added again, so the text is "P " rather than "P P".
				if (!cityName.equals(area.toString().trim())) {// 避免北京北京等出现的情况
					area.append(mList.get(position).get("area").toString());
				}
				tv_address.setText(area.toString());
				area.delete(0, area.length());
				mList.clear();
				mList.addAll(provinces);
				// Incrementing times before dismiss makes it even, so the dismiss listener keeps
				// the new selection.
				times++;
				mDialog.dismiss();
				// cities still holds the chosen province's list, so the name and index are taken
				// from it for the next reopen.
				city = cities.get(position).get("area").toString();
				mCityPosition = position;
			}
		}

	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Records how many rows fit, for centring the selection on the next show or province
			// tap.
			mVisibleCount = visibleItemCount;
			// The bottom indicator hides once the last row is visible, and the top indicator hides
			// while the first row is at the top.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				view_dialog_bottom.setVisibility(View.GONE);
			} else {
				view_dialog_bottom.setVisibility(View.VISIBLE);
			}

			if (firstVisibleItem == 0) {
				view_dialog_top.setVisibility(View.GONE);
			} else {
				view_dialog_top.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * DB --> 获取省
	 */
	private void getProvince() {
		// Opens and closes its own database handle; after any exception, the rows read so far stay
		// in provinces.
		SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.query("T_Province", null, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String proName = cursor.getString(cursor.getColumnIndex("ProName"));
				String proSort = cursor.getString(cursor.getColumnIndex("ProSort"));
				map.put("area", proName);
				map.put("ProSort", proSort);
				// Each row carries "area" for display, its ProSort key and a "state" of "0".
				map.put("state", "0");
				provinces.add(map);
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
	 * DB --> 根据省名字，获取该省信息
	 */
	private void getProSortByName(String proName) {
		SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select ProSort from T_Province where ProName = ?", new String[] { proName });
			if (cursor != null && cursor.moveToNext()) {
				String ProSort = cursor.getString(cursor.getColumnIndex("ProSort"));
				// Turns the one-based ProSort into a list index, which matches the province list
				// only if rows come back in ProSort order; e.g. ProSort 11 gives index 10 and a
				// visible count of 5. A value that is not a number is caught and leaves both
				// fields unchanged.
				mSelectCityPos = Integer.valueOf(ProSort) - 1;
				mVisibleCount = (Integer.valueOf(ProSort) - 1) / 2;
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
	 * 记录定位得到的城市名字，选择的省份与定位的省份相同时用它匹配城市列表
	 */
	private void getCitySortByName(String cityName) {
		this.cityName = cityName;
		LogUtils.zhangx("this.cityName" + this.cityName);
	}

	/**
	 * DB --> 获取市
	 */
	private void getCityByProId(String proId) {
		// Cleared first, so a failed query leaves an empty city list rather than the previous
		// province's cities.
		cities.clear();
		SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.query("T_City", null, "ProID=?", new String[] { proId }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String cityName = cursor.getString(cursor.getColumnIndex("CityName"));
				String citySort = cursor.getString(cursor.getColumnIndex("CitySort"));
				map.put("area", cityName);
				map.put("CitySort", citySort);
				map.put("state", "0");
				cities.add(map);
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

}
