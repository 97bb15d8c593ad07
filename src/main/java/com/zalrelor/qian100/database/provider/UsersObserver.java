/*
 * Listens for content changes and, on each one, reloads the current user's row through
 * UserInfoDao. It stores the result as the shared Provider.user and posts it to the handler given
 * to the constructor.
 */
package com.zalrelor.qian100.database.provider;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.database.dao.UserInfoDao;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.util.LogUtils;

public class UsersObserver extends ContentObserver {
	
	private Context mContext;
	private Handler mHandler;
	private static String TAG = UsersObserver.class.getSimpleName();
	
	
	public UsersObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		LogUtils.zouyb("user data on change");
		// Runs on the handler passed to super(handler). The lookup uses the id of Provider's
		// current user, read before Provider.user is replaced with the freshly loaded row.
		UserDBInfo userInfo = UserInfoDao.getInstance(mContext).getUser(Provider.getInstance().getUser().getUserId());
		Provider.user = userInfo;
		// 11: user data changed message
		mHandler.obtainMessage(11, userInfo).sendToTarget();
	}
}
