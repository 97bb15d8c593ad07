package com.zalrelor.qian100.net.response.entity;

/**
 * 借款资料图片: fileUrl is the thumbnail, bigUrl the full picture.
 */
public class LoanDatum extends BaseEntity {

	private String fileUrl;
	private String bigUrl;

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}
}
