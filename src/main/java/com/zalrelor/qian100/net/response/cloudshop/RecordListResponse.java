/*
 * Cloud shop reply listing RecordListInfo entries under recordList, like the goods and purchase
 * replies; the list is null until set.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.RecordListInfo;
import java.util.List;

public class RecordListResponse extends CloudResponse {

	private List<RecordListInfo> recordList;

	public List<RecordListInfo> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<RecordListInfo> recordList) {
		this.recordList = recordList;
	}
}
