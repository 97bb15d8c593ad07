/*
 * Holds one GoodsDetialIngInfo object in the field recordList, not a list, returned as stored and
 * null until set.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsDetialIngInfo;

public class GoodsDetailIngResponse extends CloudResponse{
	private GoodsDetialIngInfo recordList;

	public GoodsDetialIngInfo getRecordList() {
		return recordList;
	}

	public void setRecordList(GoodsDetialIngInfo recordList) {
		this.recordList = recordList;
	}
}
