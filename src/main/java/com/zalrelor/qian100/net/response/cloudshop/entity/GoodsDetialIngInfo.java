/*
 * Holds one in-progress goods cycle row as private fields with plain getters and setters; it
 * neither extends BaseEntity nor overrides toString. cycleNO and shareNum are Strings here but
 * ints in GoodsDetialInfo, so values cannot be moved between the two classes without conversion.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

/**
 * 云购进行中单信息
 * 
 * 
 */
public class GoodsDetialIngInfo {
	private String goodsCycleId;
	private int goodsId;
	private String knowTime;
	private String fullTime;
	private String goodsThumb;
	private String goodsName;
	private int type;// 商品类型
	/**
	 * maxJoins has no counterpart in GoodsDetialInfo; it is stored as given, with no check against
	 * totalNum or buyNum.
	 */
	private int maxJoins;
	private String unitPrice;
	/**
	 * status is a raw int, and nothing here ties it to any constant set.
	 */
	private int status;// 商品状态
	/**
	 * cycleNO is a String here, unlike the int cycleNO in GoodsDetialInfo and GoodsResultNewInfo,
	 * so numeric comparisons need parsing first.
	 */
	private String cycleNO;
	private int buyNum;
	private int totalNum;
	private int completedNum;
	/**
	 * cloudCode is a String, while RecordListInfo stores CloudCode as an int.
	 */
	private String cloudCode;
	/**
	 * shareNum is also a String, while GoodsDetialInfo keeps shareNum as an int.
	 */
	private String shareNum;
	private String goodsBaseUrl;
	private String rulesUrl;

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

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMaxJoins() {
		return maxJoins;
	}

	public void setMaxJoins(int maxJoins) {
		this.maxJoins = maxJoins;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCycleNO() {
		return cycleNO;
	}

	public void setCycleNO(String cycleNO) {
		this.cycleNO = cycleNO;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getCompletedNum() {
		return completedNum;
	}

	public void setCompletedNum(int completedNum) {
		this.completedNum = completedNum;
	}

	public String getCloudCode() {
		return cloudCode;
	}

	public void setCloudCode(String cloudCode) {
		this.cloudCode = cloudCode;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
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
}
