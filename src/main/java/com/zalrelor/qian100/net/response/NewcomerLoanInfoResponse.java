/*
 * Response subclass holding one NewcomerLoanInfo; its accessors are named getNewcomerLoanInfo and
 * setNewcomerLoanInfo although the field is info.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.NewcomerLoanInfo;

public class NewcomerLoanInfoResponse extends Response {

    private NewcomerLoanInfo info;

    public NewcomerLoanInfo getNewcomerLoanInfo() {
        return info;
    }

    public void setNewcomerLoanInfo(NewcomerLoanInfo info) {
        this.info = info;
    }
}
