/*
 * Holds one friend's investment record. Every value, including amounts and type codes, is kept as
 * a String, so no parsing or numeric check happens here.
 */
package com.zalrelor.qian100.net.response.entity;

public class FriendsInvestmentInfo extends BaseEntity {

	/**
	 * 好友的用户名 
	 */
	private String RegName;
	/**
	 * 好友投资日期 
	 */
	private String InvestTime;
	/**
	 * 投资金额
	 */
	private String invest_amount;
	/**
	 * 借款期限
	 */
	private String LoanTerm ;
	/**
	 * 借款期限类型（0：月，1：天）
	 */
	private String LoanDateType;
	/**
	 * 我得到的奖励
	 */
	private String reward_money;
	/**
	 * 投资类型（0：直投，1：自动投标）
	 */
	private String type;
	public String getRegName() {
		return RegName;
	}
	public void setRegName(String regName) {
		RegName = regName;
	}
	public String getInvestTime() {
		return InvestTime;
	}
	public void setInvestTime(String investTime) {
		InvestTime = investTime;
	}
	public String getInvest_amount() {
		return invest_amount;
	}
	/**
	 * this. is needed here because the parameter has the field's exact name, whereas the
	 * capitalised fields differ only in case and are assigned by bare name.
	 */
	public void setInvest_amount(String invest_amount) {
		this.invest_amount = invest_amount;
	}
	/**
	 * LoanTerm is read together with LoanDateType: a term of "3" means three months when the type
	 * is "0" and three days when it is "1".
	 */
	public String getLoanTerm() {
		return LoanTerm;
	}
	public void setLoanTerm(String loanTerm) {
		LoanTerm = loanTerm;
	}
	public String getLoanDateType() {
		return LoanDateType;
	}
	public void setLoanDateType(String loanDateType) {
		LoanDateType = loanDateType;
	}
	public String getReward_money() {
		return reward_money;
	}
	public void setReward_money(String reward_money) {
		this.reward_money = reward_money;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * InvestTerm is declared after its accessors at the end of the class; field order does not
	 * affect these methods.
	 */
	public String getInvestTerm() {
		return InvestTerm;
	}
	public void setInvestTerm(String investTerm) {
		InvestTerm = investTerm;
	}
	/**
	 *  投资期限(天数) 
	 */
	private String InvestTerm;
}
