/*
 * Holds one buyer's entry in a cloud shop purchase list: who bought, from where, how many and
 * when, as plain fields with unchecked getters and setters.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class CurrentCloudshopListInfo extends BaseEntity {

	/**
	 * userId is an int here, while BuyRecord keeps winnerId as a string.
	 */
	private int userId;
	private String userName;
	private String userIcon;
	private String location;
	/**
	 * buyingNum is a count of purchases in this entry; buyingTime is kept as received text, not
	 * parsed.
	 */
	private int buyingNum;
	private String buyingTime;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getBuyingNum() {
		return buyingNum;
	}

	public void setBuyingNum(int buyingNum) {
		this.buyingNum = buyingNum;
	}

	public String getBuyingTime() {
		return buyingTime;
	}

	public void setBuyingTime(String buyingTime) {
		this.buyingTime = buyingTime;
	}
}
