/*
 * A rate-raise ticket from a response. It is identified by id and ticket number and carries its
 * extra rate, its source, a status int and its last valid date as text.
 */
package com.zalrelor.qian100.net.response.entity;

/**
 * 专属王牌 (rate-raise ticket).
 */
public class SpecialAward extends BaseEntity {

	private int id;
	private String ticketNum; // 券号
	/**
	 * A float like the other rates in these entities; no scaling or percent conversion happens
	 * here.
	 */
	private float extraRate; // 加息利率
	private String source; // 来源
	private int status; // 0 未使用
	private String endDate; // 有效期至

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTicketNum() {
		return ticketNum;
	}

	public void setTicketNum(String ticketNum) {
		this.ticketNum = ticketNum;
	}

	public float getExtraRate() {
		return extraRate;
	}

	public void setExtraRate(float extraRate) {
		this.extraRate = extraRate;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
