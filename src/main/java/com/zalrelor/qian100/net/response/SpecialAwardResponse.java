/*
 * Reply holding the special award entries as a list of SpecialAward, null until setList is called.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.SpecialAward;
import java.util.List;

public class SpecialAwardResponse extends Response {

	private List<SpecialAward> list;

	public List<SpecialAward> getList() {
		return list;
	}

	public void setList(List<SpecialAward> list) {
		this.list = list;
	}
}
