/*
 * Same shape as InvestMax5Response: an ArrayList of Invest entries stored as given, so its order
 * is whatever setList received.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.Invest;

import java.util.ArrayList;

/**
 * Description  本月投资金额排名
 */
public class InvestTop5Response extends Response{

    /**
     * 我的竞赛金额排名
     */
    private ArrayList<Invest> list;

    public ArrayList<Invest> getList() {
        return list;
    }

    public void setList(ArrayList<Invest> list) {
        this.list = list;
    }
}
