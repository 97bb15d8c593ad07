/*
 * Stand-in for the Baidu location SDK's LocationClient (the device's location), which no registry
 * serves. There is no positioning here: start() delivers one fixed location, a place in Shenzhen
 * (广东省 深圳市 南山区), to each registered listener, posted to the main thread as a real fix
 * would arrive. No further fixes follow, whatever the scan span.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String PROVINCE = "广东省";
	private static final String CITY = "深圳市";
	private static final String DISTRICT = "南山区";
	private static final String ADDRESS = "广东省深圳市南山区科技园";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started = false;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A client stopped before the fix arrives delivers nothing.
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(PROVINCE, CITY, DISTRICT, ADDRESS);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
