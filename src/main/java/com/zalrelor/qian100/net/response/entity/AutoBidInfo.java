/*
 * Holds a user's auto-bid settings and names each one with a PARAM_ key whose text equals the
 * field name, for example PARAM_LOANRATEMIN and LoanRateMin. Setters store values as given, with
 * no range or order checks, so a minimum larger than its maximum is kept unchanged.
 */
package com.zalrelor.qian100.net.response.entity;

public class AutoBidInfo extends BaseEntity {

	/**
	 * 年化利率(最小值) 
	 */
	public static final String PARAM_LOANRATEMIN = "LoanRateMin";
	/**
	 * 年化利率(最大值) 
	 */
	public static final String PARAM_LOANRATEMAX = "LoanRateMax";
	/**
	 * 借贷期限(最小值) 
	 */
	public static final String PARAM_LOANTERMMIN = "LoanTermMin";
	/**
	 * 借贷期限(最大值) 
	 */
	public static final String PARAM_LOANTERMMAX = "LoanTermMax";
	/**
	 * 最小投标金额 
	 */
	public static final String PARAM_INVESTAMOUNT = "InvestAmount";
	/**
	 *  是否启用自动投标  1：打开 0：关闭 
	 */
	public static final String PARAM_ISOPEN = "IsOpen";

	/**
	 * 年化率(最小值) 
	 */
	private int LoanRateMin;
	/**
	 * 年化率(最大值) 
	 */
	private int LoanRateMax;
	/**
	 * 借贷期限(最小值) 
	 */
	private int LoanTermMin;
	/**
	 * 借贷期限(最大值) 
	 */
	private int LoanTermMax;
	/**
	 * 最小投标金额 
	 */
	private Float InvestAmount = 0.0F;
	/**
	 * 是否启用自动投标  1：打开 0：关闭 
	 */
	private int IsOpen;

	/**
	 * InvestAmount starts at 0.0F, but setInvestAmount accepts null. After that this getter
	 * returns null, and unboxing the result to float throws NullPointerException.
	 */
	public Float getInvestAmount() {
		return InvestAmount;
	}
	public void setInvestAmount(Float investAmount) {
		InvestAmount = investAmount;
	}
	public int getLoanRateMin() {
		return LoanRateMin;
	}
	/**
	 * The bare name on the left is the capitalised field. The parameter differs from it only in
	 * case, so renaming the parameter to match the field would make this a self-assignment.
	 */
	public void setLoanRateMin(int loanRateMin) {
		LoanRateMin = loanRateMin;
	}
	public int getLoanRateMax() {
		return LoanRateMax;
	}
	public void setLoanRateMax(int loanRateMax) {
		LoanRateMax = loanRateMax;
	}
	public int getLoanTermMin() {
		return LoanTermMin;
	}
	public void setLoanTermMin(int loanTermMin) {
		LoanTermMin = loanTermMin;
	}
	public int getLoanTermMax() {
		return LoanTermMax;
	}
	public void setLoanTermMax(int loanTermMax) {
		LoanTermMax = loanTermMax;
	}
	public int getIsOpen() {
		return IsOpen;
	}
	public void setIsOpen(int isOpen) {
		IsOpen = isOpen;
	}
	
	
}
