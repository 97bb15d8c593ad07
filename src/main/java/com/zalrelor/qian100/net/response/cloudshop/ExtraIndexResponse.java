/*
 * Holds a list of ExtraInfo entries in recommendList on top of CloudResponse, returned by
 * reference and null until set.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.ExtraInfo;

import java.util.List;

public class ExtraIndexResponse extends CloudResponse{
	private List<ExtraInfo> recommendList;

	public List<ExtraInfo> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(List<ExtraInfo> recommendList) {
		this.recommendList = recommendList;
	}
}
