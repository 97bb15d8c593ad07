/*
 * Holds one product type's id, rate and investor count through plain accessors.
 */
package com.zalrelor.qian100.net.response.entity;

public class HomeGuardBaoInfo extends BaseEntity {

	/**
	 * The accessor names keep the underscores, as in getType_id and getType_rate. Nothing here
	 * limits the id to 0 or 1.
	 */
	private int type_id; // 0 or 1
	private double type_rate;
	private int investMembers;

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public double getType_rate() {
		return type_rate;
	}

	public void setType_rate(double type_rate) {
		this.type_rate = type_rate;
	}

	public int getInvestMembers() {
		return investMembers;
	}

	public void setInvestMembers(int investMembers) {
		this.investMembers = investMembers;
	}
}
