/*
 * Holds an invested amount and a rebate amount as ints plus a float compRate, each set and read as
 * given; nothing here derives one value from the others.
 */
package com.zalrelor.qian100.net.response.entity;

public class CashRebate extends BaseEntity {

	private int investAmount;
	private int rebateAmount;
	private float compRate;
	public int getInvestAmount() {
		return investAmount;
	}
	public void setInvestAmount(int investAmount) {
		this.investAmount = investAmount;
	}
	public int getRebateAmount() {
		return rebateAmount;
	}
	public void setRebateAmount(int rebateAmount) {
		this.rebateAmount = rebateAmount;
	}
	public float getCompRate() {
		return compRate;
	}
	public void setCompRate(float compRate) {
		this.compRate = compRate;
	}
	
	
}
