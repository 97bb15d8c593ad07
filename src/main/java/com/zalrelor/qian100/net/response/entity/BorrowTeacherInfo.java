/*
 * Describes a borrowing specialist's profile: a name, an avatar address, a text level and an int
 * star level, plus a service count, a service amount and a feedback rate. All are held in plain
 * fields with accessors.
 */
package com.zalrelor.qian100.net.response.entity;

/**
 * 借款专员.
 */
public class BorrowTeacherInfo extends BaseEntity {

	private String name;
	private String head; // 头像地址
	private String level;
	/**
	 * The star level is an int kept apart from the text level. Nothing bounds it, so a value such
	 * as 7 is stored as given.
	 */
	private int starLevel;
	private int orderCount; // 服务单数
	private double ordersAmount; // 服务金额
	/**
	 * A double with no scale fixed here, so this class does not say whether ninety-eight percent
	 * arrives as 0.98 or 98.
	 */
	private double feedBackRate; // 好评率

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public double getOrdersAmount() {
		return ordersAmount;
	}

	public void setOrdersAmount(double ordersAmount) {
		this.ordersAmount = ordersAmount;
	}

	public double getFeedBackRate() {
		return feedBackRate;
	}

	public void setFeedBackRate(double feedBackRate) {
		this.feedBackRate = feedBackRate;
	}
}
