/*
 * Holds one delivery record as a BaseEntity subclass with private fields and matching getters and
 * setters. No method reads another, so values pass through unchanged.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

/**
 * 快递信息（实体类）
 * 
 */
public class DeliverInfo extends BaseEntity{
	/**
	 * Fields start with an uppercase letter, so setters assign them without this; the lowercase
	 * parameter names never shadow them.
	 */
	private int GoodsCycleId;
	private String GoodsThumb;
	private String GoodsName;
	private int CycleNO;
	private String CloudCode;
	private boolean IsShare;
	private String apiReqUrl;
	public int getGoodsCycleId() {
		return GoodsCycleId;
	}
	public void setGoodsCycleId(int goodsCycleId) {
		GoodsCycleId = goodsCycleId;
	}
	public String getGoodsThumb() {
		return GoodsThumb;
	}
	public void setGoodsThumb(String goodsThumb) {
		GoodsThumb = goodsThumb;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
	public int getCycleNO() {
		return CycleNO;
	}
	public void setCycleNO(int cycleNO) {
		CycleNO = cycleNO;
	}
	public String getCloudCode() {
		return CloudCode;
	}
	public void setCloudCode(String cloudCode) {
		CloudCode = cloudCode;
	}
	public String getApiReqUrl() {
		return apiReqUrl;
	}
	public void setApiReqUrl(String apiReqUrl) {
		this.apiReqUrl = apiReqUrl;
	}
	/**
	 * Named isIsShare because the boolean field is itself named IsShare; the paired setter is
	 * setIsShare.
	 */
	public boolean isIsShare() {
		return IsShare;
	}
	public void setIsShare(boolean isShare) {
		IsShare = isShare;
	}
}
