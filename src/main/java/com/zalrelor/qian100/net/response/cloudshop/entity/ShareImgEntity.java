/*
 * Holds two strings, orign and thumb, with plain accessors. ShareUploadUrl declares the same
 * fields, but the two types share only BaseEntity, so converting needs copying values.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

/**
 * 图片上传
 * 
 * 
 */
public class ShareImgEntity extends BaseEntity{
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
