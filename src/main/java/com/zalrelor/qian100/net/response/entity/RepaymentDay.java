/*
 * One repayment item with a title and amount, flagged as principal or interest and as done or not
 * done.
 */
package com.zalrelor.qian100.net.response.entity;

public class RepaymentDay extends BaseEntity {

	private String title;
	private double amount;
	private boolean repayPrincipal; // true 本金, false 利息
	/**
	 * A plain flag with no further state; it stays false until setDone(true) is called.
	 */
	private boolean done;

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

	public boolean isRepayPrincipal() {
		return repayPrincipal;
	}

	public void setRepayPrincipal(boolean repayPrincipal) {
		this.repayPrincipal = repayPrincipal;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}
}
