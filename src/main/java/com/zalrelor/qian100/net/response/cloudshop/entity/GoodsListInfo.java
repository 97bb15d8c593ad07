/*
 * Describes one goods entry of a list: a cycle id and cycle number, a name, a thumbnail, two
 * prices and two counts. Every one of them is a string, passed through plain accessors unchanged.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

/**
 * Counts and prices arrive as text.
 */
public class GoodsListInfo extends BaseEntity {

	/**
	 * Kept as a string here, while IndexHot holds its goods cycle id as an int, so values moved
	 * between the two classes need converting.
	 */
	private String goodsCycleId;
	private String cycleNO;
	private String goodsName;
	private String goodsThumb;
	private String goodsPrice;
	private String unitPrice;
	/**
	 * totalNum and buyNum are strings, so any arithmetic needs parsing first. For example, "100"
	 * and "37" must become 100 and 37 before the remainder 63 can be found, and the caller must
	 * handle a null or non-numeric value.
	 */
	private String totalNum;
	private String buyNum;

	public String getGoodsCycleId() {
		return goodsCycleId;
	}

	public void setGoodsCycleId(String goodsCycleId) {
		this.goodsCycleId = goodsCycleId;
	}

	public String getCycleNO() {
		return cycleNO;
	}

	public void setCycleNO(String cycleNO) {
		this.cycleNO = cycleNO;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsThumb() {
		return goodsThumb;
	}

	public void setGoodsThumb(String goodsThumb) {
		this.goodsThumb = goodsThumb;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}
}
