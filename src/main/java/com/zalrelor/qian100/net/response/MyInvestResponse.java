/*
 * Response subclass carrying a list of MyInvestInfo entries; getList returns null until setList
 * has been called.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.MyInvestInfo;

import java.util.List;

public class MyInvestResponse extends Response {

    private List<MyInvestInfo> list;

    public List<MyInvestInfo> getList() {
        return list;
    }

    public void setList(List<MyInvestInfo> list) {
        this.list = list;
    }
}
