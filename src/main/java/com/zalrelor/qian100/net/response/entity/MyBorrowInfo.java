/*
 * Holds one of the member's borrow records as private fields with plain getter and setter pairs;
 * nothing is computed, converted or checked.
 */
package com.zalrelor.qian100.net.response.entity;

public class MyBorrowInfo extends BaseEntity {

	private String borrowerHead;

	private String borrower;

	/**
	 * The status arrives here as a String, while repaymentWay next to it is an int, so compare it
	 * as text.
	 */
	private String borrowStatus;

	private int repaymentWay;

	private int id;

	private String bidTitle;

	private double totalAmount;

	/**
	 * timeLimit is a number and limitType a String stored beside it, each with its own setter;
	 * neither setter touches the other field.
	 */
	private int timeLimit;

	private String limitType;

	/**
	 * bidRate is a float while totalAmount is a double, so rate values carry less precision than
	 * amounts.
	 */
	private float bidRate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBidTitle() {
		return bidTitle;
	}

	public void setBidTitle(String bidTitle) {
		this.bidTitle = bidTitle;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getLimitType() {
		return limitType;
	}

	public float getBidRate() {
		return bidRate;
	}

	public void setBidRate(float bidRate) {
		this.bidRate = bidRate;
	}

	public void setLimitType(String limitType) {
		this.limitType = limitType;
	}

	public int getRepaymentWay() {
		return repaymentWay;
	}

	public void setRepaymentWay(int repaymentWay) {
		this.repaymentWay = repaymentWay;
	}

	public String getBorrowStatus() {
		return borrowStatus;
	}

	public void setBorrowStatus(String borrowStatus) {
		this.borrowStatus = borrowStatus;
	}

	public String getBorrower() {
		return borrower;
	}

	public void setBorrower(String borrower) {
		this.borrower = borrower;
	}

	public String getBorrowerHead() {
		return borrowerHead;
	}

	public void setBorrowerHead(String borrowerHead) {
		this.borrowerHead = borrowerHead;
	}

}
