/*
 * Holds the total reward money as an unparsed String, so any numeric handling falls to the caller.
 */
package com.zalrelor.qian100.net.response;

public class TotalRewardMoneyResponse extends Response {

	private String totalRewardMoney;

	public String getTotalRewardMoney() {
		return totalRewardMoney;
	}

	public void setTotalRewardMoney(String totalRewardMoney) {
		this.totalRewardMoney = totalRewardMoney;
	}
}
