/*
 * Response subclass with a double AmountTotal, an int listCount and a list of NewRepaymentDay
 * entries in info.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.NewRepaymentDay;

import java.util.List;

public class NewRepaymentDayResponse extends Response {

    private double AmountTotal;

    /**
     * Kept apart from info and never compared with its size here, so the two can disagree.
     */
    private int listCount;

    private List<NewRepaymentDay> info;

    public double getAmountTotal() {
        return AmountTotal;
    }

    public void setAmountTotal(double amountTotal) {
        AmountTotal = amountTotal;
    }

    public int getListCount() {
        return listCount;
    }

    public void setListCount(int listCount) {
        this.listCount = listCount;
    }

    public List<NewRepaymentDay> getInfo() {
        return info;
    }

    public void setInfo(List<NewRepaymentDay> info) {
        this.info = info;
    }
}
