/*
 * Response subclass carrying a list of CashRebate entries, read and replaced whole through getList
 * and setList, with no other logic.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.CashRebate;

import java.util.List;

public class CashRebateRuleResponse extends Response {

    private List<CashRebate> list;

    public List<CashRebate> getList() {
        return list;
    }

    public void setList(List<CashRebate> list) {
        this.list = list;
    }
}
