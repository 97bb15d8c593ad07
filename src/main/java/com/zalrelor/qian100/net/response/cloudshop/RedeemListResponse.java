/*
 * Holds a list of RedeemInfo entries under codeList rather than recordList, stored and returned by
 * reference, and null until set.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.RedeemInfo;

import java.util.List;

public class RedeemListResponse extends CloudResponse{
	private List<RedeemInfo> codeList;

	public List<RedeemInfo> getCodeList() {
		return codeList;
	}

	public void setCodeList(List<RedeemInfo> codeList) {
		this.codeList = codeList;
	}
}
