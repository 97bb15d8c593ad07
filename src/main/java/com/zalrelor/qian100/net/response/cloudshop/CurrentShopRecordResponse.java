/*
 * Cloud shop reply listing purchase entries, each a CurrentCloudshopListInfo with buyer, place,
 * count and time; recordList is null until set.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.CurrentCloudshopListInfo;
import java.util.List;

public class CurrentShopRecordResponse extends CloudResponse {

	private List<CurrentCloudshopListInfo> recordList;

	public List<CurrentCloudshopListInfo> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<CurrentCloudshopListInfo> recordList) {
		this.recordList = recordList;
	}
}
