/*
 * Response subclass with member summary figures: a double InterestTotal and three int counts for
 * investing, received and receiving items.
 */
package com.zalrelor.qian100.net.response;

public class MemberIndexResponse extends Response {

    /**
     * A double, so fractional totals are kept; it and the counts start at zero, which this class
     * does not tell apart from an unset value.
     */
    private double InterestTotal;

    private int InvestingCount;

    private int ReceivedCount;

    private int ReceivingCount;

    public double getInterestTotal() {
        return InterestTotal;
    }

    public void setInterestTotal(double interestTotal) {
        InterestTotal = interestTotal;
    }

    public int getInvestingCount() {
        return InvestingCount;
    }

    public void setInvestingCount(int investingCount) {
        InvestingCount = investingCount;
    }

    public int getReceivedCount() {
        return ReceivedCount;
    }

    public void setReceivedCount(int receivedCount) {
        ReceivedCount = receivedCount;
    }

    public int getReceivingCount() {
        return ReceivingCount;
    }

    public void setReceivingCount(int receivingCount) {
        ReceivingCount = receivingCount;
    }
}
