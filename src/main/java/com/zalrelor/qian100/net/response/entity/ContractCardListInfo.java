/*
 * Holds one bank card entry with an id, a name and a tail number. Setters assign the capitalised
 * fields by bare name because the parameters differ only in case.
 */
package com.zalrelor.qian100.net.response.entity;

public class ContractCardListInfo extends BaseEntity {
	private int Id;//:--银行卡Id//
	private String BankNames;//--名称//
	private String BankNumber;//--尾号//
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getBankNames() {
		return BankNames;
	}
	public void setBankNames(String bankNames) {
		BankNames = bankNames;
	}
	public String getBankNumber() {
		return BankNumber;
	}
	public void setBankNumber(String bankNumber) {
		BankNumber = bankNumber;
	}

}
