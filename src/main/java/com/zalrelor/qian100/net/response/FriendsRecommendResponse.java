/*
 * Reply holding the friends a user has recommended; the getter hands out the stored list itself,
 * which is null until it is set.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.FriendRecommendInfo;
import java.util.List;

public class FriendsRecommendResponse extends Response {

	private List<FriendRecommendInfo> recommendList;

	public List<FriendRecommendInfo> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(List<FriendRecommendInfo> recommendList) {
		this.recommendList = recommendList;
	}
}
