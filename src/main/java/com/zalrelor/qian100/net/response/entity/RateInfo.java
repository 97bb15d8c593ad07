/*
 * One rate sample as a response supplies it: the date as text and the rate as a float.
 */
package com.zalrelor.qian100.net.response.entity;

public class RateInfo extends BaseEntity {

	private String rateDate;
	private float rate;

	public String getRateDate() {
		return rateDate;
	}

	public void setRateDate(String rateDate) {
		this.rateDate = rateDate;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}
}
