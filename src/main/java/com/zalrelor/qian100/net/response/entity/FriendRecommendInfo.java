/*
 * Holds a registration name, a type and a registration time, all as strings passed through
 * unchanged.
 */
package com.zalrelor.qian100.net.response.entity;

public class FriendRecommendInfo extends BaseEntity {

	private String regName;
	/**
	 * The type is text here, while several other entities keep their type codes as ints.
	 */
	private String type;
	private String regTime; // yyyy-MM-dd HH:mm:ss

	public String getRegName() {
		return regName;
	}

	public void setRegName(String regName) {
		this.regName = regName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}
}
