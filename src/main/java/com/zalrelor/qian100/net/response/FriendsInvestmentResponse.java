/*
 * Reply holding a list of friends' investment entries; investList stays null until set, so it must
 * be checked before iterating.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.FriendsInvestmentInfo;
import java.util.List;

public class FriendsInvestmentResponse extends Response {

	private List<FriendsInvestmentInfo> investList;

	public List<FriendsInvestmentInfo> getInvestList() {
		return investList;
	}

	public void setInvestList(List<FriendsInvestmentInfo> investList) {
		this.investList = investList;
	}
}
