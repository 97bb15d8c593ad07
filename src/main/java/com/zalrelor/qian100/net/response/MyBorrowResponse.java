/*
 * Reply holding the user's own borrow records, one MyBorrowInfo each; the list is null until set.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.MyBorrowInfo;
import java.util.List;

public class MyBorrowResponse extends Response {

	private List<MyBorrowInfo> list;

	public List<MyBorrowInfo> getList() {
		return list;
	}

	public void setList(List<MyBorrowInfo> list) {
		this.list = list;
	}
}
