/*
 * Cloud shop reply with the goods as GoodsListInfo records, under the same recordList name the
 * other cloud shop list replies use.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsListInfo;
import java.util.List;

public class GoodsListResponse extends CloudResponse {

	private List<GoodsListInfo> recordList;

	public List<GoodsListInfo> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<GoodsListInfo> recordList) {
		this.recordList = recordList;
	}
}
