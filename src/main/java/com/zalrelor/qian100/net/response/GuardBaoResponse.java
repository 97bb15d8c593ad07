/*
 * Response subclass holding balance figures as Strings (amount, superAmount, superFreezeAmount,
 * yesterday, totalInterest) together with two lists of SuperRateInfo and RateInfo entries. It has
 * the same fields as BaoDetailResponse plus superAmount and superRateInfo, and without helpUrl.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.RateInfo;
import com.zalrelor.qian100.net.response.entity.SuperRateInfo;

import java.util.List;

public class GuardBaoResponse extends Response {

    /**
     * Money values stay as the Strings received, so any arithmetic needs parsing first, and a null
     * or empty value has to be handled at that point.
     */
    private String amount;
    private String superAmount; //其中超级保可投金额
    private String superFreezeAmount; //"超级冻结金额"
    private String yesterday;
    private String totalInterest; //累计收益
    /**
     * Separate from rateInfo; each list is null until its own setter runs.
     */
    private List<SuperRateInfo> superRateInfo;//超级本金权益
    private List<RateInfo> rateInfo; //定期本金权益

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSuperAmount() {
        return superAmount;
    }

    public void setSuperAmount(String superAmount) {
        this.superAmount = superAmount;
    }

    public String getSuperFreezeAmount() {
        return superFreezeAmount;
    }

    public void setSuperFreezeAmount(String superFreezeAmount) {
        this.superFreezeAmount = superFreezeAmount;
    }

    public String getYesterday() {
        return yesterday;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }

    public String getTotalInterest() {
        return totalInterest;
    }

    public void setTotalInterest(String totalInterest) {
        this.totalInterest = totalInterest;
    }

    public List<SuperRateInfo> getSuperRateInfo() {
        return superRateInfo;
    }

    public void setSuperRateInfo(List<SuperRateInfo> superRateInfo) {
        this.superRateInfo = superRateInfo;
    }

    public List<RateInfo> getRateInfo() {
        return rateInfo;
    }

    public void setRateInfo(List<RateInfo> rateInfo) {
        this.rateInfo = rateInfo;
    }
}
