/*
 * Holds one of the user's cloud shop purchases as plain fields: the goods and cycle it belongs to,
 * how far that cycle has got, the codes bought and, once the cycle is announced, the winner. Each
 * accessor returns or stores its field with no conversion or checks.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

/**
 * 云购记录. status 1 to 3 is a running cycle, 4 to 6 an announced one. codeList holds the codes
 * joined by commas.
 */
public class BuyRecord extends BaseEntity {

	/**
	 * Id of this purchase record itself, separate from goodsId and goodsCycleId.
	 */
	private int recordId;
	private int goodsId;
	/**
	 * goodsCycleId and periodNumber both point at a cycle of goodsId, one as an id and one as the
	 * period number.
	 */
	private int goodsCycleId;
	private int periodNumber; // 期号
	private String title;
	private String imageURL;
	private int status;
	/**
	 * totalNum and completedNum are plain ints and nothing here ties them together, so
	 * completedNum is never checked against totalNum.
	 */
	private int totalNum;
	private int completedNum;
	/**
	 * An int, so the price holds whole units only, unlike the double amounts in the lending
	 * replies.
	 */
	private int presentPrice; // 单价
	/**
	 * One string, e.g. "10001,10002" for two codes; split it on commas to count or list them.
	 */
	private String codeList;
	/**
	 * payTime and knowTime stay as strings exactly as received, with no date parsing.
	 */
	private String payTime;
	private String knowTime; // 揭晓时间
	/**
	 * luckyNumber and the winner fields only mean something once status is 4 to 6; for a running
	 * cycle they stay null unless set.
	 */
	private String luckyNumber;
	/**
	 * winnerId is a string here, while CurrentCloudshopListInfo keeps userId as an int.
	 */
	private String winnerId;
	private String winnerName;
	private String winnerIcon;

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getGoodsCycleId() {
		return goodsCycleId;
	}

	public void setGoodsCycleId(int goodsCycleId) {
		this.goodsCycleId = goodsCycleId;
	}

	public int getPeriodNumber() {
		return periodNumber;
	}

	public void setPeriodNumber(int periodNumber) {
		this.periodNumber = periodNumber;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public int getPresentPrice() {
		return presentPrice;
	}

	public void setPresentPrice(int presentPrice) {
		this.presentPrice = presentPrice;
	}

	public String getCodeList() {
		return codeList;
	}

	public void setCodeList(String codeList) {
		this.codeList = codeList;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getKnowTime() {
		return knowTime;
	}

	public void setKnowTime(String knowTime) {
		this.knowTime = knowTime;
	}

	public String getLuckyNumber() {
		return luckyNumber;
	}

	public void setLuckyNumber(String luckyNumber) {
		this.luckyNumber = luckyNumber;
	}

	public String getWinnerId() {
		return winnerId;
	}

	public void setWinnerId(String winnerId) {
		this.winnerId = winnerId;
	}

	public String getWinnerName() {
		return winnerName;
	}

	public void setWinnerName(String winnerName) {
		this.winnerName = winnerName;
	}

	public String getWinnerIcon() {
		return winnerIcon;
	}

	public void setWinnerIcon(String winnerIcon) {
		this.winnerIcon = winnerIcon;
	}
}
