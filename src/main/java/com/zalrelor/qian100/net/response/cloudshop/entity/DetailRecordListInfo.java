/*
 * Holds one record row made of a member name and a creation time. Both are kept as text, and the
 * setters store them without any parsing or checks.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class DetailRecordListInfo extends BaseEntity {

	private String memberName;
	private String createTime;

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
