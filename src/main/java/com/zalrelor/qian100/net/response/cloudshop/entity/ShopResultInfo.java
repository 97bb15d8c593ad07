/*
 * Holds the state of one goods cycle and its winner as plain mutable fields. Each field is set and
 * read only through its own getter and setter, with no validation, no cross-field checks and no
 * defaults beyond Java's zero and null. Through BaseEntity the class is Serializable. toString
 * prints every field except publishedNum.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class ShopResultInfo extends BaseEntity {

	//已公布期数
	private int publishedNum;
	private int totalNumber;
	//进行中的ID
	private String inProgressCycleId;
	//进行中的期数
	private String inProgressNumber;
	/**
	 * type is a bare int with no constants in this class, so any value is accepted.
	 */
	private int type;
	private String goodsCycleId;  //商品期ID
	private int cycleNO;              //期数
	/**
	 * goodsId is an int while goodsCycleId above is a String, so the goods and its cycle use
	 * different id types.
	 */
	private int goodsId;              //商品ID
	private int winnerId;             //获奖人ID
	private int wCloudCode;           //中奖号码
	private int completedNum;         //上期完成人数
	private int shareNum;             //成功晒单人数（上期奖品）
	private String winnerIcon;             //获奖人头像（上期奖品）
	private String goodsThumb;              //商品图片
	private String winnerName;              //获奖人用户名
	private String buyingTime;              //购买时间
	private String location;              //位置
 
	public int getPublishedNum() {
		return publishedNum;
	}

	public void setPublishedNum(int publishedNum) {
		this.publishedNum = publishedNum;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public String getInProgressCycleId() {
		return inProgressCycleId;
	}

	public void setInProgressCycleId(String inProgressCycleId) {
		this.inProgressCycleId = inProgressCycleId;
	}

	public String getInProgressNumber() {
		return inProgressNumber;
	}

	public void setInProgressNumber(String inProgressNumber) {
		this.inProgressNumber = inProgressNumber;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGoodsCycleId() {
		return goodsCycleId;
	}
	
	public void setGoodsCycleId(String goodsCycleId) {
		this.goodsCycleId = goodsCycleId;
	}
	
	public int getCycleNO() {
		return cycleNO;
	}
	
	public void setCycleNO(int cycleNO) {
		this.cycleNO = cycleNO;
	}
	
	public int getGoodsId() {
		return goodsId;
	}
	
	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}
	
	public int getWinnerId() {
		return winnerId;
	}
	
	public void setWinnerId(int winnerId) {
		this.winnerId = winnerId;
	}
	
	/**
	 * The accessor keeps the field's lowercase w right after get or set, so getwCloudCode and
	 * setwCloudCode are the names callers must use.
	 */
	public int getwCloudCode() {
		return wCloudCode;
	}
	
	public void setwCloudCode(int wCloudCode) {
		this.wCloudCode = wCloudCode;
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

	public String getWinnerIcon() {
		return winnerIcon;
	}
	
	public void setWinnerIcon(String winnerIcon) {
		this.winnerIcon = winnerIcon;
	}
	
	public String getGoodsThumb() {
		return goodsThumb;
	}
	
	public void setGoodsThumb(String goodsThumb) {
		this.goodsThumb = goodsThumb;
	}
	
	public String getWinnerName() {
		return winnerName;
	}
	
	public void setWinnerName(String winnerName) {
		this.winnerName = winnerName;
	}
	
	public String getBuyingTime() {
		return buyingTime;
	}
	
	public void setBuyingTime(String buyingTime) {
		this.buyingTime = buyingTime;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String toString() {
		// publishedNum is left out of this text, so two objects that differ only in that count
		// print the same.
		return "ShopResultInfo [goodsId=" + goodsId + ", cycleNO=" + cycleNO + ", winnerId=" + winnerId + ", wCloudCode="
				+ wCloudCode + ", completedNum=" + completedNum + ", shareNum=" + shareNum + ", type=" + type + ", totalNumber="
				+ totalNumber + ", winnerIcon=" + winnerIcon + ", goodsThumb=" + goodsThumb + ", winnerName=" + winnerName
				+ ", buyingTime=" + buyingTime + ", location=" + location + ", goodsCycleId=" + goodsCycleId + ", inProgressNumber="
				+ inProgressNumber + ", inProgressCycleId=" + inProgressCycleId + "]";
	}
 
}
