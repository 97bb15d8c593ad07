/*
 * Stand-in for the Umeng social SDK's SocializeListeners, which no registry serves. Only the share
 * listener the app implements; stCode 200 is a share that went out.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
