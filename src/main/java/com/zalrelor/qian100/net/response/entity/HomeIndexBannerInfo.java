/*
 * Holds one banner's title, image address and target url as strings, each stored and returned
 * unchanged by the accessors.
 */
package com.zalrelor.qian100.net.response.entity;

public class HomeIndexBannerInfo extends BaseEntity {

	private String title;
	private String image;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
