/*
 * Holds a list of RecieverAddress entries on top of CloudResponse, and the class name and the
 * element type spell that word differently.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.RecieverAddress;

import java.util.List;

public class ReciverAddressListResponse extends CloudResponse{
	private List<RecieverAddress> recordList;

	public List<RecieverAddress> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<RecieverAddress> recordList) {
		this.recordList = recordList;
	}
}
