/*
 * Holds one goods cycle result, including winner id, name and code, prices and timing strings,
 * behind plain getters and setters. Prices are doubles here instead of the Strings used in
 * GoodsDetialInfo, and knowTime alone starts with a non-null default.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

public class GoodsResultNewInfo {

	private String goodsCycleId;
	private int goodsId;
	/**
	 * inProgressNumber is a String while totalNumber is an int, so comparing them needs parsing.
	 */
	private String inProgressNumber;
	private int totalNumber;
	private int cycleNO;
	/**
	 * Starts as an empty string, so getKnowTime returns empty rather than null unless a setter
	 * stores null. fullTime and countDownTime have no such default.
	 */
	private String knowTime = "";
	private String fullTime;
	/**
	 * status is a raw int with no check on its range.
	 */
	private int status;
	private String winnerId;
	private String wCloudCode;
	private String winnerName;
	private String goodsThumb;
	private String goodsName;
	/**
	 * Prices are doubles, so a decimal such as 0.1 is stored inexactly and can print with extra
	 * digits unless formatted.
	 */
	private double unitPrice;
	private double goodsPrice;
	private String countDownTime;
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getInProgressNumber() {
		return inProgressNumber;
	}

	public void setInProgressNumber(String inProgressNumber) {
		this.inProgressNumber = inProgressNumber;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public int getCycleNO() {
		return cycleNO;
	}

	public void setCycleNO(int cycleNO) {
		this.cycleNO = cycleNO;
	}

	public String getGoodsCycleId() {
		return goodsCycleId;
	}

	public void setGoodsCycleId(String goodsCycleId) {
		this.goodsCycleId = goodsCycleId;
	}

	public String getKnowTime() {
		return knowTime;
	}

	public void setKnowTime(String knowTime) {
		this.knowTime = knowTime;
	}

	public String getFullTime() {
		return fullTime;
	}

	public void setFullTime(String fullTime) {
		this.fullTime = fullTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getWinnerId() {
		return winnerId;
	}

	public void setWinnerId(String winnerId) {
		this.winnerId = winnerId;
	}

	/**
	 * Accessor names keep the field's lowercase w, so callers use getwCloudCode and setwCloudCode,
	 * not getWCloudCode.
	 */
	public String getwCloudCode() {
		return wCloudCode;
	}

	public void setwCloudCode(String wCloudCode) {
		this.wCloudCode = wCloudCode;
	}

	public String getWinnerName() {
		return winnerName;
	}

	public void setWinnerName(String winnerName) {
		this.winnerName = winnerName;
	}

	public String getGoodsThumb() {
		return goodsThumb;
	}

	public void setGoodsThumb(String goodsThumb) {
		this.goodsThumb = goodsThumb;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getCountDownTime() {
		return countDownTime;
	}

	public void setCountDownTime(String countDownTime) {
		this.countDownTime = countDownTime;
	}

}
