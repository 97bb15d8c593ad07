/*
 * Holds a list of ShareListEntity entries in recordList on top of CloudResponse, with a plain
 * getter and setter and no checks.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.ShareListEntity;

import java.util.List;

public class ShareHistoryResponse extends CloudResponse{

	private List<ShareListEntity> recordList;

	public List<ShareListEntity> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<ShareListEntity> recordList) {
		this.recordList = recordList;
	}
}
