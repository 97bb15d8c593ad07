/*
 * Pairs a help entry's title with its content. The content is HTML markup and needs rendering
 * rather than display as plain text.
 */
package com.zalrelor.qian100.net.response.entity;

public class HelpCenterInfo extends BaseEntity {

	private String title;
	private String content; // html

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
