/*
 * Holds one user's profile, account balances, counters and fund statistics as a plain in-memory
 * record, with a getter and setter for each value. Two positional constructors fill most fields at
 * once. Both take the same first nineteen arguments, and the longer one also takes the
 * fund-statistics values. Fields that no constructor sets keep Java's defaults (0, 0.0 or null)
 * until their setters are called. The record holds no logic except the internal-staff check on the
 * type code.
 */
package com.zalrelor.qian100.database.entity;

public class UserDBInfo {
	
	private int id;
	private int userId;
	private String username;
	private int type;
	private int BonusNum;    //奖金券数量
	private int RateNum;     //加息卷数量
	private String photo;
	private String birth;
	private String mobile;
	private String realName;
	private String idNumber;
	private int isValidateMobile;
	private double leaveAmount;	// 可用余额
	private int isAutoBid;
	private int isVIP;
	private int unReadMsg;
	private double guardBao;
	private double networth;
	private double frozenMoney;
	private double interestTotal;
	private String userPwd; 			//用户登录密码
//	资金统计
	private double investPrincipal;          //投资本金
	private double withdrawAmount;           //提现金额
    private int bidLoans;     //贷款  
    private double totalInterest;           //总利息收益
    private double totalInvestAmount;            //累计投资
    private int safeGrade;       //安全等级
    private int signedBankCardNum;       //已验证的银行卡数量 
    private int bankCardNum;       //银行卡数量 
    private  int IsSetPayPwd;     //是否设置支付密码
	/**
	 * Neither constructor sets this array, only setHead does. The setter keeps the caller's array
	 * reference rather than a copy, so later writes to that array show through getHead.
	 */
	private byte[] head;

	/**
	 * These accessors come before the fields they use, which Java allows because fields declared
	 * anywhere in the class body are visible to its methods.
	 */
	public double getSuperGuardBaoFrozenMoney() {
		return superGuardBaoFrozenMoney;
	}

	public void setSuperGuardBaoFrozenMoney(double superGuardBaoFrozenMoney) {
		this.superGuardBaoFrozenMoney = superGuardBaoFrozenMoney;
	}

	public double getSuperGuardBaoMoney() {
		return superGuardBaoMoney;
	}

	public void setSuperGuardBaoMoney(double superGuardBaoMoney) {
		this.superGuardBaoMoney = superGuardBaoMoney;
	}

	/**
	 * None of these four fields is assigned by either constructor, so they stay 0.0 until their
	 * setters are called.
	 */
	private double recommendAward; //推荐人奖励
	private double TotalRewardAmount;//累计奖励金额
	private double superGuardBaoFrozenMoney; //超级金保冻结
	private double superGuardBaoMoney; //超级金保可用

	public double getRecommendAward() {
		return recommendAward;
	}

	public void setRecommendAward(double recommendAward) {
		this.recommendAward = recommendAward;
	}

	public double getTotalRewardAmount() {
		return TotalRewardAmount;
	}

	/**
	 * The assignment works without "this." only because the field starts with a capital T and so
	 * differs from the lowercase parameter; renaming either to match would turn this into a
	 * self-assignment.
	 */
	public void setTotalRewardAmount(double totalRewardAmount) {
		TotalRewardAmount = totalRewardAmount;
	}

	/**
	 * Leaves every number at 0 and every reference null, so the instance can be filled field by
	 * field through the setters.
	 */
	public UserDBInfo(){}
	
	/**
	 * Takes 29 arguments in an order different from the field order: IsSetPayPwd, BonusNum and
	 * RateNum come last. Since most arguments are int or double, swapping two positional values
	 * still compiles. This constructor does not set bankCardNum, head, or the reward and
	 * super-guard fields.
	 */
	public UserDBInfo(int id, int userId, String username, int type, String photo,
			String birth, String mobile, String realName, String idNumber,
			int isValidateMobile, double leaveAmount, int isAutoBid, int isVIP, int unReadMsg, 
			 double guardBao,
			 double networth,double frozenMoney,double interestTotal,
			 String userPwd,
			double investPrincipal,double withdrawAmount,
			 int bidLoans,double totalInterest,double totalInvestAmount,
			int safeGrade,
			int signedBankCardNum, int IsSetPayPwd,int BonusNum,int RateNum) {
		super();
		this.id = id;
		this.userId = userId;
		this.username = username;
		this.type = type;
		this.photo = photo;
		this.birth = birth;
		this.mobile = mobile;
		this.realName = realName;
		this.idNumber = idNumber;
		this.isValidateMobile = isValidateMobile;
		this.leaveAmount = leaveAmount;
		this.isAutoBid = isAutoBid;
		this.isVIP = isVIP;
		this.unReadMsg = unReadMsg;
		this.BonusNum = BonusNum;
		this.RateNum = RateNum;
		this.guardBao = guardBao;
		this.networth = networth;
		this.frozenMoney = frozenMoney;
		this.interestTotal = interestTotal;
		this.userPwd = userPwd;
		this.investPrincipal = investPrincipal;
		this.withdrawAmount = withdrawAmount;
		this.bidLoans  = bidLoans;
		this.totalInterest = totalInterest;
		this.totalInvestAmount = totalInvestAmount;
		this.safeGrade = safeGrade;
		this.signedBankCardNum = signedBankCardNum;
		this.IsSetPayPwd  = IsSetPayPwd;
	}

