/*
 * Holds a configuration payload of share, rule and base URLs plus four goods-type lists, each with
 * a plain getter and setter. Unlike most classes here it does not extend BaseEntity, and no method
 * validates or derives anything.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import java.util.List;

/**
 * 获取商品配置信息
 * 
 */
public class ExtraConfigInfo {
	private String shareSingleUrl;//云购分享单的分享链接
	private AppUrlInfo shareAppUrl;//云购的下载链接
	private String shareRecordBaseUrl;//云购分享单的记录链接
	private String rulesUrl;//云购的规则
	private String goodsBaseUrl;
	/**
	 * Lists one and three hold GoodsType elements while two and four hold GoodsTypeSub, so the
	 * element type alternates with the number.
	 */
	private List<GoodsType> goodsType1;
	private List<GoodsTypeSub> goodsType2;
	private List<GoodsType> goodsType3;
	private List<GoodsTypeSub> goodsType4;
	
	
	public String getShareSingleUrl() {
		return shareSingleUrl;
	}
	public void setShareSingleUrl(String shareSingleUrl) {
		this.shareSingleUrl = shareSingleUrl;
	}
	public AppUrlInfo getShareAppUrl() {
		return shareAppUrl;
	}
	public void setShareAppUrl(AppUrlInfo shareAppUrl) {
		this.shareAppUrl = shareAppUrl;
	}
	public String getShareRecordBaseUrl() {
		return shareRecordBaseUrl;
	}
	public void setShareRecordBaseUrl(String shareRecordBaseUrl) {
		this.shareRecordBaseUrl = shareRecordBaseUrl;
	}
	public String getRulesUrl() {
		return rulesUrl;
	}
	public void setRulesUrl(String rulesUrl) {
		this.rulesUrl = rulesUrl;
	}
	public String getGoodsBaseUrl() {
		return goodsBaseUrl;
	}
	public void setGoodsBaseUrl(String goodsBaseUrl) {
		this.goodsBaseUrl = goodsBaseUrl;
	}
	/**
	 * List getters return the stored reference itself, so a caller that edits the list changes
	 * this object. A list that was never set is null, not empty.
	 */
	public List<GoodsType> getGoodsType1() {
		return goodsType1;
	}
	public void setGoodsType1(List<GoodsType> goodsType1) {
		this.goodsType1 = goodsType1;
	}
	public List<GoodsTypeSub> getGoodsType2() {
		return goodsType2;
	}
	public void setGoodsType2(List<GoodsTypeSub> goodsType2) {
		this.goodsType2 = goodsType2;
	}
	public List<GoodsType> getGoodsType3() {
		return goodsType3;
	}
	public void setGoodsType3(List<GoodsType> goodsType3) {
		this.goodsType3 = goodsType3;
	}
	public List<GoodsTypeSub> getGoodsType4() {
		return goodsType4;
	}
	public void setGoodsType4(List<GoodsTypeSub> goodsType4) {
		this.goodsType4 = goodsType4;
	}


}
