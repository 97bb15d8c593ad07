/*
 * Holds one member's account snapshot as private fields with getter and setter pairs, extending
 * BaseEntity. Most money values are doubles, but InterestSecond and InterestLastTotal are
 * BigDecimal objects, so they read back as null until set, where the double fields read back as
 * 0.0. InterestTotal is the only field with two setters, one for a primitive double and one for a
 * boxed Double; every other accessor is a direct store or load with no validation or derived
 * value.
 */
package com.zalrelor.qian100.net.response.entity;

import java.math.BigDecimal;

public class Meminfo extends BaseEntity {

	private int Id;

	private String RegName;

	private int Type;

	private String Photo;

	private String Birth;

	private String MobilePhone;

	private String RealName;

	private String IDNumber;

	/**
	 * LeaveAmount is a plain double like the other balances; no getter in this class converts it
	 * to a String, unlike the amount getters in LoanIntro.
	 */
	private double LeaveAmount;

	private int IsValidateMobile;

	private int IsAutoBid;

	private int Vip;

	private int UnReadMsg;

	/**
	 * Kept separately from SignedBankCardNum; the two counts are set independently and neither is
	 * derived from the other.
	 */
	private int BankCardNum;

	private int IsSetPayPwd;

	/**
	 * Unlike the double fields, this and InterestLastTotal are objects: an unset value reads back
	 * as null, so callers doing arithmetic must check for null first.
	 */
	private BigDecimal InterestSecond;

	private BigDecimal InterestLastTotal;

	/**
	 * Distinct from TotalInterest below; each has its own accessors, and neither is derived from
	 * the other.
	 */
	private double InterestTotal;

	private double NetWorth;

	/**
	 * GuardBaoMoney and FrozenMoney are separate from SuperGuardBaoMoney and
	 * SuperGuardBaoFrozenMoney declared further down; no method here sums or links them.
	 */
	private double GuardBaoMoney;

	private double FrozenMoney;

	private double InvestPrincipal;

	private double recommendAward;

	private double TotalInterest;

	private double TotalInvestAmount;

	// 奖励总额
	private double TotalRewardAmount;

	// 优惠券数量 0:无优惠券
	private int BonusNum;

	// 加息券数量
	private int RateNum;

	private int SafeGrade;

	// 已绑定银行卡
	private int SignedBankCardNum;

	// 超级保险箱提现中,提现中的金额
	private double WithdrawAmount;

	// 竞标中的借款
	private int BidLoans;

	// 超级保险箱金额
	private double SuperGuardBaoMoney;
	// 超级保险箱冻结金额
	private double SuperGuardBaoFrozenMoney;


	/**
	 * The getters and setters below pass values through unchanged; setters accept zero or negative
	 * amounts as given.
	 */
	public double getSuperGuardBaoFrozenMoney() {
		return SuperGuardBaoFrozenMoney;
	}

	public void setSuperGuardBaoFrozenMoney(double superGuardBaoFrozenMoney) {
		SuperGuardBaoFrozenMoney = superGuardBaoFrozenMoney;
	}
	

	public double getSuperGuardBaoMoney() {
		return SuperGuardBaoMoney;
	}

	public void setSuperGuardBaoMoney(double superGuardBaoMoney) {
		SuperGuardBaoMoney = superGuardBaoMoney;
	}

	public double getWithdrawAmount() {
		return WithdrawAmount;
	}

	public void setWithdrawAmount(double withdrawAmount) {
		WithdrawAmount = withdrawAmount;
	}

	public int getBidLoans() {
		return BidLoans;
	}

	public void setBidLoans(int bidLoans) {
		BidLoans = bidLoans;
	}

	public double getTotalInterest() {
		return TotalInterest;
	}

	public void setTotalInterest(double totalInterest) {
		TotalInterest = totalInterest;
	}

	public double getTotalInvestAmount() {
		return TotalInvestAmount;
	}

	public void setTotalInvestAmount(double totalInvestAmount) {
		TotalInvestAmount = totalInvestAmount;
	}

	public int getSafeGrade() {
		return SafeGrade;
	}

	public void setSafeGrade(int safeGrade) {
		SafeGrade = safeGrade;
	}

