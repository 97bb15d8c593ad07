/*
 * One repayment date of a loan: the loan's id and type, its title, the amount due, the date as
 * text, and an int status that separates interest-only payments from principal plus interest.
 */
package com.zalrelor.qian100.net.response.entity;

public class NewRepaymentDay extends BaseEntity {

	private int loanId;
	private int loanType;
	private String title;
	private double amount;
	/**
	 * Kept as the response text; no date parsing happens here.
	 */
	private String repaymentDate;
	private int status; // 2 利息, otherwise 本金+利息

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

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getRepaymentDate() {
		return repaymentDate;
	}

	public void setRepaymentDate(String repaymentDate) {
		this.repaymentDate = repaymentDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
