/*
 * Holds a repayment date string and an integer flag, and says which kind of repayment the flag
 * marks. Each of the three is-methods tests one exact value, so any other flag value makes all
 * three return false.
 */
package com.zalrelor.qian100.net.response.entity;

public class RepaymentDateFlag extends BaseEntity {
    private String RepaymentDate;
    //1，本金；2，利息；3，全部
    private int Flag;

    public String getRepaymentDate() {
        return RepaymentDate;
    }

    public void setRepaymentDate(String repaymentDate) {
        RepaymentDate = repaymentDate;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    /**
     * 本金
     */
    public boolean isPrincipal(){
        return Flag == 1;
    }

    /**
     * 利息
     */
    public boolean isInterest(){
        return Flag == 2;

    }

    /**
     * 本息
     */
    public boolean isAll(){
        return Flag == 3;
    }
}
