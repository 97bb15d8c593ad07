/*
 * Holds a String itemNo and one ShareUploadUrl object on top of CloudResponse, and the two fields
 * are set and read independently, each null until set.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.ShareUploadUrl;

public class ShareUploadResponse extends CloudResponse{
	
	private String itemNo;
	private ShareUploadUrl url;
	
	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public ShareUploadUrl getUrl() {
		return url;
	}

	public void setUrl(ShareUploadUrl url) {
		this.url = url;
	}

	
}
