/*
 * Declares the same two String fields and accessors as ShareImgEntity, separately, so an instance
 * of one cannot be passed where the other is expected.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class ShareUploadUrl extends BaseEntity{
	private String orign;
	private String thumb;

	public String getOrign() {
		return orign;
	}

	public void setOrign(String orign) {
		this.orign = orign;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
}
