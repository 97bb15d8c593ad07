/*
 * Holds one newcomer loan offer as private fields with plain getter and setter pairs, including
 * the bidding limits and a detail URL; nothing is computed or validated.
 */
package com.zalrelor.qian100.net.response.entity;

public class NewcomerLoanInfo extends BaseEntity {

	private int loanId;
	private int loanType;
	private String title;
	/**
	 * yearRate is a float, like LoanRate in LoanIntro, while the bidding limits below are doubles.
	 */
	private float yearRate;
	private int memberCount;
	/**
	 * loanTerm is a bare count paired with termUnit, each with its own setter, so a caller reading
	 * the term needs both.
	 */
	private int loanTerm;
	private int termUnit;
	/**
	 * flowability and insurance are Strings returned exactly as set, with no parsing.
	 */
	private String flowability;
	/**
	 * 起投金额
	 */
	private double biddingMin;
	/**
	 * 最大投资金额
	 */
	private double biddingMax;

	private String insurance;
	/**
	 *  投之家跳转URL
	 */
	private String detailUrl;



	public int getLoanId() {
		return loanId;
	}

	public void setLoanId(int loanId) {
		this.loanId = loanId;
	}

	public int getLoanType() {
		return loanType;
	}

	public void setLoanType(int loanType) {
		this.loanType = loanType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getYearRate() {
		return yearRate;
	}

	public void setYearRate(float yearRate) {
		this.yearRate = yearRate;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getLoanTerm() {
		return loanTerm;
	}

	public void setLoanTerm(int loanTerm) {
		this.loanTerm = loanTerm;
	}

	public int getTermUnit() {
		return termUnit;
	}

	public void setTermUnit(int termUnit) {
		this.termUnit = termUnit;
	}

	public String getFlowability() {
		return flowability;
	}

	public void setFlowability(String flowability) {
		this.flowability = flowability;
	}

	public double getBiddingMin() {
		return biddingMin;
	}

	public void setBiddingMin(double biddingMin) {
		this.biddingMin = biddingMin;
	}

	public double getBiddingMax() {
		return biddingMax;
	}

	public void setBiddingMax(double biddingMax) {
		this.biddingMax = biddingMax;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	/**
	 * Returns the stored URL unchanged, or null if setDetailUrl was never called.
	 */
	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
}
