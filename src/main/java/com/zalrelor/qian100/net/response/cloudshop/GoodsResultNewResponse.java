/*
 * Cloud shop reply holding GoodsResultNewInfo records in recordList, the field name shared by the
 * other cloud shop lists; null until set.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsResultNewInfo;
import java.util.List;

public class GoodsResultNewResponse extends CloudResponse {

	private List<GoodsResultNewInfo> recordList;

	public List<GoodsResultNewInfo> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<GoodsResultNewInfo> recordList) {
		this.recordList = recordList;
	}
}
