/*
 * Listens to the default accelerometer while registered and calls OnShakeListener when any axis
 * passes the threshold. The caller must pair onResume with onPause, since the listener stays
 * registered until onPause. Without a sensor service or an accelerometer, no shakes are ever
 * reported.
 */
package com.zalrelor.qian100.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度传感器任一轴超过阈值即视为摇动。
 * Detection runs only between onResume and onPause; shakes closer together than INTERVAL count
 * once.
 */
public class ShakeUtils implements SensorEventListener {

	/** 加速度阈值（m/s²） */
	private static final int SHAKE_THRESHOLD = 17;
	/** 两次摇动的最短间隔（毫秒） */
	private static final long INTERVAL = 1000;

	private SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;
	/**
	 * Starting at 0 lets the first shake fire at once.
	 */
	private long lastShakeTime = 0;

	public ShakeUtils(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener onShakeListener) {
		mOnShakeListener = onShakeListener;
	}

	public void onResume() {
		if (mSensorManager == null) {
			return;
		}
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void onPause() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float[] values = event.values;
		// Gravity alone is about 9.8 on some axis, below 17, so a device at rest does not trigger;
		// Math.abs makes either direction count.
		if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
				|| Math.abs(values[2]) > SHAKE_THRESHOLD) {
			long now = System.currentTimeMillis();
			// A rejected shake does not update lastShakeTime: shakes at t, t+600 and t+1200 ms
			// give callbacks for the first and the third.
			if (now - lastShakeTime < INTERVAL) {
				return;
			}
			lastShakeTime = now;
			if (mOnShakeListener != null) {
				mOnShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 摇动回调
	 */
	public interface OnShakeListener {
		public void onShake();
	}
}
