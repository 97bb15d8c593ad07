/*
 * Lets the user pick a province, then a city, then a district from a local SQLite address database
 * inside a CommonDialog, and writes the result into a caller-supplied TextView. One ListView
 * adapter wraps mList, and the click listener refills mList in place, cycling through the levels
 * by times % 3. At construction a Baidu LocationClient starts. Its first usable result fills the
 * TextView and remembers the located province index, city name and district name. The dialog later
 * uses these to highlight and scroll to those rows. setTextView must be called before a location
 * arrives or a district is picked, since both write to tv_address.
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

public class AddressPicker {

	private Context context;
	private TextView tv_address;
	private com.zalrelor.qian100.widget.CommonDialog.Builder builder;
	private com.zalrelor.qian100.widget.CommonDialog mDialog;
	private ListView lv_address_select;
	private ChoiceCityAdapter mAdapter;
	private LayoutInflater mInflater;
	private View view_dialog_top, view_dialog_bottom;
	/**
	 * mList is the same list object the adapter holds, so it is cleared and refilled rather than
	 * reassigned. provinces, cities and districts keep the rows of each level.
	 */
	private List<HashMap<String, Object>> mList, provinces, cities,
			districts;
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private int times = 0;// 实现省市区循环选择的标识
	/**
	 * Accumulates "province city district" while the user walks the three levels. It is emptied
	 * when the dialog opens and after a district is chosen.
	 */
	private StringBuffer area;
	private String province = "", city = "", cityName = "",district = "",
			districtName = "";
	/**
	 * mSelectCityPos is the index of the chosen or located province, and mPreSelectCityPos the one
	 * before it. mSelectDistricts and mPreSelectDistricts hold the clicked city index in the same
	 * way. mVisibleCount is the visible row count used to centre the list.
	 */
	private int mSelectCityPos = -1,mPreSelectCityPos=-1,mSelectDistricts=-1,mPreSelectDistricts=-1, mVisibleCount = 0;
	/**
	 * These make the lookup of the located city and district row run only once. After that,
	 * mCityPosition and mDisstictPosition keep the last clicked indices.
	 */
	private boolean isFirstClick = true,isDistrictFirstClick=true;
	private int red = 0,heightPixels;
	private int mCityPosition,mDisstictPosition;
	private ColorStateList csl;
	
	/**
	 * Order matters here: initData must fill mList before initDialog hands it to the adapter.
	 */
	public AddressPicker(Context mContext) {
		this.context = mContext;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setLocationOption();
		initData();
		initDialog();
		initColor();
	}
	
	public void setTextView(TextView tv_address) {
		this.tv_address = tv_address;
	}
	
	/**
	 * Must be set before the first showAddressDialog call. The list area height is 60% of this
	 * value, so 1920 gives 1152 pixels and an unset 0 gives a zero height.
	 */
	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
	}
	
	/**
	 * Builds the dialog once, then on every call resets it to the province level. It also scrolls
	 * the remembered province toward the middle of the list.
	 */
	public void showAddressDialog() {
		if (null == mDialog) {
			mDialog = builder.create();
			LinearLayout middle_linearLayout = (LinearLayout) mDialog
					.findViewById(R.id.layout_middle);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mParams.setMargins(0, 0, 0, 20);
			middle_linearLayout.setLayoutParams(mParams);
			View v = mDialog
					.findViewById(R.id.layout_address);
			ViewGroup.LayoutParams params = v
					.getLayoutParams(); // 取控件当前的布局参数
			params.height = (int) (heightPixels * 0.6);
			v.setLayoutParams(params);
		}
		// Dismissing midway undoes that level's pick. When times % 3 is 1, a province was picked
		// but no city, so the previous province index is restored. A completed pick leaves times
		// at a multiple of 3, so nothing is reverted.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(1==times%3){
					mSelectCityPos = mPreSelectCityPos;
				}else if(2==times%3){
					mSelectDistricts = mPreSelectDistricts;
				}
			}
		});
		mDialog.show();
		times = 0;
		area.delete(0, area.length());
		mList.clear();
		mList.addAll(provinces);
		mAdapter.setSelectItem(mSelectCityPos);
		// The selected row is placed about half a screen from the top. For example, province 12
		// with 8 visible rows scrolls to row 8, and a negative start is clamped to 0.
		int mNewPos = mSelectCityPos - mVisibleCount / 2;
		if (mNewPos < 0) {
			mNewPos = 0;
		}
		lv_address_select.setSelection(mNewPos);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Acts only while the client is running. It is called after the first usable fix, so the
	 * 5-second scan stops after one result.
	 */
	public void revertLocationClient() {
		if (null != mLocationClient && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	private void initData() {
		area = new StringBuffer();
		mList = new ArrayList<HashMap<String, Object>>();
		provinces = new ArrayList<HashMap<String, Object>>();
		cities = new ArrayList<HashMap<String, Object>>();
		districts = new ArrayList<HashMap<String, Object>>();
		getProvince();
		mList.addAll(provinces);
	}

	/**
	 * 百度地图定位设置
	 */
	private void setLocationOption() {
		// The client uses the context from Utils rather than the dialog's context. It keeps
		// requesting a fix every scan interval until revertLocationClient stops it.
		mLocationClient = new LocationClient(
				Utils.getInstance().getContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		option.setScanSpan(5000);// 设置发起定位请求的间隔
		option.setIsNeedAddress(true);// 需要地址信息
		option.setNeedDeviceDirect(true);// 需要设备方向结果
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
	}

	/**
	 * 初始化dialog
	 */
	private void initDialog() {
		// The guard keeps the builder, list view and adapter from being recreated if this is
		// called again.
		if (null == builder) {
			builder = new com.zalrelor.qian100.widget.CommonDialog.Builder(
					context);
			builder.setTitle("选择所在地区");
			View v = mInflater.inflate(R.layout.dialog_data_select,
					null);
			lv_address_select = (ListView) v
					.findViewById(R.id.lv_data_select);
			view_dialog_top = v.findViewById(R.id.view_dialog_top);
			view_dialog_bottom = v.findViewById(R.id.view_dialog_bottom);
			lv_address_select.setOnItemClickListener(clickListener);
			lv_address_select
					.setOnScrollListener(scrollListener);
			// The adapter holds mList itself, so the later in-place refills plus
			// notifyDataSetChanged redraw the list.
			mAdapter = new ChoiceCityAdapter(mList);
			lv_address_select.setAdapter(mAdapter);
			builder.setContentView(v);
		}
	}
	
	private void initColor() {
		Resources resource = context.getResources();
		// red marks the highlighted row, and csl colours every other row in getView.
		red = resource.getColor(R.color.common_btn_nor_red);
		csl = resource.getColorStateList(R.color.tv_click_selector);
	}

	/**
	 * 获取省份
	 */
	private void getProvince() {
		// Each province row becomes a map with keys "area", "ProSort" and "state". On an
		// exception, the rows read so far are kept and the error is only printed.
		SQLiteDatabase db = AddressDbHelper
				.openDatabase(Utils.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.query("T_Province", null, null, null, null, null,
					null);
			while (null != cursor && cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String proName = cursor.getString(cursor
						.getColumnIndex("ProName"));
				String proSort = cursor.getString(cursor
						.getColumnIndex("ProSort"));
				map.put("area", proName);
				map.put("ProSort", proSort);
				map.put("state", "0");
				provinces.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (null != db)
				db.close();
		}
	}

	/**
	 * 根据省份名称获取相应的排序
	 * @param proName
	 */
	private void getProSortByName(String proName) {
		SQLiteDatabase db = AddressDbHelper
				.openDatabase(Utils.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select ProSort from T_Province where ProName = ?",
					new String[] { proName });
			if (null != cursor && cursor.moveToNext()) {
				String ProSort = cursor.getString(cursor
						.getColumnIndex("ProSort"));
				// ProSort is treated as 1-based, so "5" gives mSelectCityPos 4 and mVisibleCount
				// 2. A non-numeric value throws inside the try, and both fields keep their old
				// values.
				mSelectCityPos = Integer.valueOf(ProSort) - 1;
				mVisibleCount = (Integer.valueOf(ProSort) - 1) / 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (null != db)
				db.close();
		}
	}

	/**
	 * 记录定位所在城市名称
	 * @param cityName
	 */
	private void getCitySortByName(String cityName) {
		// Only the name is kept. Its row index is resolved when that province is clicked in the
		// dialog.
		this.cityName = cityName;
	}
	
	/**
	 * 记录定位所在县区名称
	 * @param districtName
	 */
	private void getDistrictSortByName(String districtName) {
		this.districtName = districtName;
		LogUtils.zhangx("this.districtName："+this.districtName);
	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int order, long id) {
			// This is the province level. It relies on mList holding provinces in the same order,
			// since provinces.get(order) is read for the clicked row.
			if (times % 3 == 0) {
				area.append(mList.get(order).get("area").toString() + " ");
				mList.clear();
				// The province's ProSort is used as the ProID key when querying T_City.
				getCityByProId(provinces.get(order).get("ProSort").toString());
				mList.addAll(cities);
				times++;
				province = provinces.get(order).get("area").toString();
				// The located city is highlighted only when the clicked province is the remembered
				// one. Its index is searched for just once, while isFirstClick is true.
				if (mSelectCityPos == order) {
					for (int i = 0; i < cities.size(); i++) {
						if (cityName.equals(cities.get(i).get("area"))
								&& isFirstClick) {
							isFirstClick = false;
							mCityPosition = i;
							break;
						}
					}
					mAdapter.setSelectItem(mCityPosition);
				}else {
					mAdapter.setSelectItem(-1);
				}
				mPreSelectCityPos = mSelectCityPos;
				mSelectCityPos = order;
				mAdapter.notifyDataSetChanged();
				int mNewPos = mCityPosition - mVisibleCount / 2;
				if (mNewPos < 0) {
					mNewPos = 0;
				}
				// The comparison runs after mPreSelectCityPos was updated, so it is true only when
				// the same province was picked again. In that case the list scrolls to the
				// remembered city; otherwise it starts at the top.
				lv_address_select.setSelection(mPreSelectCityPos == order ? mNewPos : 0);
			} else if (times % 3 == 1) {
				String mCityName = mList.get(order).get("area").toString();
				// If the city name equals the text gathered so far, it is not appended. For
				// example, with area "X " and city "X", the trimmed text matches and "X" is added
				// only once.
				if (!mCityName
						.equals(area.toString().trim())) {
					area.append(mList.get(order).get("area").toString()
							+ " ");
				}
				mList.clear();
				// The city's CitySort value is used as the CityID key when querying T_Zone.
				getDistrictByCityId(cities.get(order).get("CitySort")
						.toString());
				mList.addAll(districts);
				times++;
				city = cities.get(order).get("area").toString();
				// The located district is highlighted only when the province and the clicked city
				// are the remembered ones.
				boolean isRememberedCity = mPreSelectCityPos == mSelectCityPos
						&& mCityPosition == order;
				if (isRememberedCity) {
					for (int i = 0; i < districts.size(); i++) {
						if (districtName.equals(districts.get(i).get("area"))
								&& isDistrictFirstClick) {
							isDistrictFirstClick = false;
							mDisstictPosition = i;
							break;
						}
					}
					mAdapter.setSelectItem(mDisstictPosition);
				}else {
					mAdapter.setSelectItem(-1);
				}
				
				mPreSelectDistricts = mSelectDistricts;
				mSelectDistricts = order;
				mAdapter.notifyDataSetChanged();
				int mNewPos = mDisstictPosition - mVisibleCount / 2;
				if (mNewPos < 0) {
					mNewPos = 0;
				}
				// The clicked city becomes the remembered one, so choosing the same province and
				// city again highlights the district.
				mCityPosition = order;
				lv_address_select.setSelection(isRememberedCity ? mNewPos : 0);
			} else if (times % 3 == 2) {
				String mDistrictName = mList.get(order).get("area").toString();
				if (!mDistrictName
						.equals(area.toString().trim())) {
					// The district is appended without a trailing space, so the final text has the
					// form "province city district".
					area.append(mList.get(order).get("area").toString());
				}
				tv_address.setText(area.toString());
				area.delete(0, area.length());
				mList.clear();
				mList.addAll(provinces);
				// times is raised to a multiple of 3 before dismiss, so the dismiss listener sees
				// a finished pick and reverts nothing.
				times++;
				mDialog.dismiss();
				// districts still holds this city's rows, even though mList has already been
				// switched back to provinces.
				district = districts.get(order).get("area").toString();
				mDisstictPosition = order;
			}
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The visible row count is kept for centring. view_dialog_bottom hides once the last
			// row is shown, for example first 26 plus 8 visible out of 34 total. view_dialog_top
			// hides at the top of the list.
			mVisibleCount = visibleItemCount;
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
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
	 * 根据省份ID获取城市列表
	 * @param proId
	 */
	private void getCityByProId(String proId) {
		// The list is cleared first, so it holds only this province's cities. An empty result
		// leaves the dialog with no rows.
		cities.clear();
		SQLiteDatabase db = AddressDbHelper
				.openDatabase(Utils.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.query("T_City", null, "ProID=?",
					new String[] { proId }, null, null, null);
			while (null != cursor && cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String cityName = cursor.getString(cursor
						.getColumnIndex("CityName"));
				String citySort = cursor.getString(cursor
						.getColumnIndex("CitySort"));
				map.put("area", cityName);
				map.put("CitySort", citySort);
				map.put("state", "0");
				cities.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (null != db)
				db.close();
		}
	}

	/**
	 * 根据城市ID获取地区列表
	 * @param cityId
	 */
	private void getDistrictByCityId(String cityId) {
		// The list is cleared first, so it holds only this city's districts. These rows carry
		// "area" and "state" but no sort key.
		districts.clear();
		SQLiteDatabase db = AddressDbHelper
				.openDatabase(Utils.getInstance().getContext());
		Cursor cursor = null;
		try {
			cursor = db.query("T_Zone", null, "CityID=?",
					new String[] { cityId }, null, null, null);
			while (null != cursor && cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String zoneName = cursor.getString(cursor
						.getColumnIndex("ZoneName"));
				map.put("area", zoneName);
				map.put("state", "0");
				districts.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (null != db)
				db.close();
		}
	}
	
	private class ChoiceCityAdapter extends BaseAdapter {

		private List<HashMap<String, Object>> list;
		/**
		 * A value of -1 highlights no row.
		 */
		private int selectItem = -1;

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
		
		public ChoiceCityAdapter(List<HashMap<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int item) {
			return list.get(item);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = mInflater.inflate(R.layout.item_select_data,
						null);
				holder = new ViewHolder();
				holder.text = (TextView) view
						.findViewById(R.id.tv_data_select);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.text.setText(list.get(position).get("area").toString());
			// Both branches reset the background and text colour, because a recycled row may still
			// carry the highlighted style.
			if(selectItem ==position){
				view.setBackgroundResource(R.drawable.layer_item_sel);
				holder.text.setTextColor(red);
			}else {
				view.setBackgroundResource(R.drawable.layout_item_dialog_seletor);
				if (null != csl) {
					holder.text.setTextColor(csl);
				}
			}
			return view;
		}

	}

	static class ViewHolder {
		TextView text;
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location shows the failure text but does not stop the client, so another fix
			// arrives on the next scan. A result missing the province or city shows the same text
			// and then stops the client.
			if (null == location) {
				tv_address.setText("无法获取您的位置");
			} else {
				if (null == location.getProvince()
						|| null == location.getCity()) {
					tv_address.setText("无法获取您的位置");
				} else {
					// These store the located province index, city name and district name that the
					// dialog uses for highlighting.
					getProSortByName(location.getProvince());//得到坐标所在省份名称
					getCitySortByName(location.getCity());//得到坐标所在城市名称
					getDistrictSortByName(location.getDistrict());//得到所在县（区）名称
					tv_address.setText(location.getProvince() + " "
							+ location.getCity() + " "
							+ location.getDistrict());
					LogUtils.zhangx("province："+location.getProvince());
					LogUtils.zhangx("city："+location.getCity());
				}
				revertLocationClient();
			}
		}
	}
}
