/*
 * Holds a list of TradingRecordInfo entries beside the Response base, and getList returns the same
 * reference that setList stored, or null until it is set.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.TradingRecordInfo;

import java.util.List;

public class TradingRecordResponse extends Response {
	private List<TradingRecordInfo> list;

	public List<TradingRecordInfo> getList() {return list;
	}

	public void setList(List<TradingRecordInfo> list) {
		this.list = list;
	}
}
