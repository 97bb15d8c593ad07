/*
 * Adds a single String CloudCode, with a getter and setter, to BaseEntity; everything else comes
 * from the superclass.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

/**
 * 我的云购信息
 * 
 * 
 */
public class MyBuyingInfo extends BaseEntity {
	private String CloudCode;

	public String getCloudCode() {
		return CloudCode;
	}

	public void setCloudCode(String cloudCode) {
		CloudCode = cloudCode;
	}
}
