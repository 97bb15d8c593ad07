package com.zalrelor.qian100.net.response;

/**
 * orderNo and transNo tie the later payment request to this SMS code request.
 */
public class SignPayCallCodeResponse extends Response {

	private String orderNo;
	private String transNo;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getTransNo() {
		return transNo;
	}

	public void setTransNo(String transNo) {
		this.transNo = transNo;
	}
}
