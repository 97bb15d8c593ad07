package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.OnlinePaymentReq;

/**
 * The online payment page: url is posted the fields of post_data.
 */
public class OnlinePaymentResponse extends CloudResponse {

	private String url;
	private OnlinePaymentReq post_data;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public OnlinePaymentReq getPost_data() {
		return post_data;
	}

	public void setPost_data(OnlinePaymentReq post_data) {
		this.post_data = post_data;
	}
}
