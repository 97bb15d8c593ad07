/*
 * Shows and picks the user's province and city on the region screen. On create it starts a
 * location client that asks for a position every 5000 ms. A callback with a non-null location
 * fills in the address, records the province's list position from the address database and the
 * city name, and then stops the client. Tapping the address row opens DialogProvinceActivity with
 * the current selection. The choice comes back through a broadcast registered in onStart, which
 * sets proName and overwrites cityName and mSelectProPos. Save only shows the displayed text in a
 * toast.
 */
package com.zalrelor.qian100.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.zalrelor.qian100.database.AddressDbHelper;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;

import java.lang.ref.WeakReference;

/**
 * 用户地区页面
 */
public class UserRegionActivity extends ParentActivity {
	
	private Button btn_save,btn_back;
	private RelativeLayout layout_address;
	private TextView tv_address;
	
	private String proName = "";
	private String cityName = "";
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	/**
	 * Zero-based province position, passed to the picker and updated both by the location lookup
	 * and by the picker broadcast.
	 */
	private int mSelectProPos = 0;
	
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.zouyb("action："+action);
			// The action string must match the filter registered in onStart and the one the sender
			// uses.
			if(action.equals("com.zalrelor.qian100.receiver.selectaddress")){
				proName = intent.getStringExtra("proName");
				cityName = intent.getStringExtra("cityName");
				mSelectProPos = intent.getIntExtra("mSelectProPos", 0);
				// When province and city have the same name, e.g. proName X and cityName X, only X
				// is shown instead of "X X".
				if(proName.equals(cityName)){
					tv_address.setText(proName);
				}else{
					tv_address.setText(proName+" "+cityName);
				}
			}
		}
	}; 	
	
	

	private Handler mHandler =  new WeakReferenceHandler(this);
	
	public void getMessage(android.os.Message msg) {
		int what = msg.what;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_region);
		
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		layout_address = (RelativeLayout) findViewById(R.id.layout_address);
		layout_address.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		
		setLocationOption();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save://保存
			ToastUtil.showTextToast(this, tv_address.getText().toString());
			break;
		case R.id.layout_address://地区
			Intent intent = new Intent(mContext,DialogProvinceActivity.class);
			intent.putExtra("mSelectProPos", mSelectProPos);
			intent.putExtra("cityName", cityName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
    
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter myIntentFilter = new IntentFilter();
		// Receives the picker's selection for as long as the receiver stays registered.
		myIntentFilter.addAction("com.zalrelor.qian100.receiver.selectaddress");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}


	private static class WeakReferenceHandler extends Handler {
		private final WeakReference<UserRegionActivity> mActivity;
		public WeakReferenceHandler(UserRegionActivity activity){
			mActivity = new WeakReference<UserRegionActivity>(activity);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			UserRegionActivity activity = mActivity.get();
			if(activity != null){
				activity.getMessage(msg);
			}
		}
	}


	private void setLocationOption() {		
		mLocationClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度
		option.setCoorType("bd09ll"); // 设置返回经纬度坐标类型：百度经纬度坐标
		option.setScanSpan(5000); // 设置发起定位请求的间隔，单位ms
		option.setIsNeedAddress(true); // 设置需要地址信息
		option.setNeedDeviceDirect(true); // 设置需要设备方向结果
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		// Starting the client begins the periodic requests; revertLocationClient stops them after
		// a non-null callback.
		mLocationClient.start();
		
	}
	
    /** 
     * 实现定位回调监听 
     */  
    private class MyLocationListener implements BDLocationListener {  
  
        @Override  
        public void onReceiveLocation(BDLocation location) {  
            // A null location shows the failure text but does not stop the client, so the next
            // request 5000 ms later tries again.
            if (location == null){
            	tv_address.setText("无法获取您的位置");
            }else{
            	// The failure text is shown when either province or city is null.
            	if (location.getProvince() == null || location.getCity() == null){
            		tv_address.setText("无法获取您的位置");
            	}else{
            	// The province position is looked up first so that the picker opens on the located
            	// province.
            	getProSortByName(location.getProvince());
            	getCitySortByName(location.getCity());
	            tv_address.setText(location.getProvince()+" "+location.getCity());
	         
            	}
            	// This line is reached for any non-null location, including one without a province
            	// or city, so a failed address also stops further updates.
            	revertLocationClient();
            }
        }         
    }   
    
    private void getProSortByName(String proName){
		SQLiteDatabase db = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
		Cursor cursor = null;
		try {
			// The parameterised query finds the province's sort number; ProSort is 1-based, so
			// ProSort 5 becomes position 4.
			cursor = db.rawQuery("select ProSort from T_Province where ProName = ?", new String[] {proName});
			// If no row matches, mSelectProPos keeps its previous value.
			if (cursor != null && cursor.moveToNext()) {
				String ProSort = cursor.getString(cursor.getColumnIndex("ProSort"));
				mSelectProPos = StringUtils.str2Int(ProSort) - 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null){
				try {
					cursor.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			// The address database is opened for each lookup and closed here after the cursor.
			if(db != null){
				db.close();
			}
		}
	}
	
	private void getCitySortByName(String cityName){
		// No database lookup is made; the city name is stored as given and later passed to the
		// picker.
		this.cityName = cityName;
		LogUtils.zhangx("this.cityName："+this.cityName);
	}
    
    
	private void revertLocationClient(){
		// The client is released only while it is still started, and the field is then set to null
		// so later calls, such as the one from onDestroy, do nothing.
		if (mLocationClient != null)
			if (mLocationClient.isStarted()){
				mLocationClient.stop();
				mLocationClient = null;
			}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onStart.
		unregisterReceiver(mBroadcastReceiver);
		revertLocationClient();
	}
	
	@Override
	protected void onResume() {
		// Analytics start is paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("更改昵称"); //统计页面
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("更改昵称");
		super.onPause();
	}
	
	
}
