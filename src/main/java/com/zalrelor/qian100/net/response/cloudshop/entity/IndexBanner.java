/*
 * Holds one banner entry (an image path, a goods id and a URL) as a BaseEntity subclass with plain
 * accessors. Nothing here decides between GoodsId and Url.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

/**
 * 轮播图
 * 
 */
public class IndexBanner extends BaseEntity {
	private String ImagePath;
	private int GoodsId;
	private String Url;

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String imagePath) {
		this.ImagePath = imagePath;
	}

	public int getGoodsId() {
		return GoodsId;
	}

	public void setGoodsId(int goodsId) {
		this.GoodsId = goodsId;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}
}
