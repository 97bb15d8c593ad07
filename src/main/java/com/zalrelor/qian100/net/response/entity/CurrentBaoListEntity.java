package com.zalrelor.qian100.net.response.entity;

/**
 * Rate and buyer count are shown as sent.
 */
public class CurrentBaoListEntity extends BaseEntity {

	private String rate;
	private String buyNum;

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}
}
