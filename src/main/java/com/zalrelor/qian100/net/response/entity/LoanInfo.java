/*
 * Extends LoanIntro with the detail fields of one loan, each stored as given and handed back
 * through plain getters and setters. Five getters, getItem41 to getItem45, differ: they return "0"
 * when the field is null or empty, so they never yield null, while the matching getters such as
 * getItem411 can. Setters store values unchanged, so the substitution happens on each read and the
 * field itself still holds null or an empty string.
 */
package com.zalrelor.qian100.net.response.entity;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Most fields start with a capital letter while their setter parameters start lowercase, so those
 * setters assign without this; the lowercase fields such as item21 and bidGoDays use this instead.
 */
public class LoanInfo extends LoanIntro {
    //底层资产Id
    private int SourceLoanId;

    //投标记录Id
    private int InvestId;

    //借款用途
    private int LoanPurpose;

    //借款详情
    private String Details;

    //创建时间
    private String CreateTime;

    //满标时间
    private String FullTime;

    //合同编号
    private String ContractNumber;

    //借款超额时间
    private String OverflowTime;


    private String CreateContractTime;

    private String UpdateTime;

    /**
     * The field shares its name with its element class; in a type position, as in
     * ArrayList<LoanDatum>, the name resolves to the class, while in an expression it refers to
     * this field.
     */
    private ArrayList<LoanDatum> LoanDatum;

    private double RegretLiquidated;

    //自动投标比例
    private double AutoInvestRate;

    //还款时间
    private String RepaymentTime;

    private int bidGoDays;

    private String Evaluation;

    private String item21;
    private String item22;
    private String item23;
    private String item24;
    private String item31;
    private String item41;
    private String item411;
    private String item42;
    private String item421;
    private String item43;
    private String item431;
    private String item44;
    private String item441;
    private String item45;
    private String item451;

    //对应的投标记录总数
    private int investCount;
    //开始投标时间
    private long willBegintime;
    //投标剩余时间
    private long bidLeftTime;

    public int getSourceLoanId() {
        return SourceLoanId;
    }

    public void setSourceLoanId(int sourceLoanId) {
        SourceLoanId = sourceLoanId;
    }

    public int getInvestId() {
        return InvestId;
    }

    public void setInvestId(int investId) {
        InvestId = investId;
    }

    public int getLoanPurpose() {
        return LoanPurpose;
    }

    public void setLoanPurpose(int loanPurpose) {
        LoanPurpose = loanPurpose;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getFullTime() {
        return FullTime;
    }

    public void setFullTime(String fullTime) {
        FullTime = fullTime;
    }

    public String getContractNumber() {
        return ContractNumber;
    }

    public void setContractNumber(String contractNumber) {
        ContractNumber = contractNumber;
    }

    public String getOverflowTime() {
        return OverflowTime;
    }

    public void setOverflowTime(String overflowTime) {
        OverflowTime = overflowTime;
    }

    public String getCreateContractTime() {
        return CreateContractTime;
    }

    public void setCreateContractTime(String createContractTime) {
        CreateContractTime = createContractTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object; it is null
     * until set.
     */
    public ArrayList<LoanDatum> getLoanDatum() {
        return LoanDatum;
    }

    public void setLoanDatum(ArrayList<LoanDatum> loanDatum) {
        LoanDatum = loanDatum;
    }

    public double getRegretLiquidated() {
        return RegretLiquidated;
    }

    public void setRegretLiquidated(double regretLiquidated) {
        RegretLiquidated = regretLiquidated;
    }

    public double getAutoInvestRate() {
        return AutoInvestRate;
    }

    public void setAutoInvestRate(double autoInvestRate) {
        AutoInvestRate = autoInvestRate;
    }

    public String getRepaymentTime() {
        return RepaymentTime;
    }

    public int getBidGoDays() {
        return bidGoDays;
    }

    public void setBidGoDays(int bidGoDays) {
        this.bidGoDays = bidGoDays;
    }

    public void setRepaymentTime(String repaymentTime) {
        RepaymentTime = repaymentTime;
    }

    public String getEvaluation() {
        return Evaluation;
    }

    public void setEvaluation(String evaluation) {
        Evaluation = evaluation;
    }

    /**
     * Unlike getItem41 to getItem45, this returns the raw field, so it is null when never set.
     */
    public String getItem21() {
        return item21;
    }

    public void setItem21(String item21) {
        this.item21 = item21;
    }

    public String getItem22() {
        return item22;
    }

    public void setItem22(String item22) {
        this.item22 = item22;
    }

    public String getItem23() {
        return item23;
    }

    public void setItem23(String item23) {
        this.item23 = item23;
    }

    public String getItem24() {
        return item24;
    }

    public void setItem24(String item24) {
        this.item24 = item24;
    }

    public String getItem31() {
        return item31;
    }

    public void setItem31(String item31) {
        this.item31 = item31;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both give "0"; a string
     * of spaces is not empty and is returned as it is, so " " stays " ".
     */
    public String getItem41() {
        return TextUtils.isEmpty(item41) ? "0" : item41;
    }

    /**
     * Stores the raw value, so after setItem41(null) the field is null while getItem41 returns
     * "0".
     */
    public void setItem41(String item41) {
        this.item41 = item41;
    }

    /**
     * Has no default, unlike getItem41, so it can return null or an empty string.
     */
    public String getItem411() {
        return item411;
    }

    public void setItem411(String item411) {
        this.item411 = item411;
    }

    /**
     * Same rule as getItem41: null or empty gives "0", anything else is returned unchanged.
     */
    public String getItem42() {
        return TextUtils.isEmpty(item42) ? "0" : item42;
    }

    public void setItem42(String item42) {
        this.item42 = item42;
    }

    public String getItem421() {
        return item421;
    }

    public void setItem421(String item421) {
        this.item421 = item421;
    }

    /**
     * Same "0" default for null or empty as getItem41.
     */
    public String getItem43() {
        return TextUtils.isEmpty(item43) ? "0" : item43;
    }

    public void setItem43(String item43) {
        this.item43 = item43;
    }

    public String getItem431() {
        return item431;
    }

    public void setItem431(String item431) {
        this.item431 = item431;
    }

    /**
     * Same "0" default for null or empty as getItem41.
     */
    public String getItem44() {
        return TextUtils.isEmpty(item44) ? "0" : item44;
    }

    public void setItem44(String item44) {
        this.item44 = item44;
    }

    public String getItem441() {
        return item441;
    }

    public void setItem441(String item441) {
        this.item441 = item441;
    }

    /**
     * Last of the five getters with the "0" default; getItem451 below has none.
     */
    public String getItem45() {
        return TextUtils.isEmpty(item45) ? "0" : item45;
    }

    public void setItem45(String item45) {
        this.item45 = item45;
    }

    public String getItem451() {
        return item451;
    }

    public void setItem451(String item451) {
        this.item451 = item451;
    }

    public int getInvestCount() {
        return investCount;
    }

    public void setInvestCount(int investCount) {
        this.investCount = investCount;
    }

    /**
     * Stored as a long with no conversion; this class neither computes it nor relates it to
     * bidLeftTime.
     */
    public long getWillBegintime() {
        return willBegintime;
    }

    public void setWillBegintime(long willBegintime) {
        this.willBegintime = willBegintime;
    }

    /**
     * Returns this class's own field; a field of the same name in LoanIntro, if any, would be
     * hidden by this one, not shared.
     */
    public long getBidLeftTime() {
        return bidLeftTime;
    }

    public void setBidLeftTime(long bidLeftTime) {
        this.bidLeftTime = bidLeftTime;
    }
}
