/*
 * Response subclass wrapping one InvestmentExpress object in loanInfo; getLoanInfo and setLoanInfo
 * read and replace it with no checks.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.InvestmentExpress;

public class InvestmentExpressResponse extends Response {

    private InvestmentExpress loanInfo;

    public InvestmentExpress getLoanInfo() {
        return loanInfo;
    }

    public void setLoanInfo(InvestmentExpress loanInfo) {
        this.loanInfo = loanInfo;
    }
}