	/**
	 * Takes 22 arguments: the same first nineteen as the longer overload, then IsSetPayPwd,
	 * BonusNum and RateNum. Java tells the overloads apart by argument count. The fund statistics
	 * from investPrincipal through signedBankCardNum are left at 0 here.
	 */
	public UserDBInfo(int id, int userId, String username, int type, String photo,
			String birth, String mobile, String realName, String idNumber,
			int isValidateMobile, double leaveAmount, int isAutoBid, int isVIP, int unReadMsg, 
			 double guardBao,
			 double networth,double frozenMoney,double interestTotal,
			 String userPwd,int IsSetPayPwd,int BonusNum,int RateNum) {
		super();
		this.id = id;
		this.userId = userId;
		this.username = username;
		this.type = type;
		this.photo = photo;
		this.birth = birth;
		this.mobile = mobile;
		this.realName = realName;
		this.idNumber = idNumber;
		this.isValidateMobile = isValidateMobile;
		this.leaveAmount = leaveAmount;
		this.isAutoBid = isAutoBid;
		this.isVIP = isVIP;
		this.unReadMsg = unReadMsg;
		this.BonusNum = BonusNum;
		this.RateNum = RateNum;
		this.guardBao = guardBao;
		this.networth = networth;
		this.frozenMoney = frozenMoney;
		this.interestTotal = interestTotal;
		this.userPwd = userPwd;
		this.IsSetPayPwd  = IsSetPayPwd;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getBonusNum() {
		return BonusNum;
	}

	public void setBonusNum(int BonusNum) {
		this.BonusNum = BonusNum;
	}

	public int getRateNum() {
		return RateNum;
	}

	public void setRateNum(int RateNum) {
		this.RateNum = RateNum;
	}

	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getBirth() {
		return birth;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public int getIsValidateMobile() {
		return isValidateMobile;
	}
	public void setIsValidateMobile(int isValidateMobile) {
		this.isValidateMobile = isValidateMobile;
	}
	public double getLeaveAmount() {
		return leaveAmount;
	}
	public void setLeaveAmount(double leaveAmount) {
		this.leaveAmount = leaveAmount;
	}
	public int getIsAutoBid() {
		return isAutoBid;
	}
	public void setIsAutoBid(int isAutoBid) {
		this.isAutoBid = isAutoBid;
	}
	public int getIsVIP() {
		return isVIP;
	}
	public void setIsVIP(int isVIP) {
		this.isVIP = isVIP;
	}
	public int getUnReadMsg() {
		return unReadMsg;
	}
	public void setUnReadMsg(int unReadMsg) {
		this.unReadMsg = unReadMsg;
	}
	public double getGuardBao() {
		return guardBao;
	}
	public void setGuardBao(double guardBao) {
		this.guardBao = guardBao;
	}
	public double getNetworth() {
		return networth;
	}
	public void setNetworth(double networth) {
		this.networth = networth;
	}
	public double getFrozenMoney() {
		return frozenMoney;
	}
	public void setFrozenMoney(double frozenMoney) {
		this.frozenMoney = frozenMoney;
	}
	public double getInterestTotal() {
		return interestTotal;
	}
	public void setInterestTotal(double interestTotal) {
		this.interestTotal = interestTotal;
	}
	
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	/**
	 * 是否为内部员工
	 */
	public boolean isInternalStaff(){
		// Gives true only when type is exactly 2. Any other value, including the 0 left by the
		// no-arg constructor, gives false.
		return type == 2;
	}

	public byte[] getHead() {
		return head;
	}

	public void setHead(byte[] head) {
		this.head = head;
	}

	public double getInvestPrincipal() {
		return investPrincipal;
	}

	public void setInvestPrincipal(double investPrincipal) {
		this.investPrincipal = investPrincipal;
	}

	public double getWithdrawAmount() {
		return withdrawAmount;
	}

	public void setWithdrawAmount(double withdrawAmount) {
		this.withdrawAmount = withdrawAmount;
	}

	public int getBidLoans() {
		return bidLoans;
	}

	public void setBidLoans(int bidLoans) {
		this.bidLoans = bidLoans;
	}

	public double getTotalInterest() {
		return totalInterest;
	}

	public void setTotalInterest(double totalInterest) {
		this.totalInterest = totalInterest;
	}

	public double getTotalInvestAmount() {
		return totalInvestAmount;
	}

	public void setTotalInvestAmount(double totalInvestAmount) {
		this.totalInvestAmount = totalInvestAmount;
	}

	public int getSafeGrade() {
		return safeGrade;
	}

	public void setSafeGrade(int safeGrade) {
		this.safeGrade = safeGrade;
	}

	public int getSignedBankCardNum() {
		return signedBankCardNum;
	}

	public void setSignedBankCardNum(int signedBankCardNum) {
		this.signedBankCardNum = signedBankCardNum;
	}

	public int getBankCardNum() {
		return bankCardNum;
	}

	public void setBankCardNum(int bankCardNum) {
		this.bankCardNum = bankCardNum;
	}

	public int getIsSetPayPwd() {
		return IsSetPayPwd;
	}

	public void setIsSetPayPwd(int IsSetPayPwd) {
		this.IsSetPayPwd = IsSetPayPwd;
	}
}
