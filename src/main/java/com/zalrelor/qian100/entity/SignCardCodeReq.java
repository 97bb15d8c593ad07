/*
 * Holds the bank card and card holder details for signing a card, as a plain mutable bean in which
 * every field stays null or 0 until set. The same object serves both requests: the code request
 * leaves mobileCode, orderNo and transNo unset, and the signing request adds them.
 */
package com.zalrelor.qian100.entity;

/**
 * 签约银行卡: the card and holder details sent for the SMS code, then again with the code,
 * orderNo and transNo to sign the card.
 */
public class SignCardCodeReq {

	/**
	 * memberId and pwd identify the account owner in both requests.
	 */
	private int memberId;
	private String pwd;
	private String bankacct; // 卡号
	private String openbank; // 银行名称
	private String branch; // 支行
	private String bankaddr; // 开户地区编号
	private String bankcode; // 银行编号
	private String certtype; // 证件类型
	private String certno; // 证件号
	private String phonenum; // 预留手机号
	/**
	 * Kept as an int, so only whole amounts fit.
	 */
	private int money;
	/**
	 * Stored as free strings, separate from the area code in bankaddr; nothing here keeps the two
	 * consistent.
	 */
	private String selectProvince;
	private String selectArea;
	private String mobileCode; // 短信验证码
	/**
	 * Null in the code request; both must be set, along with mobileCode, before the signing
	 * request.
	 */
	private String orderNo;
	private String transNo;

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

	public String getBankacct() {
		return bankacct;
	}

	public void setBankacct(String bankacct) {
		this.bankacct = bankacct;
	}

	public String getOpenbank() {
		return openbank;
	}

	public void setOpenbank(String openbank) {
		this.openbank = openbank;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getBankaddr() {
		return bankaddr;
	}

	public void setBankaddr(String bankaddr) {
		this.bankaddr = bankaddr;
	}

	public String getBankcode() {
		return bankcode;
	}

	public void setBankcode(String bankcode) {
		this.bankcode = bankcode;
	}

	public String getCerttype() {
		return certtype;
	}

	public void setCerttype(String certtype) {
		this.certtype = certtype;
	}

	public String getCertno() {
		return certno;
	}

	public void setCertno(String certno) {
		this.certno = certno;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getSelectProvince() {
		return selectProvince;
	}

	public void setSelectProvince(String selectProvince) {
		this.selectProvince = selectProvince;
	}

	public String getSelectArea() {
		return selectArea;
	}

	public void setSelectArea(String selectArea) {
		this.selectArea = selectArea;
	}

	public String getMobileCode() {
		return mobileCode;
	}

	public void setMobileCode(String mobileCode) {
		this.mobileCode = mobileCode;
	}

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
