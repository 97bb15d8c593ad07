/*
 * Response subclass returning a loan id with its yearly rate as a double; both start at zero, and
 * this class does not tell an unset value from a real zero.
 */
package com.zalrelor.qian100.net.response;

public class GetNewerLoanResponse extends Response{

        private double yearRate;
        private int loanId;

        public double getYearRate() {
                return yearRate;
        }

        public void setYearRate(double yearRate) {
                this.yearRate = yearRate;
        }

        public int getLoanId() {
                return loanId;
        }

        public void setLoanId(int loanId) {
                this.loanId = loanId;
        }
}
