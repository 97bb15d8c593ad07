/*
 * Gathers the query fields for a goods list: one int type, four optional text filters, and paging.
 * The paging fields are preset, so a request works without setting them.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

/**
 * Goods list query. A new request asks for the first page of 10.
 */
public class GoodsListRequest {

	private int type;
	/**
	 * The four goodsType filters start as null, and nothing here joins or checks them, so any
	 * combination of them may be set.
	 */
	private String goodsType1;
	private String goodsType2;
	private String goodsType3;
	private String goodsType4;
	/**
	 * Page numbering starts at 1, not 0. With the default size of 10, index 3 covers items 21 to
	 * 30, and the setters accept zero or negative values without checking.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGoodsType1() {
		return goodsType1;
	}

	public void setGoodsType1(String goodsType1) {
		this.goodsType1 = goodsType1;
	}

	public String getGoodsType2() {
		return goodsType2;
	}

	public void setGoodsType2(String goodsType2) {
		this.goodsType2 = goodsType2;
	}

	public String getGoodsType3() {
		return goodsType3;
	}

	public void setGoodsType3(String goodsType3) {
		this.goodsType3 = goodsType3;
	}

	public String getGoodsType4() {
		return goodsType4;
	}

	public void setGoodsType4(String goodsType4) {
		this.goodsType4 = goodsType4;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
