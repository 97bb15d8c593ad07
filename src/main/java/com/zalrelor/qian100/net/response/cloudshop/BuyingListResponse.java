/*
 * Holds a list of BuyRecord entries on top of CloudResponse, stored and returned by reference, and
 * null until setRecordList runs.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.BuyRecord;

import java.util.List;

public class BuyingListResponse extends CloudResponse{
	private List<BuyRecord> recordList;

	public List<BuyRecord> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<BuyRecord> recordList) {
		this.recordList = recordList;
	}
}
