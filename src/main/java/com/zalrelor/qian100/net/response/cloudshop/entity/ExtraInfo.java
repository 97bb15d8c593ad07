/*
 * Carries a goods id together with a title, a description and a thumbnail. Plain getters and
 * setters read and write them and do no checking.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class ExtraInfo extends BaseEntity {

	/**
	 * The goods id is an int here, while GoodsListInfo and PaymentInfo keep their ids as strings,
	 * so an unset value reads as 0.
	 */
	private int goodsId;
	private String title;
	private String desc;
	private String goodsThumb;

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGoodsThumb() {
		return goodsThumb;
	}

	public void setGoodsThumb(String goodsThumb) {
		this.goodsThumb = goodsThumb;
	}
}
