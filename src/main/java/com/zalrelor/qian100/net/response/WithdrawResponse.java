/*
 * Holds six values on top of Response, three doubles and three Strings, each with a plain getter
 * and setter. The doubles default to 0.0 when never set, and because they are binary floating
 * point, amounts such as 0.1 are not stored exactly.
 */
package com.zalrelor.qian100.net.response;

public class WithdrawResponse extends Response {
	private double WBalance;
	private double WAmount;
	private String WBankname;// 银行
	private String WBankNum;// 银行账号
	private String WTime;// 时间
	private double WFee;//手续费

	public double getWBalance() {
		return WBalance;
	}

	public void setWBalance(double wBalance) {
		WBalance = wBalance;
	}

	public double getWAmount() {
		return WAmount;
	}

	public void setWAmount(double wAmount) {
		WAmount = wAmount;
	}

	public String getWBankname() {
		return WBankname;
	}

	public void setWBankname(String wBankname) {
		WBankname = wBankname;
	}

	public String getWBankNum() {
		return WBankNum;
	}

	public void setWBankNum(String wBankNum) {
		WBankNum = wBankNum;
	}

	public String getWTime() {
		return WTime;
	}

	public void setWTime(String wTime) {
		WTime = wTime;
	}

	public double getWFee() {
		return WFee;
	}

	public void setWFee(double wFee) {
		WFee = wFee;
	}
	
	
}
