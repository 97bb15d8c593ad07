/*
 * Holds a list of MyBuyingInfo entries plus four int counts and two String values on top of
 * CloudResponse. All accessors store or return their fields as given, and nothing here checks the
 * counts against each other or against the size of the list.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.MyBuyingInfo;

import java.util.List;

public class MyBuyingInfoResponse extends CloudResponse{

	private List<MyBuyingInfo> myCodeList;
	/**
	 * The int fields default to 0 when never set, so a caller cannot tell an unset count from a
	 * real zero.
	 */
	private int nonPayNum;
	private int maxJoins;
	private int remainNumber;
	private int codeMax;
	private String goodsCycleId;
	/**
	 * unitPrice is kept as a String, so any arithmetic on it needs the caller to parse it first.
	 */
	private String unitPrice;
	
	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getGoodsCycleId() {
		return goodsCycleId;
	}

	public void setGoodsCycleId(String goodsCycleId) {
		this.goodsCycleId = goodsCycleId;
	}

	public int getMaxJoins() {
		return maxJoins;
	}

	public int getRemainNumber() {
		return remainNumber;
	}

	public void setRemainNumber(int remainNumber) {
		this.remainNumber = remainNumber;
	}

	public void setMaxJoins(int maxJoins) {
		this.maxJoins = maxJoins;
	}

	public int getNonPayNum() {
		return nonPayNum;
	}

	public void setNonPayNum(int nonPayNum) {
		this.nonPayNum = nonPayNum;
	}

	public int getCodeMax() {
		return codeMax;
	}

	public void setCodeMax(int codeMax) {
		this.codeMax = codeMax;
	}

	public List<MyBuyingInfo> getMyCodeList() {
		return myCodeList;
	}

	public void setMyCodeList(List<MyBuyingInfo> myCodeList) {
		this.myCodeList = myCodeList;
	}
	
	
}
