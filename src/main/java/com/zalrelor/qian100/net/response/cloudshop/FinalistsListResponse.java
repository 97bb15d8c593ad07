package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.FinalistsRecordListInfo;
import java.util.List;

/**
 * noDuplicateNumber is the count of finalist codes the lucky-number rule is worked out from.
 */
public class FinalistsListResponse extends CloudResponse {

	private int noDuplicateNumber;
	private List<FinalistsRecordListInfo> recordList;

	public int getNoDuplicateNumber() {
		return noDuplicateNumber;
	}

	public void setNoDuplicateNumber(int noDuplicateNumber) {
		this.noDuplicateNumber = noDuplicateNumber;
	}

	public List<FinalistsRecordListInfo> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<FinalistsRecordListInfo> recordList) {
		this.recordList = recordList;
	}
}
