/*
 * Response subclass with a single BorrowerConfigInfo object; despite the field name list, it holds
 * one object, not a collection.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.BorrowerConfigInfo;

public class BorrowerConfigResponse extends Response {

    private BorrowerConfigInfo list;

    public BorrowerConfigInfo getList() {
        return list;
    }

    public void setList(BorrowerConfigInfo list) {
        this.list = list;
    }
}
