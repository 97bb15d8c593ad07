/*
 * One investment record from a response. It holds who invested, shown by nick and head, and the
 * amount and time of the investment.
 */
package com.zalrelor.qian100.net.response.entity;

public class InvestRecord extends BaseEntity {

	private String nick;
	private String head;
	private double amount;
	/**
	 * Kept as the text the response carries; StringUtils can parse or reformat it when it is
	 * displayed.
	 */
	private String createTime;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
