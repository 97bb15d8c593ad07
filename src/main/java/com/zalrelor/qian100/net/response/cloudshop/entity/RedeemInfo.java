/*
 * Holds one redemption entry set through a single six-argument constructor, after which setters
 * can change any field.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

/**
 * 兑换信息
 * 
 */
public class RedeemInfo extends BaseEntity {
	private int GoodsCycleId;
	private String Title;
	private String ExchangeCode;
	private String ValidDate;
	private String Password;
	private boolean IsExpire;

	/**
	 * Declaring this constructor means Java supplies no no-arg constructor, so every instance must
	 * be built with all six values. Null strings are stored as given.
	 */
	public RedeemInfo(int goodsCycleId, String title, String exchangeCode,
			String validDate, String password, boolean isExpire) {
		GoodsCycleId = goodsCycleId;
		Title = title;
		ExchangeCode = exchangeCode;
		ValidDate = validDate;
		Password = password;
		IsExpire = isExpire;
	}

	public int getGoodsCycleId() {
		return GoodsCycleId;
	}

	public void setGoodsCycleId(int goodsCycleId) {
		GoodsCycleId = goodsCycleId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getExchangeCode() {
		return ExchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		ExchangeCode = exchangeCode;
	}

	public String getValidDate() {
		return ValidDate;
	}

	public void setValidDate(String validDate) {
		ValidDate = validDate;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	/**
	 * The getter is isExpire while the setter is setIsExpire, so the two names do not share a
	 * stem.
	 */
	public boolean isExpire() {
		return IsExpire;
	}

	public void setIsExpire(boolean isExpire) {
		IsExpire = isExpire;
	}
}
