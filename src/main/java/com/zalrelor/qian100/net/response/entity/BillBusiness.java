/*
 * Holds the detail of one bill product: amount, rate, a term with its unit code, a repayment code,
 * a minimum bid, dates, progress, remaining time and two flag codes. Each has plain accessors that
 * do no validation.
 */
package com.zalrelor.qian100.net.response.entity;

/**
 * 票据业务详情. termUnit: 0 month, 2 day, 4 week; repaymentWay: 4, 5 or 11 as in the detail screen.
 */
public class BillBusiness extends BaseEntity {

	private double amount; // 借款金额
	/**
	 * A float, so a rate of 7.2 is held as about 7.1999998. Formatting it to fixed decimals before
	 * display hides that error.
	 */
	private float rate; // 年利率
	private int term;
	/**
	 * Read together with term: term 3 with unit 0 is three months, with unit 2 three days, and
	 * with unit 4 three weeks.
	 */
	private int termUnit;
	private int repaymentWay;
	private String quickWay; // 转出方式
	/**
	 * An int, while the amount is a double, so the minimum bid is always a whole number.
	 */
	private int bidMin; // 起投金额
	private String endDate; // 退出时间
	private String interestCalDate; // 起息时间
	/**
	 * Already a percentage, so 62.5 means 62.5 percent; divide by 100 to get a fraction, here
	 * 0.625.
	 */
	private double process; // 进度 0-100
	/**
	 * Held as a long of milliseconds, so 90000 is one and a half minutes. An int would overflow
	 * past about 24.8 days, which is 2147483647 ms.
	 */
	private long lefttime; // 剩余时间, milliseconds
	private int cashRebate; // 1 有返现
	private int awardAvailable; // 1 可用红包

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getTermUnit() {
		return termUnit;
	}

	public void setTermUnit(int termUnit) {
		this.termUnit = termUnit;
	}

	public int getRepaymentWay() {
		return repaymentWay;
	}

	public void setRepaymentWay(int repaymentWay) {
		this.repaymentWay = repaymentWay;
	}

	public String getQuickWay() {
		return quickWay;
	}

	public void setQuickWay(String quickWay) {
		this.quickWay = quickWay;
	}

	public int getBidMin() {
		return bidMin;
	}

	public void setBidMin(int bidMin) {
		this.bidMin = bidMin;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getInterestCalDate() {
		return interestCalDate;
	}

	public void setInterestCalDate(String interestCalDate) {
		this.interestCalDate = interestCalDate;
	}

	public double getProcess() {
		return process;
	}

	public void setProcess(double process) {
		this.process = process;
	}

	public long getLefttime() {
		return lefttime;
	}

	public void setLefttime(long lefttime) {
		this.lefttime = lefttime;
	}

	public int getCashRebate() {
		return cashRebate;
	}

	public void setCashRebate(int cashRebate) {
		this.cashRebate = cashRebate;
	}

	public int getAwardAvailable() {
		return awardAvailable;
	}

	public void setAwardAvailable(int awardAvailable) {
		this.awardAvailable = awardAvailable;
	}
}
