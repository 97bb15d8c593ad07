/*
 * One news item from a list response, holding its title, body and creation time.
 */
package com.zalrelor.qian100.net.response.entity;

public class ListNews extends BaseEntity {

	private String title;
	private String contents; // html
	/**
	 * Stays as response text; StringUtils.friendlyTime or formatStringTime can turn it into a
	 * display form.
	 */
	private String createTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
