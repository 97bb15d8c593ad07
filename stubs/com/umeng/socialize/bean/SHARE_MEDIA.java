/*
 * Stand-in for the Umeng social SDK's SHARE_MEDIA (the platforms to share to), which no registry
 * serves. Holds the platforms the app's share board (PopShareBoard) offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
