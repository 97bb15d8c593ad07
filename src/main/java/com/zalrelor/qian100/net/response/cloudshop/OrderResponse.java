/*
 * Cloud shop reply adding an integer orderId to Result and msg.
 */
package com.zalrelor.qian100.net.response.cloudshop;

public class OrderResponse extends CloudResponse {

	private int orderId;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
