/*
 * Stand-in for the Umeng social SDK's UMSocialService (sharing to WeChat, QQ, Weibo ...), which no
 * registry serves. No share platform can be reached here, so a share never goes out: postShare
 * tells the listener it started and then that it completed with status STATUS_NOT_SENT (not the
 * 200 the app reads as success). No sign-in handlers are registered, so getSsoHandler finds none.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

	/** The share did not go out: no platform is available. */
	public static final int STATUS_NOT_SENT = -1;

	private final String descriptor;
	private final Config config = new Config();
	private String shareContent;
	private String shareImage;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public Config getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.shareContent = content;
	}

	public void setShareImage(String imageUrl) {
		this.shareImage = imageUrl;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, STATUS_NOT_SENT,
					new SocializeEntity(descriptor, shareContent, shareImage));
		}
	}

	public static class Config {
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
