/*
 * Response subclass that carries one AutoBidInfo object in info, read and replaced through plain
 * accessors.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.AutoBidInfo;

public class AutoInvestInfoResponse extends Response {

    private AutoBidInfo info;

    public AutoBidInfo getInfo() {
        return info;
    }

    public void setInfo(AutoBidInfo info) {
        this.info = info;
    }
}
