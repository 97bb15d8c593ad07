/*
 * Holds a list of DeliverInfo entries on top of CloudResponse, and getRecordList returns null
 * until setRecordList has stored a list.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.DeliverInfo;

import java.util.List;

public class DeliverInfoResponse extends CloudResponse{
	private List<DeliverInfo> recordList;

	public List<DeliverInfo> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<DeliverInfo> recordList) {
		this.recordList = recordList;
	}

	
}
