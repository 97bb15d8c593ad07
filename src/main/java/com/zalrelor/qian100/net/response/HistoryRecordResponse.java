/*
 * Response subclass carrying a list of HistoryRecordInfo entries; getList returns the stored list
 * itself, so changes made through it show here too.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.HistoryRecordInfo;

import java.util.List;

public class HistoryRecordResponse extends Response {

    private List<HistoryRecordInfo> list;

    public List<HistoryRecordInfo> getList() {
        return list;
    }

    public void setList(List<HistoryRecordInfo> list) {
        this.list = list;
    }
}
