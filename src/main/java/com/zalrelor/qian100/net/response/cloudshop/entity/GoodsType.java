/*
 * Pairs an int category id with its display name. The id reads as 0 until it is set, and the name
 * reads as null.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class GoodsType extends BaseEntity {

	private int id;
	private String cateName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}
}
