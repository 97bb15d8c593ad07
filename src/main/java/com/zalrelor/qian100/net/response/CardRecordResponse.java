/*
 * Response subclass carrying a list of CardRecordListInfo entries through plain accessors; the
 * list stays null until setList is called.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.CardRecordListInfo;

import java.util.List;

public class CardRecordResponse extends Response {

    private List<CardRecordListInfo> list;

    public List<CardRecordListInfo> getList() {
        return list;
    }

    public void setList(List<CardRecordListInfo> list) {
        this.list = list;
    }
}
