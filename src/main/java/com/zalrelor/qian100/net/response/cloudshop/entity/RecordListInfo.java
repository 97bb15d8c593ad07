/*
 * Holds one participation record (an int CloudCode, a buying count and a list of
 * DetailRecordListInfo entries) plus a toString dump.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

import java.util.List;

/**
 * 参与记录
 * 
 * 
 */
public class RecordListInfo extends BaseEntity {

	private int CloudCode;

	private int buyingNum;

	private List<DetailRecordListInfo> detailList;

	public int getCloudCode() {
		return CloudCode;
	}

	public void setCloudCode(int cloudCode) {
		CloudCode = cloudCode;
	}

	public int getBuyingNum() {
		return buyingNum;
	}

	public void setBuyingNum(int buyingNum) {
		this.buyingNum = buyingNum;
	}

	public List<DetailRecordListInfo> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<DetailRecordListInfo> detailList) {
		this.detailList = detailList;
	}

	@Override
	public String toString() {
		// detailList prints through List's toString, which calls each element's toString; a null
		// list prints as null.
		return "RecordListInfo [CloudCode=" + CloudCode + ", buyingNum="
				+ buyingNum + ", detailList=" + detailList + "]";
	}

}
