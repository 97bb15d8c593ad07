/*
 * Response subclass holding ContractCardListInfo entries plus a recordtotal count, the same shape
 * as the bank-card list reply.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.ContractCardListInfo;

import java.util.List;

public class ContractCardListResponse extends Response {

    /**
     * Separate from list and never checked against its size here, so the two can disagree.
     */
    private   int recordtotal;

    private List<ContractCardListInfo> list;

    public int getRecordtotal() {
        return recordtotal;
    }

    public void setRecordtotal(int recordtotal) {
        this.recordtotal = recordtotal;
    }

    public List<ContractCardListInfo> getList() {
        return list;
    }

    public void setList(List<ContractCardListInfo> list) {
        this.list = list;
    }
}
