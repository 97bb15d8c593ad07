/*
 * Holds one PaymentInfo object in the field returndata on top of CloudResponse, returned as stored
 * and null until set.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.PaymentInfo;

public class PaymentResponse extends CloudResponse{

	private PaymentInfo returndata;

	public PaymentInfo getReturndata() {
		return returndata;
	}

	public void setReturndata(PaymentInfo returndata) {
		this.returndata = returndata;
	}
}
