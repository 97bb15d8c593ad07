package com.zalrelor.qian100.net.response.entity;

/**
 * 推荐奖励领取结果: how many rewards were received and their sum. isNew is 1 when they are new to the
 * member, which is when the reward popup shows.
 */
public class RecommendReceivedInfo extends BaseEntity {

	private int count;
	private double amount;
	private int isNew;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
