/*
 * Describes one payment record: a completion flag, the goods cycle with its display fields, and a
 * pay time. All of them are strings passed through plain accessors.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

/**
 * isOver "0" means the order is paid in full.
 */
public class PaymentInfo extends BaseEntity {

	/**
	 * A string flag, so test it with "0".equals(isOver) rather than by identity. A null value,
	 * left when the field is unset, simply tests false.
	 */
	private String isOver;
	private String goodsCycleId;
	private String goodsName;
	private String goodsThumb;
	private String cycleNO;
	/**
	 * The pay time stays as unparsed text, and nothing here checks its format.
	 */
	private String payTime;

	public String getIsOver() {
		return isOver;
	}

	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}

	public String getGoodsCycleId() {
		return goodsCycleId;
	}

	public void setGoodsCycleId(String goodsCycleId) {
		this.goodsCycleId = goodsCycleId;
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

	public String getCycleNO() {
		return cycleNO;
	}

	public void setCycleNO(String cycleNO) {
		this.cycleNO = cycleNO;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
}
