/*
 * Describes one hot goods item with a cycle id, a thumbnail, two prices and two counts, through
 * plain accessors. Unlike GoodsListInfo, the counts and the cycle id here are ints, while the
 * prices stay strings.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class IndexHot extends BaseEntity {

	private int goodsCycleId;
	private String goodsThumb;
	private String goodsPrice;
	private String unitPrice;
	/**
	 * Because the counts are ints, progress can be computed directly: totalNum 200 with buyNum 50
	 * gives one quarter. A totalNum of 0 must be checked first, because integer division by zero
	 * throws.
	 */
	private int totalNum;
	private int buyNum;

	public int getGoodsCycleId() {
		return goodsCycleId;
	}

	public void setGoodsCycleId(int goodsCycleId) {
		this.goodsCycleId = goodsCycleId;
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
}
