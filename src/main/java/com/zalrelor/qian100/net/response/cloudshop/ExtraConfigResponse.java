/*
 * Holds a single ExtraConfigInfo in the field recordList, not a list, and the field spells out the
 * fully qualified type that the import already names.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.ExtraConfigInfo;

public class ExtraConfigResponse extends CloudResponse {

	private com.zalrelor.qian100.net.response.cloudshop.entity.ExtraConfigInfo recordList;

	public ExtraConfigInfo getRecordList() {
		return recordList;
	}

	public void setRecordList(ExtraConfigInfo recordList) {
		this.recordList = recordList;
	}

}
