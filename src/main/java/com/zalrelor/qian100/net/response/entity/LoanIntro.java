/*
 * Holds one loan listing as plain fields with getter and setter pairs, extending BaseEntity. Two
 * amounts, Amount and InvestTotal, are exposed twice: a String getter passes the stored double
 * through the shared Utils instance's double2Money, and a getOrg variant returns the raw double
 * for arithmetic. Every other getter returns its field exactly as the matching setter stored it,
 * and no setter validates or derives anything.
 */
package com.zalrelor.qian100.net.response.entity;

import com.zalrelor.qian100.util.Utils;

public class LoanIntro extends BaseEntity {

	/**
	 * Fields are protected, so subclasses and classes in this package can read Amount and
	 * InvestTotal directly and skip the double2Money conversion that the public getters apply.
	 */
	protected int Id;

	protected int MemberID;

	protected int Type;

	protected String Title;

	protected double Amount;

	protected float LoanRate;

	protected int IsRecash;

	protected int IsRedPacket;

	protected int isRotaryTable;

	/**
	 * IsRate and surplus are stored as Strings, unlike the numeric flag fields around them, and
	 * are returned without conversion.
	 */
	protected String IsRate;

	protected String surplus;

	protected int LoanTerm;

	protected int RepaymentWay;

	protected int LoanDateType;

	/**
	 * BiddingMin and BiddingMax are stored independently; nothing in this class checks that the
	 * minimum stays at or below the maximum.
	 */
	protected double BiddingMin;

	protected double BiddingMax;

	protected String BiddingStratTime;

	protected String CityName;

	protected int BiddingDays;

	protected int Status;

	protected String TitleNumber;

	protected int IsTransfer;

	protected int TransferTerm;

	protected String Photo;

	protected double InvestProcess;

	protected double InvestTotal;

	/**
	 * This integer total is kept apart from the double InvestTotal; setTotalinvest and
	 * setInvestTotal write different fields, and nothing keeps the two in step.
	 */
	protected int totalinvest;

	protected int RewardType;

	protected int cashRebate;

	protected int awardAvailable;

	public int getAwardAvailable() {
		return awardAvailable;
	}

	public void setAwardAvailable(int awardAvailable) {
		this.awardAvailable = awardAvailable;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getMemberID() {
		return MemberID;
	}

	public void setMemberID(int memberID) {
		MemberID = memberID;
	}

	public int getTotalinvest() {
		return totalinvest;
	}

	public void setTotalinvest(int totalinvest) {
		this.totalinvest = totalinvest;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * Returns a String, not the number: Amount goes through Utils.getInstance().double2Money on
	 * every call, so use getOrgAmount when comparing or summing amounts.
	 */
	public String getAmount() {
		return Utils.getInstance().double2Money(Amount);
	}

	/**
	 * Raw counterpart of getAmount, returning exactly what setAmount stored, or 0.0 if it was
	 * never set.
	 */
	public double getOrgAmount() {
		return Amount;
	}

	/**
	 * Takes a double while getAmount returns a String, so a value read back through getAmount
	 * cannot be passed here directly; pass getOrgAmount instead.
	 */
	public void setAmount(double amount) {
		Amount = amount;
	}

	public float getLoanRate() {
		return LoanRate;
	}

	public void setLoanRate(float loanRate) {
		LoanRate = loanRate;
	}

	public int getIsRecash() {
		return IsRecash;
	}

	public void setIsRecash(int isRecash) {
		IsRecash = isRecash;
	}

	public int getIsRedPacket() {
		return IsRedPacket;
	}

	public void setIsRedPacket(int isRedPacket) {
		IsRedPacket = isRedPacket;
	}

	public int getIsRotaryTable() {
		return isRotaryTable;
	}

	public void setIsRotaryTable(int isRotaryTable) {
		this.isRotaryTable = isRotaryTable;
	}

	public String getIsRate() {
		return IsRate;
	}

	public void setIsRate(String isRate) {
		IsRate = isRate;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public int getLoanTerm() {
		return LoanTerm;
	}

	public void setLoanTerm(int loanTerm) {
		LoanTerm = loanTerm;
	}

	public int getRepaymentWay() {
		return RepaymentWay;
	}

	public void setRepaymentWay(int repaymentWay) {
		RepaymentWay = repaymentWay;
	}

	public int getLoanDateType() {
		return LoanDateType;
	}

	public void setLoanDateType(int loanDateType) {
		LoanDateType = loanDateType;
	}

	public double getBiddingMin() {
		return BiddingMin;
	}

	public void setBiddingMin(double biddingMin) {
		BiddingMin = biddingMin;
	}

	public double getBiddingMax() {
		return BiddingMax;
	}

	public void setBiddingMax(double biddingMax) {
		BiddingMax = biddingMax;
	}

	public String getBiddingStratTime() {
		return BiddingStratTime;
	}

	public void setBiddingStratTime(String biddingStratTime) {
		BiddingStratTime = biddingStratTime;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public int getBiddingDays() {
		return BiddingDays;
	}

	public void setBiddingDays(int biddingDays) {
		BiddingDays = biddingDays;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getTitleNumber() {
		return TitleNumber;
	}

	public void setTitleNumber(String titleNumber) {
		TitleNumber = titleNumber;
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

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public double getInvestProcess() {
		return InvestProcess;
	}

	public void setInvestProcess(double investProcess) {
		InvestProcess = investProcess;
	}

	/**
	 * Applies the same double2Money conversion as getAmount, here to InvestTotal; the raw double
	 * is available from getOrgInvestTotal.
	 */
	public String getInvestTotal() {
		return Utils.getInstance().double2Money(InvestTotal);
	}

	public double getOrgInvestTotal() {
		return InvestTotal;
	}

	/**
	 * Writes only InvestTotal; the separate int totalinvest is left unchanged.
	 */
	public void setInvestTotal(double investTotal) {
		InvestTotal = investTotal;
	}

	public int getRewardType() {
		return RewardType;
	}

	public void setRewardType(int rewardType) {
		RewardType = rewardType;
	}

	public int getCashRebate() {
		return cashRebate;
	}

	public void setCashRebate(int cashRebate) {
		this.cashRebate = cashRebate;
	}

}
