/*
 * Response subclass for a list of BankcardListInfo entries together with a recordtotal count; both
 * are plain fields with accessors.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.BankcardListInfo;

import java.util.List;

public class BankCardListResponse extends Response {

    /**
     * Stored apart from list and never checked against its size here, so the two can differ.
     */
    private int recordtotal;

    private List<BankcardListInfo> list;

    public int getRecordtotal() {
        return recordtotal;
    }

    public void setRecordtotal(int recordtotal) {
        this.recordtotal = recordtotal;
    }

    public List<BankcardListInfo> getList() {
        return list;
    }

    public void setList(List<BankcardListInfo> list) {
        this.list = list;
    }
}
