/*
 * Response subclass holding money figures as Strings (amount, superFreezeAmount, yesterday,
 * totalInterest), a list of RateInfo entries and a helpUrl, each a plain field with accessors and
 * no parsing or formatting.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.RateInfo;

import java.util.List;

public class BaoDetailResponse extends Response {

    /**
     * Money values stay as the Strings received, so any arithmetic on them needs parsing first.
     */
    private String amount;
    private String superFreezeAmount; //"超级冻结金额"
    private String yesterday;
    private String totalInterest; //累计收益
    /**
     * Null until setRateInfo is called; the getter returns the stored list itself, not a copy.
     */
    private List<RateInfo> rateInfo; //定期本金权益
    private String helpUrl;
    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSuperFreezeAmount(String superFreezeAmount) {
        this.superFreezeAmount = superFreezeAmount;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }

    public void setTotalInterest(String totalInterest) {
        this.totalInterest = totalInterest;
    }

    public void setRateInfo(List<RateInfo> rateInfo) {
        this.rateInfo = rateInfo;
    }

    public String getAmount() {
        return amount;
    }

    public String getSuperFreezeAmount() {
        return superFreezeAmount;
    }

    public String getYesterday() {
        return yesterday;
    }

    public String getTotalInterest() {
        return totalInterest;
    }

    public List<RateInfo> getRateInfo() {
        return rateInfo;
    }
}
