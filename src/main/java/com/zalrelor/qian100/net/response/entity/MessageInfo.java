/*
 * One message from a response: a numeric id, title, contents, creation time as text, and a read
 * flag kept as an int rather than a boolean.
 */
package com.zalrelor.qian100.net.response.entity;

public class MessageInfo extends BaseEntity {

	private int id;
	private String title;
	private String contents;
	private String createTime;
	/**
	 * Only 0 is given a meaning here; any other value is stored as received.
	 */
	private int isRead; // 0 未读

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
