/*
 * Response subclass carrying a list of LoanIntro entries through plain accessors, stored and
 * returned unchanged.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.LoanIntro;

import java.util.List;

public class LoanIntroResponse extends Response {

    private List<LoanIntro> list;

    public List<LoanIntro> getList() {
        return list;
    }

    public void setList(List<LoanIntro> list) {
        this.list = list;
    }
}
