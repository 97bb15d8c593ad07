/*
 * Carries one winner's details as Strings, with plain getters and setters and no checks. It does
 * not extend BaseEntity, so it does not get Serializable from there.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

public class WinnerInfo  {

	/**
	 * winnerId is a String here, while ShopResultInfo stores winnerId as an int, so copying
	 * between them needs a conversion that can fail on non-numeric text.
	 */
	private String winnerId;

	private String winnerName;

	private String luckyNumber;
	
	private String winnerIcon;

	private String buyingTime;

	private String location;

	public String getWinnerIcon() {
		return winnerIcon;
	}
	

	public void setWinnerIcon(String winnerIcon) {
		this.winnerIcon = winnerIcon;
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


	public String getLuckyNumber() {
		return luckyNumber;
	}


	public void setLuckyNumber(String luckyNumber) {
		this.luckyNumber = luckyNumber;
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

}
