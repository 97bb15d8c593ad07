/*
 * Holds the detail view of one goods cycle: images, prices, counts, winner info, timing strings
 * and URLs, each behind a plain getter and setter. Only toString does more, building a bracketed
 * field dump. Prices and several times and numbers are kept as strings while counts are ints, so
 * any arithmetic needs parsing by the caller.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import java.util.Arrays;

/**
 * 云购商品详情
 * 
 * 
 */
public class GoodsDetialInfo {
	/**
	 * The cycle id is a String here while cycleNO is an int; they are separate fields and nothing
	 * keeps them consistent.
	 */
	private String goodsCycleId;
	private int goodsId;
	private int status;
	private String[] goodsImages;
	private String goodsName;
	private int cycleNO;
	private String originalPrice;
	private String unitPrice;
	/**
	 * totalNum and totalNumber are distinct fields with separate setters; setting one leaves the
	 * other at its default of 0.
	 */
	private int totalNum;
	private int buyNum;
	private int completedNum;
	private int shareNum;
	/**
	 * Stays null unless setLastInfoDic is called, and toString prints it through WinnerInfo's own
	 * toString.
	 */
	private WinnerInfo lastInfoDic;
	private String knowTime;
	private String fullTime;
	private String inProgressNumber;
	private int totalNumber;
	private String countDownTime;
	/**
	 * type is a raw int with no constants defined here, so any value is stored.
	 */
	private int type;//商品类型
	private String goodsBaseUrl;
	private String rulesUrl;//规则url
	private AppUrlInfo shareAppUrl;
	/**
	 * A separate cycle id from goodsCycleId; nothing here compares the two, so the caller decides
	 * which cycle applies.
	 */
	private String inProgressCycleId;//该商品正在进行中的商品期号
		
	
	public AppUrlInfo getShareAppUrl() {
		return shareAppUrl;
	}

	public void setShareAppUrl(AppUrlInfo shareAppUrl) {
		this.shareAppUrl = shareAppUrl;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	/**
	 * Declared below its accessors; Java resolves fields regardless of position, so getGoodsPrice
	 * and setGoodsPrice above use this field. It does not appear in toString's output.
	 */
	private String goodsPrice;
	
	
	
	public String getInProgressCycleId() {
		return inProgressCycleId;
	}

	public void setInProgressCycleId(String inProgressCycleId) {
		this.inProgressCycleId = inProgressCycleId;
	}

	public String getGoodsBaseUrl() {
		return goodsBaseUrl;
	}

	public void setGoodsBaseUrl(String goodsBaseUrl) {
		this.goodsBaseUrl = goodsBaseUrl;
	}

	public String getRulesUrl() {
		return rulesUrl;
	}
	
	public void setRulesUrl(String rulesUrl) {
		this.rulesUrl = rulesUrl;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getCountDownTime() {
		return countDownTime;
	}
	public void setCountDownTime(String countDownTime) {
		this.countDownTime = countDownTime;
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

	public String getGoodsCycleId() {
		return goodsCycleId;
	}
	public void setGoodsCycleId(String goodsCycleId) {
		this.goodsCycleId = goodsCycleId;
	}
	public int getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Returns the array itself, not a copy, so writing to an element changes this object's images.
	 */
	public String[] getGoodsImages() {
		return goodsImages;
	}
	public void setGoodsImages(String[] goodsImages) {
		this.goodsImages = goodsImages;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public int getCycleNO() {
		return cycleNO;
	}
	public void setCycleNO(int cycleNO) {
		this.cycleNO = cycleNO;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public int getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
	public int getCompletedNum() {
		return completedNum;
	}
	public void setCompletedNum(int completedNum) {
		this.completedNum = completedNum;
	}
	public int getShareNum() {
		return shareNum;
	}
	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}
	public WinnerInfo getLastInfoDic() {
		return lastInfoDic;
	}
	public void setLastInfoDic(WinnerInfo lastInfoDic) {
		this.lastInfoDic = lastInfoDic;
	}
	@Override
	public String toString() {
		// Uses Arrays.toString so goodsImages prints its elements, e.g. [a.jpg, b.jpg], instead of
		// an array identity; a null array prints null. Other fields are concatenated directly, so
		// null strings also print as null.
		return "GoodsDetialInfo [goodsCycleId=" + goodsCycleId + ", goodsId="
				+ goodsId + ", status=" + status + ", goodsImages="
				+ Arrays.toString(goodsImages) + ", goodsName=" + goodsName
				+ ", cycleNO=" + cycleNO + ", originalPrice=" + originalPrice
				+ ", unitPrice=" + unitPrice + ", totalNum=" + totalNum
				+ ", buyNum=" + buyNum + ", completedNum=" + completedNum
				+ ", shareNum=" + shareNum + ", lastInfoDic=" + lastInfoDic
				+ ", knowTime=" + knowTime + ", fullTime=" + fullTime
				+ ", inProgressNumber=" + inProgressNumber + ", totalNumber="
				+ totalNumber + ", countDownTime=" + countDownTime + ", type="
				+ type + ", goodsBaseUrl=" + goodsBaseUrl + ", rulesUrl="
				+ rulesUrl + ", shareAppUrl=" + shareAppUrl
				+ ", inProgressCycleId=" + inProgressCycleId + "]";
	}
}
