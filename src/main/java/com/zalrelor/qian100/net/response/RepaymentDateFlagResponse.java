/*
 * Holds a list of RepaymentDateFlag entries in the field lst beside the Response base, and the
 * list stays null until setLst is called.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.RepaymentDateFlag;

import java.util.List;

public class RepaymentDateFlagResponse extends Response {

	private List<RepaymentDateFlag> lst;

	public List<RepaymentDateFlag> getLst() {
		return lst;
	}

	public void setLst(List<RepaymentDateFlag> lst) {
		this.lst = lst;
	}
}
