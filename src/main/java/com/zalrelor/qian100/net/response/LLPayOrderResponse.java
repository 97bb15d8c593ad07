package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.InfoEntity;

/**
 * info carries the quick payment order group of InfoEntity.
 */
public class LLPayOrderResponse extends Response {

	private InfoEntity info;

	public InfoEntity getInfo() {
		return info;
	}

	public void setInfo(InfoEntity info) {
		this.info = info;
	}
}
