/*
 * Entity holding a single download address in the field android, a plain string that nothing here
 * checks.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class AppUrlInfo extends BaseEntity {

	private String android; // 安卓下载地址

	public String getAndroid() {
		return android;
	}

	public void setAndroid(String android) {
		this.android = android;
	}
}
