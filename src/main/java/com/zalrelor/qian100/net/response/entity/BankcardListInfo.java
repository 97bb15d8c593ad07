/*
 * Describes one bound bank card: an int id, the bank name and card number, int type and pay-way
 * codes, a text default flag and a binding date, all with plain accessors.
 */
package com.zalrelor.qian100.net.response.entity;

/**
 * 银行卡. type 1 with payWay 1 is a LianLian quick-pay card; isDefault is "1" for the default card.
 */
public class BankcardListInfo extends BaseEntity {

	private int id;
	private String bankNames;
	/**
	 * Returned exactly as stored, and no masking for display is done here.
	 */
	private String bankNumber;
	private int type;
	private int payWay;
	/**
	 * A string flag, so test it with "1".equals(isDefault). A null value, left when the field is
	 * unset, tests false like any other value that is not "1".
	 */
	private String isDefault;
	private String date; // 绑卡时间

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBankNames() {
		return bankNames;
	}

	public void setBankNames(String bankNames) {
		this.bankNames = bankNames;
	}

	public String getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPayWay() {
		return payWay;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
