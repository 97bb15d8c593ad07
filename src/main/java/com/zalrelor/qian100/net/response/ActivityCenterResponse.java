/*
 * Reply carrying a single page address, url, next to Result and msg.
 */
package com.zalrelor.qian100.net.response;

public class ActivityCenterResponse extends Response {

	private String url; // 活动中心页面地址

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
