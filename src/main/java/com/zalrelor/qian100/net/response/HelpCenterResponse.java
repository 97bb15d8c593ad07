/*
 * Reply holding the help center entries in list; the field is null until set, so check it before
 * iterating.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.HelpCenterInfo;
import java.util.List;

public class HelpCenterResponse extends Response {

	private List<HelpCenterInfo> list;

	public List<HelpCenterInfo> getList() {
		return list;
	}

	public void setList(List<HelpCenterInfo> list) {
		this.list = list;
	}
}
