/*
 * A cloud shop reply, not an entity, carrying the share reward as an integer.
 */
package com.zalrelor.qian100.net.response.cloudshop;

public class SharePostInfo extends CloudResponse {

	private int amount; // 晒单奖励

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
