/*
 * Reply wrapping a single RecommendReceivedInfo object instead of a list; info is null until it is
 * set.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.RecommendReceivedInfo;

public class RecommendReceivedResponse extends Response {

	private RecommendReceivedInfo info;

	public RecommendReceivedInfo getInfo() {
		return info;
	}

	public void setInfo(RecommendReceivedInfo info) {
		this.info = info;
	}
}
