/*
 * Reply carrying the agreement page address next to Result and msg.
 */
package com.zalrelor.qian100.net.response;

public class AgreementResponse extends Response {

	private String url; // 协议页面地址

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
