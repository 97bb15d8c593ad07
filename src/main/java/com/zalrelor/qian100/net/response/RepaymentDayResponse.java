/*
 * Holds a list of RepaymentDay entries in the field info, and getInfo returns the stored
 * reference, or null before setInfo runs.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.RepaymentDay;

import java.util.List;

public class RepaymentDayResponse extends Response {
	private List<RepaymentDay> info;

	public List<RepaymentDay> getInfo() {
		return info;
	}

	public void setInfo(List<RepaymentDay> info) {
		this.info = info;
	}
}
