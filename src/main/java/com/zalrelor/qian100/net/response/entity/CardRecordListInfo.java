/*
 * Holds one withdrawal record: an int log id, an amount as a double, the date as text and an int
 * status, all with plain accessors.
 */
package com.zalrelor.qian100.net.response.entity;

/**
 * 提现记录. status 0 to 4 as the withdraw list shows them.
 */
public class CardRecordListInfo extends BaseEntity {

	private int withdrawalogid;
	private double amount;
	private String date;
	/**
	 * Stored as sent, so a value outside 0 to 4 is not rejected here.
	 */
	private int status;

	public int getWithdrawalogid() {
		return withdrawalogid;
	}

	public void setWithdrawalogid(int withdrawalogid) {
		this.withdrawalogid = withdrawalogid;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
