/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent (the app's update check), which no
 * registry serves. There is no update service here, so a check always answers that there is no
 * update: update() and forceUpdate() call the registered listener with status 1 and no response,
 * on the main thread after the call has returned, as an answer from the network would arrive. No
 * package is ever downloaded.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UmengUpdateAgent {

	/** The status the app's listeners read as "has no update". */
	private static final int STATUS_NO_UPDATE = 1;
	/** The download result the app's listeners read as "download fail". */
	private static final int DOWNLOAD_FAIL = 0;

	private static UmengUpdateListener updateListener;
	private static UmengDownloadListener downloadListener;

	public static void setUpdateAutoPopup(boolean popup) {
	}

	public static void setUpdateOnlyWifi(boolean wifiOnly) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	public static void update(Context context) {
		answerNoUpdate();
	}

	/** A check the user asked for; answered like update. */
	public static void forceUpdate(Context context) {
		answerNoUpdate();
	}

	private static void answerNoUpdate() {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	/** Only reached with an update, which never comes here; shows nothing. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	/** Nothing is ever downloaded, so there is no file. */
	public static File downloadedFile(Context context, UpdateResponse response) {
		return null;
	}

	public static void startInstall(Context context, File file) {
	}

	/** There is nothing to download: the download listener hears that it failed. */
	public static void startDownload(Context context, UpdateResponse response) {
		if (downloadListener != null) {
			downloadListener.OnDownloadStart();
			downloadListener.OnDownloadEnd(DOWNLOAD_FAIL, null);
		}
	}
}
