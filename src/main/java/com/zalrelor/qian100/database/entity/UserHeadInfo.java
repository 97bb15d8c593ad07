package com.zalrelor.qian100.database.entity;

/**
 * One row of the user head table: the avatar bytes and the url they were loaded from.
 */
public class UserHeadInfo {

	private int id;
	private int userId;
	private String photoUrl;
	private byte[] head;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public byte[] getHead() {
		return head;
	}

	public void setHead(byte[] head) {
		this.head = head;
	}
}
