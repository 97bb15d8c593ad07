package com.zalrelor.qian100.net.response;

/**
 * pageGuide and loanFeature are compared as text: loanFeature "0" with pageGuide "0" opens url,
 * pageGuide "1" to "3" open the cloud shop, sharing and awards screens.
 */
public class ActivityDetailResponse extends Response {

	private String title;
	private String url;
	private String loanFeature;
	private String pageGuide;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLoanFeature() {
		return loanFeature;
	}

	public void setLoanFeature(String loanFeature) {
		this.loanFeature = loanFeature;
	}

	public String getPageGuide() {
		return pageGuide;
	}

	public void setPageGuide(String pageGuide) {
		this.pageGuide = pageGuide;
	}
}
