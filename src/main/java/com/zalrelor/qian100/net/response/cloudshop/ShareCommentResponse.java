/*
 * Holds a list of ShareComment entries on top of CloudResponse, and getRecordList returns the
 * reference that setRecordList stored, or null before that.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.ShareComment;

import java.util.List;

public class ShareCommentResponse extends CloudResponse{
	private List<ShareComment> recordList;

	public List<ShareComment> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<ShareComment> recordList) {
		this.recordList = recordList;
	}
}
