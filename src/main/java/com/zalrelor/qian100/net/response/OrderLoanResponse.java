/*
 * Holds a list of OrderLoan entries beside whatever Response carries, and the list is null until
 * it is set.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.OrderLoan;

import java.util.List;

public class OrderLoanResponse extends Response {

	private List<OrderLoan> list;

	public List<OrderLoan> getList() {
		return list;
	}

	public void setList(List<OrderLoan> list) {
		this.list = list;
	}
}
