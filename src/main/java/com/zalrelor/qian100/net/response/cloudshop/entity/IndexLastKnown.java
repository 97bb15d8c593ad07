/*
 * Describes one entry of the latest-announced list: goods and cycle identity, display fields, a
 * status code, a winner name, and countdown state. Each value sits in a plain field with a getter
 * and a setter, and no setter checks or links the values to one another.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

/**
 * 最新揭晓. status 1 is still running, 2 announced; while countDown is true, countDownTime is the
 * seconds already waited of the two minutes before the lucky number opens.
 */
public class IndexLastKnown extends BaseEntity {

	/**
	 * The cycle id is an int, while goodsId below is a string, so the two ids have different types
	 * within one entry.
	 */
	private int goodsCycleId;
	private String goodsId;
	private String cycleNO;
	private String goodsName;
	private String goodsThumb;
	private int status;
	/**
	 * Stays null unless it is set, so display code should not assume a name is present.
	 */
	private String winnerName;
	private boolean countDown;
	/**
	 * The countdown runs for 120 seconds, so the time remaining is 120 minus this value; for
	 * example, 45 leaves 75 seconds. A value above 120 gives a negative remainder, which nothing
	 * here clamps.
	 */
	private int countDownTime;

	public int getGoodsCycleId() {
		return goodsCycleId;
	}

	public void setGoodsCycleId(int goodsCycleId) {
		this.goodsCycleId = goodsCycleId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getWinnerName() {
		return winnerName;
	}

	public void setWinnerName(String winnerName) {
		this.winnerName = winnerName;
	}

	public boolean isCountDown() {
		return countDown;
	}

	public void setCountDown(boolean countDown) {
		this.countDown = countDown;
	}

	public int getCountDownTime() {
		return countDownTime;
	}

	public void setCountDownTime(int countDownTime) {
		this.countDownTime = countDownTime;
	}
}
