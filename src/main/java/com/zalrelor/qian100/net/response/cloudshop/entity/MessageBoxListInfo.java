/*
 * Holds one message-box entry as a BaseEntity subclass whose ten fields are all Strings, each with
 * a plain getter and setter. No method converts or checks a value.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class MessageBoxListInfo extends BaseEntity {
	/**
	 * Flag-like fields such as IsReShare and IsRead are Strings, not booleans, so callers compare
	 * text; a missing value stays null rather than false.
	 */
	private String IsReShare;
	private String GoodsCycleId;
	private String Id;
	private String ShareId;
	private String Remark;
	private String IsRead;
	/**
	 * CreateTime is kept as text with no parsing, so ordering by it depends on the string format
	 * supplied.
	 */
	private String CreateTime;
	private String Title;
	private String Status;
	private String GoodsThumb;
	public String getIsReShare() {
		return IsReShare;
	}
	public void setIsReShare(String isReShare) {
		IsReShare = isReShare;
	}
	public String getGoodsCycleId() {
		return GoodsCycleId;
	}
	public void setGoodsCycleId(String goodsCycleId) {
		GoodsCycleId = goodsCycleId;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getShareId() {
		return ShareId;
	}
	public void setShareId(String shareId) {
		ShareId = shareId;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getIsRead() {
		return IsRead;
	}
	public void setIsRead(String isRead) {
		IsRead = isRead;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getGoodsThumb() {
		return GoodsThumb;
	}
	public void setGoodsThumb(String goodsThumb) {
		GoodsThumb = goodsThumb;
	}

}
