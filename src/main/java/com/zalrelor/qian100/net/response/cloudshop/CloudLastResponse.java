/*
 * Holds a list of IndexLastKnown entries under the field name recordList, the same field name that
 * several other CloudResponse subclasses here use for other element types.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.IndexLastKnown;

import java.util.List;

public class CloudLastResponse extends CloudResponse{
	private List<IndexLastKnown> recordList;

	public List<IndexLastKnown> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<IndexLastKnown> recordList) {
		this.recordList = recordList;
	}
}
