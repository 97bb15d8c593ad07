/*
 * Holds one history record: a text type, an amount as a double, a creation time as text and an int
 * guardType code, all with plain accessors.
 */
package com.zalrelor.qian100.net.response.entity;

public class HistoryRecordInfo extends BaseEntity {

	private String type;
	private double amount;
	private String createTime;
	/**
	 * An int code kept apart from the text type, and the two are set independently.
	 */
	private int guardType;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getGuardType() {
		return guardType;
	}

	public void setGuardType(int guardType) {
		this.guardType = guardType;
	}
}
