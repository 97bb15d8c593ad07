/*
 * Describes one share post by its id and title, together with a list of image entries, all passed
 * through unchanged.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;
import java.util.List;

public class IndexShare extends BaseEntity {

	private int shareId;
	private String title;
	/**
	 * The setter stores the caller's list itself, and the field starts as null, so callers should
	 * check for null before iterating.
	 */
	private List<ShareImgEntity> imageList;

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ShareImgEntity> getImageList() {
		return imageList;
	}

	public void setImageList(List<ShareImgEntity> imageList) {
		this.imageList = imageList;
	}
}
