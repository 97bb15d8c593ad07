/*
 * Reply giving the withdrawal fee as a double next to Result and msg.
 */
package com.zalrelor.qian100.net.response;

public class ChargeFeeResponse extends Response {

	private double fees; // 提现手续费

	public double getFees() {
		return fees;
	}

	public void setFees(double fees) {
		this.fees = fees;
	}
}
