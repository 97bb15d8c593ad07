/*
 * Holds one bid entry from an investment response as plain fields, each with a getter and setter
 * and no logic between them. Every getter returns the stored value unchanged, so figures such as
 * investProcess or myBidCount are kept as given and never worked out from amount, totalamount or
 * myInvestList. Unset object fields stay null and unset numbers stay 0.
 */
package com.zalrelor.qian100.net.response.entity;

import java.util.List;

/**
 * 投标标实体
 */
public class InvestmentExpress extends BaseEntity {
    // 标id
    private int id;
    // 标题
    private String loanTitle;
    /**
     * 标（产品类别）：
     * 理财快车标	3
     * 项目直投标	0
     * 转让标	2
     */
    private int expressType;
    // 已投金额
    private double amount;
    // 总投标金额
    private double totalamount;
    // 预售利率
    private float loanRate;
    // 借款期限
    private int loanTerm;
    // 放标时间
    private String biddingStratTime;
    /**
     * These three fields start with a capital letter, unlike their neighbours, so the accessor
     * names differ from the field names only in case; anything that maps by field name sees
     * IsRate, IsRedPacket and IsRecash.
     */
    private int IsRate;
    private int IsRedPacket;
    private int IsRecash;
    // 投标状态
    private int status;
    /**
     * 是否可抽奖
     */
    private int isRotaryTable;
    /**
     * 是否可获现金返现
     */
    private int cashRebate;
    /**
     * 是否可获奖励
     */
    private int awardAvailable;

    /**
     * 是否无奖励
     */
    private int noAward;
    /**
     * 剩余时间
     */
    private long bidLeftTime;
    /**
     * 剩余时间进度
     */
    private double bidTimeProgress;

    // 允许投资的最低金额
    private double bidMin;

    private String feeTime;

    // 截至时间
    private String endTime;

    // 标里程碑、进度
    private Mileage milestone;

    // 我的投资列表
    private List<ExpressMyInvest> myInvestList;

    // 我的投资进度数
    private int myBidCount;

    // 投资进度
    private double investProcess;

    public int getIsRate() {
        return IsRate;
    }

    public void setIsRate(int isRate) {
        // No this prefix is needed because the parameter isRate and the field IsRate differ in
        // case and are therefore separate names.
        IsRate = isRate;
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

    public int getIsRecash() {
        return IsRecash;
    }

    public void setIsRecash(int isRecash) {
        IsRecash = isRecash;
    }

    public int getNoAward() {
        return noAward;
    }

    public void setNoAward(int noAward) {
        this.noAward = noAward;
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

    public String getLoanTitle() {
        return loanTitle;
    }

    public void setLoanTitle(String loanTitle) {
        this.loanTitle = loanTitle;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public float getLoanRate() {
        return loanRate;
    }

    public void setLoanRate(float loanRate) {
        this.loanRate = loanRate;
    }

    public int getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(int loanTerm) {
        this.loanTerm = loanTerm;
    }

    public String getBiddingStratTime() {
        return biddingStratTime;
    }

    public void setBiddingStratTime(String biddingStratTime) {
        this.biddingStratTime = biddingStratTime;
    }

    public String getFeeTime() {
        return feeTime;
    }

    public void setFeeTime(String feeTime) {
        this.feeTime = feeTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getBidMin() {
        return bidMin;
    }

    public void setBidMin(double bidMin) {
        this.bidMin = bidMin;
    }

    /**
     * Stored as a raw int; no conversion to any status enum happens in this class.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMyBidCount() {
        return myBidCount;
    }

    public void setMyBidCount(int myBidCount) {
        this.myBidCount = myBidCount;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this entity's
     * list; it is null until set.
     */
    public List<ExpressMyInvest> getMyInvestList() {
        return myInvestList;
    }

    public void setMyInvestList(List<ExpressMyInvest> myInvestList) {
        this.myInvestList = myInvestList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Mileage getMilestone() {
        return milestone;
    }

    public void setMilestone(Mileage milestone) {
        this.milestone = milestone;
    }

    /**
     * The codes listed on the field match ProductType, where 3 is LCKC, 0 is XMZT, 2 is ZRB and 4
     * is PJT; TenderType uses different codes for the same abbreviations.
     */
    public int getExpressType() {
        return expressType;
    }

    public void setExpressType(int expressType) {
        this.expressType = expressType;
    }

    /**
     * Returns the stored figure as given, not a ratio of amount to totalamount, so with amount
     * 5000 and totalamount 10000 the result is whatever was set, not 0.5.
     */
    public double getInvestProcess() {
        return investProcess;
    }

    public void setInvestProcess(double investProcess) {
        this.investProcess = investProcess;
    }

    public double getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(double totalamount) {
        this.totalamount = totalamount;
    }

    /**
     * Kept as a long separate from endTime and bidTimeProgress; none of the three is derived from
     * the others here.
     */
    public long getBidLeftTime() {
        return bidLeftTime;
    }

    public void setBidLeftTime(long bidLeftTime) {
        this.bidLeftTime = bidLeftTime;
    }

    public double getBidTimeProgress() {
        return bidTimeProgress;
    }

    public void setBidTimeProgress(double bidTimeProgress) {
        this.bidTimeProgress = bidTimeProgress;
    }
}
