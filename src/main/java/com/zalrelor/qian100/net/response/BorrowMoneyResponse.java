/*
 * Reply to a borrow request, adding the new application's integer id to Result and msg.
 */
package com.zalrelor.qian100.net.response;

public class BorrowMoneyResponse extends Response {

	private int borrowId; // 借款申请编号

	public int getBorrowId() {
		return borrowId;
	}

	public void setBorrowId(int borrowId) {
		this.borrowId = borrowId;
	}
}
