/*
 * Holds a list of MessageBoxListInfo entries on top of CloudResponse, and the setter keeps the
 * given reference, so the getter returns that same list.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.MessageBoxListInfo;

import java.util.List;

public class MessageBoxListResponse extends CloudResponse{
	private List<MessageBoxListInfo> recordList;

	public List<MessageBoxListInfo> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<MessageBoxListInfo> recordList) {
		this.recordList = recordList;
	}
}
