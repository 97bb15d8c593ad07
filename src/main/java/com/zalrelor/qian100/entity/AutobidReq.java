/*
 * Carries the automatic-bidding settings as plain fields: the member and password, rate and term
 * ranges each given by a minimum and a maximum, the investment amount and whether the feature is
 * on. Nothing here checks that a minimum is not above its maximum; values are kept exactly as set.
 */
package com.zalrelor.qian100.entity;

/**
 * 自动投标设置 request: Business.setAutoInvest sends these fields.
 */
public class AutobidReq {

	private int memberId;
	private String pwd;
	private int loanRateMin;
	private int loanRateMax;
	private int loanTermMin;
	private int loanTermMax;
	/**
	 * A float, unlike the other numeric settings, so a fractional amount is kept.
	 */
	private float investAmount;
	private int isOpen; // 1 开启

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getLoanRateMin() {
		return loanRateMin;
	}

	public void setLoanRateMin(int loanRateMin) {
		this.loanRateMin = loanRateMin;
	}

	public int getLoanRateMax() {
		return loanRateMax;
	}

	public void setLoanRateMax(int loanRateMax) {
		this.loanRateMax = loanRateMax;
	}

	public int getLoanTermMin() {
		return loanTermMin;
	}

	public void setLoanTermMin(int loanTermMin) {
		this.loanTermMin = loanTermMin;
	}

	public int getLoanTermMax() {
		return loanTermMax;
	}

	public void setLoanTermMax(int loanTermMax) {
		this.loanTermMax = loanTermMax;
	}

	public float getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(float investAmount) {
		this.investAmount = investAmount;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
}