	public int getSignedBankCardNum() {
		return SignedBankCardNum;
	}

	public void setSignedBankCardNum(int signedBankCardNum) {
		SignedBankCardNum = signedBankCardNum;
	}

	public int getBonusNum() {
		return BonusNum;
	}

	public void setBonusNum(int bonusNum) {
		BonusNum = bonusNum;
	}

	public int getRateNum() {
		return RateNum;
	}

	public void setRateNum(int rateNum) {
		RateNum = rateNum;
	}

	public double getTotalRewardAmount() {
		return TotalRewardAmount;
	}

	public void setTotalRewardAmount(double totalRewardAmount) {
		TotalRewardAmount = totalRewardAmount;
	}

	/**
	 * Primitive overload: a call with a double literal or double variable resolves here, because
	 * Java prefers the exact primitive match over boxing.
	 */
	public void setInterestTotal(double interestTotal) {
		InterestTotal = interestTotal;
	}

	public double getRecommendAward() {
		return recommendAward;
	}

	public void setRecommendAward(double recommendAward) {
		this.recommendAward = recommendAward;
	}

	public double getInvestPrincipal() {
		return InvestPrincipal;
	}

	public void setInvestPrincipal(double investPrincipal) {
		InvestPrincipal = investPrincipal;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getRegName() {
		return RegName;
	}

	public void setRegName(String regName) {
		RegName = regName;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public String getBirth() {
		return Birth;
	}

	public void setBirth(String birth) {
		Birth = birth;
	}

	public String getMobilePhone() {
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		MobilePhone = mobilePhone;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getIDNumber() {
		return IDNumber;
	}

	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}

	public double getLeaveAmount() {
		return LeaveAmount;
	}

	public void setLeaveAmount(double leaveAmount) {
		LeaveAmount = leaveAmount;
	}

	public int getIsValidateMobile() {
		return IsValidateMobile;
	}

	public void setIsValidateMobile(int isValidateMobile) {
		IsValidateMobile = isValidateMobile;
	}

	public int getIsAutoBid() {
		return IsAutoBid;
	}

	public void setIsAutoBid(int isAutoBid) {
		IsAutoBid = isAutoBid;
	}

	public int getVip() {
		return Vip;
	}

	public void setVip(int vip) {
		Vip = vip;
	}

	public int getUnReadMsg() {
		return UnReadMsg;
	}

	public void setUnReadMsg(int unReadMsg) {
		UnReadMsg = unReadMsg;
	}

	public int getBankCardNum() {
		return BankCardNum;
	}

	public void setBankCardNum(int bankCardNum) {
		BankCardNum = bankCardNum;
	}

	public BigDecimal getInterestSecond() {
		return InterestSecond;
	}

	public void setInterestSecond(BigDecimal interestSecond) {
		InterestSecond = interestSecond;
	}

	public BigDecimal getInterestLastTotal() {
		return InterestLastTotal;
	}

	public void setInterestLastTotal(BigDecimal interestLastTotal) {
		InterestLastTotal = interestLastTotal;
	}

	public double getInterestTotal() {
		return InterestTotal;
	}

	/**
	 * Boxed overload, chosen when the argument is a Double object; assigning it to the primitive
	 * field unboxes it, so passing null throws NullPointerException.
	 */
	public void setInterestTotal(Double interestTotal) {
		InterestTotal = interestTotal;
	}

	public double getNetWorth() {
		return NetWorth;
	}

	public void setNetWorth(double netWorth) {
		NetWorth = netWorth;
	}

	public double getGuardBaoMoney() {
		return GuardBaoMoney;
	}

	public void setGuardBaoMoney(double guardBaoMoney) {
		GuardBaoMoney = guardBaoMoney;
	}

	public double getFrozenMoney() {
		return FrozenMoney;
	}

	public void setFrozenMoney(double frozenMoney) {
		FrozenMoney = frozenMoney;
	}

	public int getIsSetPayPwd() {
		return IsSetPayPwd;
	}

	public void setIsSetPayPwd(int isSetPayPwd) {
		IsSetPayPwd = isSetPayPwd;
	}

}
