/*
 * Response subclass carrying a list of InvestRecord entries; setList replaces the whole list and
 * getList returns it as stored.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.InvestRecord;

import java.util.List;

public class InvestLogResponse extends Response {

    private List<InvestRecord> list;

    public List<InvestRecord> getList() {
        return list;
    }

    public void setList(List<InvestRecord> list) {
        this.list = list;
    }
}
