package com.zalrelor.qian100.entity;

import java.io.Serializable;

/**
 * 提现 request. Serializable, as it goes from the withdraw screen to the confirm screen. The money
 * accessors keep the spelling Moeny that Business uses.
 */
public class WithdrawReq implements Serializable {

	private int memberId;
	private String pwd;
	private int bankCardId;
	private double moeny;
	private String code; // 短信验证码
	private String account; // 银行名称和尾号, for display

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getBankCardId() {
		return bankCardId;
	}

	public void setBankCardId(int bankCardId) {
		this.bankCardId = bankCardId;
	}

	public double getMoeny() {
		return moeny;
	}

	public void setMoeny(double moeny) {
		this.moeny = moeny;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
