/*
 * Reply holding the user's messages as a list of MessageInfo, null until setList is called.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.MessageInfo;
import java.util.List;

public class MessageListResponse extends Response {

	private List<MessageInfo> list;

	public List<MessageInfo> getList() {
		return list;
	}

	public void setList(List<MessageInfo> list) {
		this.list = list;
	}
}
