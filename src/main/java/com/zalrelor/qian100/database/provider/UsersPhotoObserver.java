package com.zalrelor.qian100.database.provider;

import android.database.ContentObserver;
import android.os.Handler;

import com.zalrelor.qian100.util.LogUtils;

/**
 * Watches the user head table. On a change it sends message 12 to the handler, whose screen then
 * reloads the avatar from the database itself.
 */
public class UsersPhotoObserver extends ContentObserver {

	private Handler mHandler;

	public UsersPhotoObserver(Handler handler) {
		super(handler);
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		LogUtils.zouyb("user photo on change");
		// 12: user head changed message
		mHandler.obtainMessage(12).sendToTarget();
	}
}
