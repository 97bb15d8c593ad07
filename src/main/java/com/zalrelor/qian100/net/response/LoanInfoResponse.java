/*
 * Response subclass pairing one LoanInfo object with a list of Repayment entries, each read and
 * replaced through plain accessors.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.LoanInfo;
import com.zalrelor.qian100.net.response.entity.Repayment;

import java.util.List;

public class LoanInfoResponse extends Response {
    /**
     * Named the same as its type; the accessors spell out the type with its full package name.
     */
    private LoanInfo LoanInfo;
    private List<Repayment> RepaymentList;

    public com.zalrelor.qian100.net.response.entity.LoanInfo getLoanInfo() {
        return LoanInfo;
    }

    public void setLoanInfo(com.zalrelor.qian100.net.response.entity.LoanInfo loanInfo) {
        LoanInfo = loanInfo;
    }

    public List<Repayment> getRepaymentList() {
        return RepaymentList;
    }

    public void setRepaymentList(List<Repayment> repaymentList) {
        RepaymentList = repaymentList;
    }
}
