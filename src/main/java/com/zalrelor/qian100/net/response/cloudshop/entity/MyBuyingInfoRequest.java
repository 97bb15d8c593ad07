/*
 * Holds two text values, a pwd and a goods cycle id, with no checks in either setter. Unlike most
 * classes here, it does not extend BaseEntity.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

public class MyBuyingInfoRequest {

	private String pwd;
	private String goodsCycleId;

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getGoodsCycleId() {
		return goodsCycleId;
	}

	public void setGoodsCycleId(String goodsCycleId) {
		this.goodsCycleId = goodsCycleId;
	}
}
