/*
 * Stand-in for the Umeng update SDK's UmengDownloadListener, which no registry serves. In
 * OnDownloadEnd, result 1 is success and 0 failure, as the app's callbacks read it.
 */
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
