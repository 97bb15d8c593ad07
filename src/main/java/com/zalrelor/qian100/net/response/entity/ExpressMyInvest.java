/*
 * Holds one investment record with an int id, a double amount and a text bid time, through plain
 * accessors.
 */
package com.zalrelor.qian100.net.response.entity;

public class ExpressMyInvest extends BaseEntity {

	private int id; // 投标记录Id
	/**
	 * As a double, 0.1 plus 0.2 gives 0.30000000000000004, so summed amounts need rounding before
	 * display.
	 */
	private double investAmount;
	private String bidTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(double investAmount) {
		this.investAmount = investAmount;
	}

	public String getBidTime() {
		return bidTime;
	}

	public void setBidTime(String bidTime) {
		this.bidTime = bidTime;
	}
}
