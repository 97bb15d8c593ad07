/*
 * Holds one GoodsDetialInfo object in the field recordList, which despite its name is a single
 * value rather than a list.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsDetialInfo;

public class GoodsDetailResponse extends CloudResponse {
	private GoodsDetialInfo recordList;

	public GoodsDetialInfo getRecordList() {
		return recordList;
	}

	public void setRecordList(GoodsDetialInfo recordList) {
		this.recordList = recordList;
	}
	
	
}
