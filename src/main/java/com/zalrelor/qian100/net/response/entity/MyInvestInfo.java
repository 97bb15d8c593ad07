/*
 * Holds one of the member's investment records and decides from its own fields whether the
 * investment may be transferred. canTransfer combines the transferable flag, the days held against
 * the required term, the Status code and the already-transferred flag. hasTransfered is the last
 * of those checks and can also be called on its own. All other members are plain getters and
 * setters.
 */
package com.zalrelor.qian100.net.response.entity;

public class MyInvestInfo extends BaseEntity {

	/**
	 * 借款标题
	 */
	private String Title;

	/**
	 * 投资ID
	 */
	private int InvestID;

	/**
	 * 被投标的ID
	 */
	private int loanId;

	private int usedRedAward;

	/**
	 * 使用加息券ID
	 */
	private int usedRateTicket;
	
	/**
	 * 是否可转让 1：可转让，0：不可转让
	 */
	private int IsTransfer;

	/**
	 * 已经转让 1:已转让 0:未转让
	 */
	private int TransferFlag;

	/**
	 * 状态值 0 竞标中 1 待放款 7 生息中 10 审核未通过 11 流标 12 转让中 13 待支付/转让成功 15 放款失败 16 等待担保方审核
	 */
	private int Status;

	/**
	 * 可转让时间成立后
	 */
	private int TransferTerm;

	/**
	 * 成立后天数
	 */
	private int OwnDyas;

	/**
	 * 投资时间
	 */
	private String InvestTime;

	/**
	 * 投资金额
	 */
	private double Investamount;

	/**
	 * 利率
	 */
	private double LoanRate;

	/**
	 * earnings has its own setter and is not computed from Investamount or LoanRate in this class.
	 */
	private double earnings;

	/**
	 * 是否加息红包 0:非加息券,1:加息券
	 */
	private int RewardType;

	/**
	 * LoanTerm is kept as a String here, while LoanTermLeft is a long; neither is derived from the
	 * other.
	 */
	private String LoanTerm;
	/**
	 * 1.月标 2.天标(P2P) 3.投之家 4.新手标
	 */
	private int LoanType;
	/**
	 * 剩余期限
	 */
	private long LoanTermLeft;

	private int LoanDateType;
	/**
	 * 已还期数
	 */
	private int RepaymentTermLeft;
	/**
	 * 投资进度
	 */
	private double InvestProcess;

	public int getUsedRedAward() {
		return usedRedAward;
	}

	public void setUsedRedAward(int usedRedAward) {
		this.usedRedAward = usedRedAward;
	}

	public int getUsedRateTicket() {
		return usedRateTicket;
	}

	public void setUsedRateTicket(int usedRateTicket) {
		this.usedRateTicket = usedRateTicket;
	}

	public int getLoanId() {
		return loanId;
	}

	public void setLoanId(int loanId) {
		this.loanId = loanId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public double getLoanRate() {
		return LoanRate;
	}

	public void setLoanRate(double loanRate) {
		LoanRate = loanRate;
	}

	public int getOwnDyas() {
		return OwnDyas;
	}

	public void setOwnDyas(int ownDyas) {
		OwnDyas = ownDyas;
	}

	public int getInvestID() {
		return InvestID;
	}

	public void setInvestID(int investID) {
		InvestID = investID;
	}

	public double getInvestamount() {
		return Investamount;
	}

	public void setInvestamount(double investamount) {
		Investamount = investamount;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getRewardType() {
		return RewardType;
	}

	public void setRewardType(int rewardType) {
		RewardType = rewardType;
	}

	public int getIsTransfer() {
		return IsTransfer;
	}

	public void setIsTransfer(int isTransfer) {
		IsTransfer = isTransfer;
	}

	public int getTransferTerm() {
		return TransferTerm;
	}

	public void setTransferTerm(int transferTerm) {
		TransferTerm = transferTerm;
	}

	public String getInvestTime() {
		return InvestTime;
	}

	public void setInvestTime(String investTime) {
		InvestTime = investTime;
	}

	public int getTransferFlag() {
		return TransferFlag;
	}

	public void setTransferFlag(int transferFlag) {
		TransferFlag = transferFlag;
	}

	/**
	 * The four conditions are joined with short-circuit &&, so later ones are skipped once one
	 * fails. Example: with IsTransfer 1, OwnDyas 30, TransferTerm 30, TransferFlag 0 and a Status
	 * other than the TRANSFER_SUCCESS value, the result is true; dropping OwnDyas to 29 makes it
	 * false, since the days held must reach the term, equality included.
	 */
	public boolean canTransfer() {
		return IsTransfer == 1 && OwnDyas >= TransferTerm && this.Status != InvestEnums.BidStatus.TRANSFER_SUCCESS.getValue() && !hasTransfered();
	}

	/**
	 * True only when TransferFlag is exactly 1; 0 or any other value counts as not transferred.
	 */
	public boolean hasTransfered() {
		return TransferFlag == 1;
	}

	public long getLoanTermLeft() {
		return LoanTermLeft;
	}

	public void setLoanTermLeft(long loanTermLeft) {
		LoanTermLeft = loanTermLeft;
	}

	public int getLoanType() {
		return LoanType;
	}

	public void setLoanType(int loanType) {
		LoanType = loanType;
	}

	public int getRepaymentTermLeft() {
		return RepaymentTermLeft;
	}

	public void setRepaymentTermLeft(int repaymentTermLeft) {
		RepaymentTermLeft = repaymentTermLeft;
	}

	public double getInvestProcess() {
		return InvestProcess;
	}

	public void setInvestProcess(double investProcess) {
		InvestProcess = investProcess;
	}

	public double getEarnings() {
		return earnings;
	}

	public void setEarnings(double earnings) {
		this.earnings = earnings;
	}

	public String getLoanTerm() {
		return LoanTerm;
	}

	public void setLoanTerm(String loanTerm) {
		LoanTerm = loanTerm;
	}

	public int getLoanDateType() {
		return LoanDateType;
	}

	public void setLoanDateType(int loanDateType) {
		LoanDateType = loanDateType;
	}
}
