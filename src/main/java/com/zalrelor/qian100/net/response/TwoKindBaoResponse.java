/*
 * Holds a list of CurrentBaoListEntity entries, and setList keeps the caller's reference, so later
 * changes to that list show through getList.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.CurrentBaoListEntity;

import java.util.List;

public class TwoKindBaoResponse extends Response {

	private List<CurrentBaoListEntity> list;

	public void setList(List<CurrentBaoListEntity> list) {
		this.list = list;
	}

	public List<CurrentBaoListEntity> getList() {
		return list;
	}
}
