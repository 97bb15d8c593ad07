/*
 * Response subclass with figures for a period: earnings, withdrawals, recharges, a bid count, a
 * total bid amount, a rewards total and a MonthEarningsInfo object, kept in plain fields with no
 * calculation.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.MonthEarningsInfo;

public class MyCapitalHistoryResponse extends Response {

    /**
     * Money values are doubles, so sums of them can show binary rounding, such as 0.1 + 0.2 giving
     * 0.30000000000000004.
     */
    private double earnings; // 本月收益（保本付息）
    private double withdraw; //本月提现
    private double recharge; //本月充值
    /**
     * The only int figure here: a count of bids, not an amount.
     */
    private int bidTime; //本月投资笔数
    private double bidMoney; //本月总投资额
    private double rewards; //全部还款累计
    private MonthEarningsInfo monthEarnings; //本月还款累计收益
    public double getEarnings() {
        return earnings;
    }

    public void setEarnings(double earnings) {
        this.earnings = earnings;
    }

    public double getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(double withdraw) {
        this.withdraw = withdraw;
    }

    public double getRecharge() {
        return recharge;
    }

    public void setRecharge(double recharge) {
        this.recharge = recharge;
    }

    public int getBidTime() {
        return bidTime;
    }

    public void setBidTime(int bidTime) {
        this.bidTime = bidTime;
    }

    public double getBidMoney() {
        return bidMoney;
    }

    public void setBidMoney(double bidMoney) {
        this.bidMoney = bidMoney;
    }

    public double getRewards() {
        return rewards;
    }

    public void setRewards(double rewards) {
        this.rewards = rewards;
    }

    public MonthEarningsInfo getMonthEarnings() {
        return monthEarnings;
    }

    public void setMonthEarnings(MonthEarningsInfo monthEarnings) {
        this.monthEarnings = monthEarnings;
    }
}
