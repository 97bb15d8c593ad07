/*
 * One loan in an order list: its title, amount, rate, and an int status whose values are not
 * interpreted in this class.
 */
package com.zalrelor.qian100.net.response.entity;

public class OrderLoan extends BaseEntity {

	private String title;
	private double amount;
	/**
	 * The rate is a float while the amount is a double, the same split RateInfo and SpecialAward
	 * use.
	 */
	private float rate;
	private int status;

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

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
