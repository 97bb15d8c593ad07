/*
 * Response subclass wrapping one BillBusiness object in the field Info, exposed through getInfo
 * and setInfo.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.BillBusiness;

public class BillBusinessResponse extends Response{

    private BillBusiness Info;

    public BillBusiness getInfo() {
        return Info;
    }

    public void setInfo(BillBusiness info) {
        Info = info;
    }
}
