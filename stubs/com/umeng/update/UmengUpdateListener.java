/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener, which no registry serves. The status
 * values are the ones the app's callbacks switch on: 0 has update, 1 no update, 2 no wifi,
 * 3 time out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
