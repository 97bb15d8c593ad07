/*
 * Holds one repayment installment of an investment and makes installments sortable by their term
 * number through Comparable. Many fields are declared below the accessors, which Java allows with
 * no effect on behaviour. Accessors store and return values unchanged, and isTransfer turns the
 * int flag into a boolean.
 */
package com.zalrelor.qian100.net.response.entity;

public class Repayment extends BaseEntity implements Comparable<Repayment> {

	private int LoanId;

	private String CreateTime;

	//第几期
	private int Terms;

	public int getLoanId() {
		return LoanId;
	}

	public void setLoanId(int loanId) {
		LoanId = loanId;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getTerms() {
		return Terms;
	}

	public void setTerms(int terms) {
		Terms = terms;
	}

	public int getInvestId() {
		return InvestId;
	}

	public void setInvestId(int investId) {
		InvestId = investId;
	}

	public double getPrincipal() {
		return Principal;
	}

	public void setPrincipal(double principal) {
		Principal = principal;
	}

	public double getInterest() {
		return Interest;
	}

	public void setInterest(double interest) {
		Interest = interest;
	}

	public double getUnfinishedPrincipal() {
		return UnfinishedPrincipal;
	}

	public void setUnfinishedPrincipal(double unfinishedPrincipal) {
		UnfinishedPrincipal = unfinishedPrincipal;
	}

	public double getUnfinishedInterest() {
		return UnfinishedInterest;
	}

	public void setUnfinishedInterest(double unfinishedInterest) {
		UnfinishedInterest = unfinishedInterest;
	}

	public String getRepaymentDate() {
		return RepaymentDate;
	}

	public void setRepaymentDate(String repaymentDate) {
		RepaymentDate = repaymentDate;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	private double Rate;

	public double getRate() {
		return Rate;
	}

	public void setRate(double rate) {
		Rate = rate;
	}
	
	

	public int getIsTransfer() {
		return IsTransfer;
	}
	
	/**
	 * True only when IsTransfer is exactly 1; getIsTransfer gives the raw int for any other code.
	 */
	public boolean isTransfer(){
		return IsTransfer == 1;
	}

	public void setIsTransfer(int isTransfer) {
		IsTransfer = isTransfer;
	}

	private int IsTransfer;

	// 投资Id
	private int InvestId;

	// 借款本金
	private double Principal;

	// 借款利息
	private double Interest;

	// 未还本金
	private double UnfinishedPrincipal;

	// 未还利息
	private double UnfinishedInterest;

	// 状态 0：未还 1:已还 2:逾期
	private int Status;

	// 还款日期
	private String RepaymentDate;

	@Override
	public int compareTo(Repayment another) {
		return Terms - another.getTerms();
	}

}
