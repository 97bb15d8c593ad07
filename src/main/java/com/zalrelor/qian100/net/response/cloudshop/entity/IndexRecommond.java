/*
 * Carries a recommended goods entry as an int id, a name and a thumbnail, all stored and returned
 * unchanged by the accessors.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class IndexRecommond extends BaseEntity {

	/**
	 * goodsId is an int here, while IndexLastKnown keeps its goodsId as a string.
	 */
	private int goodsId;
	private String goodsName;
	private String goodsThumb;

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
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
}
